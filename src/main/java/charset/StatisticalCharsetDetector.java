package charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Guesses from the bytes above 0x7F: well-formed UTF-8 sequences give UTF-8, GB2312-range
 * double bytes give GBK, other 8-bit text ISO-8859-1. Pure 7-bit text or text with NUL bytes
 * is left to the other detectors.
 */
public class StatisticalCharsetDetector implements CharsetDetectorProxy.Detector {
    private static final StatisticalCharsetDetector instance = new StatisticalCharsetDetector();

    public static StatisticalCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data, int length) {
        boolean high = false;
        for (int i = 0; i < length; i++) {
            if (data[i] == 0) {
                return null;
            }
            if (data[i] < 0) {
                high = true;
            }
        }
        if (!high) {
            return null;
        }
        if (isUtf8(data, length)) {
            return StandardCharsets.UTF_8;
        }
        if (isGb(data, length)) {
            return Charset.forName("GBK");
        }
        return StandardCharsets.ISO_8859_1;
    }

    /** A sequence cut off at the end of the head still counts. */
    private static boolean isUtf8(byte[] data, int length) {
        int i = 0;
        while (i < length) {
            int b = data[i] & 0xFF;
            int follow = b < 0x80 ? 0 : (b & 0xE0) == 0xC0 ? 1 : (b & 0xF0) == 0xE0 ? 2 : (b & 0xF8) == 0xF0 ? 3 : -1;
            if (follow < 0 || (follow == 1 && b < 0xC2)) {
                return false;
            }
            for (int k = 1; k <= follow && i + k < length; k++) {
                if ((data[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }

    private static boolean isGb(byte[] data, int length) {
        int i = 0;
        while (i < length) {
            int b = data[i] & 0xFF;
            if (b < 0x80) {
                i++;
                continue;
            }
            if (i + 1 >= length) {
                return true;
            }
            int t = data[i + 1] & 0xFF;
            if (b < 0xA1 || b > 0xF7 || t < 0xA1 || t > 0xFE) {
                return false;
            }
            i += 2;
        }
        return true;
    }
}
