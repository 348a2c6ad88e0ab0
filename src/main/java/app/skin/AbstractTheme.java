package app.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import skin.SkinTheme;

/**
 * Defaults for every theme member, derived from the theme color and isLightTheme. Light themes
 * get black text at various alphas, dark ones white text.
 */
public abstract class AbstractTheme implements SkinTheme {

    @Override
    public boolean loadImage(Context context) {
        // Nothing to load by default.
        return true;
    }

    @Override
    public int getAccentColor() {
        return isLightTheme() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getTitleColor() {
        return isLightTheme() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getTextColor() {
        return isLightTheme() ? 0x8A000000 : 0xB3FFFFFF;
    }

    @Override
    public int getTextDisableColor() {
        return isLightTheme() ? 0x42000000 : 0x80FFFFFF;
    }

    @Override
    public int getSelectedColor() {
        return getThemeColor();
    }

    @Override
    public int getRippleColor() {
        return isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
    }

    @Override
    public int getPanelColor() {
        return isLightTheme() ? 0xFFFAFAFA : 0x33000000;
    }

    @Override
    public int getImageBackgroundColor() {
        return isLightTheme() ? 0x33000000 : 0x33FFFFFF;
    }

    @Override
    public int getDividerColor() {
        return isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
    }

    @Override
    public int getDialogTextColor() {
        return isLightTheme() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getPlaceholderColor() {
        return isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
    }

    @Override
    public int getMaskColor() {
        return isLightTheme() ? 0x0D000000 : 0x33000000;
    }

    @Override
    public int getDialogBackground() {
        return isLightTheme() ? 0xFFFFFFFF : 0xFF2B2B2B;
    }

    @Override
    public int getStartColor() {
        return getThemeColor();
    }

    @Override
    public int getEndColor() {
        return getThemeColor();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(isLightTheme() ? 0xFFFAFAFA : 0xFF222222);
    }

    @Override
    public Drawable getColorDrawable() {
        return getBackgroundDrawable();
    }

    @Override
    public Drawable getRippleDrawable() {
        // The background color with 12 dp corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isLightTheme() ? 0xFFFAFAFA : 0xFF222222);
        drawable.setCornerRadius(12 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    @Override
    public Drawable getPlayerBackground() {
        return getBackgroundDrawable();
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public boolean isDarkColor() {
        return !isLightTheme();
    }

    @Override
    public boolean isDarkGradient() {
        return false;
    }

    @Override
    public boolean isWhiteTheme() {
        return false;
    }

    @Override
    public boolean isNightTheme() {
        return false;
    }

    @Override
    public boolean isStatusBarDark() {
        return !isLightTheme();
    }

    @Override
    public boolean isNavigationBarDark() {
        return !isLightTheme();
    }

    @Override
    public boolean isOverlaySupported() {
        return true;
    }

    @Override
    public boolean isBlurSupported() {
        return true;
    }

    @Override
    public boolean hasGradient() {
        return getType() == 0;
    }

    @Override
    public boolean hasBackgroundImage() {
        return getType() == 1;
    }

    @Override
    public boolean isColorTheme() {
        return !hasBackgroundImage();
    }
}
