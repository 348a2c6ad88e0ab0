package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The desktop-lyric settings row; refresh() re-reads its stored state when the screen resumes.
 */
public class PreferenceDeskLrcItemView extends PreferenceItemView {

    public PreferenceDeskLrcItemView(Context context) {
        super(context);
    }

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
