/*
 * Shows the fixed palette as evenly spaced dots, drawing the one equal to the current colour
 * larger, and turns a finger lifted over a slot into that colour. The last entry is white, which
 * count() drops when showWhiteColor is off, so it is then neither drawn nor pickable.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour dots; tapping one selects it. White is offered only when enabled.
 */
public class ColorSelectView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF26A69A, 0xFF4CAF50, 0xFFFFC107, 0xFFFF5722, 0xFF795548, 0xFFFFFFFF};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private boolean showWhiteColor = true;
    private int color = COLORS[0];

    public ColorSelectView(Context context) {
        super(context);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setShowWhiteColor(boolean show) {
        this.showWhiteColor = show;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int count() {
        return showWhiteColor ? COLORS.length : COLORS.length - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift selects. Returning true for every action keeps the gesture coming to this
        // view until ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // With width 600 and 12 dots each slot is 50 px, so x = 130 gives 2.6, truncated to 2.
            // The clamp covers a lift at or past the edges.
            int index = (int) (event.getX() / getWidth() * count());
            setColor(COLORS[Math.max(0, Math.min(count() - 1, index))]);
            if (listener != null) {
                // The listener hears the pick even when it equals the current colour.
                listener.onColorChanged(color);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) count();
        // The dot fits its slot or the height, less a 4 px margin. Unselected dots are drawn at
        // 70%, and a colour not in the shown palette enlarges none.
        float r = Math.min(cell, getHeight()) / 2f - 4;
        for (int i = 0; i < count(); i++) {
            paint.setColor(COLORS[i]);
            float cx = cell * i + cell / 2f;
            canvas.drawCircle(cx, getHeight() / 2f, COLORS[i] == color ? r : r * 0.7f, paint);
        }
    }
}
