/*
 * Lets the user pick several playlists and then play, enqueue, add to another playlist, share or
 * delete them together. start filters the sets and hands them over through Prefs, and initView
 * reads them back into allSets and selectedSets. Both lists are passed to PlaylistEditAdapter, so
 * every change to them is followed by notifyDataSetChanged and usually updateTitle. Gathering
 * songs runs on a worker through MusicLoader, and its ResultDispatcher comes back to
 * handleMenuAction on the UI thread. Deletion runs on BackgroundExecutor and then trims the lists,
 * while loadData and applyData only refresh song counts, matched by id.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DrawableUtil;
import util.EventBus;
import util.Prefs;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import event.PlaylistChangedEvent;
import event.MusicSetChangedEvent;

import dialog.AlertDialogs;
import ui.ImageCacheUtil;

import app.thread.ThreadManager;

import loading.WaitingDialog;

import ui.ItemHeightUtil;

import drag.DragItemCallback;

import skin.SkinTheme;

import app.equalizer.panel.RecyclerEmptyModel;
import app.adapter.PlaylistEditAdapter;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.music.util.ThemeConfigFactory;
import app.popup.MusicSetSharePopup;
import app.player.AudioController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private PlaylistEditAdapter adapter;
    /**
     * Every playlist shown on this screen, in display order. applyData, deletion and rename events
     * change these objects in place.
     */
    private final ArrayList<MusicSet> allSets = new ArrayList<>();
    /**
     * The checked subset of allSets. The bottom buttons and the select-all state work from this
     * list.
     */
    private final ArrayList<MusicSet> selectedSets = new ArrayList<>();
    private RecyclerEmptyModel emptyView;
    private ItemTouchHelper touchHelper;

    public static void start(Context context, List<MusicSet> musicSets) {
        List<MusicSet> temp = new ArrayList<>();
        for (MusicSet set : musicSets) {
            // Only sets with an id above 1 can be edited, so ids 0 and 1 are dropped. For ids 1, 2
            // and 5, only 2 and 5 are passed on. ActivityPlaylistSelect treats id 1 as the set
            // whose songs are marked favorite.
            if (set.getId() > 1) {
                temp.add(set);
            }
        }
        // If every set was filtered out, a toast is shown and the screen does not open.
        if (temp.isEmpty()) {
            ToastUtil.show(context, R.string.playlist_is_empty);
            return;
        }
        Prefs.get("ActivityPlaylistEdit_SetList_Selected", true);
        // initView reads the list back under this exact key, so the two keys must stay in step.
        Prefs.put("ActivityPlaylistEdit_SetList", temp);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    private void showLoading() {
        WaitingDialog.show(this, getString(R.string.common_loading));
    }

    private void hideLoading() {
        ImageCacheUtil.dismissAll();
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.showEmptyView();
        } else {
            emptyView.showRecyclerView();
        }
    }

    @Override
    protected Object loadData(Object args) {
        // Builds an id-to-playlist map from fresh data so applyData can look up each shown set
        // directly instead of scanning the list.
        List<MusicSet> playlist = MusicManager.getInstance().getPlaylists(false);
        HashMap<Object, MusicSet> map = new HashMap<>();
        for (MusicSet set : playlist) {
            map.put(set.getId(), set);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object args, Object data) {
        HashMap<Object, MusicSet> map = (HashMap<Object, MusicSet>) data;
        // Only counts are copied onto the existing objects, so their order and the selection,
        // which hold these same objects, stay as they are. Sets missing from the fresh data keep
        // their old count.
        for (MusicSet set : allSets) {
            MusicSet s = map.get(set.getId());
            if (s != null)
                set.setCount(s.getCount());
        }
        // applyData can run before initView has created the adapter, so the adapter is checked for
        // null.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected int getSkinStyle(SkinTheme skinTheme) {
        return ItemHeightUtil.getStyle(this, skinTheme);
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int normal, check;
            // When the panel already uses the theme color, a theme-color tint would match the
            // panel. In that case the title and text colors are used for the normal and checked
            // states instead.
            if (theme.getPanelColor() == theme.getThemeColor()) {
                normal = theme.getTitleColor();
                check = theme.getTextColor();
            } else {
                normal = theme.getTextColor();
                check = theme.getThemeColor();
            }
            ColorStateList colorStateList = ColorUtil.createSelectedStateList(normal, check);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("bottomDivider".equals(tag)) {
            if (theme.isColorTheme() && theme.isLightTheme()) {
                // Only light color themes get a translucent black divider with alpha 0x1a. The
                // method returns true either way, so the superclass never themes this view.
                view.setBackgroundColor(0x1a000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            return true;
        } else if ("bottomMenuText".equals(tag)) {
            // Text views get a text color state list and image views get an image tint with the
            // same colors. Any other view type is left alone but still counts as handled.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createStateList(theme.getTextColor(), theme.getTextColor(), theme.getTitleColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateList(theme.getTextColor(), theme.getTextColor(), theme.getTitleColor()));
            }
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    public void updateTitle() {
        int size = selectedSets.size();
        // Select-all shows as checked only when a non-empty selection covers every row. With 3 of
        // 3 selected it is checked, with 2 of 3 it is not, and an empty list with nothing selected
        // stays unchecked.
        selectAllView.setSelected(!selectedSets.isEmpty() && size == adapter.getItemCount());
        // The singular string is used only for exactly one; 0 and 2 or more use the plural form.
        toolbar.setTitle(size == 1 ? getString(R.string.playlist_selected, size) : getString(R.string.playlists_selected, size));
    }

    public void clearSelection() {
        selectAllView.setSelected(false);
        selectedSets.clear();
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one handleMenuAction passes to ActivityPlaylistSelect. That screen
        // returns RESULT_OK after adding songs, so the selection kept for the add action is
        // cleared only now.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info_play:
            case R.id.main_info_add:
            case R.id.main_info_enqueue:
                // All three actions gather songs the same way. Only the add button sets the flag
                // passed to MusicFilter.collectMusics.
                collectMusic(v, v.getId() == R.id.main_info_add);
                break;
            case R.id.main_info_more:
                if (selectedSets.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    break;
                }
                // The popup gets a copy, so later changes to the selection do not reach it.
                new MusicSetSharePopup(this, new ArrayList<>(selectedSets)).show(v);
                break;
            case R.id.main_info_delete:
                deleteSelected();
                break;
            case R.id.main_info_selectall:
                // Toggles first and then rebuilds the selection from the new state: all sets when
                // checked, none when unchecked.
                v.setSelected(!v.isSelected());
                selectedSets.clear();
                if (v.isSelected()) {
                    selectedSets.addAll(allSets);
                }
                adapter.notifyDataSetChanged();
                updateTitle();
                break;
        }
    }

    private void deleteSelected() {
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.playlist_is_empty);
            return;
        }
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this);
        builder.title = getString(R.string.delete_playlist);
        builder.message = selectedSets.size() == 1 ? getString(R.string.delete_playlist_x, selectedSets.get(0).getName()) : getString(R.string.delete_x_playlists, selectedSets.size());
        builder.positiveText = getString(R.string.ok);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // Snapshot of the selection at confirm time. The worker deletes exactly these sets
                // even if selectedSets changes meanwhile, and the same list is later removed from
                // allSets.
                final List<MusicSet> selected = new ArrayList<>(selectedSets);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().deleteMusicSets(selected);
                        // The follow-up that touches views and the shared lists is posted through
                        // EventBus after the deletion call returns.
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                selectedSets.clear();
                                allSets.removeAll(selected);
                                adapter.notifyDataSetChanged();
                                updateTitle();
                                updateEmptyView();
                                // Other listeners are told that the playlists changed, after this
                                // screen's own lists are updated.
                                AudioController.getInstance().postToListeners(new PlaylistChangedEvent());
                            }
                        });
                    }
                });
            }
        };
        AlertDialogs.show(this, builder);
    }

    private void collectMusic(View view, boolean addToPlaylist) {
        // The loader gets a copy of the selection because it reads the list on another thread.
        List<MusicSet> musicSets = new ArrayList<>(selectedSets);
        ThreadManager.getExecutor().execute(new MusicLoader(this, musicSets, addToPlaylist, view));
    }

    /**
     * Called from ResultDispatcher with the view id of the pressed button and the songs
     * MusicLoader gathered, which are never empty here.
     */
    final void handleMenuAction(int viewId, List<Music> output) {
        switch (viewId) {
            case R.id.main_info_play:
                // Play and enqueue finish right away, so the selection is cleared here. Add leaves
                // it in place until onActivityResult sees RESULT_OK.
                ToastUtil.show(this, getString(R.string.edit_play_tips, output.size()));
                AudioController.getInstance().setMusicListWithMode(output, 0, 5);
                clearSelection();
                break;
            case R.id.main_info_enqueue:
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, output.size()));
                AudioController.getInstance().enqueueMusics(output);
                clearSelection();
                break;
            case R.id.main_info_add:
                ActivityPlaylistSelect.start(this, output, 1);
                break;
        }
    }

    /**
     * Saved under the same keys initView reads, so a recreated activity gets its list and
     * selection back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Prefs.put("ActivityPlaylistEdit_SetList", allSets);
        Prefs.put("ActivityPlaylistEdit_SetList_Selected", selectedSets);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // 创建数据
        allSets.clear();
        // Both lists are rebuilt from Prefs on each initView, either from what start stored or
        // from what onSaveInstanceState stored.
        selectedSets.clear();
        List<MusicSet> temp = (List<MusicSet>) Prefs.get("ActivityPlaylistEdit_SetList", true);
        if (temp != null) {
            allSets.addAll(temp);
        }
        temp = (List<MusicSet>) Prefs.get("ActivityPlaylistEdit_SetList_Selected", true);
        if (temp != null) {
            selectedSets.addAll(temp);
        }
        // 状态栏
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        // 标题栏
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // 导航
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 全选
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null, false);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // The select-all control is added to the toolbar itself and aligned to its end, centered
        // vertically.
        toolbar.addView(selectAllLayout, layoutParams);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        // 列表
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DragItemCallback callback = new DragItemCallback(null);
        // Dragging does not start on a long press. The helper is handed to the adapter together
        // with the two shared lists.
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter = new PlaylistEditAdapter(this, recyclerView, touchHelper, allSets, selectedSets));
        emptyView = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.playlist_is_empty));
        // Runs after the adapter is set because it reads the adapter's item count.
        updateEmptyView();
        // 底部按钮
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        // Sets the initial title and select-all state from the restored selection.
        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    public void onPostEvent(Object event) {
        super.onPostEvent(event);
        if (event instanceof MusicSetChangedEvent) {
            MusicSet set = ((MusicSetChangedEvent) event).getNewMusicSet();
            for (MusicSet musicSet : allSets) {
                // A rename event updates the name of the matching set by id. It stops after the
                // first match and does nothing if no shown set has that id.
                if (musicSet.getId() == set.getId()) {
                    musicSet.setName(set.getName());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
