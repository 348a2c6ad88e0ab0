package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * The app's seek bar: a platform seek bar whose listener receives this class, plus a thumb tint
 * and an update path for playback positions that leaves a bar under the finger alone.
 */
public class SeekBar extends android.widget.SeekBar {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private boolean tracking;

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                tracking = true;
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                tracking = false;
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    /**
     * Progress runs from 0 to max - min; callers map it back onto their range.
     */
    public void setRange(int min, int max) {
        setMax(max - min);
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    /**
     * Sets a progress that does not come from the user; ignored while the user drags the thumb.
     */
    public void setProgressInner(int progress) {
        if (!tracking) {
            setProgress(progress);
        }
    }
}
