/*
 * Reads screen size, orientation and status bar height from the context's resources and
 * configuration. Sizes are in pixels, except in getScreenHeightDp.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and orientation.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDp(Context context) {
        // This value is in dp and comes from the configuration, not from the display metrics.
        return context.getResources().getConfiguration().screenHeightDp;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    // Smallest width of at least 600dp
    public static boolean isTablet(Context context) {
        // The smallest width is the shorter side, so the result does not change when the screen
        // rotates.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; when no id is found, the
        // result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
