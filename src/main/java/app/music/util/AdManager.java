/*
 * Static facade over the ad SDK singletons: initAdSdk configures the loader and AdsManager and
 * registers placements, and the show methods route each interstitial kind to AdsManager with its
 * own builder. requestAdConsent either reloads placements or exits, depending on the consent
 * result. The only state held here is pendingAd. Callers set it through setPendingAd, and
 * showPendingAd consumes it once. Showing the main or exit interstitial clears it first. initAdSdk
 * and initAdManager set up the AdsManager singleton that every other method calls into.
 */
package app.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import consent.ConsentBuilder;
import consent.ConsentListener;
import consent.ConsentManager;

import common.Logger;

import ads.AdsConfigBuilder;
import ads.AdsManager;

import skin.ThemeManager;

import adshow.ExitInterstitialBuilder;
import adshow.FeaturesInterstitialBuilder;
import adshow.InterstitialBuilder;
import adshow.MainInterstitialBuilder;

import adload.AdLoaderBuilder;
import ads.AdLoaderManager;

import task.AppExitTask;

public class AdManager {

    /**
     * Set through setPendingAd and read only by showPendingAd, which resets it so that one request
     * leads to at most one show attempt.
     */
    private static boolean pendingAd;

    /**
     * Gives the loader a pool of 2 and the debug flag, sets AdsManager's load and show intervals,
     * then registers four placements; debug builds also preload right away.
     */
    public static void initAdSdk(Context context) {
        AdLoaderManager.getInstance().init(context, new AdLoaderBuilder()
                .setPoolSize(2)
                .setDebug(Logger.DEBUG));
        AdsManager.getInstance().initWithConfig(context, new AdsConfigBuilder()
                .setLoadInterval(6, false)
                .setShowInterval(2, false));
        // The consent callback later reloads these same names except ADMOB_NATIVE_BANNER.
        AdsManager.getInstance().loadPlacements("ADMOB_NATIVE_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_BANNER", "ADMOB_NATIVE");
        if (Logger.DEBUG) {
            AdsManager.getInstance().preload();
        }
    }

    public static void initAdManager(Context context) {
        AdsManager.getInstance().init(context);
    }

    public static void onAppForeground(Context context) {
    }

    public static void onAppBackground(Context context) {
    }

    /**
     * Marks the launch ad as already shown when the app is opened through a view, send or
     * music-player intent; a null intent or any other action leaves the flag untouched.
     */
    public static void handleLaunchIntent(Intent intent) {
        if (intent != null && (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction()) || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction()))
                && !AdsManager.getInstance().isLaunchAdShown()) {
            AdsManager.getInstance().setLaunchAdShown(true);
        }
    }

    /**
     * A missing intent and a missing extra both count as false, so every call overwrites the flag
     * rather than leaving it as it was.
     */
    public static void handleHideEnterAd(Intent intent) {
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdsManager.getInstance().setHideEnterAd(hideEnterAd);
    }

    /**
     * The flag is cleared before showing, so a second call, even one made from inside the ad flow,
     * finds it false and shows nothing.
     */
    public static void showPendingAd(Activity activity) {
        if (pendingAd) {
            pendingAd = false;
            AdsManager.getInstance().showIfAvailable(activity, null);
        }
    }

    public static void setPendingAd(boolean pending) {
        pendingAd = pending;
    }

    public static void showFeaturesInterstitial(Activity activity, boolean canShow) {
        showFeaturesInterstitialThen(activity, canShow, null);
    }

    /**
     * When canShow is false the dismiss callback runs synchronously right away, so callers get the
     * same continuation whether or not an ad is attempted.
     */
    public static void showFeaturesInterstitialThen(Activity activity, boolean canShow, Runnable onDismiss) {
        if (!canShow) {
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        // The builder gets a 20-second interval, a maximum show count of 1 and the string "music";
        // whether an ad actually appears is decided inside AdsManager.
        AdsManager.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", new FeaturesInterstitialBuilder(activity, "music")
                .setIntervalSeconds(20)
                .setMaxShowCount(1)
                .setOnDismiss(onDismiss));
    }

    /**
     * Unlike the placement-based methods, this goes through showInterstitial with no placement
     * name, colored with the current theme's theme color.
     */
    public static void showInterstitialThen(Activity activity, Runnable onDismiss) {
        int themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        InterstitialBuilder builder = new InterstitialBuilder().setThemeColor(themeColor).setOnDismiss(onDismiss);
        AdsManager.getInstance().showInterstitial(activity, builder);
    }

    public static void showMainInterstitial(Activity activity, Runnable onClose) {
        // Clears any pending request first, so a later showPendingAd call does not show a second
        // ad.
        setPendingAd(false);
        AdsManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN",
                new MainInterstitialBuilder(activity).setCancelable(true).setOnClose(onClose));
    }

    public static void showExitInterstitial(Activity activity, Runnable onDismiss) {
        setPendingAd(false);
        AdsManager.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT",
                new ExitInterstitialBuilder(activity)
                        .setThemeColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor())
                        .setCancelable(false)
                        .setOnDismiss(onDismiss));
        // Reset after the exit ad is requested, so the next handleLaunchIntent call can mark the
        // launch ad shown again.
        AdsManager.getInstance().setLaunchAdShown(false);
    }

    public static void requestAdConsent(Activity activity) {
        // Test mode is switched on for every consent request made here.
        ConsentManager.requestConsent(activity, new ConsentBuilder()
                .setTestMode(true)
                .setListener(new ConsentListener() {
                    @Override
                    public void onConsentResult(int result) {
                        // Result 0 reloads three placements, result 1 runs AppExitTask, and any
                        // other value does nothing.
                        if (result == 0) {
                            AdsManager.getInstance().loadPlacements(
                                    "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_BANNER", "ADMOB_NATIVE");
                        } else if (result == 1) {
                            new AppExitTask().execute();
                        }
                    }
                }));
    }
}
