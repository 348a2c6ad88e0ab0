/*
 * Color helpers that pick a representative color from a bitmap with the AndroidX Palette, classify
 * colors by fixed per-channel thresholds and parse hex strings with a tolerant prefix. The bitmap
 * and parsing methods fall back to the caller's default instead of throwing.
 */
package app.music.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import common.Logger;

import androidx.palette.graphics.Palette;

public class ColorUtils {

    /**
     * Palette generation runs synchronously on the calling thread; when both swatches are null, or
     * when anything throws, the result is defaultColor.
     */
    public static int getDominantColor(Bitmap bitmap, int defaultColor) {
         try {
             Palette.Builder builder = new Palette.Builder(bitmap);
             Palette palette = builder.generate();
             Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
             Palette.Swatch mutedSwatch = palette.getMutedSwatch();
             // Uses the muted swatch when the vibrant one is null or its population does not exceed the
             // muted one's, so a tie goes to muted.
             if (vibrantSwatch == null || (mutedSwatch != null && vibrantSwatch.getPopulation() <= mutedSwatch.getPopulation())) {
                 vibrantSwatch = mutedSwatch;
             }
             if (vibrantSwatch != null) {
                 return vibrantSwatch.getRgb();
             }
         } catch (Exception e) {
             // Any failure is logged and falls through to defaultColor.
             Logger.error("ColorUtils", e);
         }
         return defaultColor;
    }

    /**
     * True only when all three channels are at most 77, so 0x404040 (64 each) is dark but 0x404F40
     * (green 79) is not; alpha is ignored.
     */
    public static boolean isDarkColor(int color) {
        return Color.red(color) <= 77 && Color.green(color) <= 77 && Color.blue(color) <= 77;
    }

    /**
     * Mirror of isDarkColor: every channel must be at least 179, so a mid-range color such as
     * 0x808080 is neither dark nor light.
     */
    public static boolean isLightColor(int color) {
        return Color.red(color) >= 179 && Color.green(color) >= 179 && Color.blue(color) >= 179;
    }

    /**
     * Normalizes to a leading "#": "0xFF8800" and "FF8800" both become "#FF8800", and "#FF8800"
     * passes through unchanged; null, or anything Color.parseColor rejects, returns defaultColor.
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
