package util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;

/**
 * Background, ripple and progress drawables built from colours.
 */
public class DrawableUtil {

    // A rectangle of the normal colour with a ripple of the pressed colour
    public static Drawable createPressedDrawable(int normal, int pressed) {
        Drawable content = normal == Color.TRANSPARENT ? null : new ColorDrawable(normal);
        return new RippleDrawable(ColorStateList.valueOf(pressed), content, new ColorDrawable(Color.WHITE));
    }

    // A rounded rectangle of the normal colour with a ripple of the pressed colour
    public static Drawable createRoundSelector(int normal, int pressed, int radius) {
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(radius);
        return new RippleDrawable(ColorStateList.valueOf(pressed), createRoundRect(radius, 0, 0, normal), mask);
    }

    // An oval of the normal colour with a ripple of the pressed colour
    public static Drawable createCircleSelector(int normal, int pressed) {
        GradientDrawable content = new GradientDrawable();
        content.setShape(GradientDrawable.OVAL);
        content.setColor(normal);
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        mask.setColor(Color.WHITE);
        return new RippleDrawable(ColorStateList.valueOf(pressed), content, mask);
    }

    // A rounded rectangle filled with fillColor, with a border when strokeWidth > 0
    public static GradientDrawable createRoundRect(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    // A ring: a transparent rounded rectangle with a border of the given width
    public static Drawable createRing(int radius, int width, int color, int ringColor) {
        return createRoundRect(radius, width, ringColor, color);
    }

    // A seek/progress bar: background track and progress, both with rounded ends
    public static Drawable createProgressDrawable(int background, int progress, int radius) {
        GradientDrawable track = createRoundRect(radius, 0, 0, background);
        GradientDrawable bar = createRoundRect(radius, 0, 0, progress);
        ClipDrawable clip = new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{track, clip});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
