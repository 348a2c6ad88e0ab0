package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.ScreenOnManager;
import app.player.ServiceController;
import app.util.AppContext;

import com.prisario.music.entity.Music;

/**
 * Foreground playback service: shows the playback notification with previous, play/pause, next
 * and close, and keeps the progress saved for the restore at the next start. The controller
 * drives it through sendCommand.
 */
public class MusicPlayService extends Service {
    public static final String ACTION_UPDATE_NOTIFICATION = "ACTION_UPDATE_NOTIFICATION";
    public static final String ACTION_EXIT = "opraton_action_exit";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    private static final String CHANNEL_ID = "music_playback";
    private static final int NOTIFICATION_ID = 1001;
    private static final long SAVE_INTERVAL_MS = 1000;

    private static boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            if (AudioController.getInstance().isPlaying()) {
                saveProgress();
            }
            handler.postDelayed(this, SAVE_INTERVAL_MS);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /**
     * Saves the progress, then hands the action to the service. An update starts the service;
     * other actions go only to a running one.
     */
    public static void sendCommand(Context context, String action) {
        saveProgress();
        if (!running && !ACTION_UPDATE_NOTIFICATION.equals(action)) {
            return;
        }
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        try {
            if (!running && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (IllegalStateException e) {
            // Starting from the background is refused on newer systems; the next command retries.
        }
    }

    /**
     * Stores [music id, position] as LastPlayRestorer reads it. Nothing is stored without a song,
     * nor once the player is stopped (its position then reads 0).
     */
    private static void saveProgress() {
        AudioController controller = AudioController.getInstance();
        Music music = controller.getCurrentMusic();
        if (music.getId() != -1 && controller.isLoaded()) {
            MusicPreferences.getInstance().setMusicProgress(music.getId(), controller.getPlayPosition());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        ServiceController.getInstance().attach(this);
        AppContext.getInstance().setServiceRunning(true);
        handler.postDelayed(saveTask, SAVE_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        AudioController controller = AudioController.getInstance();
        if (ACTION_EXIT.equals(action)) {
            saveProgress();
            ScreenOnManager.getInstance().setLockEnabled(false);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        } else if (ACTION_PREVIOUS.equals(action)) {
            controller.playPrevious();
        } else if (ACTION_PLAY_PAUSE.equals(action)) {
            controller.playOrPause();
        } else if (ACTION_NEXT.equals(action)) {
            controller.playNext();
        } else if (ACTION_CLOSE.equals(action)) {
            // Saved before the stop, which unloads the song.
            saveProgress();
            controller.stopPlayer(false);
            return START_NOT_STICKY;
        }
        // The lock screen opens on screen-on only while music plays.
        ScreenOnManager.getInstance().setLockEnabled(controller.isPlaying());
        startForeground(NOTIFICATION_ID, buildNotification(controller.getCurrentMusic(), controller.isPlaying()));
        return START_NOT_STICKY;
    }

    private Notification buildNotification(Music music, boolean playing) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.notification_channel_playback), NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        String title = music.getId() == -1 ? getString(R.string.notification_no_music) : music.getTitle();
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(music.getArtist())
                .setOngoing(playing)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setDeleteIntent(actionIntent(ACTION_CLOSE, 4))
                .addAction(R.drawable.ic_notification_previous, getString(R.string.notification_previous), actionIntent(ACTION_PREVIOUS, 1))
                .addAction(playing ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play,
                        getString(R.string.notification_play_pause), actionIntent(ACTION_PLAY_PAUSE, 2))
                .addAction(R.drawable.ic_notification_next, getString(R.string.notification_next), actionIntent(ACTION_NEXT, 3))
                .addAction(R.drawable.ic_notification_close, getString(R.string.notification_close), actionIntent(ACTION_CLOSE, 4));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MusicPlayService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(saveTask);
        running = false;
        ServiceController.getInstance().detach(this);
        AppContext.getInstance().setServiceRunning(false);
        ScreenOnManager.getInstance().setLockEnabled(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
