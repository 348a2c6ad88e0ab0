/*
 * Maps tick indices to x positions on a track inset by one handle width at each end. It draws the
 * dimmed outside range, the two handles and a thin progress marker, and turns drags into index
 * changes. A press picks which element it moves (left handle, right handle or the marker between
 * them) and keeps that choice in touching until release. Each move snaps the finger to the nearest
 * tick and clamps it for that element before calling the listener. The handles keep leftIndex <
 * rightIndex, and progress is stored in percent of the full track, not of the range.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar: a row of ticks with a left and a right handle, and a play-position marker between
 * them. Dragging a handle or the marker reports the new tick index; touching the bar first tells
 * the state listener to pause.
 */
public class RangeBar2 extends View {

    public interface OnRangeChangedListener {
        void onLeftIndexChanged(int index);

        void onRightIndexChanged(int index);

        void onProgressChanged(int index);
    }

    public interface StateListener {
        void onPause();
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_LEFT = 1;
    private static final int TOUCH_RIGHT = 2;
    private static final int TOUCH_PROGRESS = 3;

    /**
     * At least 2, so tickCount - 1 is never zero in the index math.
     */
    private int tickCount = 2;
    private int leftIndex = 0;
    private int rightIndex = 1;
    // Play position in percent of the whole bar, 0..100.
    private float progress = 0;
    /**
     * Which element the current drag moves; set on ACTION_DOWN and cleared on release or cancel.
     */
    private int touching = TOUCH_NONE;
    private final float handleWidth;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener rangeListener;
    private StateListener stateListener;

    public RangeBar2(Context context) {
        this(context, null);
    }

    public RangeBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handleWidth = 12 * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        maskPaint.setColor(0x99000000);
        progressPaint.setColor(0xFFFFC107);
    }

    public void setTickCount(int tickCount) {
        // Resets the range to cover every tick; fewer than two ticks are raised to two.
        this.tickCount = Math.max(2, tickCount);
        this.leftIndex = 0;
        this.rightIndex = this.tickCount - 1;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.rangeListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100. The range listener is not told about changes made here.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Puts the marker back on the left handle, e.g. when playback completed.
     */
    public void resetProgress() {
        // Converts the left index to percent: with 11 ticks and leftIndex 3, the marker goes to
        // 30.
        setProgress(leftIndex * 100f / (tickCount - 1));
    }

    private float trackWidth() {
        // Never below 1, which keeps xToIndex from dividing by zero before layout gives the view a
        // width.
        return Math.max(1, getWidth() - 2 * handleWidth);
    }

    private float indexToX(int index) {
        return handleWidth + trackWidth() * index / (tickCount - 1);
    }

    private int xToIndex(float x) {
        // Finds the nearest tick to x. With handleWidth 24, a 1024-wide view (track 976) and 11
        // ticks, x 512 gives round(488 / 976 * 10) = 5.
        int index = Math.round((x - handleWidth) / trackWidth() * (tickCount - 1));
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = indexToX(leftIndex);
        float right = indexToX(rightIndex);
        int h = getHeight();
        // The frames outside the range are dimmed.
        canvas.drawRect(0, 0, left, h, maskPaint);
        canvas.drawRect(right, 0, getWidth(), h, maskPaint);
        // The left handle sits just outside the range, left of its tick; the right handle sits
        // just right of its tick.
        canvas.drawRect(left - handleWidth, 0, left, h, handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, h, handlePaint);
        // The marker's x uses the full track, so it lines up with indexToX for a tick at the same
        // percent.
        float x = handleWidth + trackWidth() * progress / 100f;
        canvas.drawRect(x - 2, 0, x + 2, h, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Press targets are the handle centers. Each handle grabs within two handle
                // widths, and when both are near, the nearer one wins, with ties going to the left
                // handle.
                float left = indexToX(leftIndex) - handleWidth / 2;
                float right = indexToX(rightIndex) + handleWidth / 2;
                if (Math.abs(x - left) <= handleWidth * 2 && Math.abs(x - left) <= Math.abs(x - right)) {
                    touching = TOUCH_LEFT;
                } else if (Math.abs(x - right) <= handleWidth * 2) {
                    touching = TOUCH_RIGHT;
                } else if (x > left && x < right) {
                    // Only presses between the handles drag the marker. Presses elsewhere are
                    // declined, so no pause is sent.
                    touching = TOUCH_PROGRESS;
                } else {
                    touching = TOUCH_NONE;
                    return false;
                }
                if (stateListener != null) {
                    stateListener.onPause();
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The press itself already moves the chosen element to the finger.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = TOUCH_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        int index = xToIndex(x);
        if (touching == TOUCH_LEFT) {
            // The handles keep at least one tick between them.
            index = Math.min(index, rightIndex - 1);
            if (index != leftIndex) {
                leftIndex = index;
                // Moving the left handle also puts the marker back on it.
                resetProgress();
                if (rangeListener != null) {
                    rangeListener.onLeftIndexChanged(index);
                }
            }
        } else if (touching == TOUCH_RIGHT) {
            index = Math.max(index, leftIndex + 1);
            if (index != rightIndex) {
                rightIndex = index;
                // The marker follows the right handle to the range's new end.
                setProgress(index * 100f / (tickCount - 1));
                if (rangeListener != null) {
                    rangeListener.onRightIndexChanged(index);
                }
            }
        } else if (touching == TOUCH_PROGRESS) {
            // The marker is held between the two handles.
            index = Math.max(leftIndex, Math.min(rightIndex, index));
            setProgress(index * 100f / (tickCount - 1));
            if (rangeListener != null) {
                rangeListener.onProgressChanged(index);
            }
        }
        invalidate();
    }
}
