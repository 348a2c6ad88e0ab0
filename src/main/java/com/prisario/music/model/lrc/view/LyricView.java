/*
 * Renders a Lyric as a vertical column of lines with the current line in the middle and in its own
 * colour. Callers feed playback time through setCurrentTime; updateIndex adds timeOffset, asks
 * Lyric.indexAt for the line and redraws only when that index changes. setLyric swaps the lines,
 * recomputes the index from the last known time and notifies the listener. Lyrics without time
 * tags move only while autoScroll is on, and then only if the Lyric knows its duration.
 */
package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.model.lrc.Lyric;

import java.util.List;

/**
 * Shows timed lyric lines; the line at the current time is drawn in the current colour and kept in
 * the middle of the view.
 */
public class LyricView extends View {

    public interface OnLyricTextChangeListener {
        void onLyricTextChanged(Lyric lyric);
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Lyric lyric;
    /**
     * Only stored and returned here; the comparison with a new result is made by the caller.
     */
    private Object lyricSource;
    private OnLyricTextChangeListener lyricTextChangeListener;
    private int normalTextColor = 0xB3FFFFFF;
    private int currentTextColor = 0xFFFFFFFF;
    /**
     * Starts centred; the values follow setTextAlign.
     */
    private int textAlign = 1;
    private long timeOffset;
    private long currentTime;
    private int currentIndex = -1;
    private boolean autoScroll;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setOnLyricTextChangeListener(OnLyricTextChangeListener listener) {
        this.lyricTextChangeListener = listener;
    }

    /** The loader's key for the lyric being loaded; a late result for another key is dropped. */
    public void setLyricSource(Object source) {
        this.lyricSource = source;
    }

    public Object getLyricSource() {
        return this.lyricSource;
    }

    public void setLyric(Lyric lyric) {
        this.lyric = lyric;
        // The index is recomputed from the last time and offset, so a new lyric opens at the right
        // line without waiting for the next time update.
        this.currentIndex = -1;
        updateIndex();
        invalidate();
        if (this.lyricTextChangeListener != null) {
            // Called for every setLyric, including a null lyric.
            this.lyricTextChangeListener.onLyricTextChanged(lyric);
        }
    }

    public Lyric getLyric() {
        return this.lyric;
    }

    public boolean hasLyric() {
        return this.lyric != null && !this.lyric.isEmpty();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentTextColor(int color) {
        this.currentTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        this.textAlign = align;
        invalidate();
    }

    /** 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public void setTextTypeface(int style) {
        this.paint.setTypeface(Typeface.defaultFromStyle(style));
        invalidate();
    }

    /** A positive offset (ms) shows each line earlier. */
    public void setTimeOffset(long offset) {
        this.timeOffset = offset;
        updateIndex();
    }

    /** When off, lyrics without time tags stay at their first line. */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        updateIndex();
    }

    public void setCurrentTime(int time) {
        this.currentTime = time;
        updateIndex();
    }

    private void updateIndex() {
        int index = -1;
        // An untimed lyric with autoScroll off keeps index -1: no line is highlighted and the
        // first line sits in the middle. With autoScroll on, 10 lines over 200000 ms at time 50000
        // give index 2.
        if (this.lyric != null && (this.lyric.isTimed() || this.autoScroll)) {
            // An offset of 500 at time 10000 looks up the line for 10500, so each line appears
            // half a second earlier.
            index = this.lyric.indexAt(this.currentTime + this.timeOffset);
        }
        if (index != this.currentIndex) {
            this.currentIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows are 1.8 times the text size: 16 sp at density 2 gives 32 px text and 57.6 px rows.
        float lineHeight = this.paint.getTextSize() * 1.8f;
        float centerY = getHeight() / 2f;
        if (!hasLyric()) {
            this.paint.setColor(this.normalTextColor);
            drawLine(canvas, getContext().getString(R.string.no_lrc_1), width, centerY);
            return;
        }
        List<Lyric.Line> lines = this.lyric.getLines();
        int center = Math.max(this.currentIndex, 0);
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - center) * lineHeight;
            // Lines more than one row above or below the view are skipped rather than drawn off
            // screen.
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            this.paint.setColor(i == this.currentIndex ? this.currentTextColor : this.normalTextColor);
            drawLine(canvas, lines.get(i).text, width, y);
        }
    }

    private void drawLine(Canvas canvas, String text, int width, float y) {
        float textWidth = this.paint.measureText(text);
        float x = getPaddingLeft();
        if (this.textAlign == 1) {
            x += (width - textWidth) / 2f;
        } else if (this.textAlign == 2) {
            x += width - textWidth;
        }
        // ascent is negative, so the baseline is moved down by half the text height to centre the
        // glyphs on y: ascent -30 and descent 8 put it at y + 11.
        canvas.drawText(text, x, y - (this.paint.ascent() + this.paint.descent()) / 2f, this.paint);
    }
}
