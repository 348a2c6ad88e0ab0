/*
 * Builds the status bar lyrics screen: a switch that refreshes a running player's notification,
 * and a six-column swatch grid where a tap saves the lyric colour and notifies the player's
 * listeners.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;

import audio.free.music.equalizer.musicplayer.R;

import app.adapter.ColorAdapter;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import event.EqualizerEvent;
import util.StatusBarUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PreferenceItemView;

/**
 * Status bar lyrics settings: the on/off switch ("status_bar_lyrics", read by PlayRecorder; while
 * on, the playback notification carries the current lyric line) and the lyric colour, picked
 * from swatches (ColorAdapter) and kept as MusicPreferences' lyric colour, which the lyric views read.
 */
public class ActivityStatusBarLyrics extends BaseActivity {
    // The first is the default lyric colour.
    private static final int[] COLORS = {0xFFFFC52E, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFF9800, 0xFF795548};

    public static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, ActivityStatusBarLyrics.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_status_bar_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        PreferenceItemView lyricSwitch = view.findViewById(R.id.sbar_lyric_switch);
        // The checked value is not read here; a change only asks the play service to rebuild its
        // notification, and no command is sent while the service is not running.
        lyricSwitch.setOnPreferenceChangedListener((v, checked) -> {
            if (MusicPlayService.isRunning()) {
                MusicPlayService.sendCommand(this, MusicPlayService.ACTION_UPDATE_NOTIFICATION);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Six columns put the twelve swatches in two full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        final ColorAdapter adapter = new ColorAdapter(this, COLORS);
        // The saved colour is marked before the adapter is attached, so the first layout already
        // shows it checked.
        adapter.setSelectedColor(MusicPreferences.getInstance().getLyricColor());
        adapter.setOnColorClickListener((color, v, position) -> {
            // The colour is saved before the event is posted, so listeners that read the
            // preference on the event get the new colour; the check then moves to the tapped
            // swatch.
            MusicPreferences.getInstance().setLyricColor(color);
            adapter.setSelectedColor(color);
            // Only the second flag of the EqualizerEvent is set.
            AudioController.getInstance().postToListeners(new EqualizerEvent(false, true, false, false, false));
        });
        recyclerView.setAdapter(adapter);
    }
}
