/*
 * Draws a small download badge from two values that callers set, state and progress, each setter
 * asking for a redraw. onDraw picks the shape from state alone: an arrow for 0, a ring arc for 1
 * and 2, nothing otherwise. One Paint and one RectF are kept in fields and reused on every draw.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download badge of a remote theme. State 0: not downloaded (arrow), 1: waiting, 2: loading
 * (ring filled by the progress 0..1), 3: downloaded (nothing shown).
 */
public class DownloadProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // INVISIBLE keeps the view's layout space, so the row does not shift when the badge
        // disappears.
        setVisibility(state == 3 ? INVISIBLE : VISIBLE);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped so the sweep stays within one turn: 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the 4 px stroke width so the stroke stays inside the view: a 48x40 view gives
        // cx 24, cy 20, r 16.
        float r = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.STROKE);
        if (state == 0) {
            // An arrow pointing down: a shaft from r/2 above centre to r/2 below, then two strokes
            // meeting at its tip.
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
            canvas.drawLine(cx - r / 3, cy + r / 6, cx, cy + r / 2, paint);
            canvas.drawLine(cx + r / 3, cy + r / 6, cx, cy + r / 2, paint);
        } else if (state == 1 || state == 2) {
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // The arc starts at the top (-90 degrees) and sweeps clockwise: waiting shows a fixed
            // 18 degrees (0.05 of a turn), loading at 0.25 shows 90 degrees.
            canvas.drawArc(oval, -90, 360 * (state == 1 ? 0.05f : progress), false, paint);
        }
    }
}
