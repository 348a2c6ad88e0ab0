// Stand-in for the ad SDK's exit interstitial builder (no ad SDK in this build).
package adshow;

import android.app.Activity;

public class ExitInterstitialBuilder extends InterstitialBuilder {
    public ExitInterstitialBuilder(Activity activity) {
    }
}
