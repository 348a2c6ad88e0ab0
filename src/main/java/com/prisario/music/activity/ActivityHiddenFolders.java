/*
 * Lists the hidden folders and the songs hidden on their own, both read from MusicManager's set
 * -14. loadData builds the two lists, splitting the songs by the paths of the hidden folders.
 * applyData hands both lists to the adapter as one MusicData, and initView ends with refreshData.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.MusicListAdapter;
import app.adapter.PlainCoverAdapter;
import app.data.MusicData;
import app.playlist.MusicManager;
import audio.free.music.equalizer.musicplayer.R;
import util.StatusBarUtil;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Folders (and songs) hidden from the library. A row's button shows it again; the list reloads
 * when the library changes.
 */
public class ActivityHiddenFolders extends BaseActivity {
    private MusicListAdapter adapter;

    public static void start(Context context) {
        AndroidUtil.start(context, ActivityHiddenFolders.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlainCoverAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    protected Object loadData(Object args) {
        List<MusicSet> folders = MusicManager.getInstance().getMusicSets(-14);
        // A HashSet makes each song's lookup constant time, and folders that share a path collapse
        // to one entry.
        Set<String> paths = new HashSet<>();
        for (MusicSet folder : folders) {
            paths.add(folder.getPath());
        }
        // Set -14 also holds the songs of the hidden folders; the songs section lists only the
        // songs hidden one by one.
        List<Music> musics = new ArrayList<>();
        for (Music music : MusicManager.getInstance().getMusicList(-14)) {
            // Only the direct parent is compared. With folder /m/rock hidden, /m/rock/a.mp3 is
            // left out, but /m/rock/live/b.mp3 stays unless /m/rock/live is listed too.
            if (!paths.contains(new File(music.getPath()).getParent())) {
                musics.add(music);
            }
        }
        // Folders go first and songs second in the MusicData pair.
        return new MusicData<>(folders, musics);
    }

    @Override
    protected void applyData(Object args, Object data) {
        // The unchecked cast matches the MusicData built in loadData.
        adapter.setData((MusicData<List<MusicSet>, List<Music>>) data);
    }
}
