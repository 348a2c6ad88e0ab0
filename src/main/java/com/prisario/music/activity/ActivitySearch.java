/*
 * Lists songs matching the typed text and plays a tapped one. Each edit of the search box calls
 * refreshData, which hands the trimmed text to loadDataAsync. loadData turns that text into a
 * result list, and applyData shows the list only if the box still holds the same text.
 * SearchAdapter renders the rows and, on a tap, builds the playback request from the user's queue
 * and click settings.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;
import app.player.AudioController;
import app.playlist.MusicManager;
import audio.free.music.equalizer.musicplayer.R;
import util.StatusBarUtil;

/**
 * Searches the library: as the user types, the songs whose title, artist or album contain the
 * text are listed; a tap plays the song.
 */
public class ActivitySearch extends BaseActivity {
    private EditText editText;
    private SearchAdapter adapter;

    public static void open(Activity activity) {
        AndroidUtil.start(activity, ActivitySearch.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
        editText = view.findViewById(R.id.search_edit);
        // Only afterTextChanged acts, once per edit; the other two callbacks are required by the
        // interface and left empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshData();
            }
        });
    }

    @Override
    protected void refreshData() {
        // The text is trimmed here, so "  abc " and "abc" search alike, and this same string is
        // the args that loadData and applyData receive.
        loadDataAsync(editText.getText().toString().trim());
    }

    @Override
    protected Object loadData(Object args) {
        String text = (String) args;
        // Blank or all-space input returns an empty list without searching, so clearing the box
        // clears the results.
        return text.isEmpty() ? new ArrayList<Music>() : MusicManager.getInstance().searchMusics(text);
    }

    @Override
    protected void applyData(Object args, Object data) {
        // A result for a text that has since changed is dropped; the newer search follows.
        if (args.equals(editText.getText().toString().trim())) {
            // The cast holds because loadData only returns lists of Music.
            adapter.setItems((List<Music>) data);
        }
    }

    private class SearchAdapter extends SongRowAdapter {
        SearchAdapter() {
            super(getLayoutInflater());
        }

        @Override
        protected void onItemClick(Music music, View clickView, int position) {
            // As a tap in a song list; the queue is all songs or the results, as set in settings.
            List<Music> list = MusicPreferences.getInstance().getQueueForSearching() == 0 ? null : new ArrayList<>(items);
            // Add-to-queue on click takes precedence; otherwise the track-click setting picks 1 or
            // 2. For example, with add-to-queue off and track-click on, the action is 1 and the
            // now-playing screen opens below.
            int action = MusicPreferences.getInstance().isClickAddQueue() ? 5 : MusicPreferences.getInstance().isTrackClickOperation() ? 1 : 2;
            AudioController.getInstance().setMusicSetPlayback(MusicSetHelper.getDefaultMusicSet(ActivitySearch.this), list, music, action);
            if (MusicPreferences.getInstance().isTrackClickOperation()) {
                AndroidUtil.start(ActivitySearch.this, MusicPlayActivity.class);
            }
        }
    }
}
