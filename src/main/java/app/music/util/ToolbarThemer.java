/*
 * Tints a toolbar for a skin theme: the title color goes to the title text and to the navigation,
 * overflow and menu item icons, while the subtitle takes the theme's text color.
 */
package app.music.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import skin.SkinTheme;

/**
 * Colors a toolbar's title, subtitle and icons for a theme.
 */
public class ToolbarThemer {

    public static void applyTheme(Toolbar toolbar, SkinTheme theme) {
        int color = theme.getTitleColor();
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(theme.getTextColor());
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives this icon its own state, so the filter does not tint other views drawn
            // from the same resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
