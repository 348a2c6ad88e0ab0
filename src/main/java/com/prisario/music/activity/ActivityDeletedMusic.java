/*
 * Lists the tracks of a music set built in initData and lets the user select some, then either
 * restore them or delete them. loadData fetches the set's list from MusicManager, and applyData
 * hands it to the adapter and picks between the list and the empty view. Selection lives in the
 * adapter, and the toolbar's select-all icon is kept in step with it through onItemSelected and
 * resetSelection. Restoring changes the selected tracks and saves them on BackgroundExecutor.
 * Deleting goes through a confirmation dialog and then MusicOperator, with per-item and end-of-run
 * listeners. Both paths show a waiting dialog and notify AudioController listeners when done.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import common.Logger;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import operator.MusicOperator;
import musicoperation.OperationData;

import skin.SkinTheme;
import skin.ThemeManager;

import dialog.AlertDialogs;
import ui.ImageCacheUtil;

import app.theme.ViewThemeApplier;

import app.equalizer.panel.RecyclerEmptyModel;

import loading.WaitingDialog;

import app.adapter.MusicAdapter;
import app.adapter.SelectionListener;

import app.music.util.ThemeConfigFactory;

import operation.OperationCallback;
import operation.OperationResult;

import operationhandler.OperationListener;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import app.player.AudioController;

import entry.OperationItem;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {

    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    private RecyclerEmptyModel emptyViewHelper;
    /**
     * Select-all icon added to the toolbar in initView. It is selected only while every listed
     * item is selected, and resetSelection clears it.
     */
    private ImageView selectAllView;
    private Toolbar toolbar;
    /**
     * Created in initData. It is the set that loadData reads and that the adapter is built with,
     * so it must exist before initView runs.
     */
    private MusicSet musicSet;

    @Override
    public void reload() {
        refreshData();
    }

    /**
     * Clears the icon and the adapter's selection together so they do not disagree; called on the
     * UI thread after a restore finishes.
     */
    public void resetSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Returning true marks a tag as handled so super.applyAttr is skipped. When the theme
        // colour equals the accent colour, the select-all tint runs from the start colour to the
        // end colour; otherwise it runs from the end colour to the accent colour.
        if ("selectAll".equals(tag)) {
            int start;
            int end;
            if (theme.getThemeColor() == theme.getAccentColor()) {
                start = theme.getStartColor();
                end = theme.getEndColor();
            } else {
                start = theme.getEndColor();
                end = theme.getAccentColor();
            }
            ColorStateList accentColors = ColorUtil.createSelectedStateList(start, end);
            ImageViewCompat.setImageTintList((ImageView) view, accentColors);
            return true;
        }
        if ("bottomButton".equals(tag)) {
            // A non-TextView with this tag is left unstyled but still returns true, so the base
            // class never sees it either.
            if (view instanceof TextView) {
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 4), DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor(), theme.getImageBackgroundColor()));
                ((TextView) view).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.restore_deleted_music) {
            // The work below gets a list of its own, built from the adapter's current selection.
            List<Music> musics = new ArrayList<>(adapter.getSelectedMusics());
            // With nothing selected, only a toast is shown; nothing is saved and no dialog opens.
            if (musics.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            restoreMusics(musics);
        } else if (id == R.id.delete_source_file) {
            ArrayList<Music> musics = new ArrayList<>(adapter.getSelectedMusics());
            if (musics.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            showDeleteDialog(musics);
        } else if (id == R.id.main_info_selectall) {
            // With an empty list the tap is ignored, so the icon cannot show as selected when
            // there is nothing to select.
            if (adapter.getItemCount() == 0) {
                return;
            }
            // The icon is flipped first, and its new state is what selectAll receives: tapping
            // while unselected selects every item, tapping again clears them.
            v.setSelected(!v.isSelected());
            adapter.selectAll(v.isSelected());
        }
    }

    /**
     * The delete status of every selected track is set to 1 on the UI thread before saving. The
     * save runs on BackgroundExecutor, and the dialog, toast, notification and selection reset are
     * posted back with runOnUiThread because they touch views.
     */
    private void restoreMusics(final List<Music> musics) {
        showWaitingDialog();
        for (Music music : musics) {
            music.setDeleteStatus(1);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MusicManager.getInstance().saveMusics(musics);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyListenersChanged();
                        resetSelection();
                    }
                });
            }
        });
    }

    /**
     * Delegates to ImageCacheUtil.dismissAll; the confirm button of the delete dialog calls the
     * same method directly.
     */
    private void hideWaitingDialog() {
        ImageCacheUtil.dismissAll();
    }

    private void showWaitingDialog() {
        WaitingDialog.show(this, getString(R.string.common_waiting));
    }

    /**
     * Only the positive button gets a listener here. Cancelling leaves the selection and the
     * tracks unchanged.
     */
    private void showDeleteDialog(final ArrayList<Music> musics) {
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.delete_musics);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageCacheUtil.dismissAll();
                doDeleteMusics(musics);
            }
        };
        AlertDialogs.show(this, builder);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, in case a restore or delete still has its waiting dialog up
        // when the screen goes away.
        hideWaitingDialog();
        super.onDestroy();
    }

    /**
     * MusicOperator reports each item to the OperationListener and then the whole run to the end
     * listener. The end listener hides the waiting dialog and notifies AudioController only when
     * at least one item succeeded. For example, with 3 tracks of which 2 succeed, successCount is
     * 2 and listeners are notified; with 0 successes only the dialog is hidden.
     */
    private void doDeleteMusics(final List<Music> musics) {
        showWaitingDialog();
        MusicOperator.operate(musics, new OperationListener() {
                    @Override
                    public void onOperation(Context context, OperationResult<? extends OperationItem> result, boolean success) {
                        // The base listener's handling runs before this screen's own update.
                        super.onOperation(context, result, success);
                        if (success) {
                            // The cast requires every successful result to carry OperationData.
                            Music music = ((OperationData) result.getData()).getMusic();
                            if (Logger.DEBUG)
                                Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getDisplayName());
                            // Only a track whose status is still 0 is changed: it gets status 2
                            // and the current time and is updated through MusicManager. A track
                            // with any other status is left alone.
                            if (music.getDeleteStatus() == 0) {
                                music.setDeleteStatus(2);
                                music.setDeleteTime(System.currentTimeMillis());
                                MusicManager.getInstance().updateMusic(music, false);
                            }
                        }
                    }
                },
                new OperationCallback.OperationEndListener() {
                    @Override
                    public void onResult(List<OperationResult<? extends OperationItem>> list, int successCount) {
                        hideWaitingDialog();
                        if (successCount > 0) {
                            if (Logger.DEBUG)
                                Log.e("ActivityDeletedMusic", "onResult:" + successCount);
                            AudioController.getInstance().notifyListenersChanged();
                        }
                    }
                });
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // After the base theme is applied, the recycler divider is styled under the
        // "TAG_RECYCLER_DIVIDER" tag.
        ThemeManager.getInstance().applyTheme(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The select-all block wraps its width, fills the toolbar height and sits at the end.
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, layoutParams);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is built from musicSet, so initData must already have set it; this screen
        // registers as its selection listener.
        adapter = new MusicAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        // The helper wraps the recycler and the empty layout, and applyData later chooses which
        // one is visible.
        emptyViewHelper = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.music_empty));
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // Delegates to refreshData through reload.
        reload();
    }


    @Override
    protected Object loadData(Object params) {
        return MusicManager.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void applyData(Object params, Object data) {
        // Unchecked cast: data must be the List<Music> that loadData returned.
        List<Music> musics = (List<Music>) data;
        adapter.setMusics(musics);
        // The check uses the adapter's count after setMusics, so it reflects the list just
        // applied.
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmptyView();
        } else {
            emptyViewHelper.showRecyclerView();
        }

    }

    @Override
    public void onItemSelected(int selectedCount) {
        // Example: with 5 items, selecting all 5 selects the icon and 4 of 5 does not. The count >
        // 0 test keeps an empty list (0 of 0) from showing as all selected.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == adapter.getItemCount());
        // The singular string is used only for exactly 1 track; 0 and counts above 1 use the
        // plural string.
        toolbar.setTitle(selectedCount == 1 ? getString(R.string.select_music, selectedCount) : getString(R.string.select_musics, selectedCount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The set is built here, before super.initData, so that loadData and the adapter have it.
        musicSet = new MusicSet(-15);
        return super.initData(savedInstanceState);
    }

    /**
     * Opens the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDeletedMusic.class);
        context.startActivity(intent);
    }

}
