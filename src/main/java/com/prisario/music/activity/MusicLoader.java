/*
 * Gathers the songs of the given playlists on a worker thread, according to the add flag. If no
 * songs are found it shows a toast and stops; otherwise it hands the songs to a ResultDispatcher
 * on the UI thread.
 */
package com.prisario.music.activity;

import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import util.ToastUtil;

import com.prisario.music.entity.Music;

import java.util.List;

import app.player.MusicFilter;

class MusicLoader implements Runnable {

    final ActivityPlaylistEdit activity;
    final List list;
    final boolean add;
    final View view;

    MusicLoader(ActivityPlaylistEdit activity, List list, boolean add, View view) {
        this.activity = activity;
        this.list = list;
        this.add = add;
        this.view = view;
    }

    @Override
    public void run() {
        // MusicFilter.collectMusics receives the flag, which is true only for the add-to-playlist
        // button.
        List<Music> output = MusicFilter.collectMusics(list, add);
        if (output.isEmpty()) {
            ToastUtil.show(activity, R.string.select_musics_empty);
            return;
        }
        activity.runOnUiThread(new ResultDispatcher(this, output));
    }
}
