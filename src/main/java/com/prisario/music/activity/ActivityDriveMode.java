/*
 * Drive-mode player screen showing the current track's title, artist and progress, with large
 * controls that all act through the AudioController singleton. The screen is updated through the
 * onMusicChanged, onStateChanged, onPlaylistChanged and updateProgress callbacks, and initView
 * calls each one once with the controller's current state. currentMusic is shared by
 * onMusicChanged, which compares against it and replaces it, and the favourite button, which
 * toggles it. The static start method sends the user to ActivityDriveRemind first while the
 * drive-warning preference is set. Seek forward and backward buttons appear only when the
 * "show_forward_backward" preference is on; otherwise previous, play/pause and next are resized to
 * fill the space.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentTransaction;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.MusicUtil;
import util.ThemeUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import base.BaseFragment;

import skin.SkinTheme;

import app.music.util.FavoriteManager;
import app.music.util.ListDialogFactory;
import app.music.util.MusicPreferences;

import app.player.AudioController;
import app.player.MusicFilter;

import mode.PlayMode;
import mode.PlayModeUtil;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseView;
    private ImageView loopView;
    private ImageView randomView;
    private ImageView favoriteView;
    private SeekBar progressBar;
    private TextView currTimeView;
    private TextView totalTimeView;
    /**
     * Last track given to onMusicChanged; it is used to detect a track change and is the target of
     * the favourite toggle.
     */
    private Music currentMusic;

    /**
     * When isDriveWarning is true the reminder screen opens instead, and it starts this screen
     * only after the user confirms.
     */
    public static void start(Context context) {
        boolean warning = MusicPreferences.getInstance().isDriveWarning();
        Class<?> screen = warning ? ActivityDriveRemind.class : ActivityDriveMode.class;
        AndroidUtil.start(context, screen);
    }

    /**
     * Width and height are both set to the same converted size, making the view square. A view
     * without layout params gets only the padding, all values in dp.
     */
    private void setDpSizeAndPadding(View view, int dp, int start, int top, int end, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = lp.width = DensityUtil.dp2px(this, dp);
            view.setLayoutParams(lp);
        }
        view.setPadding(DensityUtil.dp2px(this, start), DensityUtil.dp2px(this, top),
                DensityUtil.dp2px(this, end), DensityUtil.dp2px(this, bottom));
    }

    /**
     * Same as setDpSizeAndPadding, but every value is already in pixels, as read from dimension
     * resources.
     */
    private void setPxSizeAndPadding(View view, int size, int start, int top, int end, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = lp.width = size;
            view.setLayoutParams(lp);
        }
        view.setPadding(start, top, end, bottom);
    }

    @Override
    public void onPlaylistChanged() {
        // The random button is selected only when the order type is 0, while the loop button is
        // always selected; the icons come from PlayModeUtil for the current mode.
        PlayMode<Music> mode = AudioController.getInstance().getPlayMode();
        randomView.setImageResource(PlayModeUtil.getRandomIcon(mode));
        randomView.setSelected(mode.getOrderType() == 0);
        loopView.setImageResource(PlayModeUtil.getLoopIcon(mode));
        loopView.setSelected(true);
    }

    @Override
    public void updateProgress(int position) {
        currTimeView.setText(MusicFilter.formatTime(position));
        // The time text always updates, but the bar is moved only while not pressed, so playback
        // ticks do not pull the thumb away from a dragging finger.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(position);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // When a drag starts, the display is resynced to the controller's current position.
        int position = AudioController.getInstance().getPlayPosition();
        updateProgress(position);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean addStack, boolean animationDown) {
        // The fragment is added over android.R.id.content with its class's simple name as tag.
        // Animations are set only when animationDown is true, and the back-stack entry only when
        // addStack is true.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animationDown) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.right_out);
        }
        transaction.add(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        if (addStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onMusicChanged(Music music) {
        // The comparison uses currentMusic before it is replaced. Progress resets to 0 only for a
        // different track, so a repeat callback for the same track keeps its position. The maximum
        // and total time are always refreshed, and seeking is disabled for a track whose id is -1.
        boolean sameMusic = MusicUtil.isEqual(currentMusic, music);
        currentMusic = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteView.setSelected(music.isFavorite());
        if (!sameMusic) {
            progressBar.setProgress(0);
            currTimeView.setText(MusicFilter.formatTime(0));
        }
        totalTimeView.setText(MusicFilter.formatTime(music.getDuration()));
        progressBar.setMax(music.getDuration());
        progressBar.setEnabled(music.getId() != -1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Calls to setProgress from updateProgress and onMusicChanged arrive
        // with fromUser false, so they do not feed back into seekTo.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("modeButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getImageBackgroundColor()));
            // Both states of the tint use the text colour, so selecting a mode button changes its
            // icon but not its colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(theme.getTextColor(), theme.getTextColor()));
            return true;
        }
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getAccentColor());
            // The track colour behind the progress depends on whether the theme is light, and the
            // filled part and the thumb use the accent colour.
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(!theme.isLightTheme() ? 0x26000000 : 0x80FFFFFF, theme.getAccentColor(), 20));
            return true;
        }
        if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(theme.getAccentColor(), 0x26FFFFFF));
            // The accent behind it is the text colour (dark on a light theme), so the icon takes the other one.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightTheme() ? Color.WHITE : Color.BLACK));
            return true;
        }
        if ("favorite".equals(tag)) {
            // The unselected favourite icon uses the text colour and the selected one a fixed
            // colour, so the selected state set in onMusicChanged shows as a colour change.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(theme.getTextColor(), 0xFFFF5A5A));
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getImageBackgroundColor()));
            return true;
        }
        if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getImageBackgroundColor()));
            return true;
        }
        // initView sets these tags only when the seek buttons are hidden, so this branch styles
        // previous and next only in that layout.
        if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(!theme.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF, theme.getImageBackgroundColor()));
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_mode_close:
                onBackPressed();
                break;
            case R.id.drive_mode_previous:
                AudioController.getInstance().playPrevious();
                break;
            case R.id.drive_mode_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.drive_mode_next:
                AudioController.getInstance().playNext();
                break;
            case R.id.drive_mode_random:
                AudioController.getInstance().setPlayMode(PlayModeUtil.nextRandomMode());
                break;
            case R.id.drive_mode_loop:
                AudioController.getInstance().setPlayMode(PlayModeUtil.nextLoopMode());
                break;
            case R.id.drive_mode_favorite:
                // The animation plays only when toggleFavorite returns true.
                if (AudioController.getInstance().toggleFavorite(currentMusic)) {
                    FavoriteManager.getInstance().playAnimation(v);
                }
                break;
            case R.id.drive_mode_queue:
                ActivityPlayQueue.start(this);
                break;
            case R.id.drive_mode_forward:
                // Both seek steps come from MusicFilter and go through seekBy.
                AudioController.getInstance().seekBy(MusicFilter.getForwardSeekStep(), false);
                break;
            case R.id.drive_mode_backward:
                AudioController.getInstance().seekBy(MusicFilter.getBackwardSeekStep(), false);
                break;
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.drive_mode_title);
        artistView = rootView.findViewById(R.id.drive_mode_artist);
        playPauseView = rootView.findViewById(R.id.drive_mode_play_pause);
        loopView = rootView.findViewById(R.id.drive_mode_loop);
        randomView = rootView.findViewById(R.id.drive_mode_random);
        favoriteView = rootView.findViewById(R.id.drive_mode_favorite);
        favoriteView.setImageDrawable(ColorUtil.createSelectedDrawable(this, new int[]{R.drawable.vector_drive_favorite, R.drawable.vector_drive_favorite_select}));
        progressBar = rootView.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
        rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = rootView.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = rootView.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);
        // Defaults to false, so the seek buttons stay hidden unless the preference is set.
        boolean show = MusicPreferences.getInstance().getBoolean("show_forward_backward", false);
        if (show) {
            ImageView forwardView = rootView.findViewById(R.id.drive_mode_forward);
            forwardView.setImageResource(MusicFilter.getForwardIcon());
            forwardView.setOnClickListener(this);
            ImageView backwardView = rootView.findViewById(R.id.drive_mode_backward);
            backwardView.setImageResource(MusicFilter.getBackwardIcon());
            backwardView.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            // With the seek buttons gone, previous, play/pause and next are enlarged. Portrait
            // uses dp sizes throughout; landscape reads the play/pause size and padding from
            // dimension resources in pixels, hence setPxSizeAndPadding. Previous (10 start, 14
            // end) and next (14 start, 10 end) mirror each other's padding.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setDpSizeAndPadding(previousView, 64, 10, 12, 14, 12);
                setDpSizeAndPadding(playPauseView, 88, 24, 24, 24, 24);
            } else {
                int landscapeSize = getResources().getDimensionPixelSize(R.dimen.dirve_buttom_landspace_size);
                int padding = getResources().getDimensionPixelSize(R.dimen.drive_buttom_landspace_padding);
                setDpSizeAndPadding(previousView, 64, 10, 12, 14, 12);
                setPxSizeAndPadding(playPauseView, landscapeSize, padding, padding, padding, padding);
            }
            setDpSizeAndPadding(nextView, 64, 14, 12, 10, 12);
            // These tags match the previousView/nextView branch in applyAttr.
            previousView.setTag("previousView");
            nextView.setTag("nextView");
        }

        playPauseView.setOnClickListener(this);
        loopView.setOnClickListener(this);
        randomView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        // onMusicChanged sets the bar's max before updateProgress sets the position.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onStateChanged(AudioController.getInstance().isPlaying());
        onPlaylistChanged();
        updateProgress(AudioController.getInstance().getPlayPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The theme is applied and the screen kept on before the base class initialises.
        ThemeUtil.applyTheme(this);
        ListDialogFactory.setKeepScreenOn(this, true);
        return super.initData(savedInstanceState);
    }

    @Override
    public void onStateChanged(boolean playing) {
        // The play/pause button's selected state follows the playing flag.
        playPauseView.setSelected(playing);
    }
}
