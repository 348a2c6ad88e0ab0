/*
 * Maps touches on a grid of colour cells to a hue and saturation kept in hsv, which onDraw marks
 * with a ring and getColor turns into a colour. setColor loads all three HSV components from a
 * colour, but getColor always replaces the brightness with 1.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue/saturation square: x picks the hue, y the saturation, at full brightness.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int CELLS = 24;
    private final Paint paint = new Paint();
    private final float[] hsv = {0f, 1f, 1f};
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the divisions below would give infinity or NaN, so the touch is refused.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Every touch action, not only down, moves the pick. Hue is capped below 360 so the right
        // edge does not wrap round to hue 0. With width 480, x = 240 gives hue 180.
        hsv[0] = Math.max(0f, Math.min(359.9f, event.getX() / getWidth() * 360f));
        hsv[1] = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / (float) CELLS;
        float ch = getHeight() / (float) CELLS;
        for (int x = 0; x < CELLS; x++) {
            for (int y = 0; y < CELLS; y++) {
                // Each cell takes the colour of its top-left corner: 15 degrees of hue per column,
                // and saturation falls by 1/24 per row, so the last row is at 1/24 rather than 0.
                paint.setColor(Color.HSVToColor(new float[]{x * 360f / CELLS, 1f - y / (float) CELLS, 1f}));
                canvas.drawRect(x * cw, y * ch, (x + 1) * cw, (y + 1) * ch, paint);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(hsv[0] / 360f * getWidth(), (1f - hsv[1]) * getHeight(), 12, paint);
        // The paint is shared with the cells, so fill style is restored or the next frame would
        // draw the grid as outlines.
        paint.setStyle(Paint.Style.FILL);
    }
}
