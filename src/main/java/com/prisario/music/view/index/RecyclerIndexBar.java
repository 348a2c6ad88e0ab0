/*
 * Draws a vertical strip of 27 labels and turns the touch's y position into one of them. The
 * listener is told only when the touched label changes. While a finger is down, the strip is
 * shaded and the touched label highlighted. touchedIndex is the state that onTouchEvent writes and
 * onDraw reads, and -1 means nothing is touched.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z side bar. Touching or sliding over a letter reports it to the listener; the touched
 * letter is drawn in the theme colour.
 */
public class RecyclerIndexBar extends View {

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

    /**
     * "#" sits at index 0 and A–Z follow; these are the same strings RecyclerIndexHelper.letterOf
     * produces, so a selected label can be matched against titles.
     */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private int popupColor = 0x33000000;
    private int textColor = 0xFF888888;
    private int themeColor = 0xFF26A69A;
    /**
     * -1 while no finger is down, otherwise an index into LETTERS.
     */
    private int touchedIndex = -1;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    public void setColors(int popupColor, int textColor, int themeColor) {
        this.popupColor = popupColor;
        this.textColor = textColor;
        this.themeColor = themeColor;
        invalidate();
    }

    /**
     * The letter index under a y coordinate, clamped to the bar.
     */
    public int letterIndexAt(float y) {
        // The y fraction of the height, scaled to 27 cells: with a height of 540, y 100 gives
        // 100/540*27 = 5, which is "E". A slide past either end gives an index below 0 or above
        // 26, which is clamped to the first or last label.
        int index = (int) (y / getHeight() * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the height is zero and the division would give a meaningless index, so the
        // gesture is declined.
        if (getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
        } else {
            int index = letterIndexAt(event.getY());
            // Sliding within one cell produces many move events; comparing with the last index
            // sends one callback per label entered.
            if (index != touchedIndex) {
                touchedIndex = index;
                if (listener != null) {
                    listener.onLetterSelected(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Returning true, including for ACTION_DOWN, keeps the view receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touchedIndex >= 0) {
            canvas.drawColor(popupColor);
        }
        // Each label gets an equal share of the height, with text 80% of that share and its
        // baseline 0.8 of a cell into its slot.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? themeColor : textColor);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }
}
