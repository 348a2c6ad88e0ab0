package listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap: a second tap within the double-tap timeout makes a
 * double click, otherwise the single click follows after the timeout.
 */
public abstract class ClickGestureListener implements View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingClick;

    @Override
    public void onClick(final View view) {
        if (pendingClick != null) {
            handler.removeCallbacks(pendingClick);
            pendingClick = null;
            onDoubleClick(view);
            return;
        }
        pendingClick = new Runnable() {
            @Override
            public void run() {
                pendingClick = null;
                onSingleClick(view);
            }
        };
        handler.postDelayed(pendingClick, ViewConfiguration.getDoubleTapTimeout());
    }

    protected abstract void onSingleClick(View view);

    protected abstract void onDoubleClick(View view);
}
