package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import audio.free.music.equalizer.musicplayer.R;

import lyric.DeskLrcManager;
import overlay.OverlayPermissionUtil;

/**
 * The desktop-lyric settings row; refresh() re-reads its stored state when the screen resumes.
 * A tap turns desktop lyrics off, or on where drawing over other apps is allowed; otherwise it
 * asks for that permission (request code 20, whose grant the screen's controller turns into "on").
 */
public class PreferenceDeskLrcItemView extends PreferenceItemView {

    public PreferenceDeskLrcItemView(Context context) {
        this(context, null);
    }

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            Activity activity = (Activity) getContext();
            if (DeskLrcManager.getInstance().isEnabled()) {
                DeskLrcManager.getInstance().setEnabled(false);
            } else if (OverlayPermissionUtil.canDrawOverlays(activity)) {
                DeskLrcManager.getInstance().setEnabled(true);
            } else {
                OverlayPermissionUtil.requestWithMessage(activity, activity.getString(R.string.permission_desk_lrc), 20);
            }
            refresh();
        });
    }
}
