/*
 * Turns a press-and-hold into repeated listener calls: ACTION_DOWN reports once and posts the
 * repeat runnable after 400 ms on a main-looper handler, and the runnable reposts itself every
 * interval. ACTION_UP or ACTION_CANCEL clears pressedView and removes the pending post, which ends
 * the chain.
 */
package touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports once when the view is pressed and then again every interval
 * while it is held, after a longer first pause.
 */
public class RepeatTouchHelper implements View.OnTouchListener {

    public interface FastForwardListener {
        void onFastForward(View view);
    }

    private static final long FIRST_DELAY = 400L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final FastForwardListener listener;
    private View pressedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // A null pressedView means the finger was lifted, so a run that still fires stops
            // without reposting.
            if (pressedView != null) {
                listener.onFastForward(pressedView);
                handler.postDelayed(this, interval);
            }
        }
    };

    public RepeatTouchHelper(long interval, FastForwardListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                v.setPressed(true);
                listener.onFastForward(v);
                // Drops any pending repeat from an earlier press, so two repeat chains never run
                // at once.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, FIRST_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedView = null;
                v.setPressed(false);
                handler.removeCallbacks(repeat);
                return true;
            default:
                // Moves are consumed as well, so nothing else handles them while the view is held.
                return true;
        }
    }
}
