package com.prisario.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lib.app.video.logic.VideoPlayerManager;

/**
 * Keeps the app alive while VideoPlayerManager plays videos as audio in the background.
 */
public class MAudioPlayService extends Service {
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // A stop from the system also ends the queue.
        if (VideoPlayerManager.getInstance().getCurrent() != null) {
            VideoPlayerManager.getInstance().stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
