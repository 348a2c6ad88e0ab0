/*
 * Multi-select screen over the sets of one type, opened with the long-pressed set and its offset
 * on screen. musicSets and selectedSets belong to this activity and are handed by reference to the
 * adapter, which checks and unchecks sets and calls onSelectionChanged. An action button snapshots
 * the selection, collects its songs on a background thread with MusicFilter.collectMusics, then
 * onMusicsLoaded acts on them on the UI thread. loadData reloads the sets of setId and applyData
 * drops any checked set that no longer exists.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.adapter.MusicSetEditAdapter;
import app.dialog.CommonDialog;
import app.image.AlbumArtLoader;
import app.image.CoverStyle;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.MusicFilter;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.util.MusicUtils;
import args.DeleteArgs;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Multi-select of albums (-5), artists (-4), genres (-8) or folders (-6); any other type is taken
 * as the user's playlists. The checked sets are played, enqueued, added to a playlist or deleted:
 * a playlist itself is deleted, the other sets delete their songs.
 */
public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    /**
     * The set type; -5 when the intent carries none.
     */
    private int setId;
    /**
     * Offset from the list's top of the long-pressed row, used to scroll back to it.
     */
    private int itemTop;
    private final List<MusicSet> musicSets = new ArrayList<>();
    /**
     * Keeps the order in which sets were checked; at start it holds only the long-pressed set.
     */
    private final Set<MusicSet> selectedSets = new LinkedHashSet<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    private RecyclerView recyclerView;
    private MusicSetEditAdapter adapter;

    public static void start(Context context, int setId, List<MusicSet> musicSets, MusicSet selected, int itemTop) {
        Intent intent = new Intent(context, ActivityMusicSetEdit.class);
        intent.putExtra("set_id", setId);
        // An ArrayList copy, the type this extra takes; null sends an empty list.
        intent.putParcelableArrayListExtra("sets", musicSets == null ? new ArrayList<>() : new ArrayList<>(musicSets));
        intent.putExtra("selected", selected);
        intent.putExtra("top", itemTop);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        this.setId = intent.getIntExtra("set_id", -5);
        this.itemTop = intent.getIntExtra("top", 0);
        List<MusicSet> sets = intent.getParcelableArrayListExtra("sets");
        if (sets != null) {
            this.musicSets.addAll(sets);
        }
        MusicSet selected = intent.getParcelableExtra("selected");
        if (selected != null) {
            this.selectedSets.add(selected);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_set_edit;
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
        view.findViewById(R.id.main_info_delete).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new SetAdapter(recyclerView);
        // The same view as the list the user came from; folders are always a list.
        boolean grid = setId != -6 && MusicPreferences.getInstance().getViewAs(setId) == 1;
        adapter.setGridMode(grid);
        // GridLayoutManager extends LinearLayoutManager, so one variable serves both modes for the
        // scroll call below; the grid has two columns.
        LinearLayoutManager manager = grid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The long-pressed set stays where it was on screen.
        if (!selectedSets.isEmpty()) {
            // The first element is the set passed as "selected", the only one in the selection at
            // this point.
            int index = musicSets.indexOf(selectedSets.iterator().next());
            if (index >= 0) {
                // When the set is not in the list, no scroll is made and the list starts at the
                // top.
                manager.scrollToPositionWithOffset(index, itemTop);
            }
        }
        onSelectionChanged();
    }

    /**
     * Called by MusicSetEditAdapter when a set is checked or unchecked.
     */
    public void onSelectionChanged() {
        int count = selectedSets.size();
        // The select-all icon is on only when every set is checked and there is at least one, so
        // an empty list never lights it.
        selectAllView.setSelected(count > 0 && count == musicSets.size());
        toolbar.setTitle(getString(R.string.music_set_edit_selected, count));
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllView) {
            // Toggles against the icon: on clears the selection, off checks every set.
            boolean all = !selectAllView.isSelected();
            selectedSets.clear();
            if (all) {
                selectedSets.addAll(musicSets);
            }
            // The adapter reads selectedSets directly, so it only needs to redraw.
            adapter.notifyDataSetChanged();
            onSelectionChanged();
            return;
        }
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.list_is_empty);
            return;
        }
        // Copied on the UI thread so taps during loading do not change what the worker reads.
        final List<MusicSet> sets = new ArrayList<>(selectedSets);
        // Any other view with this listener is one of the four action buttons, told apart by id in
        // onMusicsLoaded.
        final int id = v.getId();
        // The other actions work on the songs of the sets.
        BackgroundExecutor.execute(() -> {
            final List<Music> musics = MusicFilter.collectMusics(sets, true);
            runOnUiThread(() -> onMusicsLoaded(id, musics));
        });
    }

    private void onMusicsLoaded(int id, List<Music> musics) {
        // The user may have left the screen while the songs were being collected.
        if (isFinishing()) {
            return;
        }
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.list_is_empty);
        } else if (id == R.id.main_info_play) {
            // Play and enqueue close the screen; adding to a playlist and deleting keep it open
            // with the selection.
            AudioController.getInstance().setMusicListWithMode(musics, 0, 5);
            finish();
        } else if (id == R.id.main_info_enqueue) {
            AudioController.getInstance().enqueueMusics(musics);
            finish();
        } else if (id == R.id.main_info_add) {
            ActivityPlaylistSelect.start(this, musics, 0);
        } else if (id == R.id.main_info_delete) {
            // The delete dialog's binding removes the songs and reloads the lists.
            CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusics(musics)).show(getSupportFragmentManager(), null);
        }
    }


    @Override
    protected Object loadData(Object args) {
        return MusicManager.getInstance().getMusicSets(setId);
    }

    @Override
    protected void applyData(Object args, Object data) {
        // Sets that are gone leave the list and the selection.
        musicSets.clear();
        musicSets.addAll((List<MusicSet>) data);
        // With three sets checked and one gone after a reload, two stay checked; retainAll matches
        // by MusicSet.equals.
        selectedSets.retainAll(musicSets);
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    private class SetAdapter extends MusicSetEditAdapter {
        SetAdapter(RecyclerView recyclerView) {
            // Passes the activity's own collections, not copies, so both sides see every change;
            // this is why they are changed in place with clear and addAll, never replaced.
            super(ActivityMusicSetEdit.this, recyclerView, ActivityMusicSetEdit.this.musicSets, ActivityMusicSetEdit.this.selectedSets);
        }

        @Override
        protected MusicSetViewHolder createViewHolder(View view) {
            return new MusicSetViewHolder(view);
        }

        @Override
        protected void loadImage(ImageView imageView, MusicSet musicSet, int position) {
            // Folder sets get a folder cover made from the folder's file name; every other set
            // gets the standard cover.
            if (musicSet.getId() == -6) {
                AlbumArtLoader.load(imageView, musicSet, CoverStyle.standardFolder(MusicUtils.getFileName(musicSet.getPath())));
            } else {
                AlbumArtLoader.load(imageView, musicSet, CoverStyle.standard());
            }
        }
    }
}
