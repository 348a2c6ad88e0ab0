/*
 * Draws num bars whose heights follow sine waves of the uptime clock, and redraws itself every 60
 * ms while visible.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" bars: num bars bouncing at different speeds while the view is shown.
 */
public class PlayStateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int num = 3;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF26A69A);
    }

    public void setNum(int num) {
        this.num = Math.max(1, num);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // num bars and num - 1 gaps of equal width fill the view. With 3 bars each is a fifth of
        // the width, starting at 0, 2 and 4 fifths.
        float barWidth = getWidth() / (num * 2f - 1);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < num; i++) {
            // each bar has its own period, so they do not move together
            double phase = (time % (600 + i * 170)) / (600.0 + i * 170) * Math.PI * 2;
            // Height swings between 30% and 100% of the view. Bar 0 repeats every 600 ms, bar 1
            // every 770 ms and bar 2 every 940 ms.
            float level = (float) (0.3 + 0.7 * Math.abs(Math.sin(phase)));
            float left = i * barWidth * 2;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        // Only this view's own visibility is checked. Once it is not VISIBLE the loop stops until
        // something invalidates it again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(60);
        }
    }
}
