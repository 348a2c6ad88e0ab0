/*
 * Background step of the play, enqueue and add actions. It turns the copied selection of sets into
 * songs with MusicFilter.collectMusics, passing the add flag through. A non-empty result is handed
 * to SelectedMusicsCallback on the UI thread.
 */
package com.prisario.music.activity;

import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;
import app.player.MusicFilter;
import util.ToastUtil;

import java.util.List;

/**
 * Runs on a ThreadManager thread, so the songs of the selected sets are resolved off the main thread.
 */
class SelectedMusicsLoader implements Runnable {
    final ActivityPlaylistEdit1 activity;

    /**
     * Passed to MusicFilter.collectMusics; it is true only for the add action.
     */
    final boolean add;

    final List selectedSets;

    /**
     * The clicked button; onMenuAction later chooses the action from its id.
     */
    final View view;

    SelectedMusicsLoader(ActivityPlaylistEdit1 activity, List list, boolean add, View view) {
        this.activity = activity;
        this.selectedSets = list;
        this.add = add;
        this.view = view;
    }

    @Override
    public void run() {
        List<Music> list = MusicFilter.collectMusics(this.selectedSets, this.add);
        // An empty result shows a toast and never reaches onMenuAction.
        if (list.isEmpty()) {
            ToastUtil.show(this.activity, R.string.select_musics_empty);
        } else {
            this.activity.runOnUiThread(new SelectedMusicsCallback(this, list));
        }
    }
}
