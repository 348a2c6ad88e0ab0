/*
 * Drives the main playback strip: a LoopViewPager of songs backed by MusicControlAdapter, a seek
 * bar, and play/pause, next and queue buttons wired to AudioController. The player callbacks
 * onMusicChanged and onListChanged update the views at once only while the fragment is resumed.
 * Otherwise they set needsRefresh, and onResume then rebuilds the list, progress and pages in one
 * pass. Swipes made by the user select the swiped song by its index in AudioController's music
 * list, and page changes not made by the user are ignored. albumMode, read from the play mode,
 * decides which list feeds the pager.
 */
package app.music.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audio.free.music.equalizer.musicplayer.R;

import util.DrawableUtil;
import common.Logger;
import event.MusicListChangedEvent;
import event.SwipeChangedEvent;
import skin.SkinTheme;
import app.adapter.MusicControlAdapter;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.MusicFilter;
import app.theme.BaseTheme;
import base.BaseFragment;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private SeekBar progressBar;
    private ImageView playPauseView;
    private LoopViewPager pager;
    private MusicControlAdapter adapter;
    /**
     * Cached result of hasOwnList(). onPlaylistChanged compares against it, so the pager list is
     * rebuilt only when the value flips, not on every playlist callback.
     */
    private boolean albumMode;
    /**
     * Starts true, so the first onResume always builds the pager list even if no player callback
     * arrived before it.
     */
    private boolean needsRefresh = true;

    public static MainControlFragment newInstance() {
        return new MainControlFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        playPauseView.setSelected(isPlaying);
    }

    @Override
    public void onMusicChanged(Music music) {
        if (Logger.DEBUG) Log.e("playerdebug", "onMusicChanged 1:" + (music == null ? null : music.getTitle()));
        if (music != null) {
            // The bar's max is the song duration, so positions from getPlayPosition passed to
            // updateProgress land on the same scale.
            progressBar.setMax(music.getDuration());
            if (music.getId() == -1) {
                progressBar.setProgress(0);
            }
            if (isResumed()) {
                // Scrolls to AudioController's current music rather than the music argument, then
                // refreshes every page.
                adapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                adapter.refreshAll();
            } else {
                // A null music changes nothing, not even this flag.
                needsRefresh = true;
            }
        }
        if (Logger.DEBUG) Log.e("playerdebug", "onMusicChanged 2:" + (music == null ? null : music.getTitle()));
    }

    @Override
    public void onPlaylistChanged() {
        // albumMode tells whether the play mode has its own list. It decides which list the pager
        // shows.
        boolean albumMode = AudioController.getInstance().getPlayMode().hasOwnList();
        if (this.albumMode != albumMode) {
            this.albumMode = albumMode;
            onListChanged();
        }
    }

    @Override
    public void onListChanged() {
        if (!isResumed()) {
            needsRefresh = true;
        } else {
            // Copies into a new list, so adding the placeholder below never changes the list
            // returned by AudioController.
            List<Music> list = new ArrayList<>();
            list.addAll(albumMode ? AudioController.getInstance().getPlayMode().getList()
                    : AudioController.getInstance().getMusicList(true));
            // An empty source gets one Music.empty() entry, so the adapter always receives at
            // least one page.
            if (list.isEmpty()) {
                list.add(Music.empty());
            }
            adapter.setMusicList(list);
            adapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
            updateProgress(AudioController.getInstance().getPlayPosition());
        }
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swiping is on when the preference has never been stored.
        boolean isSwiping = MusicPreferences.getInstance().getBoolean("swipe_change_songs", true);
        albumMode = AudioController.getInstance().getPlayMode().hasOwnList();
        progressBar = (SeekBar) view.findViewById(R.id.main_music_progress);
        playPauseView = (ImageView) view.findViewById(R.id.main_control_play_pause);
        pager = (LoopViewPager) view.findViewById(R.id.main_control_pager);
        adapter = new MusicControlAdapter(inflater);
        adapter.setSlidingEnabled(isSwiping);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // A disabled pager blocks swipes, matching setSlidingEnabled on the adapter.
        pager.setEnabled(isSwiping);

        playPauseView.setOnClickListener(this);
        view.findViewById(R.id.main_control_play_next).setOnClickListener(this);
        view.findViewById(R.id.main_control_play_list).setOnClickListener(this);
        onStateChanged(AudioController.getInstance().isPlaying());
    }

    public void applyThemeDrawables(SkinTheme theme) {
        adapter.updateStatus(theme);
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getImageBackgroundColor(), theme.getAccentColor(), 0));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {
    }

    @Override
    public void onPageSelected(int position, boolean byUser) {
        // A page change selects a song only when byUser is true. Otherwise the selection is
        // ignored.
        if (byUser) {
            // The first user swipe while looping is on turns looping off both in the adapter and
            // in the stored sliding switch, so later swipes skip this branch.
            if (adapter.isLoopEnabled()) {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                adapter.setLoopEnabled(false);
            }
            // The swiped page's song is looked up with MusicFilter.indexOf in getMusicList(true),
            // and that index goes to setMusicList together with a null list.
            int index = MusicFilter.indexOf(AudioController.getInstance().getMusicList(true),
                    adapter.getMusic(position));
            AudioController.getInstance().setMusicList(null, index);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_control_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.main_control_play_next:
                AudioController.getInstance().playNext();
                break;
            case R.id.main_control_play_list:
                ActivityPlayQueue.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("titleBackgroundColor".equals(tag)) {
            view.setBackgroundColor(((BaseTheme) theme).getPopupColor());
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onPostEvent(Object event) {
        super.onPostEvent(event);
        if (event instanceof MusicListChangedEvent) {
            onListChanged();
        } else if (event instanceof SwipeChangedEvent && pager != null) {
            boolean enabled = ((SwipeChangedEvent) event).isEnabled();
            pager.setEnabled(enabled);
            adapter.setSlidingEnabled(enabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so isResumed() is true and onListChanged rebuilds the list
        // instead of marking the fragment dirty again.
        if (needsRefresh) {
            needsRefresh = false;
            onListChanged();
            updateProgress(AudioController.getInstance().getPlayPosition());
            // refreshAll also covers a song change that onMusicChanged deferred, since that path
            // only set the flag without refreshing pages.
            adapter.refreshAll();
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        adapter.refreshAll();
        // Same progress drawable as applyThemeDrawables, with the image background color as the
        // track and no adapter updateStatus call.
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getImageBackgroundColor(), theme.getAccentColor(), 0));
    }

}
