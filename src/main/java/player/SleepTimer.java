package player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.player.AudioController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import task.AppExitTask;
import timer.TimerOptions;

/**
 * Counts down on the main thread and tells its listeners every second. At zero it stops playback
 * or exits the player; when set to wait for the song's end, it arms the controller, which calls
 * finish() at the next completion. Status: 0 counting, 1 waiting for the song's end, 2 stopped.
 */
public class SleepTimer {
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_STOPPED = 2;

    public interface Listener {
        void onSleepTimerUpdate(int status, long remaining);
    }

    private static SleepTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private TimerOptions options = new TimerOptions();
    private int status = STATUS_STOPPED;
    private int minutes;
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = getRemaining();
            if (remaining <= 0) {
                expire();
            } else {
                notifyListeners();
                handler.postDelayed(this, Math.min(1000, remaining));
            }
        }
    };

    public static SleepTimer getInstance() {
        if (instance == null) {
            synchronized (SleepTimer.class) {
                if (instance == null) {
                    instance = new SleepTimer();
                }
            }
        }
        return instance;
    }

    public void start(Context context, int time, TimeUnit unit, TimerOptions options) {
        this.options = options;
        this.minutes = (int) unit.toMinutes(time);
        this.endTime = SystemClock.elapsedRealtime() + unit.toMillis(time);
        this.status = STATUS_RUNNING;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void expire() {
        handler.removeCallbacks(tick);
        // The end options as they stand now: they may have been changed since the start.
        options.reload();
        if (options.isWaitForSongEnd() && AudioController.getInstance().isPlaying()) {
            status = STATUS_WAITING;
            AudioController.getInstance().armSleepTimer();
            notifyListeners();
        } else {
            finish();
        }
    }

    /**
     * Ends the timer and applies the chosen operation.
     */
    public void finish() {
        if (status == STATUS_STOPPED) {
            return;
        }
        stopCounting();
        if (options.getOperation() == 0) {
            AudioController.getInstance().pause();
        } else {
            AudioController.getInstance().stopPlayback();
            new AppExitTask().execute();
        }
    }

    public void cancel() {
        if (status != STATUS_STOPPED) {
            stopCounting();
        }
    }

    private void stopCounting() {
        handler.removeCallbacks(tick);
        status = STATUS_STOPPED;
        minutes = 0;
        notifyListeners();
    }

    /**
     * Re-reads the end options and tells the listeners again.
     */
    public void refresh() {
        options.reload();
        notifyListeners();
    }

    public int getStatus() {
        return status;
    }

    public int getMinutes() {
        return minutes;
    }

    public long getRemaining() {
        return status == STATUS_RUNNING ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        long remaining = getRemaining();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSleepTimerUpdate(status, remaining);
        }
    }
}
