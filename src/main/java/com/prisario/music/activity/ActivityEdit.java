/*
 * Shows the songs of one set as a checkable list and runs the chosen action on the checked songs.
 * open passes the set, the long-pressed song and its offset through the intent, and initData reads
 * them back. loadData fetches the set's songs from MusicManager. applyData hands them to the
 * adapter and, on the first load only, checks the long-pressed song and scrolls to it. The adapter
 * has this screen as its selection listener and reports the checked count to onItemSelected, which
 * keeps the title and the select-all box in step; onClick acts on a copy of the checked songs.
 */
package com.prisario.music.activity;

import android.app.Activity;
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
import java.util.List;

import app.adapter.MusicAdapter;
import app.adapter.SelectionListener;
import app.player.AudioController;
import app.playlist.MusicManager;
import app.popup.MusicMorePopup;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Multi-select of a set's songs (long press on a song, or the set menu). The checked songs are
 * played, enqueued or added to a playlist; "more" deletes them (or removes them from the list)
 * and shares them.
 */
public class ActivityEdit extends BaseActivity implements SelectionListener, View.OnClickListener {
    private MusicSet musicSet;
    // The long-pressed song, checked at the first load and kept itemTop from the top.
    private Music music;
    private int itemTop;
    /**
     * Cleared by the first applyData, so later reloads do not check the long-pressed song again.
     */
    private boolean firstLoad = true;
    private Toolbar toolbar;
    private ImageView selectAllView;
    private LinearLayoutManager layoutManager;
    private MusicAdapter adapter;

    public static void open(Activity activity, MusicSet musicSet, Music music, int itemTop) {
        Intent intent = new Intent(activity, ActivityEdit.class);
        intent.putExtra("set", musicSet);
        intent.putExtra("music", music);
        intent.putExtra("top", itemTop);
        activity.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        this.musicSet = intent.getParcelableExtra("set");
        this.music = intent.getParcelableExtra("music");
        this.itemTop = intent.getIntExtra("top", 0);
        // True only when no set came with the intent; a missing song is allowed, and a missing
        // offset falls back to 0.
        return this.musicSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        view.findViewById(R.id.main_info_play).setOnClickListener(this);
        view.findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        view.findViewById(R.id.main_info_add).setOnClickListener(this);
        view.findViewById(R.id.main_info_more).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        // Gives the title its zero count and clears the select-all box before any song is loaded.
        onItemSelected(0);
        refreshData();
    }

    @Override
    protected Object loadData(Object args) {
        return MusicManager.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void applyData(Object args, Object data) {
        // A reload (songs deleted or removed) starts the selection over.
        List<Music> musics = (List<Music>) data;
        adapter.setMusics(musics);
        if (firstLoad) {
            firstLoad = false;
            // indexOf compares with Music.equals, since the song came through the intent as a
            // separate object; a song no longer in the set gives -1, and then nothing is checked
            // or scrolled.
            int index = music == null ? -1 : musics.indexOf(music);
            if (index >= 0) {
                adapter.getSelectedItems().add(musics.get(index));
                adapter.notifyItemChanged(index);
                onItemSelected(adapter.getSelectedCount());
                // For example, a song at index 4 with itemTop 120 is checked, its row is redrawn,
                // the title shows one selected, and row 4 is placed 120 pixels below the list's
                // top.
                layoutManager.scrollToPositionWithOffset(index, itemTop);
            }
        }
    }

    @Override
    public void onItemSelected(int selectedCount) {
        // An empty list never shows the box as checked, because a count of 0 fails the first test;
        // with 3 of 3 checked it is on, with 2 of 3 it is off.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == adapter.getItemCount());
        // Only a count of exactly one takes the singular string; zero takes the plural.
        toolbar.setTitle(selectedCount == 1 ? getString(R.string.select_music, selectedCount) : getString(R.string.select_musics, selectedCount));
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllView) {
            if (adapter.getItemCount() > 0) {
                // Checks every song unless all are already checked, in which case it unchecks them
                // all.
                adapter.selectAll(!selectAllView.isSelected());
            }
            return;
        }
        // A copy, so the actions below get a list that later selection changes do not touch.
        ArrayList<Music> musics = new ArrayList<>(adapter.getSelectedMusics());
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        int id = v.getId();
        if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, musics.size()));
            AudioController.getInstance().setMusicListWithMode(musics, 0, 5);
            // Play and enqueue close the screen; adding to a playlist and the more menu leave it
            // open with the selection kept.
            finish();
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, musics.size()));
            AudioController.getInstance().enqueueMusics(musics);
            finish();
        } else if (id == R.id.main_info_add) {
            ActivityPlaylistSelect.start(this, musics, 0);
        } else if (id == R.id.main_info_more) {
            // Delete or remove from list, and share; the dialogs' bindings reload the lists.
            new MusicMorePopup(this, musicSet, musics).show(v);
        }
    }
}
