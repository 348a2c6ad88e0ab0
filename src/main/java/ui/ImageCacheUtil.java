package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the alert, list and waiting dialogs that are showing, so they can be closed from
 * anywhere (main thread only).
 */
public class ImageCacheUtil {
    private static final List<Dialog> dialogs = new ArrayList<>();

    /** Called by the dialogs when they are shown. */
    public static void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    /** Called by the dialogs when they are dismissed. */
    public static void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /** Dismisses every dialog that is showing. */
    public static void dismissAll() {
        List<Dialog> copy = new ArrayList<>(dialogs);
        dialogs.clear();
        for (Dialog dialog : copy) {
            dismissQuietly(dialog);
        }
    }

    /** Dismisses the dialogs shown over this activity. */
    public static void release(Activity activity) {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (findActivity(dialog.getContext()) == activity) {
                dialogs.remove(dialog);
                dismissQuietly(dialog);
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void dismissQuietly(Dialog dialog) {
        Activity activity = findActivity(dialog.getContext());
        // A dialog whose activity is gone has already left the window.
        if (dialog.isShowing() && (activity == null || !activity.isDestroyed())) {
            dialog.dismiss();
        }
    }
}
