/*
 * Holds a copy of the queue and the current song, and builds one row per song. setData replaces
 * the copy, and setCurrentMusic redraws every row only when MusicUtil says the song changed. Each
 * holder remembers the song it was bound to and passes it, together with the clicked view and the
 * row position, to one ItemClickListener. Row taps, heart taps and remove taps all go through that
 * listener, so the listener tells them apart by the view. After a heart tap the row is redrawn so
 * the icon follows the song's flag.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;

import listener.ItemClickListener;
import util.MusicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue on the lock screen: title and artist, a favourite and a remove button per row.
 * The current song's row is highlighted. Clicks on a row or its buttons go to the listener.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueHolder> {
    /**
     * Used only to drop clicks once the activity is finishing.
     */
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Music> musics = new ArrayList<>();
    /**
     * Each bind compares it with the row's song through equals, so null highlights no row.
     */
    private Music currentMusic;
    private ItemClickListener<Music> listener;

    public QueueAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public void setOnItemClickListener(ItemClickListener<Music> listener) {
        this.listener = listener;
    }

    /**
     * A null list shows no rows.
     */
    public void setData(List<Music> musics) {
        // The songs are copied into the adapter's own list, so later changes to the caller's list
        // do not change the rows until setData is called again.
        this.musics.clear();
        if (musics != null) {
            this.musics.addAll(musics);
        }
        notifyDataSetChanged();
    }

    public void setCurrentMusic(Music music) {
        // Repeated calls with the same song cause no redraw.
        if (!MusicUtil.isEqual(this.currentMusic, music)) {
            this.currentMusic = music;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public QueueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QueueHolder(inflater.inflate(R.layout.item_lock_queue, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QueueHolder holder, int position) {
        holder.bind(musics.get(position));
    }

    class QueueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView artistView;
        ImageView favoriteView;
        ImageView removeView;
        /**
         * The song this holder was last bound to, handed to the listener on a click.
         */
        Music music;

        QueueHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            favoriteView = itemView.findViewById(R.id.music_item_favorite);
            removeView = itemView.findViewById(R.id.music_item_remove);
            itemView.setOnClickListener(this);
            favoriteView.setOnClickListener(this);
            removeView.setOnClickListener(this);
        }

        void bind(Music music) {
            this.music = music;
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            favoriteView.setSelected(music.isFavorite());
            favoriteView.setImageResource(music.isFavorite() ? R.drawable.ic_menu_favorite_selected : R.drawable.ic_menu_favorite);
            // Selected state drives the row background and is reset on every bind, so a recycled
            // row does not stay highlighted.
            boolean current = music.equals(currentMusic);
            itemView.setSelected(current);
            // White text on the dark lock screen; the current song stands out in full white.
            titleView.setTextColor(current ? 0xFFFFFFFF : 0xB3FFFFFF);
            artistView.setTextColor(current ? 0xB3FFFFFF : 0x80FFFFFF);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks are ignored while the adapter is mid-change or the activity is closing.
            if (listener == null || position == RecyclerView.NO_POSITION || activity.isFinishing()) {
                return;
            }
            // The clicked view goes to the listener, which uses it to tell a row tap from the
            // heart or the remove button.
            listener.onItemClick(music, v, position);
            if (v == favoriteView) {
                // The favourite flag changed on the song object; redraw its heart.
                notifyItemChanged(position);
            }
        }
    }
}
