package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.LockScreenQueueDialog;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.popup.LockMenuPopup;
import util.StatusBarUtil;

import background.BackgroundHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import skin.SkinTheme;
import skin.ThemeManager;

/**
 * Lock screen player, opened when the screen turns on while playing. It shows the current song
 * with previous, play/pause and next, the queue (LockScreenQueueDialog) and a menu (LockMenuPopup).
 * The clock and the background follow the lock screen settings.
 */
public class LockActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseView;
    private ImageView backgroundView;

    public static void open(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        // Opened from a broadcast receiver on screen on, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Shown over the keyguard; unlocking is left to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        titleView = view.findViewById(R.id.lock_title);
        artistView = view.findViewById(R.id.lock_artist);
        playPauseView = view.findViewById(R.id.control_play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.lock_queue).setOnClickListener(this);
        view.findViewById(R.id.lock_menu).setOnClickListener(this);
        // Stored time format: 0 is 12-hour, 1 is 24-hour, 2 follows the system.
        int timeFormat = MusicPreferences.getInstance().getLockTimeFormat();
        if (timeFormat != 2) {
            TextClock timeView = view.findViewById(R.id.lock_time);
            String pattern = timeFormat == 1 ? "HH:mm" : "h:mm";
            timeView.setFormat12Hour(pattern);
            timeView.setFormat24Hour(pattern);
        }
        // "lock_background" 0 keeps the theme's background; any other value shows the artwork.
        backgroundView = view.findViewById(R.id.lock_background);
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 0) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Over the darkened cover or #303030 the clock, texts and buttons are white on every theme, as
     * now playing's are; with the theme's own background they keep the theme's colours.
     */
    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if (backgroundView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
            return true;
        } else if ("imageButton".equals(tag)) {
            ThemeManager.getInstance().getProvider().getThemeApplier().applyAttr(theme, tag, view);
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(Color.WHITE));
            return true;
        }
        return false;
    }

    @Override
    protected void onInitData() {
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onStateChanged(AudioController.getInstance().isPlaying());
    }

    @Override
    public void onMusicChanged(Music music) {
        titleView.setText(music == null ? "" : music.getTitle());
        artistView.setText(music == null ? "" : music.getArtist());
        if (backgroundView.getVisibility() == View.VISIBLE) {
            BackgroundHelper.applyBackground(backgroundView);
        }
    }

    @Override
    public void onStateChanged(boolean playing) {
        // Selected while playing; the icon offers the other action.
        playPauseView.setSelected(playing);
        playPauseView.setImageResource(playing ? R.drawable.ic_notification_pause : R.drawable.ic_notification_play);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.lock_queue) {
            LockScreenQueueDialog.newInstance().show(getSupportFragmentManager(), null);
        } else if (id == R.id.lock_menu) {
            new LockMenuPopup(this).show(v);
        }
    }
}
