/*
 * Lists the player's current queue under a position counter. A tap plays a row, the favourite
 * button toggles the track, the menu button opens a per-track dialog, and rows can be dragged by
 * their handle to reorder. QueueAdapter mirrors AudioController's list: onListChanged reloads it,
 * onMusicChanged moves the highlight, and each drag swap is applied to both the adapter list and
 * the controller. The shared orderChanged flag is set by swaps and consumed in onDragEnd, which
 * saves the order in the background, rebinds all rows and posts a MusicOrderEvent. updateQueueInfo
 * keeps the toolbar title and location indicator in step.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.equalizer.panel.LibraryEmptyView;
import app.theme.ViewThemeApplier;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

import base.BaseFragment;

import event.MusicOrderEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.CommonDialog;
import app.dialog.PlayingQueueMenuDialog;

import args.DeleteArgs;

import app.music.util.FavoriteManager;
import app.music.util.MusicPreferences;
import app.music.util.ToolbarThemer;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import app.player.AudioController;
import app.player.MusicFilter;
import app.player.QualityLogoSetting;

import drag.DragHolder;
import drag.DragItemCallback;
import drag.ItemMoveListener;

public class PlayQueueFragment extends BaseFragment {
    private Toolbar toolbar;
    private RecyclerLocationView locationView;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter queueAdapter;
    private ItemTouchHelper touchHelper;
    private LibraryEmptyView emptyController;
    /**
     * Set by QueueAdapter.onItemMove during a drag, and cleared by both onDragStart and onDragEnd.
     * A drag that swaps nothing therefore saves nothing.
     */
    private boolean orderChanged;

    public static PlayQueueFragment newInstance() {
        return new PlayQueueFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_extra;
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track leaves the list untouched. Otherwise the highlight moves and the
        // controller's playlist index is scrolled into view.
        if (music != null) {
            queueAdapter.updatePlaying(music);
            layoutManager.scrollToPosition(AudioController.getInstance().getPlaylistIndex());
            updateQueueInfo();
        }
    }

    @Override
    public void onListChanged() {
        // setMusicList resets playingPosition to -1, so updatePlaying must follow to restore the
        // highlight.
        queueAdapter.setMusicList(AudioController.getInstance().getMusicList(false));
        queueAdapter.updatePlaying(AudioController.getInstance().getCurrentMusic());
        updateQueueInfo();
        // The empty view is shown or hidden from the adapter's count after every reload.
        boolean isEmpty = queueAdapter.getItemCount() == 0;
        if (isEmpty) {
            emptyController.show();
        } else {
            emptyController.hideLoaded();
        }
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playing_queue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarThemer.applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        toolbar.inflateMenu(R.menu.menu_fragment_play_extra);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Both menu actions need a non-empty queue. With zero tracks a toast replaces
                // either action, and every branch returns true, so the click is always consumed.
                if (AudioController.getInstance().getListSize() != 0) {
                    if (item.getItemId() == R.id.menu_queue_clear) {
                        // The clear request is handed to a CommonDialog built from type 4 and a
                        // DeleteArgs with set id -9, rather than carried out here.
                        CommonDialog.newInstanceWithData(4,
                                new DeleteArgs().setMusicSet(new MusicSet(-9)))
                                .show(activity.getSupportFragmentManager(), null);
                    } else if (item.getItemId() == R.id.menu_add_to) {
                        ActivityPlaylistSelect.start(activity, AudioController.getInstance().getMusicList(false),
                                0);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                return true;
            }
        });
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        queueAdapter = new QueueAdapter(inflater);
        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(queueAdapter);
        emptyController = new LibraryEmptyView(recyclerView, new MusicSet(-9),
                (ViewStub) view.findViewById(R.id.layout_list_empty));
        locationView = (RecyclerLocationView) view.findViewById(R.id.recyclerview_location);
        locationView.attach(recyclerView);

        // Long-press drag is off, so drags begin only through touchHelper.startDrag in
        // QueueViewHolder.onTouch on the handle.
        DragItemCallback callback = new DragItemCallback(null);
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Fills the list once the views exist. It must come after toolbar and locationView are
        // assigned, because updateQueueInfo uses both.
        onListChanged();
    }

    @Override
    public void onDestroyView() {
        if (locationView != null) {
            // Detaches the indicator from the list before the base class tears the view down.
            locationView.detach(recyclerView);
        }
        super.onDestroyView();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // Registers the list with the shared applier so the "TAG_RECYCLER_DIVIDER" attribute
        // follows theme changes.
        ThemeManager.getInstance().register(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * Holds the queue, tracks which row is highlighted and applies drag swaps. Its colours are
     * read once from the theme at construction.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        private List<Music> musicList;
        private int playingPosition = -1;
        private LayoutInflater inflater;
        private int viewType;

        private int highlightColor;
        private int textColor;
        private int subTextColor;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // viewType is 1 on tablets and 2 otherwise, and every row returns the same value.
            // onCreateViewHolder inflates one layout regardless of it.
            this.viewType = ScreenUtil.isTablet(activity) ? 1 : 2;
            SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
            highlightColor = theme.getThemeColor();
            textColor = theme.getTextColor();
            subTextColor = theme.getTextColor();
        }

        /**
         * Accepts 0 to getItemCount()-1. With a null list the count is 0, so no position is valid.
         */
        private boolean isValidPosition(int position) {
            return position < getItemCount() && position > -1;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (musicList == null) return;
            if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
                return;
            }
            // Keeps the highlight on the same track across a swap. For example, with track 3
            // playing, a move from 3 to 4 sets it to 4, and a move from 4 to 3 sends it to 4.
            if (playingPosition == fromPosition) {
                playingPosition = toPosition;
            } else if (playingPosition == toPosition) {
                playingPosition = fromPosition;
            }
            orderChanged = true;
            // The adapter list and the controller queue are swapped with the same indices, so row
            // positions keep matching the player's playlist.
            Collections.swap(musicList, fromPosition, toPosition);
            AudioController.getInstance().swapMusicPosition(fromPosition, toPosition);
            // The playing index may have moved, so the toolbar counter is rebuilt.
            updateQueueInfo();
        }

        @Override
        public int getItemCount() {
            return musicList != null ? musicList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            Music music = musicList.get(position);
            holder.music = music;
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());
            holder.favoriteView.setSelected(music.isFavorite());
            holder.durationView.setText(MusicFilter.formatTime(music.getDuration()));
            int id = MusicFilter.getQualityIcon(music);
            boolean logoFlag = QualityLogoSetting.isQualityLogo() && id != 0;
            ViewUtil.setHidden(holder.qualityView, !logoFlag);
            if (logoFlag) {
                holder.qualityView.setImageResource(id);
            }
            // A full bind compares against the controller's playlist index, while the payload bind
            // below uses the adapter's playingPosition.
            holder.bindPlayingState(position == AudioController.getInstance().getPlaylistIndex());
            // Resets the alpha in case this recycled view was the dragged row, which onDragStart
            // dims to 0.8.
            holder.itemView.setAlpha(1.0F);
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position, List<Object> payloads) {
            // An "updateState" payload from setPlayingPosition rebinds only the highlight and
            // leaves text and icons as they are. Any other payload list falls back to a full bind.
            if (payloads.contains("updateState")) {
                holder.bindPlayingState(position == playingPosition);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.music_play_fragment_list_item, parent, false));
        }

        public void setMusicList(List<Music> musicList) {
            this.musicList = musicList;
            this.playingPosition = -1;
            notifyDataSetChanged();
        }

        public void setPlayingPosition(int position) {
            // Rebinds at most two rows, the old highlight and the new one. Indexes outside the
            // list, such as -1, are skipped.
            if (playingPosition == position) return;
            int oldPosition = playingPosition;
            playingPosition = position;
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition, "updateState");

            }
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position, "updateState");
            }
        }

        void updatePlaying(Music music) {
            // Gives -1, and so no highlight, for a null or empty list or a track the list does not
            // contain.
            setPlayingPosition(musicList == null || musicList.isEmpty() ? -1 : musicList.indexOf(music));
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements DragHolder,
            View.OnClickListener, View.OnTouchListener {
        Music music;
        ImageView dragHandle;
        TextView titleView;
        TextView artistView;
        ImageView menuButton;
        ImageView favoriteView;
        ImageView qualityView;
        TextView durationView;
        PlayStateView stateView;

        QueueViewHolder(View itemView) {
            super(itemView);
            dragHandle = (ImageView) itemView.findViewById(R.id.music_item_drag);
            menuButton = (ImageView) itemView.findViewById(R.id.music_item_menu);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            durationView = (TextView) itemView.findViewById(R.id.music_item_duration);
            favoriteView = (ImageView) itemView.findViewById(R.id.music_item_favorite);
            qualityView = (ImageView) itemView.findViewById(R.id.music_item_quality_flag);
            stateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
            stateView.setNum(4);
            itemView.setOnClickListener(this);
            favoriteView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            // Only the drag handle starts drags; the whole row handles taps.
            dragHandle.setOnTouchListener(this);
            // Themes the favourite icon with a selected-state colour list built from the theme
            // text colour and a fixed colour int. Other tags are left to other appliers.
            ThemeManager.getInstance().register(itemView, new ThemeApplier() {

                public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
                    if ("favoriteSelectBox".equals(tag)) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(
                                skinTheme.getTextColor(), -117677));
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1.0F);
            // Only a drag that actually swapped rows persists anything. The flag is cleared first
            // so that a repeated onDragEnd does not save twice.
            if (orderChanged) {
                orderChanged = false;
                // A snapshot copy is saved off the UI thread, so later edits to musicList do not
                // change what is written.
                final List<Music> items = new ArrayList<>(queueAdapter.musicList);
                BackgroundExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        MusicManager.getInstance().saveListOrder(items, -9);
                    }
                });
                // Rebinds every row now that positions have moved. The runnable waits out layout
                // passes, because RecyclerView rejects notifications while it is computing layout.
                refreshRunnable.run();
                AudioController.getInstance().postToListeners(new MusicOrderEvent(0));
            }
        }

        // Retries the full refresh while the RecyclerView is still computing its layout
        private Runnable refreshRunnable = new Runnable() {

            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    queueAdapter.notifyDataSetChanged();
                } else {
                    // Removing any pending copy first keeps a single retry queued. It re-checks
                    // every 100 ms until layout has finished.
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        @Override
        public void onDragStart() {
            orderChanged = false;
            itemView.setAlpha(0.8F);
        }

        /**
         * The playing row hides the duration, shows the state indicator and the favourite button,
         * and colours the title and artist with the highlight colour. Other rows reverse this.
         */
        public void bindPlayingState(boolean playing) {
            if (playing) {
                durationView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                favoriteView.setVisibility(View.VISIBLE);
                titleView.setTextColor(queueAdapter.highlightColor);
                artistView.setTextColor(queueAdapter.highlightColor);
            } else {
                durationView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
                titleView.setTextColor(queueAdapter.textColor);
                artistView.setTextColor(queueAdapter.subTextColor);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                PlayingQueueMenuDialog.newInstance(music).show(getHostFragmentManager(), null);
            } else if (favoriteView == view) {
                if (AudioController.getInstance().toggleFavorite(music)) {
                    FavoriteManager.getInstance().playAnimation(view);
                }
            } else {
                // Uses request type 5 when the replay-song preference is on and 2 otherwise. It
                // passes a null list together with this row's adapter position.
                int requestType = MusicPreferences.getInstance().isReplaySong()
                        ? 5 : 2;
                AudioController.getInstance().setMusicListWithMode(null, getAdapterPosition(), requestType);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // No drag starts while item animations run, but ACTION_DOWN is still consumed.
                // Other actions return false.
                if (!recyclerView.getItemAnimator().isRunning()) {
                    touchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

    public void updateQueueInfo() {
        int playListSize = AudioController.getInstance().getListSize();
        int playlistIndex = AudioController.getInstance().getPlaylistIndex();
        // The counter is 1-based: index 2 of 10 shows "(3/10)". An empty queue shows "(0/0)"
        // instead of index + 1.
        int firstPosition = playListSize == 0 ? 0 : playlistIndex + 1;
        toolbar.setTitle(activity.getString(R.string.playing_queue) + " (" + firstPosition + "/" + playListSize + ")");
        locationView.setPosition(playlistIndex);
        // The location indicator is shown only when the queue has tracks.
        locationView.setAllowShown(playListSize > 0);
    }
}
