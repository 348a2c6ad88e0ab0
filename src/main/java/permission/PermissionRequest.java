/*
 * The builder fixes the activity, request code and permission array in its constructor, and
 * setDialog adds the dialog. Build hands the builder to the private constructor, which copies all
 * four fields; this is the only way to create a request. The permission array is stored as given.
 */
package permission;

import android.app.Activity;

import dialog.AlertDialogs;

/**
 * A runtime permission request: activity, request code, permissions and an optional
 * explanation dialog shown first.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    /**
     * Null when setDialog was never called, in which case PermissionUtil asks the system directly
     * with no dialog.
     */
    private final AlertDialogs.AlertDialogBuilder dialog;

    private PermissionRequest(PermissionRequestBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialog = builder.dialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public AlertDialogs.AlertDialogBuilder getDialog() {
        return dialog;
    }

    public static class PermissionRequestBuilder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private AlertDialogs.AlertDialogBuilder dialog;

        public PermissionRequestBuilder(Activity activity, int requestCode, String[] permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /**
         * Returns this so it chains before build; a later call replaces the earlier dialog.
         */
        public PermissionRequestBuilder setDialog(AlertDialogs.AlertDialogBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
