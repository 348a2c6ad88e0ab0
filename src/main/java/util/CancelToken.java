package util;

/**
 * A flag a running task checks to stop early.
 */
public class CancelToken {
    private volatile boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
