/*
 * Sets or checks the security question. The mode is read from the intent in initView, and it
 * decides whether the question field can be edited and what the OK button does. Answers are stored
 * and compared only after the same normalize step, so the two modes agree on spacing and letter
 * case. Each success ends with RESULT_OK and finishes the screen.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.Locale;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.util.LockPreference;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * The security question. Mode 0 sets the question and its answer; mode 1 shows the question and
 * returns RESULT_OK when the answer matches (case and outer spaces ignored). A request code above
 * 0 starts it for a result from an activity.
 */
public class QuestionActivity extends VideoBaseActivity implements View.OnClickListener {
    /**
     * Read from the intent, with a default of 0. Any value other than 0 takes the answer-checking
     * path in onClick.
     */
    private int mode;
    private EditText questionEdit;
    private EditText answerEdit;

    public static void start(Context context, int mode, int requestCode) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("mode", mode);
        // With a request code of 0 or below, or a context that is not an Activity, the screen
        // starts plainly and no result comes back.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_question;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("mode", 0);
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_security_question);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        questionEdit = findViewById(R.id.question_edit);
        answerEdit = findViewById(R.id.answer_edit);
        // Both modes are filled with the stored question, so mode 0 edits the existing one.
        questionEdit.setText(LockPreference.getInstance().getQuestion());
        // Answering shows the question but does not let it change.
        questionEdit.setEnabled(mode == 0);
        findViewById(R.id.question_ok).setOnClickListener(this);
    }

    private static String normalize(String answer) {
        // Example: "  Blue Cat " becomes "blue cat". A fixed English locale makes lowercasing the
        // same whatever the device language is. Null becomes "".
        return answer == null ? "" : answer.trim().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public void onClick(View v) {
        String answer = answerEdit.getText().toString();
        if (mode == 0) {
            String question = questionEdit.getText().toString().trim();
            // A blank or space-only question or answer is refused, and nothing is saved.
            if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer.trim())) {
                ToastUtil.show(this, R.string.video_question_blank);
                return;
            }
            // The answer is stored already normalized, so in mode 1 normalize("BLUE cat ") equals
            // a stored "blue cat".
            LockPreference.getInstance().setQuestion(question, normalize(answer));
            setResult(RESULT_OK);
            finish();
        } else if (normalize(answer).equals(LockPreference.getInstance().getAnswer())) {
            setResult(RESULT_OK);
            finish();
        } else {
            // The screen stays open, so the user can try again.
            ToastUtil.show(this, R.string.video_answer_wrong);
        }
    }
}
