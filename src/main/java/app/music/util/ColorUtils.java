package app.music.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import common.Logger;

import n0.b_2;

public class ColorUtils {

    /**
     * Returns defaultColor when neither swatch exists or when any step throws; the exception is
     * logged, not rethrown.
     */
    public static int getDominantColor(Bitmap bitmap, int defaultColor) {
         try {
             b_2.b_3 builder = new b_2.b_3(bitmap);
             b_2 palette = builder.a();
             b_2.d_2 vibrantSwatch = palette.e();
             b_2.d_2 mutedSwatch = palette.i();
             // Uses the muted swatch when the vibrant one is null or its d() does not exceed the
             // muted one's, so a tie goes to muted.
             if (vibrantSwatch == null || (mutedSwatch != null && vibrantSwatch.d() <= mutedSwatch.d())) {
                 vibrantSwatch = mutedSwatch;
             }
             if (vibrantSwatch != null) {
                 return vibrantSwatch.e();
             }
         } catch (Exception e) {
             Logger.error("ColorUtils", e);
         }
         return defaultColor;
    }

    /**
     * Alpha is ignored. A saturated color such as (255, 0, 0) is neither dark nor light, so both
     * checks can be false.
     */
    public static boolean isDarkColor(int color) {
        return Color.red(color) <= 77 && Color.green(color) <= 77 && Color.blue(color) <= 77;
    }

    public static boolean isLightColor(int color) {
        return Color.red(color) >= 179 && Color.green(color) >= 179 && Color.blue(color) >= 179;
    }

    /**
     * Bare hex gets "#" prepended and a "0x"/"0X" prefix is replaced by it, so "0xFF112233" parses
     * as "#FF112233". Null or unparsable input yields defaultColor.
     */
    public static int parseColorString(String colorString, int defaultColor) {
        if (colorString != null) {
            if (!colorString.startsWith("#")) {
                StringBuilder sb;
                if (colorString.startsWith("0x") || colorString.startsWith("0X")) {
                    sb = new StringBuilder();
                    sb.append("#");
                    colorString = colorString.substring(2);
                } else {
                    sb = new StringBuilder();
                    sb.append("#");
                }
                colorString = sb.append(colorString).toString();
            }
            try {
                return Color.parseColor(colorString);
            } catch (Exception e) {
                Logger.error("ColorUtils", e);
            }
        }
        return defaultColor;
    }

}
