package com.prisario.music.view.square;

import android.view.View;

/**
 * Size rules for the Square* views: a calculator turns the measured width and height into the
 * two measure specs to use.
 */
public class SquareUtil {

    public interface SizeCalculator {
        int[] calculate(int width, int height);
    }

    /**
     * mode 0: height = width * ratio; mode 1: width = height * ratio.
     */
    public static class Ratio implements SizeCalculator {
        private final int mode;
        private final float ratio;

        public Ratio(int mode, float ratio) {
            this.mode = mode;
            this.ratio = ratio;
        }

        @Override
        public int[] calculate(int width, int height) {
            if (mode == 0) {
                height = (int) (width * ratio);
            } else {
                width = (int) (height * ratio);
            }
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
    }

    public static Ratio createRatio(int mode, float ratio) {
        return new Ratio(mode, ratio);
    }

    /**
     * The specs a Square* view measures with; a square of its width when no calculator is set.
     */
    static int[] measure(SizeCalculator calculator, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (calculator == null) {
            calculator = new Ratio(0, 1f);
        }
        return calculator.calculate(width, height);
    }
}
