package skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One theme: the colors, drawables and flags that the skin appliers paint views with.
 */
public interface SkinTheme {
    /**
     * 0 gradient, 1 picture, 99 pure (dark mode).
     */
    int getType();

    int getThemeColor();

    void setThemeColor(int color);

    /**
     * The theme's own color, before the user's accent color replaced it.
     */
    int getPresetColor();

    boolean isLightTheme();

    /**
     * Loads the bitmaps the theme draws with; call off the main thread. False when they cannot
     * be loaded.
     */
    boolean loadImage(Context context);

    int getAccentColor();

    int getTitleColor();

    int getTextColor();

    int getTextDisableColor();

    int getSelectedColor();

    int getRippleColor();

    int getPanelColor();

    int getImageBackgroundColor();

    int getDividerColor();

    int getDialogTextColor();

    int getPlaceholderColor();

    int getMaskColor();

    int getDialogBackground();

    int getPopupColor();

    /**
     * The gradient's ends; both are the theme color for themes without a gradient.
     */
    int getStartColor();

    int getEndColor();

    Drawable getBackgroundDrawable();

    Drawable getColorDrawable();

    Drawable getRippleDrawable();

    Drawable getPopupBackground();

    Drawable getMenuBackground();

    Drawable getPlayerBackground();

    boolean isTranslucent();

    boolean isDarkColor();

    boolean isDarkGradient();

    boolean isWhiteTheme();

    boolean isNightTheme();

    boolean isStatusBarDark();

    boolean isNavigationBarDark();

    boolean isOverlaySupported();

    boolean isBlurSupported();

    boolean hasGradient();

    boolean hasBackgroundImage();

    /**
     * True for themes painted with colors only, without a picture.
     */
    boolean isColorTheme();
}
