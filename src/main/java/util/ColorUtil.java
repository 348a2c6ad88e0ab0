/*
 * Builds ColorStateList and StateListDrawable objects from plain colours or drawables. Entries are
 * matched in order and the first state set that a view's state satisfies wins. The empty
 * STATE_DEFAULT set matches every state, so it is placed last; placed earlier, it would hide every
 * entry after it.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Colour state lists and state drawables.
 */
public class ColorUtil {
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    /**
     * An empty set matches any state, so it works as the fallback entry.
     */
    public static final int[] STATE_DEFAULT = new int[]{};

    private static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
    private static final int[] STATE_FOCUSED = new int[]{android.R.attr.state_focused};
    /**
     * A negative attribute id matches when that state is absent, here when the view is not
     * enabled.
     */
    private static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};

    // Selected, checked or focused views take the selected colour
    public static ColorStateList createSelectedStateList(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_CHECKED, STATE_FOCUSED, STATE_DEFAULT},
                new int[]{selected, selected, selected, normal});
    }

    // Pressed views take the pressed colour
    public static ColorStateList createTintList(int normal, int pressed) {
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_DEFAULT}, new int[]{pressed, normal});
    }

    // Disabled views take the disabled colour; pressed, selected or checked ones the active one
    public static ColorStateList createStateList(int normal, int active, int disabled) {
        // Disabled comes first, so a view that is disabled and also checked still takes the
        // disabled colour.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{disabled, active, active, active, normal});
    }

    // Two drawable resources: [normal, selected]
    public static Drawable createSelectedDrawable(Context context, int[] resIds) {
        StateListDrawable drawable = new StateListDrawable();
        // resIds needs at least two ids: index 1 is the selected image and index 0 the normal one.
        drawable.addState(STATE_SELECTED, ContextCompat.getDrawable(context, resIds[1]));
        drawable.addState(STATE_DEFAULT, ContextCompat.getDrawable(context, resIds[0]));
        return drawable;
    }

    // Normal, selected and pressed drawables; a null one is left out
    public static Drawable createSelectorDrawable(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed is added before selected, so a view that is both pressed and selected shows the
        // pressed drawable.
        if (pressed != null) {
            drawable.addState(STATE_PRESSED, pressed);
        }
        if (selected != null) {
            drawable.addState(STATE_SELECTED, selected);
        }
        // When normal is null, a view in none of the added states has no matching drawable.
        if (normal != null) {
            drawable.addState(STATE_DEFAULT, normal);
        }
        return drawable;
    }

    public static Drawable createStateDrawable(int normal, int selected) {
        // No pressed entry is added, so a view that is only pressed shows the normal colour.
        return createSelectorDrawable(new ColorDrawable(normal), new ColorDrawable(selected), null);
    }
}
