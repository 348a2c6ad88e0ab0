/*
 * Sizes a square view from a fraction of the smaller of its two measured sides.
 */
package app.equalizer.panel;

import android.view.View;

import com.prisario.music.view.square.SquareUtil;

public class SquareSizeCalculator implements SquareUtil.SizeCalculator {
    private float ratio;

    public SquareSizeCalculator(float ratio) {
        // values above 10 are treated as percentages
        if (ratio > 10) {
            ratio = ratio / 100f;
        }
        // Zero or a negative ratio falls back to 1, which gives the full smaller side.
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] calculate(int width, int height) {
        // A width of 500 and height of 300 with ratio 0.8 give 240, which is returned as an exact
        // spec for both sides.
        int size = (int) (Math.min(width, height) * ratio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)};
    }
}
