/*
 * Shows a titleless progress dialog built in code: a white rounded box holding a 36 dp spinner and
 * a message. Each dialog is added to ImageCacheUtil once shown and removed when it is dismissed,
 * so ImageCacheUtil can close any that are still open. Params carries the options. The one-message
 * overload uses their defaults: not cancelable, no cancel on outside touch, dim on.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.ImageCacheUtil;

/**
 * Progress dialog with a message; closed through ImageCacheUtil.dismissAll.
 */
public class WaitingDialog {

    /**
     * Read only while show builds the dialog; changing a Params later does not touch a dialog
     * already shown.
     */
    public static class Params {
        public String message;
        // Pixels; 0 keeps the default size.
        public int messageTextSize;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /**
         * true keeps the window's default dim behind the dialog; false clears FLAG_DIM_BEHIND.
         */
        public boolean dimEnabled = true;
        public DialogInterface.OnKeyListener onKeyListener;

        public static Params create(Context context) {
            return new Params();
        }
    }

    public static void show(Activity activity, String message) {
        Params params = Params.create(activity);
        params.message = message;
        show(activity, params);
    }

    public static void show(Activity activity, Params params) {
        // Showing a dialog over a finishing or destroyed activity can throw, so nothing is shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. 60 px at density 3; it pads the box on all sides and also
        // separates the message from the spinner.
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.addView(new ProgressBar(activity), new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        TextView message = new TextView(activity);
        message.setText(params.message);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(padding, 0, 0, 0);
        // 0 or a negative size keeps the TextView's default size.
        if (params.messageTextSize > 0) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        }
        content.addView(message);
        dialog.setContentView(content);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setOnKeyListener(params.onKeyListener);
        // Runs however the dialog closes (back key, cancel or dismissAll), so the registry never
        // keeps a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ImageCacheUtil.remove(dialog);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded white box show, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!params.dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
        // Added after show, so only dialogs that were actually shown enter the registry.
        ImageCacheUtil.add(dialog);
    }
}
