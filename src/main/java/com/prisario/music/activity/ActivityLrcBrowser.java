/*
 * Shows a folder browser that lists only visible folders and .lrc files, so the user can attach a
 * lyric file to one Music passed in the intent. initView builds the toolbar, the list and the
 * empty-view helper, then starts an LrcBrowser whose factory filters entries. The browser reports
 * each folder it shows through onBrowserStateChanged, which refreshes the toolbar, the adapter,
 * the empty state and the scroll position. Tapping a file assigns it to the music and closes the
 * lyric-picking screens. Back climbs folders before leaving.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.StatusBarUtil;

import app.dialog.LyricFileOperationDialog;
import app.equalizer.panel.RecyclerEmptyModel;
import app.player.AudioController;
import app.theme.ViewThemeApplier;


import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.MusicRecyclerView;

import browser.BaseLrcFactory;
import browser.LrcBrowser;
import browser.LrcBrowserListener;
import browser.LrcEntry;
import browser.LrcFile;
import browser.LrcFolder;

import skin.SkinTheme;
import skin.ThemeManager;

import app.image.AlbumArtLoader;
import icon.IconResolver;

import java.io.File;
import java.util.List;

import lyric.LyricUtils;

import base.ActivityHost;

public class ActivityLrcBrowser extends BaseActivity implements LrcBrowserListener {

    private Toolbar toolbar; // 工具栏, 显示当前路径
    private LinearLayoutManager layoutManager; // 列表布局管理器
    private LrcListAdapter adapter; // 列表适配器
    private MusicRecyclerView recyclerView; // 列表视图
    private RecyclerEmptyModel  emptyViewHelper; //空列表帮助类
    private LrcBrowser lrcBrowser; // 歌词浏览器
    /**
     * Track the picked file is assigned to. It is read from the intent in initData and may stay
     * null when the extra is missing.
     */
    private Music music;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityLrcBrowser.class);
        intent.putExtra("KEY_MUSIC", music);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.file_choose);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(ActivityLrcBrowser.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LrcListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        emptyViewHelper = new RecyclerEmptyModel(recyclerView, root.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.no_lrc_1));

        // The listener is set before start(), so the first folder the browser reports already
        // reaches onBrowserStateChanged.
        lrcBrowser = new LrcBrowser(new LrcEntryFactory());
        lrcBrowser.setListener(this);
        lrcBrowser.start();
    }

    private class LrcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<LrcEntry> list;
        private LayoutInflater inflater;

        LrcListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public LrcItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LrcItemViewHolder(inflater.inflate(R.layout.activity_lrc_browser_list_item, parent, false));
        }

        /**
         * Replaces the whole list and rebinds every row, since no per-item diff is kept.
         */
        public void setEntries(List<LrcEntry> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before the first setEntries the list is null, so the adapter reports zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Themes each row on bind, because recycled rows may carry styling from an earlier
            // theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((LrcItemViewHolder) holder).bind(list.get(position));
        }

    }

    private class LrcItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView imageView;
        TextView titleView;
        LrcEntry entry;

        LrcItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.lrc_browser_item_image);
            titleView = itemView.findViewById(R.id.lrc_browser_item_title);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(LrcEntry entry) {
            this.entry = entry;
            // Folders may supply their own icon. A value of 0, which every file gets, falls back
            // to IconResolver's default for folder or file.
            int resId = entry.isFolder() ? ((LrcFolder) entry).getIconRes() : 0;
            if (resId == 0)
                resId = IconResolver.resolve(entry.isFolder());
            AlbumArtLoader.showResource(imageView, resId);
            titleView.setText(entry.getName());
        }

        @Override
        public void onClick(View v) {
            // The scroll position is saved before descending, so restoreScroll in
            // onBrowserStateChanged can bring it back when the folder is shown again.
            if (entry.isFolder()) {
                lrcBrowser.saveScroll(layoutManager);
                lrcBrowser.enterFolder((LrcFolder) entry, false);
            } else {
                // After assigning, every registered host that is an ActivityLrcBrowser or an
                // ActivityLyricList is finished, this one included, closing the whole selection
                // flow. Other hosts stay open.
                LyricUtils.assign(music, entry.getPath());
                for (ActivityHost host : AudioController.getInstance().getListeners()) {
                    BaseActivity activity = null;
                    if (host instanceof ActivityLrcBrowser)
                        activity = ((ActivityLrcBrowser) host);
                    else if (host instanceof ActivityLyricList)
                        activity = ((ActivityLyricList) host);
                    if (activity != null)
                        activity.finish();
                }
            }
        }

        /** 长按文件项目弹出编辑框. */
        @Override
        public boolean onLongClick(View v) {
            // Returning false for folders leaves the long click unconsumed.
            if (entry.isFolder())
                return false;

            LyricFile lyricFile = new LyricFile();
            lyricFile.setName(entry.getName());
            lyricFile.setPath(entry.getPath());
            LyricFileOperationDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }
    }

    /** 只列出非隐藏的文件夹和 .lrc 文件。 */
    private static final class LrcEntryFactory extends BaseLrcFactory {
        @Override
        public LrcEntry createEntry(LrcFolder parent, File file) {
            // Hidden files and folders get no entry.
            if (file.isHidden())
                return null;

            LrcEntry entry;
            if (file.isDirectory()) {
                entry = new LrcFolder(parent);
            } else if (file.getName().toLowerCase().endsWith(".lrc")) {
                entry = new LrcFile(parent);
            } else
                return null;

            entry.setName(file.getName());
            entry.setPath(file.getAbsolutePath());
            return entry;
        }
    }

    @Override
    public void onBrowserStateChanged(LrcFolder folder, boolean isLoaded) {
        // The root has no single path, so it shows a fixed title and clears the subtitle.
        if (folder.isRoot()) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(folder.getName());
            toolbar.setSubtitle(folder.getPath());
        }
        adapter.setEntries(folder.getEntries());
        // The empty view is shown whenever the current folder yields no entries.
        if(adapter.getItemCount()>0){
            emptyViewHelper.showRecyclerView();
        }else{
            emptyViewHelper.showEmptyView();
        }
        // The scroll is restored only once the folder reports itself loaded, since before that the
        // rows it refers to are not yet there.
        if (isLoaded)
            lrcBrowser.restoreScroll(layoutManager);
    }

    /**
     * Re-enters the current folder with the same false flag used for taps, so the list is built
     * again from that folder.
     */
    public void reloadLrcList() {
        lrcBrowser.enterFolder(lrcBrowser.getCurrentFolder(), false);
    }

    @Override
    public void onBackPressed() {
        // goBack returning true means it handled the press; otherwise the press falls through to
        // the normal back behavior.
        if (lrcBrowser.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The browser is created in initView, so it may still be null here.
        if (lrcBrowser != null) {
            lrcBrowser.release();
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // Recycler dividers are themed separately through the tag "TAG_RECYCLER_DIVIDER" and
        // ViewThemeApplier.
        ThemeManager.getInstance().applyTheme(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
        // The toolbar is assigned in initView and may still be null when a theme is applied.
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(skinTheme.getTextColor());
        }
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // A missing intent or extra makes this return true early, without calling super.initData.
        if (getIntent() != null)
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        if (null == music)
            return true;
        return super.initData(savedInstanceState);
    }

}
