/*
 * A FrameLayout that measures with the two specs from SquareUtil.measure instead of its own specs,
 * so its calculator decides its size.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * Measured by its SquareUtil.SizeCalculator: a square of its width unless one is set.
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * Null uses SquareUtil's default, which makes the height equal to the width.
     */
    private SquareUtil.SizeCalculator square;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareUtil.SizeCalculator square) {
        this.square = square;
        // requestLayout makes the next measure pass use the new rule.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no calculator, a width spec of 300 yields EXACTLY 300 for both width and height.
        int[] specs = SquareUtil.measure(square, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specs[0], specs[1]);
    }
}
