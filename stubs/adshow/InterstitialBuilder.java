// Stand-in for the ad SDK's interstitial request builder (no ad SDK in this build): it only
// carries the caller's follow-up, which AdsManager runs at once.
package adshow;

public class InterstitialBuilder {
    private Runnable onDismiss;
    private Runnable onClose;

    public InterstitialBuilder setThemeColor(int themeColor) {
        return this;
    }

    public InterstitialBuilder setCancelable(boolean cancelable) {
        return this;
    }

    public InterstitialBuilder setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    public InterstitialBuilder setOnClose(Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    /** Runs what the caller wanted after the ad: no ad is shown, so that is now. */
    public void runFollowUp() {
        if (onDismiss != null) {
            onDismiss.run();
        }
        if (onClose != null) {
            onClose.run();
        }
    }
}
