/*
 * Implements a theme with one solid color and no picture: a fixed dark ColorDrawable as
 * background, night popup drawables, and dark status and navigation bars. Blur, overlay, gradient
 * and background image are all reported as unsupported. Its type value 99 is what ThemeManager
 * saves and later maps back to this class, and its only mutable state is the theme color plus the
 * inherited override color.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import audio.free.music.equalizer.musicplayer.R;

import app.util.AppContext;
import util.MusicUtil;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Pure color theme instance
 */
public class PureColorTheme extends BaseTheme {
    private int colorValue;

    @Override
    public int getType() {
        // ThemeManager.loadCurrentTheme builds a PureColorTheme when the saved type equals this
        // value, and ThemeRestoreTask compares the saved type against it.
        return 99;
    }

    @Override
    public Drawable getPopupBackground() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getMenuBackground() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getPlayerBackground() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public int getThemeColor() {
        return this.colorValue;
    }

    @Override
    public void setThemeColor(int color) {
        this.colorValue = color;
    }

    @Override
    public boolean isNavigationBarDark() {
        return true;
    }

    @Override
    public Drawable getDrawable() {
        // Both drawable getters return a fresh ColorDrawable on each call, so callers never share
        // one instance.
        return getBackgroundDrawable();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public boolean isOverlaySupported() {
        return false;
    }

    @Override
    public boolean loadImage(Context context) {
        // There is no picture to prepare, so it reports success at once. ThemeApplyTask therefore
        // always passes this theme on to ThemeRestoreTask.
        return true;
    }

    @Override
    public int getMaskColor() {
        return 0x33000000;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean isNightTheme() {
        return true;
    }

    @Override
    public int getPlaceholderColor() {
        return 0x33FFFFFF;
    }

    @Override
    public BaseTheme copy(boolean withOverride) {
        // Both the color and overrideColor are copied whatever withOverride is.
        PureColorTheme theme = new PureColorTheme();
        theme.colorValue = this.colorValue;
        theme.overrideColor = this.overrideColor;
        return theme;
    }

    @Override
    public boolean isStatusBarDark() {
        return true;
    }

    @Override
    public boolean isBlurSupported() {
        return false;
    }

    @Override
    public boolean hasGradient() {
        return false;
    }

    @Override
    public boolean hasBackgroundImage() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PureColorTheme)) {
            return false;
        }
        // Only colorValue is compared, so two pure themes that differ only in overrideColor are
        // equal. hashCode returns the same field, which keeps the two consistent.
        return MusicUtil.isEqual(this.colorValue, ((PureColorTheme) other).colorValue);
    }

    @Override
    public int hashCode() {
        return this.colorValue;
    }
}
