/*
 * Verifies the lock before the caller may go on. The style stored in LockPreference decides
 * whether the pattern grid or the number field is shown. Both inputs go through verify, which
 * compares them with the stored password. The forget link opens the security question in answer
 * mode for a result, and a RESULT_OK from it counts as a correct password. Every success path ends
 * in onVerified, which marks the lock as verified and finishes with RESULT_OK.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * Asks for the lock password of the current style. RESULT_OK once it matches, or once the
 * security question was answered; back leaves it cancelled.
 */
public class LockVerifyActivity extends VideoBaseActivity implements PatternLockView.OnPatternListener, View.OnClickListener {
    /**
     * Tells the question screen's result apart in onActivityResult.
     */
    private static final int REQUEST_QUESTION = 1;

    private PatternLockView patternView;
    private EditText numberEdit;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LockVerifyActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // The style is read once, when the screen is created.
        boolean pattern = LockPreference.getInstance().isPatternLock();
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_verify_password);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        patternView = findViewById(R.id.lock_pattern);
        numberEdit = findViewById(R.id.lock_number);
        patternView.setOnPatternListener(this);
        findViewById(R.id.lock_number_ok).setOnClickListener(this);
        patternView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        findViewById(R.id.lock_number_layout).setVisibility(pattern ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.lock_tips)).setText(pattern ? R.string.video_draw_pattern : R.string.video_enter_number);
        View forget = findViewById(R.id.lock_forget);
        // Forgetting helps only when a security question was set.
        forget.setVisibility(TextUtils.isEmpty(LockPreference.getInstance().getQuestion()) ? View.GONE : View.VISIBLE);
        forget.setOnClickListener(this);
    }

    @Override
    public void onPatternDetected(String input) {
        // verify has already shown the wrong-password toast; the grid is also set to its error
        // state.
        if (!verify(input)) {
            patternView.showError();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_forget) {
            // Mode 1 is the answer mode. A request code of 1 is above 0 and this is an Activity,
            // so the question screen is started for a result.
            QuestionActivity.start(this, 1, REQUEST_QUESTION);
        } else if (!verify(numberEdit.getText().toString())) {
            // The field is emptied only on failure; on success the screen is already finishing.
            numberEdit.setText("");
        }
    }

    private boolean verify(String input) {
        // The whole input string is compared with what LockPreference returns as the password,
        // with no length check.
        if (input.equals(LockPreference.getInstance().getPassword())) {
            onVerified();
            return true;
        }
        ToastUtil.show(this, R.string.video_password_wrong);
        return false;
    }

    /**
     * Shared by a correct password and a correct security answer.
     */
    private void onVerified() {
        LockManager.getInstance().onVerified();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unanswered question screen changes nothing, so this screen stays open for
        // another try.
        if (requestCode == REQUEST_QUESTION && resultCode == RESULT_OK) {
            onVerified();
        }
    }
}
