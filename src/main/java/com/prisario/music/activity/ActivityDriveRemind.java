/*
 * Reminder screen shown before drive mode while the drive-warning preference is set. Confirming
 * clears the preference, closes this screen and opens ActivityDriveMode, so later calls to
 * ActivityDriveMode.start skip the reminder; cancelling just goes back.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import skin.SkinTheme;

import app.music.util.MusicPreferences;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        // The tag is compared by calling equals on it, so applyAttr expects a non-null tag here.
        if (tag.equals("cancelButton")) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 100), DensityUtil.dp2px(view.getContext(), 2), skinTheme.getTextColor(), skinTheme.getImageBackgroundColor()));
            ((TextView) view).setTextColor(skinTheme.getTextColor());
            return true;
        }
        if (tag.equals("confirmButton")) {
            int radius = DensityUtil.dp2px(view.getContext(), 100);
            ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(skinTheme.getAccentColor(), skinTheme.getImageBackgroundColor(), radius));
            // The text takes the dialog background colour, which the accent colour is set off from.
            ((TextView) view).setTextColor(skinTheme.getDialogBackground());
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
            case R.id.drive_warning_confirm:
                // The preference is cleared before drive mode opens, so the reminder shows only
                // until the user confirms once.
                MusicPreferences.getInstance().setDriveWarning(false);
                // Finishing removes the reminder, so going back from drive mode does not return to
                // it.
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        View cancelButton = rootView.findViewById(R.id.drive_warning_cancel);
        View confirmButton = rootView.findViewById(R.id.drive_warning_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }
}
