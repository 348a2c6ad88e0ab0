/*
 * Writes an equalizer effect's display name into the first TextView found under the given parent.
 * The search is depth-first: children are searched in index order, and each child's subtree is
 * searched fully before its next sibling. When the parent holds no TextView, nothing changes.
 */
package effect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.EqualizerEffect;

/**
 * Shows the equalizer preset's name in the first text view of its label row.
 */
public class EffectTextHelper {
    private final Activity activity;
    private final ViewGroup parent;

    public EffectTextHelper(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void updateEffect(EqualizerEffect effect) {
        TextView textView = findText(parent);
        if (textView != null) {
            textView.setText(effect.getName(activity));
        }
    }

    /**
     * Returns the view itself when it is a TextView, so a Button or any other TextView subclass
     * also counts; otherwise it recurses through ViewGroup children and returns the first hit, or
     * null.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
