/*
 * Lists every .lrc file on external storage so one can be assigned to the song passed as
 * "KEY_MUSIC". initView starts a background walk of the storage tree with collect, then swaps the
 * found paths into paths on the UI thread and rebuilds the rows through showList. paths and the
 * adapter share one order, so a tapped row's position picks its full path; reloadLyric edits paths
 * in place and redraws the same way.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import app.playlist.BackgroundExecutor;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lyric.LyricUtils;
import skin.ThemeManager;

/**
 * The .lrc files found on the storage; picking one assigns it to the song. "Browse folders"
 * opens ActivityLrcBrowser instead.
 */
public class ActivityLyricList extends BaseActivity {
    /**
     * Deepest folder level that collect still lists: the storage root is level 0, so
     * /root/a/b/c/d/e/f/x.lrc (f at level 6) is found, while a file one folder deeper is not.
     */
    private static final int MAX_DEPTH = 6;
    private Music music;
    /**
     * Full paths, index for index with the file names in the adapter; changed only on the UI
     * thread.
     */
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyView;

    public static void start(Activity activity, Music music) {
        Intent intent = new Intent(activity, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", music);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null)
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        if (null == music)
            return true;
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(music.getTitle());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        root.findViewById(R.id.lyric_list_browse).setOnClickListener(v -> ActivityLrcBrowser.start(this, music));
        emptyView = root.findViewById(R.id.lyric_list_empty);
        ListView listView = root.findViewById(R.id.lyric_list_view);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows come after the screen was themed.
                ThemeManager.getInstance().applyTheme(row, null, "itemTextColor");
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position maps straight into paths because showList adds the names in paths
            // order.
            LyricUtils.assign(music, paths.get(position));
            finish();
        });
        // The walk fills a local list on the worker thread; paths is replaced only inside
        // runOnUiThread, so the list and the adapter are never read halfway through a scan.
        BackgroundExecutor.execute(() -> {
            List<String> found = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), 0, found);
            runOnUiThread(() -> {
                paths.clear();
                paths.addAll(found);
                showList();
            });
        });
    }

    /**
     * Depth-first walk that appends the absolute path of every non-hidden file ending in ".lrc" in
     * any case, so "SONG.LRC" counts, and recurses into non-hidden folders with depth + 1. It
     * stops at a folder that cannot be listed (listFiles gives null) or that lies deeper than
     * MAX_DEPTH.
     */
    private static void collect(File dir, int depth, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, depth + 1, out);
            } else if (file.getName().toLowerCase().endsWith(".lrc")) {
                out.add(file.getAbsolutePath());
            }
        }
    }

    private void showList() {
        adapter.clear();
        for (String path : paths) {
            adapter.add(new File(path).getName());
        }
        // The empty view shows only when no file was found or every found file has since been
        // removed.
        emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A lyric file was renamed (newPath) or deleted (newPath null). */
    public void reloadLyric(String oldPath, String newPath) {
        // Matches the exact path string; a path not in the list is ignored. A rename keeps the row
        // at its place, a deletion shifts the later rows up, and showList rebuilds all rows either
        // way.
        int index = paths.indexOf(oldPath);
        if (index < 0) {
            return;
        }
        if (newPath == null) {
            paths.remove(index);
        } else {
            paths.set(index, newPath);
        }
        showList();
    }
}
