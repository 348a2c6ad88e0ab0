// Stand-in for the ad SDK's configuration builder (no ad SDK in this build).
package ads;

public class AdsConfigBuilder {
    public AdsConfigBuilder setLoadInterval(int interval, boolean debug) {
        return this;
    }

    public AdsConfigBuilder setShowInterval(int interval, boolean debug) {
        return this;
    }
}
