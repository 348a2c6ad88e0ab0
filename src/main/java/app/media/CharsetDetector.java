/*
 * Guesses the charset of a local file through a shared detector proxy set up once with
 * statistical, ASCII, markup and BOM detectors. detectCharset returns the detected charset name,
 * or "UTF-8" when detection yields null or throws.
 */
package app.media;

import java.net.URL;
import java.nio.charset.Charset;

import charset.AsciiCharsetDetector;
import charset.BomCharsetDetector;
import charset.CharsetDetectorProxy;
import charset.MarkupCharsetDetector;
import charset.StatisticalCharsetDetector;

public class CharsetDetector {
    private static final CharsetDetectorProxy detector;

    static {
        detector = CharsetDetectorProxy.getInstance();
        detector.add(StatisticalCharsetDetector.getInstance());
        detector.add(AsciiCharsetDetector.getInstance());
        detector.add(new MarkupCharsetDetector(false));
        detector.add(BomCharsetDetector.getInstance());
    }

    public static String detectCharset(String path) {
        String charsetName = "UTF-8";
        try {
            URL url = new URL("file://" + path);
            Charset charset = detector.detect(url);
            if (charset != null) {
                charsetName = charset.name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charsetName;
    }
}
