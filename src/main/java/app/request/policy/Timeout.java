package app.request.policy;

/**
 * How long a request may wait on the network for each remote file, in milliseconds.
 */
public class Timeout {
    private final int millis;

    public Timeout(int millis) {
        this.millis = millis;
    }

    public int getMillis() {
        return this.millis;
    }
}
