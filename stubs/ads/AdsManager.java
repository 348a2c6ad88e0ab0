// Stand-in for the ad SDK's manager (no ad SDK in this build): it loads and shows no ad, and
// runs each caller's "after the ad" follow-up at once.
package ads;

import android.app.Activity;
import android.content.Context;

import adshow.InterstitialBuilder;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private boolean launchAdShown;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void initWithConfig(Context context, AdsConfigBuilder config) {
    }

    public void loadPlacements(String... placements) {
    }

    public void preload() {
    }

    public boolean isLaunchAdShown() {
        return launchAdShown;
    }

    public void setLaunchAdShown(boolean shown) {
        this.launchAdShown = shown;
    }

    public void setHideEnterAd(boolean hide) {
    }

    public void showIfAvailable(Activity activity, Runnable then) {
        if (then != null) {
            then.run();
        }
    }

    public void showAd(String placement, InterstitialBuilder builder) {
        builder.runFollowUp();
    }

    public void showInterstitial(Activity activity, InterstitialBuilder builder) {
        builder.runFollowUp();
    }
}
