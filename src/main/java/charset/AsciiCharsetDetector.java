/*
 * Detects plain ASCII text. The answer is null for empty input, and also for any byte that is zero
 * or has its top bit set.
 */
package charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text made only of 7-bit bytes (no NUL) is US-ASCII.
 */
public class AsciiCharsetDetector implements CharsetDetectorProxy.Detector {
    private static final AsciiCharsetDetector instance = new AsciiCharsetDetector();

    public static AsciiCharsetDetector getInstance() {
        return instance;
    }

    @Override
    public Charset detect(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so this one test rejects both NUL and every byte from 0x80
            // up.
            if (data[i] <= 0) {
                return null;
            }
        }
        return length > 0 ? StandardCharsets.US_ASCII : null;
    }
}
