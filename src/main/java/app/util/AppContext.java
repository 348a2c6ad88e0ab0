package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and counts its live, started and resumed activities. Each change is
 * reported to the registered listeners as a PlaybackState.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    // State types: activity destroyed, started, resumed, paused, stopped, created; service started, stopped
    public static final int TYPE_DESTROYED = 1;
    public static final int TYPE_STARTED = 2;
    public static final int TYPE_RESUMED = 3;
    public static final int TYPE_PAUSED = 4;
    public static final int TYPE_STOPPED = 5;
    public static final int TYPE_CREATED = 6;
    public static final int TYPE_SERVICE_STARTED = 7;
    public static final int TYPE_SERVICE_STOPPED = 8;

    private static final AppContext instance = new AppContext();

    private Application application;
    private final List<PlaybackListener> listeners = new ArrayList<>();
    private int createdCount;
    private int startedCount;
    private boolean serviceRunning;

    public interface PlaybackListener {
        void onPlaybackStateChanged(PlaybackState state);
    }

    /**
     * One change: its type, and the counts of live (created) and started activities after it, and
     * of the live activities plus the running music service (active).
     */
    public static class PlaybackState {
        private final int type;
        private final int createdCount;
        private final int startedCount;
        private final int activeCount;

        public PlaybackState(int type, int createdCount, int startedCount, int activeCount) {
            this.type = type;
            this.createdCount = createdCount;
            this.startedCount = startedCount;
            this.activeCount = activeCount;
        }

        public int getType() {
            return type;
        }

        public int getCreatedCount() {
            return createdCount;
        }

        public int getStartedCount() {
            return startedCount;
        }

        public int getActiveCount() {
            return activeCount;
        }
    }

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Called once from Application.onCreate.
     */
    public void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        if (application == null) {
            // Not initialised yet: falls back to the process's current application
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    return (Application) app;
                }
            } catch (Exception ignored) {
            }
        }
        return application;
    }

    public Context getContext() {
        return getApplication();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * The music service reports its start and stop, so listeners recount.
     */
    public void setServiceRunning(boolean running) {
        serviceRunning = running;
        notifyState(running ? TYPE_SERVICE_STARTED : TYPE_SERVICE_STOPPED);
    }

    private void notifyState(int type) {
        PlaybackState state = new PlaybackState(type, createdCount, startedCount, createdCount + (serviceRunning ? 1 : 0));
        for (PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        notifyState(TYPE_CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        notifyState(TYPE_STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        notifyState(TYPE_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        notifyState(TYPE_PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        notifyState(TYPE_STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount = Math.max(0, createdCount - 1);
        notifyState(TYPE_DESTROYED);
    }
}
