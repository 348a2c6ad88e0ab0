package com.prisario.music.app;

import android.app.Application;

import app.player.PlaybackStateListener;
import app.player.ScreenOnManager;
import app.util.AppContext;

/**
 * The app process: registers the context holder and the lifecycle listener that starts and
 * releases the shared playback modules, and the screen-on receiver of the lock screen.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        AppContext.getInstance().addPlaybackListener(new PlaybackStateListener());
        ScreenOnManager.getInstance().init();
    }
}
