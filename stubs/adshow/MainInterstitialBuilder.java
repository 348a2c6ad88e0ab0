// Stand-in for the ad SDK's main interstitial builder (no ad SDK in this build).
package adshow;

import android.app.Activity;

public class MainInterstitialBuilder extends InterstitialBuilder {
    public MainInterstitialBuilder(Activity activity) {
    }
}
