/*
 * Runs the lyric area of the music-play screen, which is a ViewFlipper holding a pager of per-song
 * pages (album art plus a small lyric view) and one large lyric view. Switching the flipper to
 * child 1 shows the large lyric, and switching back to child 0 hides it. The page list mirrors
 * either the play mode's own list or the controller's music list. The host forwards song changes,
 * play positions, offsets and setting events, and the presenter keeps the pager position, the
 * large view and the matching pages in step. A page selected with click set to true changes
 * playback through AudioController.
 */
package app.equalizer.panel;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.LyricMoreDialog;
import app.dialog.LyricSettings;
import app.music.util.ListDialogFactory;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.MusicFilter;

import app.image.AlbumArtLoader;

import util.MusicUtil;
import util.ToastUtil;

import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.square.SquareCornerFrameLayout;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder;
import com.prisario.music.view.viewpager.ViewPager;

import com.prisario.music.model.lrc.Lyric;
import event.EqualizerEvent;
import image.ImageUtils;
import listener.ClickGestureListener;
import lyric.LyricLoader;
import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;
import transformer.LyricTransformer;

import java.util.ArrayList;
import java.util.List;

public class LyricPagerPresenter implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private BaseActivity activity;
    /**
     * True when the play mode has its own list. It picks the source of musicList in
     * refreshMusicList and is compared in onPlayModeChanged, so the list reloads only on a real
     * switch.
     */
    private boolean albumMode;
    private ViewFlipper viewFlipper;
    private ImageView visualizerButton;
    private ViewPager viewPager;
    private LyricPageAdapter pageAdapter;
    private LyricTransformer transformer;
    private LyricView lyricView;
    /**
     * Backing list for the pager pages, with one page per entry. refreshMusicList never leaves it
     * empty, because it adds a Music.empty() placeholder so the pager always has a page.
     */
    private final List<Music> musicList = new ArrayList<>();
    private Music currentMusic;
    /**
     * resumed, largeLyricShown, visible and autoScroll are combined in checkAutoScrollState. The
     * first three start false, so auto-scroll stays off until the host reports all of them.
     */
    private boolean resumed;
    private boolean largeLyricShown;
    private boolean visible;
    private boolean autoScroll;
    /**
     * Result of LyricSettings.handleLyricChange for the last lyric text reported by the large
     * view. It is passed on to LyricSettings.show when the settings button is tapped.
     */
    private boolean lyricState;
    /**
     * Given to ThemeManager.applyTheme for every page view. A LyricView gets the theme color for
     * its current line and white for other lines. A circleImageView tag is claimed but left
     * untouched, and any other tag returns false.
     */
    private ThemeApplier themeApplier = new ThemeApplier() {
        @Override
        public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
            if ("LyricView".equals(tag)) {
                LyricView lyricView = (LyricView) view;
                lyricView.setCurrentTextColor(skinTheme.getThemeColor());
                lyricView.setNormalTextColor(Color.WHITE);
                return true;
            } else if (!"circleImageView".equals(tag)) {
                return false;
            } else {
                return true;
            }
        }
    };

    public LyricPagerPresenter(BaseActivity baseActivity, ViewFlipper viewFlipper, ImageView visualizerButton) {
        this.activity = baseActivity;
        this.viewFlipper = viewFlipper;
        this.visualizerButton = visualizerButton;
        // Read once here so that onPlayModeChanged can tell a later switch from no change.
        this.albumMode = AudioController.getInstance().getPlayMode().hasOwnList();
        this.lyricView = (LyricView) viewFlipper.findViewById(R.id.music_play_lyric_large);
        // On the large view, a double tap opens the lyric menu only when a lyric is loaded, and a
        // single tap returns the flipper to the pager. The cast requires the host to be a
        // MusicPlayActivity.
        this.lyricView.setOnClickListener(new ClickGestureListener() {
            @Override
            protected void onDoubleClick(View view) {
                if (LyricPagerPresenter.this.lyricView.hasLyric()) {
                    ((MusicPlayActivity) LyricPagerPresenter.this.activity).showLyricMenu();
                }
            }

            @Override
            protected void onSingleClick(View view) {
                LyricPagerPresenter.this.showLargeLyric(false);
            }
        });
        this.lyricView.setOnLyricTextChangeListener(lyric -> onLyricTextChanged(lyric));
        this.viewFlipper.findViewById(R.id.music_play_lyric_setting).setOnClickListener(this);
        this.viewFlipper.findViewById(R.id.music_play_lrc_search).setOnClickListener(this);
        this.viewPager = (ViewPager) this.viewFlipper.findViewById(R.id.music_play_pager);
        this.pageAdapter = new LyricPageAdapter(this.activity.getLayoutInflater());
        this.viewPager.setAdapter(this.pageAdapter);
        this.transformer = ListDialogFactory.getLyricTransformer();
        // The transformer is kept in a field because updateCurrentItem resets every page view
        // through it after a jump.
        this.viewPager.setPageTransformer(false, this.transformer);
        this.viewPager.addOnPageChangeListener(this);
        this.autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
        // Pushes the stored lyric preferences into the large view through the same path that later
        // setting events use. autoScroll was already read from its preference on the line above.
        onLyricSettingChanged(new EqualizerEvent(true, true, false, true, true));
    }

    /**
     * Switches only when the wanted child is not already shown, so setLargeLyricShown runs only on
     * a real change. The visualizer button is deselected in every case.
     */
    private void showLargeLyric(boolean show) {
        if (show && this.viewFlipper.getDisplayedChild() != 1) {
            this.viewFlipper.setDisplayedChild(1);
            setLargeLyricShown(true);
        } else if (!show && this.viewFlipper.getDisplayedChild() != 0) {
            this.viewFlipper.setDisplayedChild(0);
            setLargeLyricShown(false);
        }
        this.visualizerButton.setSelected(false);
    }

    private void checkAutoScrollState() {
        Log.d("TAG", "checkAutoScrollState: " + this.largeLyricShown + "," + this.resumed + "," + this.autoScroll + "," + this.visible);
        // Example: the preference is on and the activity is resumed and visible, but the flipper
        // shows the pager, so largeLyricShown is false and auto-scroll is off.
        boolean autoScroll = this.largeLyricShown && this.resumed && this.autoScroll && this.visible;
        if (this.lyricView != null) {
            this.lyricView.setAutoScroll(autoScroll);
        }
    }

    private void onLyricTextChanged(Lyric lyric) {
        this.lyricState = LyricSettings.handleLyricChange(this.activity, lyric);
    }

    /**
     * indexOf gives -1 when the current song is not in the list, which the pager shows as its
     * first page.
     */
    private void updateCurrentItem() {
        // The controller's queue index is used only if it lands inside musicList on the current
        // song, since musicList may be the play mode's own list in a different order.
        int cursor = AudioController.getInstance().getPlaylistIndex();
        // A queue index outside the list, or one that points to another song, falls back to the
        // current song's page
        if (cursor < 0 || cursor >= this.musicList.size() || !this.musicList.get(cursor).equals(this.currentMusic)) {
            cursor = this.musicList.indexOf(this.currentMusic);
        }
        // false jumps to the page without animation.
        this.viewPager.setCurrentItem(cursor, false);
        List<ViewHolder> viewHolderList = this.pageAdapter.getViewHolders();
        // Resets the transform of every recycled page so that none keeps a partial transform after
        // the jump.
        for (ViewHolder viewHolder : viewHolderList) {
            this.transformer.reset(((LyricPageHolder) viewHolder).itemView);
        }
    }

    @Override
    public void onPageSelected(int position, boolean click) {
        // Only a selection with click set to true touches playback. The page's song is looked up
        // in the controller's full music list, and that index is handed to setMusicList.
        if (click) {
            int cursor = MusicFilter.indexOf(AudioController.getInstance().getMusicList(true), this.musicList.get(position));
            AudioController.getInstance().setMusicList(null, cursor);
        }
    }

    public void updateTimeOffset(Music music) {
        // The large view takes the new offset only when the song is the current one. Every page
        // bound to the same song takes it too, whether or not it is current.
        if (MusicUtil.isEqual(music, this.currentMusic)) {
            this.lyricView.setTimeOffset(music.getLyricOffset());
        }
        List<ViewHolder> viewHolderList = this.pageAdapter.getViewHolders();
        for (ViewHolder viewHolder : viewHolderList) {
            LyricPageHolder holder = (LyricPageHolder) viewHolder;
            if (music.equals(holder.music)) {
                holder.pageLyricView.setTimeOffset(music.getLyricOffset());
            }
        }
    }

    /**
     * Each flag re-reads only its own preference, with defaults of false for auto-scroll, 1 for
     * align and 0 for style. Only the large view is changed here, not the page views.
     */
    public void onLyricSettingChanged(EqualizerEvent event) {
        if (this.lyricView != null) {
            if (event.isTextSizeChanged()) {
                this.lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (event.isTextColorChanged()) {
                this.lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            if (event.isAutoScrollChanged()) {
                boolean auto = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
                // Goes through setAutoScroll so the combined auto-scroll state is recomputed.
                setAutoScroll(auto);
            }
            if (event.isTextAlignChanged()) {
                this.lyricView.setTextAlign(MusicPreferences.getInstance().getInt("lyric_align", 1));
            }
            if (event.isTextStyleChanged()) {
                this.lyricView.setTextTypeface(MusicPreferences.getInstance().getInt("lyric_style", 0));
            }
        }
    }

    public void onPlayModeChanged() {
        boolean albumMode = AudioController.getInstance().getPlayMode().hasOwnList();
        if (this.albumMode != albumMode) {
            this.albumMode = albumMode;
            refreshMusicList();
        }
    }

    /**
     * currentMusic is set first, because updateCurrentItem, setCurrentTime and bind all compare
     * against it. music must be non-null here, since its offset is read right away.
     */
    public void onMusicChanged(Music music) {
        this.currentMusic = music;
        this.lyricView.setTimeOffset(music.getLyricOffset());
        LyricLoader.loadLyric(this.lyricView, this.currentMusic, false);
        updateCurrentItem();
        setCurrentTime(AudioController.getInstance().getPlayPosition());
        List<ViewHolder> viewHolderList = this.pageAdapter.getViewHolders();
        // Holders are rebound with the songs they already hold: first the page at the current
        // item, then the rest. Rebinding lets bind push the play position into whichever page now
        // matches the new current song.
        for (ViewHolder viewHolder : viewHolderList) {
            if (viewHolder.getPosition() == this.viewPager.getCurrentItem()) {
                LyricPageHolder holder = (LyricPageHolder) viewHolder;
                holder.bind(holder.music);
            }
        }
        for (ViewHolder viewHolder : viewHolderList) {
            if (viewHolder.getPosition() != this.viewPager.getCurrentItem()) {
                LyricPageHolder holder = (LyricPageHolder) viewHolder;
                holder.bind(holder.music);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.music_play_lyric_setting) {
            LyricSettings.show(this.activity, this.lyricState);
        } else if (view.getId() == R.id.music_play_lrc_search) {
            // If there is no current song, or its id is -1, a list-empty toast is shown instead of
            // opening the dialog.
            if (this.currentMusic == null || this.currentMusic.getId() == -1) {
                ToastUtil.show(this.activity, R.string.list_is_empty);
            } else {
                LyricMoreDialog.newInstance(this.currentMusic).show(this.activity.getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Rebuilds the page list from the source chosen by albumMode. clear and addAll keep the same
     * list instance that the adapter reads.
     */
    public void refreshMusicList() {
        this.musicList.clear();
        List<Music> musicList = this.albumMode ? AudioController.getInstance().getPlayMode().getList() : AudioController.getInstance().getMusicList(true);
        this.musicList.addAll(musicList);
        if (this.musicList.isEmpty()) {
            this.musicList.add(Music.empty());
        }
        if (this.viewPager != null) {
            // The adapter is notified before updateCurrentItem so that setCurrentItem sees the new
            // page count. All holders are then rebound with their own songs so their play position
            // is refreshed.
            this.pageAdapter.notifyDataSetChanged();
            updateCurrentItem();
            setCurrentTime(AudioController.getInstance().getPlayPosition());
            List<ViewHolder> viewHolderList = this.pageAdapter.getViewHolders();
            for (ViewHolder viewHolder : viewHolderList) {
                LyricPageHolder holder = (LyricPageHolder) viewHolder;
                holder.bind(holder.music);
            }
        }
    }

    /**
     * The large view is always updated. Pages are updated only when bound to currentMusic, and
     * with no current song they are skipped.
     */
    public void setCurrentTime(int time) {
        this.lyricView.setCurrentTime(time);
        if (this.currentMusic == null) {
            return;
        }
        List<ViewHolder> viewHolderList = this.pageAdapter.getViewHolders();
        for (ViewHolder viewHolder : viewHolderList) {
            LyricPageHolder holder = (LyricPageHolder) viewHolder;
            if (this.currentMusic.equals(holder.music)) {
                holder.pageLyricView.setCurrentTime(time);
            }
        }
    }

    public void applyTheme(SkinTheme skinTheme) {
        this.lyricView.setCurrentTextColor(skinTheme.getThemeColor());
        // The normal text color here is a fixed constant, unlike the white that themeApplier gives
        // the page views.
        this.lyricView.setNormalTextColor(-1275068417);
    }

    /**
     * Each of these setters recomputes the combined state, so the host can report the four flags
     * in any order.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        checkAutoScrollState();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        checkAutoScrollState();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        checkAutoScrollState();
    }

    public void setLargeLyricShown(boolean shown) {
        this.largeLyricShown = shown;
        checkAutoScrollState();
    }

    /**
     * Maps pager positions one-to-one onto musicList entries.
     */
    private class LyricPageAdapter extends RecyclingPagerAdapter {
        private LayoutInflater inflater;

        public LyricPageAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public boolean isItemChanged(ViewHolder viewHolder) {
            LyricPageHolder holder = (LyricPageHolder) viewHolder;
            return !(musicList.get(viewHolder.getPosition()).equals(holder.music));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder) {
            Music music = musicList.get(viewHolder.getPosition());
            LyricPageHolder holder = (LyricPageHolder) viewHolder;
            holder.bind(music);
        }

        @Override
        public ViewHolder onCreateViewHolder(int viewType) {
            // Inflated with no parent, so the pager attaches the view itself.
            return new LyricPageHolder(this.inflater.inflate(R.layout.music_play_pager_item_3, null));
        }
    }

    /**
     * Holds one pager page. A tap on the page or its art opens the large lyric, and a long press
     * on the art opens the album save screen.
     */
    private class LyricPageHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public Music music;
        private LyricView pageLyricView;
        private ImageView albumView;

        public LyricPageHolder(View view) {
            super(view);
            this.pageLyricView = (LyricView) view.findViewById(R.id.music_play_lrc);
            this.albumView = (ImageView) view.findViewById(R.id.music_play_pager_item_image);
            this.albumView.setOnClickListener(this);
            this.albumView.setOnLongClickListener(this);
            view.findViewById(R.id.music_play_pager_item).setOnClickListener(this);
            ((SquareCornerFrameLayout) view.findViewById(R.id.album_layout)).setSquare(new SquareSizeCalculator(LyricPagerPresenter.this.activity.getResources().getInteger(R.integer.square_with_min_ratio_2)));
            ThemeManager.getInstance().applyTheme(view, LyricPagerPresenter.this.themeApplier);
        }

        /**
         * Loads album art with a default drawable as fallback, then the song's lyric. When the
         * song is the current one, the page lyric is moved to the live play position so a freshly
         * bound page does not start at zero.
         */
        public void bind(Music music) {
            this.music = music;
            AlbumArtLoader.loadMusic(this.albumView, music, R.drawable.vector_default_music_2);
            LyricLoader.loadLyric(this.pageLyricView, music, false);
            if (music != null && music.equals(LyricPagerPresenter.this.currentMusic)) {
                this.pageLyricView.setCurrentTime(AudioController.getInstance().getPlayPosition());
            }
        }

        @Override
        public void onClick(View view) {
            LyricPagerPresenter.this.showLargeLyric(true);
        }

        @Override
        public boolean onLongClick(View view) {
            // Without a drawable the long press is not consumed (false), so nothing opens.
            if (!ImageUtils.hasDrawable(this.albumView)) {
                return false;
            }
            ActivityAlbumSave.start(LyricPagerPresenter.this.activity, this.albumView, this.music);
            return true;
        }
    }
}
