// Stand-in for the ad loader SDK's settings builder (no ad SDK in this build).
package adload;

public class AdLoaderBuilder {
    public AdLoaderBuilder setPoolSize(int size) {
        return this;
    }

    public AdLoaderBuilder setDebug(boolean debug) {
        return this;
    }
}
