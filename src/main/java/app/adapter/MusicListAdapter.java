/*
 * Lists folders (MusicSet) followed by songs (Music). Each section gets its own header row only
 * when both sections are non-empty. setData turns the two list sizes into row counts. View types
 * and list indexes are then worked out from a position by comparing it with those counts.
 * Subclasses decide only how covers load and may replace the row holders. The menu button on a row
 * calls setFolderHidden or setMusicHidden with false on BackgroundExecutor, then notifies
 * AudioController listeners.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MusicData;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import skin.ThemeManager;
import app.util.ListUtils;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.List;

public abstract class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final BaseActivity activity;
    protected LayoutInflater inflater;
    /**
     * The first element is the folder list and the second the song list.
     */
    protected MusicData<List<MusicSet>, List<Music>> data;
    protected boolean hasMusic;
    protected boolean hasSets;
    /**
     * setCount and musicCount are row counts that include each section's header, not raw list
     * sizes. hasSets and hasMusic keep the raw non-empty state.
     */
    protected int musicCount;
    protected int setCount;

    public MusicListAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
    }

    protected abstract void bindMusicCover(ImageView imageView, Music music);

    protected abstract void bindSetCover(ImageView imageView, MusicSet set);

    /**
     * With 2 folders and 3 songs, setCount is 3 and musicCount is 4, giving 7 rows. With 0 folders
     * and 3 songs there are no headers, so there are 3 rows. Both increments use the same
     * condition, so headers always come in pairs.
     */
    public void setData(MusicData<List<MusicSet>, List<Music>> musicData) {
        this.data = musicData;
        this.setCount = ListUtils.size(musicData.getFirst());
        this.hasSets = this.setCount > 0;
        this.musicCount = ListUtils.size(this.data.getSecond());
        this.hasMusic = this.musicCount > 0;
        // Both sections shown: each one gets a header row
        if (this.hasSets && this.hasMusic) {
            this.setCount++;
        }
        if (this.hasSets && this.hasMusic) {
            this.musicCount++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.setCount + this.musicCount;
    }

    @Override
    public int getItemViewType(int position) {
        int setRows = this.setCount;
        if (position < setRows) {
            return (position == 0 && this.hasMusic && this.hasSets) ? 0 : 1;
        }
        return (position != setRows || !this.hasMusic || !this.hasSets) ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        if (this.hasSets && this.hasMusic) {
            position--;
        }
        if (itemViewType == 1) {
            ((MusicSetViewHolder) holder).bind(this.data.getFirst().get(position));
        } else if (itemViewType == 3) {
            ((MusicViewHolder) holder).bind(this.data.getSecond().get(position - this.setCount));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new HeaderViewHolder(this.inflater.inflate(R.layout.activity_hidden_folders_set_header, viewGroup, false));
        } else if (viewType == 1) {
            holder = createSetHolder(this.inflater.inflate(R.layout.activity_hidden_folders_item, viewGroup, false));
        } else if (viewType == 2) {
            holder = new HeaderViewHolder(this.inflater.inflate(R.layout.activity_hidden_folders_music_header, viewGroup, false));
        } else {
            holder = createMusicHolder(this.inflater.inflate(R.layout.activity_hidden_folders_music_item, viewGroup, false));
        }
        ThemeManager.getInstance().applyTheme(holder.itemView, this.activity);
        return holder;
    }

    protected MusicViewHolder createMusicHolder(View view) {
        return new MusicViewHolder(view);
    }

    protected MusicSetViewHolder createSetHolder(View view) {
        return new MusicSetViewHolder(view);
    }

    public class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView albumView;

        ImageView menuView;

        MusicSet set;

        TextView titleView;

        TextView artistView;

        public MusicSetViewHolder(View view) {
            super(view);
            this.albumView = view.findViewById(R.id.music_item_album);
            this.menuView = view.findViewById(R.id.music_item_menu);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.artistView = view.findViewById(R.id.music_item_artist);
            this.menuView.setOnClickListener(this);
        }

        /**
         * Runs on BackgroundExecutor from onClick. It reads this.set when it runs, then notifies
         * AudioController listeners so they can reload.
         */
        private void hideSet() {
            MusicManager.getInstance().setFolderHidden(this.set, false);
            AudioController.getInstance().notifyListenersChanged();
        }

        public void bind(MusicSet musicSet) {
            // The title is the last path segment, and the subtitle is the full path.
            this.set = musicSet;
            this.titleView.setText(new File(this.set.getPath()).getName());
            this.artistView.setText(this.set.getPath());
            MusicListAdapter.this.bindSetCover(this.albumView, musicSet);
        }

        @Override
        public void onClick(View view) {
            if (view == this.menuView) {
                BackgroundExecutor.execute(() -> hideSet());
            }
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView albumView;

        TextView artistView;

        TextView descView;

        ImageView menuView;

        Music music;

        TextView titleView;

        public MusicViewHolder(View view) {
            super(view);
            this.albumView = view.findViewById(R.id.music_item_album);
            this.menuView = view.findViewById(R.id.music_item_menu);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.artistView = view.findViewById(R.id.music_item_artist);
            this.descView = view.findViewById(R.id.music_item_des);
            this.menuView.setOnClickListener(this);
        }

        private void hideMusic() {
            // Same pattern as hideSet: runs on BackgroundExecutor, passes false, then notifies the
            // listeners.
            MusicManager.getInstance().setMusicHidden(this.music, false);
            AudioController.getInstance().notifyListenersChanged();
        }

        public void bind(Music music) {
            // The cover is loaded by the subclass's bindMusicCover, so the style depends on which
            // subclass is in use.
            this.music = music;
            this.titleView.setText(music.getTitle());
            this.artistView.setText(music.getArtist());
            MusicListAdapter.this.bindMusicCover(this.albumView, music);
        }

        @Override
        public void onClick(View view) {
            if (view == this.menuView) {
                BackgroundExecutor.execute(() -> hideMusic());
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
