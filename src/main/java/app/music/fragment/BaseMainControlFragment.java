/*
 * Drives an abstract mini playback panel that binds its views and routes button clicks to the
 * AudioController singleton. It mirrors the playing track into the seek bar, the time labels and
 * the title and artist text. onMusicChanged stores the track in currentMusic, and updateProgress
 * and onProgressChanged check that field before they move the bar or seek. Subclasses add their
 * own views through initChildViews and react to each new track through onMusicUpdated.
 * collapsePanel walks up the view tree to close whichever sliding container holds the panel.
 */
package app.music.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.DrawableUtil;
import util.ColorUtil;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.panel.SlidingBannerLayout;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import base.BaseFragment;
import skin.ThemeManager;
import skin.SkinTheme;

import app.player.MusicFilter;
import app.player.AudioController;

public abstract class BaseMainControlFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    protected ImageView albumImage;
    protected ImageView leftImage;
    protected ImageView rightImage;
    protected ImageView playPauseButton;
    protected TextView titleView;
    protected TextView artistView;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    protected ImageView previousButton;
    protected ImageView nextButton;
    protected SeekBar progressBar;
    /**
     * Set only by onMusicChanged with a non-null track, so it stays null until the first track
     * arrives; while null, updateProgress keeps the bar at 0 of 100 and user seeks are ignored.
     */
    protected Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }


    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        progressBar = (SeekBar) view.findViewById(R.id.main_control_progress);
        progressBar.setOnSeekBarChangeListener(this);

        albumImage = (ImageView) view.findViewById(R.id.main_control_album);
        leftImage = (ImageView) view.findViewById(R.id.main_control_left);
        rightImage = (ImageView) view.findViewById(R.id.main_control_right);
        playPauseButton = (ImageView) view.findViewById(R.id.main_control_play_pause);
        titleView = (TextView) view.findViewById(R.id.main_control_title);
        artistView = (TextView) view.findViewById(R.id.main_control_artist);

        currentTimeView = (TextView) view.findViewById(R.id.main_control_curr_time);
        totalTimeView = (TextView) view.findViewById(R.id.main_control_total_time);
        previousButton = (ImageView) view.findViewById(R.id.main_control_previous);
        nextButton = (ImageView) view.findViewById(R.id.main_control_next);

        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.main_control_back).setOnClickListener(this);
        albumImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        artistView.setOnClickListener(this);
        // Returning true consumes every touch on the panel's root view.
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Subclass views are bound before the current play state and data are pushed into the
        // panel.
        initChildViews();
        onStateChanged(AudioController.getInstance().isPlaying());
        refreshData();
    }

    // Swallows touches so they do not pass through the panel to views below.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    protected abstract void initChildViews();

    @Override
    public boolean applyAttr(SkinTheme skin, Object tag, View view) {
        // A view tagged "seekBar" is reported as handled even when it is not a SeekBar, so the
        // superclass never sees that tag.
        if ("seekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(872415231, skin.getAccentColor(), 4));
            }
            return true;
        } else if (!"favoriteIcon".equals(tag)) {
            return super.applyAttr(skin, tag, view);
        } else {
            // A selected-state tint list makes the icon colour follow setSelected, which
            // onMusicChanged drives on leftImage from the favorite flag.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(Color.WHITE, -42406));
            return true;
        }
    }

    @Override
    public void updateProgress(int currTime) {
        if ((currentMusic != null) && currentMusic.isSeekable()) {
            // While the user holds the thumb, controller ticks must not pull it back, so only the
            // time label updates.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(currTime);
            }
            currentTimeView.setText(MusicFilter.formatTime(currTime));
            return;
        }
        // For a missing or non-seekable track the bar is pinned at 0 of a dummy range of 100.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        currentTimeView.setText(MusicFilter.formatTime(0L));
    }

    @Override
    public void onMusicChanged(Music music) {
        if (music == null) {
            return;
        }
        // The bar's range is the track duration, so progress values and seek targets use the same
        // units that formatTime displays.
        progressBar.setMax(music.getDuration());
        totalTimeView.setText(MusicFilter.formatTime(music.getDuration()));
        if (!music.isSeekable()) {
            progressBar.setEnabled(false);
            progressBar.setProgress(0);
        } else {
            progressBar.setEnabled(true);
        }

        leftImage.setSelected(music.isFavorite());

        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        currentMusic = music;
        onMusicUpdated(music);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and only for a current track whose id is not -1; programmatic
        // setProgress calls from updateProgress come through here with fromUser false.
        if (fromUser && currentMusic != null && currentMusic.getId() != -1) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    protected abstract void onMusicUpdated(Music music);

    /**
     * Starts at rootView and climbs parents until it finds the first SlidingUpPanelLayout or
     * SlidingBannerLayout. It stops when a parent is not a View, so nothing happens if neither
     * container is found.
     */
    protected void collapsePanel() {
        View v = rootView;
        while (v != null) {
            if (v instanceof SlidingUpPanelLayout) {
                ((SlidingUpPanelLayout) v).collapse();
                break;
            } else if (v instanceof SlidingBannerLayout) {
                ((SlidingBannerLayout) v).collapse();
                break;
            }
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            v = (View) parent;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.main_control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.main_control_back) {
            collapsePanel();
        } else {
            AndroidUtil.start(context, MusicPlayActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the bar and time label back in line with the controller's current position
        // whenever the fragment resumes.
        updateProgress(AudioController.getInstance().getPlayPosition());
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        ThemeManager.getInstance().applyTheme(rootView, skinTheme, this);
    }
}
