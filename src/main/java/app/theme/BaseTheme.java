/*
 * Defines the shared parts of the app's themes: a preset color that can be overridden, popup and
 * menu backgrounds, and divider and popup colors chosen by isLightTheme. Subclasses supply the
 * theme color, drawable and copy.
 */
package app.theme;

import android.graphics.drawable.Drawable;

import audio.free.music.equalizer.musicplayer.R;

import app.skin.AbstractTheme;
import app.util.AppContext;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Custom app base theme class
 */
public abstract class BaseTheme extends AbstractTheme {
    /**
     * Zero means no override is set, and getPresetColor then falls back to getThemeColor. For
     * example, an override of 0 returns the theme color, while any other value is returned as it
     * is.
     */
    protected int overrideColor;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Drawable getPopupBackground() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg);
    }

    @Override
    public Drawable getMenuBackground() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg);
    }

    @Override
    public int getPresetColor() {
        return this.overrideColor == 0 ? getThemeColor() : this.overrideColor;
    }

    public void setOverrideColor(int color) {
        this.overrideColor = color;
    }

    @Override
    public int getDividerColor() {
        return isLightTheme() ? 0x1a000000 : 0x1affffff;
    }

    /**
     * Light themes reuse their own mask color here. Dark themes get one fixed value.
     */
    public int getPopupColor() {
        return isLightTheme() ? getMaskColor() : 0x1a000000;
    }

    public abstract Drawable getDrawable();

    @Override
    public abstract void setThemeColor(int color);

    public abstract BaseTheme copy(boolean withOverride);
}
