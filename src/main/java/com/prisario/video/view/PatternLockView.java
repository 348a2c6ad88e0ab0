/*
 * Draws nine dots in a square centered in the view and records, in order and without repeats,
 * which dots a finger passes through. Touch events append dots to the shared selected list. onDraw
 * paints the selected dots and the lines between them from that list. On release, the list becomes
 * a digit string for the listener. The selection stays on screen after release until the next
 * touch or clear(), and showError() only recolors it.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. The user draws a line through the dots; on release the listener gets the
 * pattern as the digits of the dots in drawing order (0 top left .. 8 bottom right).
 */
public class PatternLockView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * Dot indices 0..8 in the order they were hit; each index appears at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int defaultColor = Color.GRAY;
    private int selectedColor = Color.WHITE;
    private int errorColor = Color.RED;
    /**
     * Set by showError and reset by clear, which every new press calls.
     */
    private boolean error;
    /**
     * Current finger position. A touchX of -1 marks that no finger is down, which hides the
     * trailing line.
     */
    private float touchX;
    private float touchY;
    private OnPatternListener listener;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(selectedColor);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        invalidate();
    }

    /**
     * The colors of selected dots and of dots shown after a wrong pattern.
     */
    public void setColors(int selectedColor, int errorColor) {
        this.selectedColor = selectedColor;
        this.errorColor = errorColor;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the drawn pattern as wrong until the next touch.
     */
    public void showError() {
        this.error = true;
        invalidate();
    }

    public void clear() {
        selected.clear();
        error = false;
        invalidate();
    }

    /**
     * Side of one grid cell: a third of the smaller view dimension, so the grid stays square. In a
     * 300x450 view it is 100.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // The left margin centers the grid horizontally, and dot % 3 is the column. For dot 5 in a
        // 300-wide view: 0 + 100 * 2.5 = 250.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (dot % 3 + 0.5f);
    }

    private float centerY(int dot) {
        // dot / 3 is the row. In a 300x450 view, dot 5 gets 75 + 100 * 1.5 = 225.
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (dot / 3 + 0.5f);
    }

    private int dotAt(float x, float y) {
        // A touch counts only within a third of a cell from a dot's center, so the gaps between
        // dots select nothing and -1 is returned.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here: a press clears the old pattern and then also selects the
                // dot under the finger, like a move.
                clear();
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(touchX, touchY);
                // Passing over a dot again does not add it a second time.
                if (dot >= 0 && !selected.contains(dot)) {
                    selected.add(dot);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                for (int d : selected) {
                    pattern.append(d);
                }
                // Hides the line to the finger while the drawn pattern stays visible.
                touchX = -1;
                invalidate();
                // A release that touched no dot reports nothing.
                if (listener != null && pattern.length() > 0) {
                    listener.onPatternDetected(pattern.toString());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are drawn at an eighth of a cell, smaller than the one-third hit radius.
        float radius = cellSize() / 8;
        int color = error ? errorColor : selectedColor;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(selected.contains(i) ? color : defaultColor);
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // Draws the trailing line from the last dot to the finger while a touch is in progress.
        if (!selected.isEmpty() && touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
