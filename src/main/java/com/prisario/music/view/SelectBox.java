/*
 * Draws a pill-shaped track with a white round thumb at the left or right end, following the
 * selected state, and flips that state on enabled taps. The public setSelected and taps both go
 * through one private setter, which stores the state and notifies the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and reports byUser = true; setSelected reports byUser = false.
 */
public class SelectBox extends View implements View.OnClickListener {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSelectChangedListener listener;
    private int selectedColor = 0xFF26A69A;
    private int normalColor = 0x66888888;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean byUser) {
        super.setSelected(selected);
        // listeners also hear unchanged values, so states that follow the box are always applied
        if (listener != null) {
            listener.onSelectChanged(this, byUser, selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            // A disabled box ignores taps but can still be set from code.
            setSelected(!isSelected(), true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // The track covers the middle half of the height. A corner radius of h/4 is half the track
        // height, so its ends are fully round.
        rect.set(0, h / 4f, w, h * 3f / 4f);
        paint.setColor(isSelected() ? selectedColor : normalColor);
        // setAlpha replaces the colour's own alpha. The translucent normal colour is drawn opaque
        // when enabled, and every track is drawn at 100/255 when disabled.
        paint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRoundRect(rect, h / 4f, h / 4f, paint);
        // setColor resets the alpha to full, so the thumb is opaque whatever the track used.
        paint.setColor(0xFFFFFFFF);
        float r = h / 2f - 2;
        // The thumb radius is just under half the height, and the thumb sits 2 px in from the end.
        canvas.drawCircle(isSelected() ? w - r - 2 : r + 2, h / 2f, r, paint);
    }
}
