/*
 * Lets the user set a lock password by entering it twice. initView picks the style from the mode,
 * and then shows either the pattern grid or the number field. Both the pattern callback and the OK
 * button pass their input to onInput. onInput keeps the first acceptable entry in firstInput and
 * compares the next entry with it. When the two match, it saves the password and the style to
 * LockPreference, marks the lock as verified, and finishes with RESULT_OK.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.PatternLockView;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.model.LockManager;
import lib.app.video.util.LockPreference;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Sets a lock password: drawn or typed twice, then saved. Mode 1 changes the password of the
 * current style, 2 sets a number password and 3 a pattern; 2 and 3 also switch to that style.
 * Returns RESULT_OK once saved.
 */
public class LockSettingActivity extends VideoBaseActivity implements PatternLockView.OnPatternListener, View.OnClickListener {
    /**
     * Counts characters of the input string, for typed numbers and for pattern strings alike.
     * Shorter input is rejected before firstInput is touched, so it counts as neither entry.
     */
    private static final int MIN_LENGTH = 4;

    /**
     * Fixed once in initView. It picks the visible input, the prompt text and which password slot
     * onInput writes.
     */
    private boolean pattern;
    /**
     * Null until the first acceptable entry. It is set back to null on a mismatch, so the next
     * entry starts the pair over.
     */
    private String firstInput;
    private TextView tipsView;
    private PatternLockView patternView;
    private EditText numberEdit;

    public static void startForResult(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // A missing extra means mode 1. Mode 1 keeps the stored style: with pattern lock stored,
        // pattern is true. Mode 3 gives true, and mode 2 or any other value gives false, which
        // means a number password.
        int mode = getIntent().getIntExtra("mode", 1);
        pattern = mode == 1 ? LockPreference.getInstance().isPatternLock() : mode == 3;
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_set_password);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        tipsView = findViewById(R.id.lock_tips);
        patternView = findViewById(R.id.lock_pattern);
        numberEdit = findViewById(R.id.lock_number);
        patternView.setOnPatternListener(this);
        findViewById(R.id.lock_number_ok).setOnClickListener(this);
        patternView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        findViewById(R.id.lock_number_layout).setVisibility(pattern ? View.GONE : View.VISIBLE);
        // The shared layout's forget link is used by the verification screen, so it is hidden
        // here.
        findViewById(R.id.lock_forget).setVisibility(View.GONE);
        tipsView.setText(pattern ? R.string.video_draw_pattern : R.string.video_enter_number);
    }

    @Override
    public void onPatternDetected(String input) {
        onInput(input);
        // The grid is cleared after every pattern, accepted or not, so the next drawing starts
        // empty.
        patternView.clear();
    }

    @Override
    public void onClick(View v) {
        onInput(numberEdit.getText().toString());
        // The field is emptied after every submit, whether the input was too short, mismatched or
        // stored as the first entry.
        numberEdit.setText("");
    }

    /**
     * The first input is kept; the second must equal it, and then the password is saved.
     */
    private void onInput(String input) {
        if (input.length() < MIN_LENGTH) {
            ToastUtil.show(this, R.string.video_password_too_short);
            return;
        }
        if (firstInput == null) {
            firstInput = input;
            tipsView.setText(R.string.video_confirm_password);
            return;
        }
        // Example: a first entry of "1234" and a second of "1235" clear firstInput, show a toast
        // and restore the first prompt. The third entry is then taken as a new first entry.
        if (!firstInput.equals(input)) {
            firstInput = null;
            ToastUtil.show(this, R.string.video_password_not_match);
            tipsView.setText(pattern ? R.string.video_draw_pattern : R.string.video_enter_number);
            return;
        }
        LockPreference preference = LockPreference.getInstance();
        if (pattern) {
            preference.setPatternPassword(input);
        } else {
            preference.setNumberPassword(input);
        }
        // The style is written on every save, so modes 2 and 3 switch the lock to their style.
        preference.setPatternLock(pattern);
        // The one who just set the password need not verify it again.
        LockManager.getInstance().onVerified();
        // This is the result the caller of startForResult receives. Backing out leaves it at the
        // default cancelled result.
        setResult(RESULT_OK);
        finish();
    }
}
