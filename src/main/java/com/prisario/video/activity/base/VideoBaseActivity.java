package com.prisario.video.activity.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.video.entity.Video;

import app.player.AudioController;
import base.ActivityHost;
import lib.app.video.logic.VideoPlayerManager;
import skin.SkinTheme;
import skin.ThemeManager;
import util.StatusBarUtil;

/**
 * Base of the video screens. onCreate asks onPreCreate, inflates getLayoutId into contentView,
 * then initView and paints the current skin. The screen hears of skin changes (through the
 * player's listener list) and of the video player, whose mini controls it shows while a video
 * plays.
 */
public abstract class VideoBaseActivity extends BActivity implements ActivityHost, VideoPlayerManager.Listener {

    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means the screen has nothing to show.
        if (!onPreCreate(savedInstanceState)) {
            finish();
            return;
        }
        this.contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(this.contentView);
        initView(this.contentView, savedInstanceState);
        AudioController.getInstance().addListener(this);
        VideoPlayerManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Runs before any view exists. Returning false finishes the screen.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView, Bundle savedInstanceState);

    /**
     * Reloads the screen's videos, e.g. after a delete.
     */
    public void loadData() {
    }

    public void showControls() {
    }

    public void hideControls() {
    }

    public void applyTheme(SkinTheme theme) {
        if (theme != null && this.contentView != null) {
            ThemeManager.getInstance().applyTheme(this.contentView, theme, null);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        applyTheme(theme);
        if (theme != null) {
            StatusBarUtil.setLightStatusBar(this, theme.isLightTheme());
        }
    }

    @Override
    public void onPlayStateChanged(Video current, boolean playing) {
        if (current != null) {
            showControls();
        } else {
            hideControls();
        }
    }

    // ---- player listener (ActivityHost): only the skin matters here ----

    @Override
    protected void onDestroy() {
        AudioController.getInstance().removeListener(this);
        VideoPlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
