/*
 * Holds a theme built from a start and an end color and turns that pair into drawables and derived
 * colors. getDrawable, getRippleDrawable and getColorDrawable each build a new GradientDrawable
 * from the pair, except that when both ends equal -12150841 they use a fixed two-color gradient
 * instead of a flat fill. Predicates such as isLightTheme and isDarkGradient compare both ends
 * against one fixed value, so they hold only when start and end are that same color. equals and
 * hashCode use only the two end colors, so themeColor and overrideColor play no part in identity.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import audio.free.music.equalizer.musicplayer.R;

import app.util.AppContext;
import util.DensityUtil;

import androidx.appcompat.content.res.AppCompatResources;

import skin.ThemedDrawableWrapper;

import app.music.util.ColorUtils;

public class GradientColorTheme extends BaseTheme {
    /**
     * Both ends are compared as ARGB ints; when they are equal the gradient renders as one solid
     * color, and several methods below single out specific pairs of that kind.
     */
    private int startColor, endColor;
    private int themeColor;

    @Override
    public Drawable getDrawable() {
        GradientDrawable drawable;
        // When both ends hold this one value, a fixed top-to-bottom gradient to a second color is
        // drawn instead of a flat fill; every other pair is drawn diagonally from top-left to
        // bottom-right.
        if (-12150841 == startColor && -12150841 == endColor) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{-12150841, -16041375});
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
        return drawable;
    }

    @Override
    public int getPanelColor() {
        // Only the pair that passes isWhiteTheme gets an opaque panel; every other theme gets
        // black at alpha 0x33, which darkens whatever lies behind it.
        return isWhiteTheme() ? 0xFFFAFAFA : 0x33000000;
    }

    @Override
    public int getImageBackgroundColor() {
        return isLightTheme() ? 0x33000000 : 0x33FFFFFF;
    }

    @Override
    public int getTextColor() {
        // Dark text is used only for the light pair, and translucent white for every other pair,
        // so text contrasts with the background.
        return isLightTheme() ? 0x8A000000 : 0xB3FFFFFF;
    }

    @Override
    public boolean loadImage(Context context) {
        // There is no image to load, so loading always reports success.
        return true;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Drawable getRippleDrawable() {
        // The radius is 12dp converted to pixels through the application context, so it scales
        // with screen density.
        int radius = DensityUtil.dp2px(AppContext.getInstance().getContext(), 12.0F);
        GradientDrawable drawable;
        // This is the same special case as getDrawable, but here the fixed pair runs diagonally
        // instead of top to bottom.
        if (-12150841 == startColor && -12150841 == endColor) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{-12150841, -16041375});
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    @Override
    public boolean isDarkColor() {
        return ColorUtils.isLightColor(startColor);
    }

    @Override
    public boolean isDarkGradient() {
        return startColor == -14342875 && endColor == -14342875;
    }

    @Override
    public boolean isWhiteTheme() {
        return startColor == -657931 && endColor == -657931;
    }

    @Override
    public boolean isTranslucent() {
        // Only the light pair counts as translucent; getColorDrawable uses this to leave out its
        // dark overlay.
        return isLightTheme();
    }

    @Override
    public boolean isLightTheme() {
        // isWhiteTheme applies exactly the same test, so the two are always true or false
        // together.
        return startColor == -657931 && endColor == -657931;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        Drawable drawable;
        // This one solid pair is drawn from a bitmap resource under a black overlay at alpha 0x33
        // instead of a gradient; every other pair falls back to getDrawable.
        if (-4288180 == startColor && -4288180 == endColor) {
            ThemedDrawableWrapper wrapper = new ThemedDrawableWrapper(AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.background_gold));
            wrapper.setOverlayColor(0x33000000);
            drawable = wrapper;
        } else {
            drawable = getDrawable();
        }
        return drawable;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    @Override
    public BaseTheme copy(boolean gotoEdit) {
        // The copy carries both end colors, themeColor and overrideColor; the gotoEdit flag is not
        // read here.
        GradientColorTheme colorStartEndTheme = new GradientColorTheme();
        colorStartEndTheme.setStartColor(startColor);
        colorStartEndTheme.setEndColor(endColor);
        colorStartEndTheme.setThemeColor(themeColor);
        colorStartEndTheme.setOverrideColor(overrideColor);
        return colorStartEndTheme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GradientColorTheme that = (GradientColorTheme) o;
        // Two themes with the same ends are equal even when their theme or override colors differ.
        return startColor == that.startColor && endColor == that.endColor;
    }

    @Override
    public int hashCode() {
        // The hash mixes only the two end colors, so it stays consistent with equals; int overflow
        // simply wraps.
        return 31 * startColor + endColor;
    }

    @Override
    public Drawable getColorDrawable() {
        Drawable backgroundDrawable;
        if (-12150841 == startColor && -12150841 == endColor) {
            backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{-12150841, -16041375});
        } else {
            backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
        ThemedDrawableWrapper drawableWrapper = new ThemedDrawableWrapper(backgroundDrawable);
        // Non-light themes get a black overlay at alpha 0x33 over the gradient, while the light
        // pair is left unshaded.
        if (!isTranslucent()) {
            drawableWrapper.setOverlayColor(0x33000000);
        }
        return drawableWrapper;
    }
}
