package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay. A new task posted under the same key replaces the
 * one still waiting.
 */
public class DelayHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> tasks = new HashMap<>();

    public static void post(final String key, final Runnable runnable, long delay) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (tasks) {
                    if (tasks.get(key) != this) {
                        return;
                    }
                    tasks.remove(key);
                }
                runnable.run();
            }
        };
        synchronized (tasks) {
            Runnable old = tasks.put(key, task);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(task, delay);
    }

    public static void remove(String key) {
        synchronized (tasks) {
            Runnable old = tasks.remove(key);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
    }
}
