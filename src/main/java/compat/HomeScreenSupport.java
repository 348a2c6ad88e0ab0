/*
 * Asks the compat shortcut library whether the current launcher can pin a shortcut to the home
 * screen.
 */
package compat;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher accepts pinned shortcuts.
 */
public class HomeScreenSupport {

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
