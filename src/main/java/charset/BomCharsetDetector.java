/*
 * Recognises a Unicode byte order mark at the start of the data and returns the matching charset,
 * or null when none is there.
 */
package charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the byte order mark: UTF-8, UTF-16 big or little endian.
 */
public class BomCharsetDetector implements CharsetDetectorProxy.Detector {
    private static final BomCharsetDetector instance = new BomCharsetDetector();

    public static BomCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data, int length) {
        // The three-byte UTF-8 mark is tested first. Because it starts with 0xEF, it cannot be
        // confused with the two-byte UTF-16 marks below.
        if (length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return StandardCharsets.UTF_8;
        }
        if (length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return StandardCharsets.UTF_16BE;
        }
        if (length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return StandardCharsets.UTF_16LE;
        }
        return null;
    }
}
