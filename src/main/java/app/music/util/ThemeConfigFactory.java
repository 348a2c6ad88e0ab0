/*
 * Builds alert and list dialog configurations colored from the current skin theme, and
 * createConfigWithList adds a title and items on top of the list base. Theme values are read once
 * when a config is created, so a config built before a theme change keeps the old colors.
 */
package app.music.util;

import android.content.Context;
import android.graphics.Color;

import util.DrawableUtil;

import dialog.AlertDialogs.AlertDialogBuilder;
import ui.ListDialog.ListDialogBuilder;

import skin.SkinTheme;
import skin.ThemeManager;

import java.util.List;

public class ThemeConfigFactory {

    /**
     * Title, message and button text all take the accent color, and dark mode is the inverse of
     * isLightTheme.
     */
    public static AlertDialogBuilder createDefaultConfig(Context context) {
        AlertDialogBuilder config = AlertDialogBuilder.create(context);
        SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
        config.backgroundColor = theme.getDialogBackground();
        config.cancelable = true;
        int accentColor = theme.getAccentColor();
        config.titleColor = accentColor;
        config.messageColor = accentColor;
        config.buttonColor = accentColor;
        config.darkMode = !theme.isLightTheme();
        config.dividerColor = theme.getDividerColor();
        // Both backgrounds are transparent pressed-state drawables tinted with the theme's text
        // color.
        config.buttonBackground = DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getTextColor());
        config.pressedBackground = DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getTextColor());
        config.dimAmount = 0.5f;
        return config;
    }

    public static ListDialogBuilder createBaseConfig(Context context) {
        ListDialogBuilder config = ListDialogBuilder.create(context, null);
        SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
        config.backgroundColor = theme.getDialogBackground();
        config.cancelable = true;
        config.darkMode = !theme.isLightTheme();
        // darkText follows darkMode here; both are set when the theme is not light.
        config.darkText = !theme.isLightTheme();
        int accentColor = theme.getAccentColor();
        config.textColor = accentColor;
        config.selectedColor = theme.getThemeColor();
        config.titleColor = accentColor;
        // Unlike createDefaultConfig, the divider uses the accent color rather than the theme's
        // divider color.
        config.dividerColor = accentColor;
        config.buttonBackground = DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getTextColor());
        config.pressedBackground = DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getTextColor());
        config.dimAmount = 0.5f;
        return config;
    }

    /**
     * The config holds the caller's list object as given, on top of the themed base from
     * createBaseConfig.
     */
    public static ListDialogBuilder createConfigWithList(Context context, String title, List<String> items) {
        ListDialogBuilder config = createBaseConfig(context);
        config.title = title;
        config.items = items;
        return config;
    }

}
