package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import audio.free.music.equalizer.musicplayer.R;

import app.player.AudioController;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

/**
 * The home-screen widget: the playing song's title and artist with previous, play/pause and next,
 * which send the playback service's actions. Redrawn from the controller's state on each update.
 */
public class MusicAppWidget extends BaseAppWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AudioController controller = AudioController.getInstance();
        Music music = controller.getCurrentMusic();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_music);
        views.setTextViewText(R.id.widget_title, music.getId() == -1 ? context.getString(R.string.notification_no_music) : music.getTitle());
        views.setTextViewText(R.id.widget_artist, music.getArtist());
        views.setImageViewResource(R.id.widget_play_pause, controller.isPlaying() ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play);
        views.setOnClickPendingIntent(R.id.widget_previous, actionIntent(context, MusicPlayService.ACTION_PREVIOUS, 1));
        views.setOnClickPendingIntent(R.id.widget_play_pause, actionIntent(context, MusicPlayService.ACTION_PLAY_PAUSE, 2));
        views.setOnClickPendingIntent(R.id.widget_next, actionIntent(context, MusicPlayService.ACTION_NEXT, 3));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * The service may not run yet when a button is tapped; it then starts in the foreground.
     */
    private static PendingIntent actionIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
