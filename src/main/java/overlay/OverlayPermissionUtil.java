package overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.Toast;

/**
 * Draw-over-apps permission. A screen registers a callback per request code; the host activity
 * hands its results to onActivityResult, which reports whether the permission is now granted.
 */
public class OverlayPermissionUtil {
    private static final SparseArray<OverlayCallback> callbacks = new SparseArray<>();

    public static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public static void request(Activity activity, int requestCode, OverlayCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Shows the reason and opens the system page; the answer comes back under requestCode.
     */
    public static void requestWithMessage(Activity activity, String message, int requestCode) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            onActivityResult(activity, requestCode);
        }
    }

    /** Returns true when the code belonged to a registered request. */
    public static boolean onActivityResult(Activity activity, int requestCode) {
        OverlayCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onResult(canDrawOverlays(activity));
        return true;
    }
}
