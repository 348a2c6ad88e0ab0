/*
 * Shows a text line as an overlay window at the bottom centre, 48dp up, reusing a single TextView.
 * Each showText restarts a 3-second timer, after which a main-looper handler removes the view. The
 * overlay type is TYPE_APPLICATION_OVERLAY on Oreo and later and TYPE_PHONE before that.
 */
package app.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import common.DeviceUtils;
import util.DensityUtil;

public final class ToastHelper {

    private final WindowManager windowManager;
    private final Context context;
    private TextView toastView;

    /**
     * Removal runs on the main looper, and clearing toastView lets the next call add a fresh view.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (toastView != null) {
                windowManager.removeView(toastView);
                toastView = null;
            }
        }
    };

    public ToastHelper(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    public void showText(int res) {
        // Dropping the pending message before posting a new one restarts the countdown, so
        // repeated calls keep one view on screen 3 seconds past the last call.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000);
        // The window is added only when no toast is showing; otherwise only the text changes.
        if (toastView == null) {
            toastView = new TextView(context);
            toastView.setBackgroundResource(R.drawable.shape_toast);
            toastView.setTextColor(Color.BLACK);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = DeviceUtils.isAtLeastOreo() ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the view go to
            // the windows beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.y = DensityUtil.dp2px(context, 48.0f);
            windowManager.addView(toastView, layoutParams);
        }
        toastView.setText(res);
    }
}
