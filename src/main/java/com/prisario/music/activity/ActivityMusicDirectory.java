/*
 * Shows the library one directory level at a time: with folder null, one row per parent directory
 * of the songs with its song count; otherwise the songs whose parent equals folder. loadData
 * builds both from the shown songs plus songs from the hidden and deleted lists, and applyData
 * stores the result in folders, musics and hiddenFolders, which the adapter and the click handling
 * read. openFolder sets folder and reloads, back inside a folder returns to the folder list, and
 * folder survives recreation through the saved state.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import com.lb.library.AndroidUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapter.PlainCoverAdapter;
import app.data.MusicData;
import app.dialog.DirectoryRestoreDialog;
import app.playlist.MusicManager;
import util.StatusBarUtil;

/**
 * Browses the library by directory: the folders of every song, then the songs of one folder,
 * deleted songs and songs of hidden folders included. Tapping one of those opens
 * DirectoryRestoreDialog, which restores or deletes it; the list reloads when the library changes.
 */
public class ActivityMusicDirectory extends BaseActivity {
    /**
     * Saved-state key for folder, read back in initData before initView opens that level.
     */
    private static final String KEY_FOLDER = "folder";

    private Toolbar toolbar;
    private DirectoryAdapter adapter;
    /** The folder shown; null shows the list of folders. */
    private String folder;
    /**
     * After a load at most one of folders and musics is non-empty, since loadData fills the folder
     * sets only when no folder is shown and the songs only when one is.
     */
    private List<MusicSet> folders = Collections.emptyList();
    private List<Music> musics = Collections.emptyList();
    /**
     * Parent-directory paths of the hidden folder sets from the last load, compared as exact
     * strings.
     */
    private Set<String> hiddenFolders = Collections.emptySet();

    public static void start(Context context) {
        AndroidUtil.start(context, ActivityMusicDirectory.class);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            folder = savedInstanceState.getString(KEY_FOLDER);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FOLDER, folder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DirectoryAdapter(this);
        recyclerView.setAdapter(adapter);
        // Opens the restored folder, or the folder list on a fresh start.
        openFolder(folder);
    }

    private void openFolder(String path) {
        // Set before refreshData so that loadData reads the new level.
        folder = path;
        if (path == null) {
            toolbar.setTitle(R.string.screen_music_directory);
        } else {
            toolbar.setTitle(new File(path).getName());
        }
        refreshData();
    }

    /**
     * True only when the song's parent path string equals the path of a hidden folder set.
     */
    private boolean isInHiddenFolder(Music music) {
        return hiddenFolders.contains(new File(music.getPath()).getParent());
    }

    @Override
    public void onBackPressed() {
        // Inside a folder, back returns to the folder list.
        if (folder != null) {
            openFolder(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Object loadData(Object args) {
        MusicManager manager = MusicManager.getInstance();
        // Built fresh on each load and handed over through DirectoryData, so the field of the same
        // name changes only in applyData.
        Set<String> hiddenFolders = new HashSet<>();
        for (MusicSet set : manager.getMusicSets(-14)) {
            hiddenFolders.add(set.getPath());
        }
        // The shown songs, the songs of hidden folders and the deleted songs (status 2). Songs
        // hidden one by one are left out: the dialog restores folders only.
        List<Music> all = new ArrayList<>(manager.getMusicList(-1));
        // Only songs whose own parent directory is one of the hidden folders are added.
        for (Music music : manager.getMusicList(-14)) {
            if (hiddenFolders.contains(new File(music.getPath()).getParent())) {
                all.add(music);
            }
        }
        all.addAll(manager.getMusicList(-15));
        // Reads folder once so the whole pass works on one level.
        String shown = folder;
        Map<String, MusicSet> sets = new LinkedHashMap<>();
        List<Music> songs = new ArrayList<>();
        for (Music music : all) {
            String parent = new File(music.getPath()).getParent();
            if (shown != null) {
                if (shown.equals(parent)) {
                    songs.add(music);
                }
                continue;
            }
            // Folders are keyed by parent path, so three songs in one directory give a single set
            // with count 3; when a folder is shown, the loop never reaches here.
            MusicSet set = sets.get(parent);
            if (set == null) {
                set = new MusicSet(-6, new File(parent).getName());
                set.setPath(parent);
                sets.put(parent, set);
            }
            set.setCount(set.getCount() + 1);
        }
        List<MusicSet> list = new ArrayList<>(sets.values());
        // Sorted by full path ignoring case: "/sdcard/b" and "/sdcard/A" come out as A, then b.
        Collections.sort(list, (a, b) -> a.getPath().compareToIgnoreCase(b.getPath()));
        return new DirectoryData(list, songs, hiddenFolders);
    }

    @Override
    protected void applyData(Object args, Object data) {
        DirectoryData directoryData = (DirectoryData) data;
        // One level at a time: folders or songs, so the adapter shows no section headers.
        folders = directoryData.getFirst();
        musics = directoryData.getSecond();
        hiddenFolders = directoryData.hiddenFolders;
        adapter.setData(directoryData);
    }

    private void onItemClick(int position) {
        // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) when the row is no longer bound.
        if (position < 0) {
            return;
        }
        // With one level shown, the position indexes folders in the folder list and musics inside
        // a folder, because the other list is empty.
        if (position < folders.size()) {
            openFolder(folders.get(position).getPath());
        } else if (position < musics.size()) {
            Music music = musics.get(position);
            if (music.getDeleteStatus() == 2) {
                DirectoryRestoreDialog.newInstance(music).show(getSupportFragmentManager(), null);
            } else if (isInHiddenFolder(music)) {
                // The dialog reads status 1 as "in a hidden folder"; this status is not saved.
                music.setDeleteStatus(1);
                DirectoryRestoreDialog.newInstance(music).show(getSupportFragmentManager(), null);
            }
        }
    }

    /** The hidden-folders rows without their "show again" button; a tap opens the row. */
    private class DirectoryAdapter extends PlainCoverAdapter {

        DirectoryAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final RecyclerView.ViewHolder holder = super.onCreateViewHolder(viewGroup, viewType);
            holder.itemView.findViewById(R.id.music_item_menu).setVisibility(View.GONE);
            // The holder is read at tap time, so the position is the current one, not the one at
            // creation.
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView desc = holder.itemView.findViewById(R.id.music_item_des);
            // Skips folder rows, as musics is empty in the folder list; an ordinary song's row
            // gets no note.
            if (desc != null && position < musics.size()) {
                Music music = musics.get(position);
                boolean deleted = music.getDeleteStatus() == 2;
                desc.setText(deleted ? R.string.directory_deleted : R.string.directory_hidden);
                desc.setVisibility(deleted || isInHiddenFolder(music) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The folders and songs of one level, with the hidden folders' paths. */
    private static class DirectoryData extends MusicData<List<MusicSet>, List<Music>> {
        /**
         * Hidden folder paths found by the load, copied into the activity's field by applyData.
         */
        final Set<String> hiddenFolders;

        DirectoryData(List<MusicSet> folders, List<Music> musics, Set<String> hiddenFolders) {
            super(folders, musics);
            this.hiddenFolders = hiddenFolders;
        }
    }
}
