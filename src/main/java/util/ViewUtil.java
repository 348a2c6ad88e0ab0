package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * View visibility, enabled state and background helpers.
 */
public class ViewUtil {

    public interface ViewFilter<T> {
        // True to leave the view as it is
        boolean accept(T view);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setHidden(View view, boolean hidden) {
        setVisible(view, !hidden);
    }

    // Enables or disables the view and all views below it
    public static void setEnabled(View view, boolean enabled) {
        setChildrenEnabled(view, enabled, null);
    }

    // As setEnabled, but views the filter accepts (and their children) are left as they are
    public static void setChildrenEnabled(View view, boolean enabled, ViewFilter<View> filter) {
        if (view == null || (filter != null && filter.accept(view))) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChildrenEnabled(group.getChildAt(i), enabled, filter);
            }
        }
    }

    // Runs the task once the view has been laid out (at once when it already is)
    public static void runAfterLayout(final View view, final Runnable task) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }
}
