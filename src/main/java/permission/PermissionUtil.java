package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import audio.free.music.equalizer.musicplayer.R;

import dialog.AlertDialogs;

/**
 * Runtime permissions.
 */
public class PermissionUtil {

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions. With a dialog, the system request follows its
     * positive button; the result arrives in the activity's onRequestPermissionsResult. A dialog
     * given with its message alone gets the title and the OK and Cancel buttons here.
     */
    public static void request(final PermissionRequest request) {
        if (request.getDialog() == null) {
            ActivityCompat.requestPermissions(request.getActivity(), request.getPermissions(), request.getRequestCode());
            return;
        }
        AlertDialogs.AlertDialogBuilder config = request.getDialog();
        if (config.positiveText == null) {
            config.title = request.getActivity().getString(R.string.permission_title);
            config.positiveText = request.getActivity().getString(R.string.ok);
            config.negativeText = request.getActivity().getString(R.string.cancel);
        }
        config.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(request.getActivity(), request.getPermissions(), request.getRequestCode());
        };
        AlertDialogs.show(request.getActivity(), request.getDialog());
    }
}
