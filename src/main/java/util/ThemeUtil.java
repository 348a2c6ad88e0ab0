package util;

import android.app.Activity;

import skin.ThemeManager;

/**
 * Puts the current theme's background behind a whole activity window.
 */
public class ThemeUtil {

    public static void applyTheme(Activity activity) {
        activity.getWindow().setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getBackgroundDrawable());
    }
}
