/*
 * Lets the user choose the lock style and the lock delay, and opens the screens that change the
 * password or the security question, with choices stored through LockPreference.
 * updateLockStyleIcons mirrors those preferences into two pairs of selected icons and is rerun
 * after each change made here. Each onStart asks LockManager whether a lock is required and, if
 * so, starts LockVerifyActivity with request 2001. onActivityResult sends the user to
 * VideoMainActivity and closes this screen unless that verification returns RESULT_OK. Request
 * 2002 comes back from LockSettingActivity and refreshes the icons on success.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;

import lib.app.video.model.LockManager;
import lib.app.video.util.LockPreference;

public class SettingActivity extends VideoBaseActivity implements View.OnClickListener {
    private ImageView patternLockIcon;
    private ImageView numberLockIcon;
    private ImageView lockImmediatelyIcon;
    private ImageView lockLaterIcon;

    /**
     * Each pair always has exactly one selected icon: number versus pattern follows isPatternLock,
     * and for later versus immediately, delay mode 1 means later while any other value means
     * immediately.
     */
    private void updateLockStyleIcons() {
        if (LockPreference.getInstance().isPatternLock()) {
            numberLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        } else {
            numberLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        }
        if (LockPreference.getInstance().getLockDelayMode() == 1) {
            lockLaterIcon.setSelected(true);
            lockImmediatelyIcon.setSelected(false);
        } else {
            lockLaterIcon.setSelected(false);
            lockImmediatelyIcon.setSelected(true);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_security_settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(SettingActivity.this);
            }
        });
        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternLockIcon = findViewById(R.id.pattern_lock_style_icon);
        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberLockIcon = findViewById(R.id.number_lock_style_icon);
        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        lockImmediatelyIcon = findViewById(R.id.lock_immediately_icon);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        lockLaterIcon = findViewById(R.id.lock_later_icon);
        findViewById(R.id.change_security_layout).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        updateLockStyleIcons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verification that does not return RESULT_OK leaves this screen instead of showing the
        // settings.
        if (requestCode == 2001) {
            if (resultCode != RESULT_OK) {
                AndroidUtil.start(this, VideoMainActivity.class);
                AndroidUtil.end(this);
            }
        } else if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                // Icons are re-read from LockPreference rather than set here, so they show
                // whatever LockSettingActivity saved.
                updateLockStyleIcons();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pattern_lock_style_layout:
                // Choosing the style already in use does nothing.
                if (LockPreference.getInstance().isPatternLock()) {
                    return;
                }
                // With no pattern saved yet, the switch is deferred: LockSettingActivity is
                // started with 3 and request 2002, and the icons update only when it returns
                // RESULT_OK. Otherwise the flag flips at once.
                if (TextUtils.isEmpty(LockPreference.getInstance().getPatternPassword())) {
                    LockSettingActivity.startForResult(this, 3, 2002);
                    return;
                } else {
                    LockPreference.getInstance().setPatternLock(true);
                }
                updateLockStyleIcons();
                break;
            case R.id.number_lock_style_layout:
                if (!LockPreference.getInstance().isPatternLock()) {
                    return;
                }
                // Mirrors the pattern branch: with no number password saved, LockSettingActivity
                // is started with 2 instead.
                if (TextUtils.isEmpty(LockPreference.getInstance().getNumberPassword())) {
                    LockSettingActivity.startForResult(this, 2, 2002);
                    return;
                } else {
                    LockPreference.getInstance().setPatternLock(false);
                }
                updateLockStyleIcons();
                break;
            case R.id.lock_immediately_layout:
                LockPreference.getInstance().setLockDelayMode(0);
                updateLockStyleIcons();
                break;
            case R.id.lock_later_layout:
                LockPreference.getInstance().setLockDelayMode(1);
                updateLockStyleIcons();
                break;
            case R.id.change_security_layout:
                QuestionActivity.start(this, 0, 0);
                break;
            case R.id.change_password_layout:
                LockSettingActivity.startForResult(this, 1, 2002);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from LockSettingActivity or QuestionActivity, so
        // the verify screen can appear again whenever LockManager requires it.
        if (LockManager.getInstance().isLockRequired()) {
            LockVerifyActivity.startForResult(this, 2001);
        }
    }
}
