/*
 * Maps an attribute key, matched by string equality, to the styling it gives one view, using
 * colors and drawables read from the theme. Where a branch needs a particular widget it checks the
 * view's type, and on a mismatch it changes nothing yet still reports the key as handled. The
 * method returns false only for an unrecognized key, so a caller can try another applier. The
 * toolbar key is passed on to the shared ViewThemeApplier instance.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import util.DensityUtil;
import util.DrawableUtil;
import util.ColorUtil;
import util.ViewUtil;

import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.video.view.PatternLockView;

import skin.SkinTheme;
import skin.ThemeApplier;

public class ThemeAttrApplier implements ThemeApplier {
    @Override
    public boolean applyAttr(SkinTheme theme, Object attr, View view) {
        if ("activityBackgroundColor".equals(attr)) {
            // The theme supplies a whole background drawable here rather than a flat color; for
            // the themes in this package that is a gradient or a scaled picture.
            ViewUtil.setBackground(view, theme.getBackgroundDrawable());
        } else if ("toolbar".equals(attr)) {
            ViewThemeApplier.instance.applyAttr(theme, "toolbar", view);
        } else if ("titleBackgroundColor".equals(attr)) {
            view.setBackgroundColor(theme.getPanelColor());
        } else if ("imageButton".equals(attr)) {
            // The background is built from a transparent base and the theme's ripple color, and
            // the icon is tinted with the accent color.
            ViewUtil.setBackground(view,
                    DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getAccentColor()));
            }
        } else if ("imageButtonRect".equals(attr)) {
            // Styled exactly like imageButton; the two keys are handled the same way here.
            ViewUtil.setBackground(view,
                    DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getAccentColor()));
            }
        } else if ("titleColor".equals(attr)) {
            // TextViews take the title color as their text color and ImageViews take it as a color
            // filter; other views are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getTitleColor());
            }
        } else if ("itemTextColor".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
                // Compound drawables are tinted too, so icons beside the text match it.
                TextViewCompat.setCompoundDrawableTintList(((TextView) view), ColorStateList.valueOf(theme.getAccentColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getAccentColor()));
            }
        } else if ("itemTextExtraColor".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getTextColor()));
            }
        } else if ("itemTextDisableColor".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextDisableColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getTextDisableColor());
            }
        } else if ("itemImageBackgroundColor".equals(attr)) {
            view.setBackgroundColor(theme.getImageBackgroundColor());
        } else if ("itemBackground".equals(attr)) {
            ViewUtil.setBackground(view,
                    DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
        } else if ("recyclerIndexBar".equals(attr)) {
            if (view instanceof RecyclerIndexBar) {
                // Light themes get black and other themes white, both at low alpha (0x0D for the
                // popup, 0x4D for the text), so the bar follows the background's brightness.
                int popupColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
                int textColor = theme.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF;
                ((RecyclerIndexBar) view).setColors(popupColor, textColor, theme.getThemeColor());
            }
        } else if ("recyclerDividerColor".equals(attr)) {
            // The divider is black or white at alpha 0x1D, depending on whether the theme is
            // light.
            view.setBackgroundColor(theme.isLightTheme() ? 0x1D000000 : 0x1DFFFFFF);
        } else if ("themeColor".equals(attr)) {
            // The first matching type wins, so the custom views are tested before the generic
            // ImageView and TextView cases. For an ImageView the LightingColorFilter multiplies
            // each channel by the theme color, and its add term of 0x01 raises blue by one step.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(theme.getThemeColor());
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getThemeColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 0x01));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
            }
        } else if ("selectBox".equals(attr)) {
            if (view instanceof ImageView) {
                // Builds a state list from three colors: a gray picked by theme brightness, the
                // theme color, and a fainter third color; ColorUtil decides which state each color
                // maps to.
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createStateList(
                        theme.isLightTheme() ? 0xFF999999 : 0xFFDEDEDE,
                        theme.getThemeColor(),
                        theme.isLightTheme() ? 0xCCCCCCCC : 0x4DFFFFFF));
            }
        } else if ("selectAll".equals(attr)) {
            // When the panel already uses the theme color, the list uses the theme's selected and
            // title colors instead of the theme color.
            ColorStateList colorStateList = theme.getPanelColor() == theme.getThemeColor()
                    ? ColorUtil.createSelectedStateList(theme.getSelectedColor(), theme.getTitleColor())
                    : ColorUtil.createSelectedStateList(theme.isLightTheme() ? 0xFF999999 : 0xFFDEDEDE,
                    theme.getThemeColor());
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
        } else if ("itemSelectBox".equals(attr)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createSelectedStateList(theme.getAccentColor(), theme.getThemeColor()));
            }
        } else if ("checkBox".equals(attr)) {
            if (view instanceof ImageView) {
                // Same as selectBox except that the third color is opaque.
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createStateList(
                        theme.isLightTheme() ? 0xFF999999 : 0xFFDEDEDE,
                        theme.getThemeColor(),
                        theme.isLightTheme() ? 0xFFCCCCCC : 0xFF333333));
            }
        } else if ("Button".equals(attr)) {
            if (view instanceof Button) {
                // Two 1dp measurements, converted for the view's density, are passed together with
                // the theme and ripple colors to build the background.
                ViewUtil.setBackground(view,
                        DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 1.0F),
                                DensityUtil.dp2px(view.getContext(), 1.0F), theme.getThemeColor(),
                                theme.getRippleColor()));

                ((Button) view).setTextColor(theme.getTitleColor());
                ((Button) view).setTextColor(theme.getThemeColor());
            }
        } else if ("lockview".equals(attr)) {
            if (view instanceof PatternLockView) {
                PatternLockView lockView = (PatternLockView) view;
                lockView.setDefaultColor(theme.getTitleColor());
                // The pattern lock draws its default state in the title color and both of its
                // other colors and its line in the theme color.
                lockView.setColors(theme.getThemeColor(), theme.getThemeColor());
                lockView.setLineColor(theme.getThemeColor());
            }
        } else if ("loadingProgressBar".equals(attr)) {
            if (view instanceof ProgressBar) {
                // Only the indeterminate drawable is tinted, black on light themes and white
                // otherwise; a bar without one is left alone.
                Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
                if (drawable != null) {
                    DrawableCompat.setTintList(drawable,
                            ColorStateList.valueOf(theme.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF));

                }
            }
        } else if ("Setting_Arrow_Right".equals(attr)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createStateList(theme.getTextColor(),
                    theme.getThemeColor(), theme.getTextDisableColor()));
        } else if ("emptyButton2".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                // Uses the same builder as Button, but with 120dp as the first measurement.
                ViewUtil.setBackground(view,
                        DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 120.0F),
                                DensityUtil.dp2px(view.getContext(), 1.0F), theme.getThemeColor(),
                                theme.getRippleColor()));
                TextViewCompat.setCompoundDrawableTintList(((TextView) view),
                        ColorStateList.valueOf(theme.getThemeColor()));
            }
        } else {
            // For an unknown key, false tells the caller that nothing was applied.
            return false;
        }
        return true;
    }


}
