/*
 * Drives a playlist reorder screen. Each row shows a playlist's cover, name, count and a check
 * box. A touch on the drag handle starts an ItemTouchHelper drag, and onItemMove swaps entries in
 * the shared musicSets list. After a swap, a delayed task numbers the list from 1 and hands a copy
 * to a background save, which then posts a SortChangedEvent. Tapping a row toggles its membership
 * in selectedSets and asks the activity to update its title, and subclasses supply only the cover
 * through loadCover.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import app.util.ListUtils;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.music.util.MusicSetHelper;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import event.SortChangedEvent;

import app.player.AudioController;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

import task.DelayHandler;

import drag.DragHolder;
import drag.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base adapter for reordering a playlist. Dragging a handle swaps entries in musicSets, and the new
 * sort values are saved after a delay.
 */
public abstract class BasePlaylistEditAdapter extends RecyclerView.Adapter<BasePlaylistEditAdapter.PlaylistEditViewHolder> implements ItemMoveListener, ThemeApplier {
    protected final ActivityPlaylistEdit activity;
    protected final MusicRecyclerView recyclerView;
    protected final ItemTouchHelper touchHelper;
    /**
     * This is the caller's list itself, not a copy, so swaps made in onItemMove reorder the
     * activity's data directly.
     */
    protected final List<MusicSet> musicSets;
    /**
     * This is also the caller's collection. Row clicks add and remove entries in place, and bind
     * reads it to restore each check box.
     */
    protected final Collection<MusicSet> selectedSets;
    protected LayoutInflater inflater;

    public BasePlaylistEditAdapter(ActivityPlaylistEdit activity, MusicRecyclerView recyclerView, ItemTouchHelper touchHelper, List<MusicSet> musicSets, Collection<MusicSet> selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition) {
        // A move with either index outside musicSets is ignored and leaves the list unchanged.
        if (ListUtils.isOutOfRange(musicSets, fromPosition) || ListUtils.isOutOfRange(musicSets, toPosition)) {
            return;
        }
        // Only the two given slots trade places, and the adapter is not notified here. The rows
        // are redrawn when the dragged holder's onDragEnd runs refreshTask.
        Collections.swap(musicSets, fromPosition, toPosition);
        // Each swap posts the renumber-and-save step under the same key, updateListSort, with a
        // delay of 1500.
        DelayHandler.post("updateListSort", new Runnable() {
            @Override
            public void run() {
                // The copy keeps later swaps on the UI thread from changing the list sent to the
                // background save. The MusicSet objects themselves are shared. Sort values start
                // at 1, so three playlists get 1, 2 and 3.
                final List<MusicSet> tempList = new ArrayList<>(musicSets);
                for (int i = 0; i < tempList.size(); i++) {
                    MusicSet musicSet = tempList.get(i);
                    musicSet.setSort(i + 1);
                }
                // Only the save and the event go through BackgroundExecutor. The sort values were
                // already set on the shared MusicSet objects before this is queued.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().savePlaylistOrder(tempList);
                        // Listeners are told only after savePlaylistOrder returns.
                        AudioController.getInstance().postToListeners(new SortChangedEvent());
                    }
                });
            }
        }, 1500);
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object key, View view) {
        // No key is handled here: false is returned for every theme, key and view.
        return false;
    }

    /**
     * 加载cover
     *
     * @param imageView imageView.setImageDrawable
     * @param musicSet  musicSet
     * @param position  position
     */
    protected abstract void loadCover(ImageView imageView, MusicSet musicSet, int position);

    /**
     * Factory called by onCreateViewHolder for each inflated row, so a subclass can override it to
     * return its own holder.
     */
    protected PlaylistEditViewHolder createViewHolder(View view) {
        return new PlaylistEditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistEditViewHolder holder, int position) {
        // The theme is applied on every bind, not only on creation, so recycled rows pick up a
        // theme change before their content is set.
        ThemeManager.getInstance().applyTheme(holder.itemView, this);
        holder.bind(musicSets.get(position), position);
    }

    @Override
    public PlaylistEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(inflater.inflate(R.layout.activity_playlist_edit_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(musicSets);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the slot rather than the playlist after a swap.
        return position;
    }

    public class PlaylistEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragHolder,
            View.OnTouchListener {
        public ImageView checkBox;
        public ImageView dragHandle;
        public ImageView albumImage;
        public TextView titleView;
        public TextView extraView;
        public MusicSet musicSet;

        public PlaylistEditViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            // The check box is not clickable, so taps on it fall through to the row's click
            // listener, which keeps the box and selectedSets in step.
            checkBox.setClickable(false);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            albumImage = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onDragEnd() {
            // Undoes the 0.8 alpha set in onDragStart, then refreshes every row so the list shows
            // the swaps made during the drag.
            itemView.setAlpha(1f);
            refreshTask.run();
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.8f);
        }

        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            bindCover(musicSet, position);
            titleView.setText(musicSet.getName());
            extraView.setText(MusicSetHelper.formatCount(musicSet.getCount()));
            // The box state is read from selectedSets on each bind, so a recycled holder never
            // keeps the previous row's selection.
            checkBox.setSelected(selectedSets.contains(musicSet));
        }

        public void bindCover(MusicSet musicSet, int position) {
            loadCover(albumImage, musicSet, position);
        }

        /**
         * Toggles the row and mirrors the new state in selectedSets, then updates the activity
         * title.
         */
        @Override
        public void onClick(View v) {
            // The box is flipped first, and its new state decides whether musicSet is added to or
            // removed from selectedSets.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            activity.updateTitle();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN is always consumed. The drag starts only when the list has an item
            // animator and it is idle, so a press during a running animation does nothing, and
            // every other action returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null && !itemAnimator.isRunning()) {
                    touchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        // Refreshes the list, retrying later while the RecyclerView is still computing its layout
        public Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    notifyDataSetChanged();
                } else {
                    // Removing before re-posting keeps at most one pending retry of this holder's
                    // task, so repeated calls during layout do not queue several refreshes. Each
                    // retry waits 100 before checking again.
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };
    }
}
