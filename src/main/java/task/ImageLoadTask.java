package task;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one image job at a time on a background thread. A new job cancels the one before it, so
 * only the latest result counts.
 */
public class ImageLoadTask {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageLoadTask");
        thread.setDaemon(true);
        return thread;
    });

    private Callback current;

    public synchronized void execute(Callback callback) {
        cancel();
        current = callback;
        callback.future = EXECUTOR.schedule(callback::run, callback.delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /**
     * One job. The delay (ms) lets quick repeated requests replace each other before any starts.
     */
    public abstract static class Callback {
        private final int delay;
        private volatile boolean cancelled;
        private Future<?> future;

        public Callback(int delay) {
            this.delay = delay;
        }

        /** Runs on the background thread. */
        public abstract void doInBackground();

        public boolean isCancelled() {
            return cancelled;
        }

        private void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
        }

        private void run() {
            if (!cancelled) {
                doInBackground();
            }
        }
    }
}
