// Stand-in for the consent SDK's request builder (no consent SDK in this build).
package consent;

public class ConsentBuilder {
    ConsentListener listener;

    public ConsentBuilder setTestMode(boolean testMode) {
        return this;
    }

    public ConsentBuilder setListener(ConsentListener listener) {
        this.listener = listener;
        return this;
    }
}
