/*
 * A looping pager adapter with one page per Music in the list, each page showing album art, the
 * title and a second line. That second line shows the artist, or a swipe hint whenever canSlide
 * holds. canSlide needs the sliding flag, the loop flag (first read from preferences) and more
 * than one item. Changing either flag calls refreshHints, which only rewrites the second line of
 * the holders the base class keeps. setMusicList does a full refresh, and isItemChanged lets a
 * page skip rebinding while it still shows the same song id. Tapping any page opens
 * MusicPlayActivity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import java.util.List;

import app.image.AlbumArtLoader;
import app.music.util.MusicPreferences;
import app.player.MusicFilter;
import skin.SkinTheme;
import skin.ThemeManager;
import app.util.ListUtils;

public class MusicControlAdapter extends RecyclingPagerAdapter {

    /**
     * This stays false until setSlidingEnabled(true), so no hint is shown before that.
     */
    private boolean slidingEnabled;
    private LayoutInflater layoutInflater;
    private List<Music> musicList;
    /**
     * This is read once in the constructor. After that only setLoopEnabled changes it.
     */
    private boolean loopEnabled;

    public MusicControlAdapter(LayoutInflater inflater) {
        this.layoutInflater = inflater;
        loopEnabled = MusicPreferences.getInstance().isSlidingSwitch();
    }

    private boolean canSlide() {
        // For example, with both flags true and a one-song list, getCount() is 1, so this is false
        // and the artist is shown.
        return slidingEnabled && loopEnabled && getCount() > 1;
    }

    private void refreshHints() {
        // Only the artist line changes here. Art and title are not reloaded.
        for (ViewHolder holder : getViewHolders()) {
            ((MusicControlViewHolder) holder).updateHint(canSlide());
        }
    }

    public void updateStatus(SkinTheme skin) {
        for (ViewHolder holder : getViewHolders()) {
            ThemeManager.getInstance().applyTheme(holder.itemView, skin, null);
        }
    }

    public void scrollToMusic(LoopViewPager viewPager, Music music) {
        // The current item is checked first so an unneeded setCurrentItem call is skipped. Passing
        // false jumps straight to the page with no smooth scroll.
        int index = MusicFilter.indexOf(musicList, music);
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void setMusicList(List<Music> musicList) {
        // musicList is null until this is first called.
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        refreshHints();
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
        refreshHints();
    }

    @Override
    public int getCount() {
        return ListUtils.size(musicList);
    }

    @Override
    public boolean isItemChanged(ViewHolder viewHolder) {
        MusicControlViewHolder holder = (MusicControlViewHolder) viewHolder;
        // The holder's pager position is used directly as an index into musicList.
        Music music = musicList.get(viewHolder.getPosition());
        // Only a null holder or a different id forces a rebind. A song with the same id but
        // changed fields keeps its old page content.
        return holder.music == null || music.getId() != holder.music.getId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        Music music = musicList.get(holder.getPosition());
        ((MusicControlViewHolder) holder).bindMusic(music, canSlide());
    }

    @Override
    public ViewHolder onCreateViewHolder(int viewType) {
        // Inflating with a null root means the layout params of the XML root are not applied.
        return new MusicControlViewHolder(layoutInflater.inflate(R.layout.item_main_control_pager, null));
    }


    public Music getMusic(int position) {
        // List.get throws IndexOutOfBoundsException when the position is out of range.
        return musicList.get(position);
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void refreshAll() {
        // Unlike the normal bind path, this rebinds every held page and ignores isItemChanged.
        for (ViewHolder holder : getViewHolders()) {
            ((MusicControlViewHolder) holder).bindMusic(musicList.get(holder.getPosition()), canSlide());
        }
    }

    private class MusicControlViewHolder extends ViewHolder implements View.OnClickListener {
        MarqueeTextView titleView, artistView;
        ImageView albumView;
        /**
         * This is the last bound song. updateHint falls back to "unknown" while it is null.
         */
        Music music;

        MusicControlViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_main_control_title);
            artistView = itemView.findViewById(R.id.item_main_control_artist);
            albumView = itemView.findViewById(R.id.item_main_control_album);
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            itemView.setOnClickListener(this);
            titleView.setSelected(true);
            if (itemView.getContext() instanceof ActivityTheme) {
                itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        void bindMusic(Music music, boolean canSlide) {
            this.music = music;
            AlbumArtLoader.loadMusic(albumView, music, R.drawable.vector_default_music);
            titleView.setText(music.getTitle());
            // This runs after music is assigned, so the artist fallback uses the new song and not
            // the previous one.
            updateHint(canSlide);
            // The theme is reapplied after the new content is set on the page.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        void updateHint(boolean canSlide) {
            if (canSlide) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(music != null ? music.getArtist() : "unknown");
            }
        }

        @Override
        public void onClick(View v) {
            AndroidUtil.start(v.getContext(), MusicPlayActivity.class);
        }
    }
}
