/*
 * A singleton wrapped around one main-looper Handler; posts, delayed posts and removals all go
 * through it.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs Runnables on the main thread, from whichever thread posts them.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void remove(Runnable runnable) {
        // Removes only pending runs of that same Runnable instance, so callers must keep the
        // object they posted.
        handler.removeCallbacks(runnable);
    }
}
