/*
 * Turns the touch angle around the centre into a progress from 0 to max, snapped to steps, and
 * draws a ring with a pointer at the matching angle. Screen angles grow clockwise from the right,
 * so the sweep starts at the lower left (135), passes over the top, and ends at the lower right,
 * leaving a 90 degree gap at the bottom. Drags report each new step through onRotateChanged.
 * onRotateStop comes with false on touch down and with true on lift or cancel.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob over a 270 degree sweep; the progress moves in whole steps of max / 20.
 */
public class RotateStepBar extends View {

    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar stepBar, int progress);

        void onRotateStop(RotateStepBar stepBar, boolean isMove);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRotateChangedListener listener;
    private int max = 100;
    private int progress;
    private boolean moved;

    public RotateStepBar(Context context) {
        this(context, null);
    }

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values outside 0..max are clamped.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    /**
     * The step nearest to a touch at (x, y), or -1 inside the dead zone at the bottom.
     */
    int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // atan2 gives -180 to 180, so adding 720 keeps the sum positive before the modulo. The
        // result is the clockwise angle from the start.
        float fromStart = (float) ((angle - START_ANGLE + 720) % 360);
        if (fromStart > SWEEP) {
            // Between 270 and 360 degrees from the start lies the bottom gap, where a drag changes
            // nothing.
            return -1;
        }
        int step = max / 20;
        // With max 100 the step is 5. A touch straight above the centre is at -90 degrees, which
        // is 135 from the start, so 135 / 270 * 100 / 5 = 10 steps, giving progress 50.
        return Math.round(fromStart / SWEEP * max / step) * step;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Stops a scrolling parent from taking over the drag once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onRotateStop(this, false);
                }
                // Returning true on down is what lets the later move and up events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = progressAt(event.getX(), event.getY());
                // Only a change of step counts, so moves within one step make no calls.
                if (value >= 0 && value != progress) {
                    moved = true;
                    setProgress(value);
                    if (listener != null) {
                        listener.onRotateChanged(this, progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRotateStop(this, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(isEnabled() ? 0xFF26A69A : 0x66888888);
        canvas.drawCircle(cx, cy, r, paint);
        // The float sweep keeps the division fractional. Progress 50 of 100 points at 270 degrees,
        // straight up.
        double angle = Math.toRadians(START_ANGLE + SWEEP * progress / max);
        canvas.drawLine(cx, cy, (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)), paint);
    }
}
