/*
 * Lists the library songs that are not yet in the playlist passed as "KEY_MUSIC_SET", each with a
 * check box kept by MusicAdapter. The adapter reports the checked count to onItemSelected, which
 * updates the title and the select-all icon. The add button copies the checked songs and writes
 * them on a background thread while the screen closes at once.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.MusicAdapter;
import app.adapter.SelectionListener;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Picks songs to add to a playlist: every song of the library not in it yet, with a check box
 * each. "Add" writes the checked ones at the end of the playlist and closes the screen.
 */
public class ActivityMusicSelect extends BaseActivity implements SelectionListener, View.OnClickListener {
    private MusicSet musicSet;
    private MusicAdapter adapter;
    private Toolbar toolbar;
    private ImageView selectAllView;

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        this.musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        // Songs go to a playlist only.
        return this.musicSet == null || this.musicSet.getId() < 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_music_select);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        view.findViewById(R.id.music_select_add).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    protected Object loadData(Object args) {
        // All library songs, less every song equal by equals to one already in the playlist, so no
        // song in it is offered again.
        List<Music> musics = MusicManager.getInstance().getMusicList(-1);
        musics.removeAll(MusicManager.getInstance().getMusicList(musicSet));
        return musics;
    }

    @Override
    protected void applyData(Object args, Object data) {
        // Unchecked cast: loadData returns a List<Music>.
        adapter.setMusics((List<Music>) data);
    }

    @Override
    public void onItemSelected(int selectedCount) {
        // On only when every row is checked; with no rows, 0 == 0 would light it, hence the count
        // > 0 test.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == adapter.getItemCount());
        // One song takes the singular string; any other count, 0 included, takes the plural.
        toolbar.setTitle(selectedCount == 1 ? getString(R.string.select_music, selectedCount) : getString(R.string.select_musics, selectedCount));
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllView) {
            // An empty list has nothing to toggle; otherwise the icon's state decides, so on
            // unchecks all and off checks all.
            if (adapter.getItemCount() > 0) {
                adapter.selectAll(!selectAllView.isSelected());
            }
            return;
        }
        // Only two views carry this listener, so reaching here means the add button; the selection
        // is copied before the worker reads it.
        final List<Music> musics = new ArrayList<>(adapter.getSelectedMusics());
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // The application context outlives this activity, which finishes before the worker is
        // done.
        final Context context = getApplicationContext();
        BackgroundExecutor.execute(() -> {
            MusicManager.getInstance().addMusicsToPlaylists(musics, Collections.singletonList(musicSet));
            ToastUtil.show(context, R.string.succeed);
            // Tells AudioController's listeners that the lists changed, after the write.
            AudioController.getInstance().notifyListenersChanged();
        });
        // Runs right away, not after the write ends.
        finish();
    }
}
