/*
 * Builds a small form in code, a number field with Cancel and OK, and on OK starts the sleep timer
 * for the typed number of minutes. Input that is empty, longer than four digits or not above zero
 * shows an error toast and leaves the dialog open. A valid number starts the timer with default
 * options and closes the dialog, and Cancel only closes it.
 */
package app.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import audio.free.music.equalizer.musicplayer.R;
import base.BaseDialogFragment;
import player.SleepTimer;
import timer.TimerOptions;
import util.ToastUtil;

/**
 * Sleep timer with a number of minutes the user types.
 */
public class CustomTimeDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText minutesEdit;

    public static CustomTimeDialog newInstance() {
        return new CustomTimeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 20 dp converted to pixels, truncated by the cast.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        this.minutesEdit = new EditText(this.activity);
        this.minutesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.minutesEdit.setHint(R.string.sleep_custom_minutes);
        this.minutesEdit.setTag("dialogEditText");
        content.addView(this.minutesEdit);
        LinearLayout buttons = new LinearLayout(this.activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(createButton(R.string.cancel, R.id.dialog_button_cancel));
        buttons.addView(createButton(R.string.ok, R.id.dialog_button_ok));
        content.addView(buttons);
        return content;
    }

    private TextView createButton(int textRes, int id) {
        TextView button = new TextView(this.activity);
        button.setId(id);
        button.setText(textRes);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTag("dialogButton");
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            String text = this.minutesEdit.getText().toString().trim();
            // More than four characters counts as invalid, so parseInt never meets a number too
            // big for int: "90" gives 90, and "12345" gives 0 and the error toast.
            int minutes = TextUtils.isEmpty(text) || text.length() > 4 ? 0 : Integer.parseInt(text);
            if (minutes <= 0) {
                ToastUtil.show(this.activity, R.string.input_error);
                // Returning before dismiss keeps the dialog open so the user can correct the
                // number.
                return;
            }
            SleepTimer.getInstance().start(this.activity, minutes, TimeUnit.MINUTES, new TimerOptions());
        }
        // Cancel and a successful OK both close the dialog.
        dismiss();
    }
}
