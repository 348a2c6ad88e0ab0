/*
 * Lets the user select, reorder, delete and act on playlists shown as MusicSet rows. musicSets is
 * read from Prefs under "ActivityPlaylistEdit" in initView and written back under that key in
 * onSaveInstanceState. musicSets holds the on-screen order and selectedSets the ticked subset; the
 * adapter, the row holders and the bottom-menu handlers all share both lists. Play, enqueue and
 * add pass a copy of the selection to SelectedMusicsLoader on a ThreadManager thread, and its
 * callback brings the songs back to onMenuAction on the UI thread. Deletes and drag reorders are
 * saved through MusicManager on BackgroundExecutor, and the follow-up UI work is posted through
 * EventBus.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import base.BaseFragment;
import app.music.fragment.PlaylistFragment;
import app.equalizer.panel.RecyclerEmptyModel;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import image.ImageOptions;
import app.image.AlbumArtLoader;
import app.player.AudioController;
import drag.DragHolder;
import drag.ItemMoveListener;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import app.util.ListUtils;
import util.ColorUtil;
import util.Prefs;
import util.DrawableUtil;
import util.EventBus;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;
import dialog.AlertDialogs;
import task.DelayHandler;
import app.thread.ThreadManager;

import app.popup.MusicSetSharePopup;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import event.PlaylistChangedEvent;
import app.theme.ViewThemeApplier;
import app.music.util.ThemeConfigFactory;
import app.music.util.MusicSetHelper;
import skin.ThemeManager;
import skin.SkinTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityPlaylistEdit1 extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PlaylistEditAdapter adapter;
    private RecyclerEmptyModel emptyView;
    private Toolbar toolbar;
    private ImageView selectAllView;
    /**
     * Backing list of the adapter; drags and deletes change it in place, so its order is always
     * the order shown.
     */
    private final ArrayList<MusicSet> musicSets = new ArrayList<>();
    /**
     * Filled only by row taps and select-all. Lookups use contains, remove and removeAll, so
     * MusicSet equality decides which entries match.
     */
    private final ArrayList<MusicSet> selectedSets = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        // Registers the recycler view with ViewThemeApplier under the divider tag after each theme
        // change, so its dividers follow the new theme.
        ThemeManager.getInstance().register(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reads the sets stored under the key that onSaveInstanceState writes. The identity check
        // stops musicSets from being added to itself if the same instance comes back.
        List<MusicSet> list = (List<MusicSet>) Prefs.get("ActivityPlaylistEdit", true);
        if (list != null && musicSets != list)
            musicSets.addAll(list);

        View rightView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        // The select-all view wraps its width and fills the toolbar height.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        toolbar.addView(rightView, layoutParams);
        selectAllView = rightView.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new PlaylistEditAdapter(getLayoutInflater()));
        // RecyclerEmptyModel switches between the list and the empty layout; updateEmptyState
        // drives it from the adapter count.
        emptyView = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.playlist_is_empty));
        // Must run after setAdapter, because it reads adapter.getItemCount().
        updateEmptyState();

        // Dragging is started only from the drag handle, not by long press
        drag.DragItemCallback callback = new drag.DragItemCallback(null);
        callback.setLongPressDragEnabled(false);
        // MusicSetHolder.onTouch uses this same helper to start a drag from the handle.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);

        // Sets the select-all state and the toolbar title. With nothing selected, the plural
        // string is shown with a count of 0.
        updateSelectionState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    public void onClick(View v) {
        // Play, enqueue and add share one path. Only add passes true, and that flag later reaches
        // MusicFilter.collectMusics.
        switch (v.getId()) {
            case R.id.main_info_play:
            case R.id.main_info_enqueue:
            case R.id.main_info_add: {
                collectAndDispatch(v, v.getId() == R.id.main_info_add);
                break;
            }
            case R.id.main_info_more: {
                if (selectedSets.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    return;
                }
                // The popup gets its own copy, so later changes to the selection do not change
                // what it acts on.
                new MusicSetSharePopup(this, new ArrayList<MusicSet>(selectedSets)).show(v);
                break;
            }
            case R.id.main_info_delete: {
                showDeleteDialog();
                break;
            }
            case R.id.main_info_selectall: {
                // Toggles select-all. Turning it on copies every set into selectedSets; turning it
                // off leaves selectedSets empty. The full rebind then refreshes each row's tick.
                v.setSelected(!v.isSelected());
                selectedSets.clear();
                if (v.isSelected()) {
                    selectedSets.addAll(musicSets);
                }
                adapter.notifyDataSetChanged();
                updateSelectionState();
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current order, including drag changes, so initView can restore it after the
        // activity is recreated.
        Prefs.put("ActivityPlaylistEdit", musicSets);
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Returning true for the three bottom-menu tags skips super.applyAttr for them; any other
        // tag falls through to the base class.
        if ("bottomDivider".equals(tag)) {
            if (theme.isLightTheme() && theme.isColorTheme()) {
                // Only light colour themes get the translucent black divider; other themes keep
                // the background from the layout.
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            return true;
        } else if ("bottomMenuText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createStateList(theme.getTextColor(), theme.getTextColor(), theme.getThemeColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateList(theme.getTextColor(), theme.getTextColor(), theme.getThemeColor()));
            }
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    /**
     * Asks for confirmation before deleting. With an empty selection it only shows a toast.
     */
    private void showDeleteDialog() {
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.playlist_is_empty);
            return;
        }
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this);
        builder.title = getString(R.string.delete_playlist);
        // For example, one selected set named Rock gives delete_playlist_x with "Rock", and three
        // selected sets give delete_x_playlists with 3.
        builder.message = (selectedSets.size() == 1 ?
                getString(R.string.delete_playlist_x, selectedSets.get(0).getName())
                : getString(R.string.delete_x_playlists, selectedSets.size())
        );
        builder.positiveText = getString(R.string.ok);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // The snapshot is taken when the user confirms, so the background delete and the
                // later removeAll act on the same sets even if the selection changes in between.
                final List<MusicSet> list = new ArrayList<>(selectedSets);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes on BackgroundExecutor; the list and selection updates are posted
                        // through EventBus once the delete returns.
                        MusicManager.getInstance().deleteMusicSets(list);
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                selectedSets.clear();
                                // Removes the deleted entries from the shown list, matched by
                                // MusicSet equality.
                                musicSets.removeAll(list);
                                adapter.notifyDataSetChanged();
                                updateSelectionState();
                                updateEmptyState();
                                // Notifies the player's listeners that the playlists changed.
                                AudioController.getInstance().postToListeners(new PlaylistChangedEvent());
                            }
                        });
                    }
                });
            }
        };
        AlertDialogs.show(this, builder);
    }

    /**
     * Reached from SelectedMusicsCallback with the songs collected from the selected sets. id is
     * the id of the menu view that was clicked.
     */
    final void onMenuAction(int id, List<Music> list) {
        switch (id) {
            case R.id.main_info_add: {
                ActivityPlaylistSelect.start(this, list, 1);
                break;
            }
            case R.id.main_info_play: {
                ToastUtil.show(this, getString(R.string.edit_play_tips, list.size()));
                // Replaces the play queue with the collected songs. Play and enqueue clear the
                // selection afterwards; add leaves it as it is.
                AudioController.getInstance().setMusicListWithMode(list, 0, 5);
                clearSelection();
                break;
            }
            case R.id.main_info_enqueue: {
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, list.size()));
                AudioController.getInstance().enqueueMusics(list);
                clearSelection();
                break;
            }
        }
    }


    private void updateSelectionState() {
        // Select-all shows as on only when every row is selected, and never for an empty list. For
        // example, 3 of 3 selected turns it on, while 2 of 3 turns it off.
        selectAllView.setSelected(!selectedSets.isEmpty() && selectedSets.size() == adapter.getItemCount());
        // A count of exactly 1 picks the singular string; 0 or more than 1 picks the plural one.
        toolbar.setTitle(getString(selectedSets.size() == 1 ? R.string.playlist_selected : R.string.playlists_selected, selectedSets.size()));
    }

    public void clearSelection() {
        selectAllView.setSelected(false);
        selectedSets.clear();
        updateSelectionState();
        // The full rebind clears the tick on every visible row.
        adapter.notifyDataSetChanged();
    }


    private void showLoading() {
        loading.WaitingDialog.show(this, getString(R.string.common_loading));
    }

    private void hideLoading() {
        // Dismisses every dialog ImageCacheUtil tracks, not only the loading one.
        ui.ImageCacheUtil.dismissAll();
    }


    private void collectAndDispatch(View view, boolean add) {
        // Copies the selection so the worker thread reads a list that the UI can keep changing.
        List<MusicSet> list = new ArrayList<>(selectedSets);
        ThreadManager.getExecutor().execute(new SelectedMusicsLoader(this, list, add, view));
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyView.setEmptyShown(true);
        } else {
            emptyView.setEmptyShown(false);
        }
    }


    /**
     * Binds musicSets to rows and receives drag moves through ItemMoveListener.
     */
    private class PlaylistEditAdapter extends RecyclerView.Adapter<MusicSetHolder> implements ItemMoveListener {

        private LayoutInflater inflater;

        public PlaylistEditAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // A move with either index outside musicSets is ignored.
            if (ListUtils.isOutOfRange(musicSets, fromPosition) || ListUtils.isOutOfRange(musicSets, toPosition)) {
                return;
            }
            // Only the list changes here; the rows are rebound when the drag ends in onDragEnd.
            Collections.swap(musicSets, fromPosition, toPosition);

            // Persist the new order once the dragging has settled
            DelayHandler.post("updateListSort", new Runnable() {
                @Override
                public void run() {
                    final List<MusicSet> list = new ArrayList<>(musicSets);
                    for (int i = 0; i < list.size(); i++) {
                        // Sort values start at 1: the first set gets 1 and the third set gets 3.
                        int sort = i + 1;
                        list.get(i).setSort(sort);
                    }
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Saved off the main thread. Afterwards every PlaylistFragment among
                            // the player listeners is told to reload its list.
                            MusicManager.getInstance().savePlaylistOrder(list);
                            EventBus.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    for (base.ActivityHost host : AudioController.getInstance().getListeners()) {
                                        if (host instanceof PlaylistFragment) {
                                            ((BaseFragment) host).onListChanged();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1500);
        }

        @NonNull
        @Override
        public MusicSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_playlist_edit_item, parent, false);
            return new MusicSetHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MusicSetHolder holder, int position) {
            // Applying the theme on each bind makes a reused row pick up the current theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind(musicSets.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(musicSets);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable for a given set.
            return position;
        }
    }

    private class MusicSetHolder extends RecyclerView.ViewHolder implements DragHolder, View.OnClickListener, View.OnTouchListener {
        ImageView dragHandle;
        ImageView albumView;
        TextView titleView;
        TextView extraView;
        ImageView menuView;
        /**
         * The set bound to this row; it is the entry added to or removed from selectedSets.
         */
        MusicSet musicSet;

        public MusicSetHolder(@NonNull View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1.0f);
            // Rebinds every row after the drop, so each row shows the set now at its position.
            updateRunnable.run();
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.6f);
        }

        /**
         * RecyclerView does not allow notifyDataSetChanged while it computes layout, so the
         * runnable retries every 100 ms until layout ends. Calling removeCallbacks first keeps at
         * most one retry pending.
         */
        private Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout())
                    adapter.notifyDataSetChanged();
                else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            AlbumArtLoader.load(albumView, musicSet, ImageOptions.create(2, false));
            titleView.setText(musicSet.getName());
            extraView.setText(MusicSetHelper.formatCount(musicSet.getCount()));
            // The tick comes from selectedSets, so a recycled row shows the selection of its new
            // set.
            menuView.setSelected(selectedSets.contains(musicSet));
            // Clears any translucency left from a drag on this row.
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row toggles the tick and adds or removes the set in
            // selectedSets.
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            updateSelectionState();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching down on the handle starts a drag unless an item animation is still running.
            // The down event is consumed in both cases.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
