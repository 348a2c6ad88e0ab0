/*
 * Adapts four fixed music sets into the cells of a playlist header grid, each with its own
 * background image. The adapter tags each inflated cell with its view holder under
 * R.id.selected_view. collectTitleViews, applyCounts and setCounts find the visible holders
 * through that tag to read titles or refresh counts without rebinding the grid. Counts are written
 * into the MusicSet objects themselves, which the holders read back. A tap on a cell opens the
 * set's song list, and a tap on its play button starts playback at the first song.
 */
package app.equalizer.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.music.util.MusicSetHelper;
import app.player.AudioController;

public class PlaylistHeaderAdapter extends BaseAdapter {
    private BaseActivity activity;
    private final List<HeaderItem> items;

    public PlaylistHeaderAdapter(BaseActivity activity) {
        this.activity = activity;
        // The order of these four adds is fixed: applyCounts maps counts by index, and setCounts
        // writes to indexes 2 and 3, so reordering them moves counts onto the wrong sets.
        items = new ArrayList<>(4);
        items.add(new HeaderItem(MusicSetHelper.getMusicSet(activity, 1), R.drawable.bg_favorite));
        items.add(new HeaderItem(MusicSetHelper.getMusicSet(activity, -3), R.drawable.bg_recent_add));
        items.add(new HeaderItem(MusicSetHelper.getMusicSet(activity, -2), R.drawable.bg_recent_play));
        items.add(new HeaderItem(MusicSetHelper.getMusicSet(activity, -11), R.drawable.bg_most_play));
    }

    /**
     * Reads only the grid's current children, so cells that are not laid out yet add nothing; an
     * empty grid gives an empty list.
     */
    public List<TextView> collectTitleViews(GridView grid) {
        List<TextView> titles = new ArrayList<>();
        int visibleCount = grid.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View child = grid.getChildAt(i);
            Object tag = child.getTag(R.id.selected_view);
            if (tag instanceof HeaderViewHolder) {
                titles.add(((HeaderViewHolder) tag).nameView);
            }
        }
        return titles;
    }

    @Override
    public HeaderItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Expects one count per item in constructor order. An array of any other length is ignored as
     * a whole, so counts of length 3 change nothing. With {5, 0, 12, 7}, the first set gets 5 and
     * the fourth gets 7, and then only the visible cells redraw their count text.
     */
    public void applyCounts(GridView grid, int[] counts) {
        if (counts.length != items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCount(counts[i]);
        }
        int visibleCount = grid.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View child = grid.getChildAt(i);
            Object tag = child.getTag(R.id.selected_view);
            if (tag instanceof HeaderViewHolder) {
                ((HeaderViewHolder) tag).refreshCount();
            }
        }
    }

    /**
     * Writes by position, not by name: recentPlayCount goes to item 2 and mostPlayedCount to
     * item 3, the third and fourth sets built in the constructor.
     */
    public void setCounts(GridView grid, int recentPlayCount, int mostPlayedCount) {
        items.get(2).setCount(recentPlayCount);
        items.get(3).setCount(mostPlayedCount);
        int visibleCount = grid.getChildCount();
        for (int i = 0; i < visibleCount; i++) {
            View child = grid.getChildAt(i);
            Object tag = child.getTag(R.id.selected_view);
            if (tag instanceof HeaderViewHolder) {
                ((HeaderViewHolder) tag).refreshCount();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the item list never changes after the
        // constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_playlist_header_item, null);
            holder = new HeaderViewHolder(convertView);
            // The tag under this key is how both count refreshers and collectTitleViews find the
            // holder from a grid child.
            convertView.setTag(R.id.selected_view, holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag(R.id.selected_view);
        }
        // Rebinds on every call, so a recycled cell shows the item for its new position.
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * One listener serves both the whole cell and its play button, and onClick tells them apart by
     * comparing the clicked view.
     */
    public class HeaderViewHolder implements View.OnClickListener {
        private final View root;
        private final ImageView image;
        private final ImageView playButton;
        private final TextView nameView;
        private final TextView countView;
        /**
         * Set only by bind, so refreshCount must not be called on a holder that has never been
         * bound.
         */
        private HeaderItem item;

        public HeaderViewHolder(View view) {
            root = view;
            image = view.findViewById(R.id.playlist_header_item_image);
            playButton = root.findViewById(R.id.playlist_header_item_play);
            nameView = view.findViewById(R.id.playlist_header_item_name);
            countView = view.findViewById(R.id.playlist_header_item_des);
            root.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }

        public void bind(HeaderItem item) {
            this.item = item;
            image.setImageResource(item.getImageRes());
            nameView.setText(item.getName());
            countView.setText(String.valueOf(item.getCount()));
        }

        public void refreshCount() {
            countView.setText(String.valueOf(item.getCount()));
        }

        @Override
        public void onClick(View v) {
            if (v == playButton) {
                // Starts the set from index 0, its first song, instead of opening the song list.
                AudioController.getInstance().setMusicFromSetAsync(item.getMusicSet(), 0);
            } else {
                ActivityAlbumMusic.start(activity, item.getMusicSet(), false);
            }
        }
    }

    /**
     * Keeps no count or name of its own: both are read from and written to the wrapped MusicSet,
     * so setCount changes the set that is also passed to playback and the song-list screen.
     */
    private static class HeaderItem {
        private final MusicSet musicSet;
        private final int imageRes;

        public HeaderItem(MusicSet set, int imageRes) {
            this.musicSet = set;
            this.imageRes = imageRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getCount() {
            return musicSet.getCount();
        }

        public MusicSet getMusicSet() {
            return musicSet;
        }

        public String getName() {
            return musicSet.getName();
        }

        public void setCount(int count) {
            musicSet.setCount(count);
        }
    }
}
