/*
 * Lists every library song and opens ActivityAudioEditor on the tapped one. initView builds the
 * list and calls refreshData; loadData fetches the songs, applyData hands them to SongAdapter, and
 * its onItemClick starts the editor.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

import app.playlist.MusicManager;
import util.StatusBarUtil;

/**
 * Cuts a song into a ringtone (from the drawer): lists the library's songs; a tap opens the
 * audio editor on the song.
 */
public class ActivityRingtoneCutter extends BaseActivity {
    private SongAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ringtone_cutter;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_ringtone_cutter);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongAdapter();
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    protected Object loadData(Object args) {
        return MusicManager.getInstance().getMusicList(-1);
    }

    @Override
    protected void applyData(Object args, Object data) {
        // Unchecked cast: loadData returns a List<Music>.
        adapter.setItems((List<Music>) data);
    }

    /**
     * SongRowAdapter supplies the rows; this subclass only adds what a tap does.
     */
    private class SongAdapter extends SongRowAdapter {
        SongAdapter() {
            super(getLayoutInflater());
        }

        @Override
        protected void onItemClick(Music music, View clickView, int position) {
            // This screen does not finish on a tap, so the song list is still there when the user
            // returns.
            ActivityAudioEditor.open(ActivityRingtoneCutter.this, music);
        }
    }
}
