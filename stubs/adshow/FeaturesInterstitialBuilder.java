// Stand-in for the ad SDK's "features" interstitial builder (no ad SDK in this build).
package adshow;

import android.app.Activity;

public class FeaturesInterstitialBuilder extends InterstitialBuilder {
    public FeaturesInterstitialBuilder(Activity activity, String tag) {
    }

    public FeaturesInterstitialBuilder setIntervalSeconds(int seconds) {
        return this;
    }

    public FeaturesInterstitialBuilder setMaxShowCount(int count) {
        return this;
    }
}
