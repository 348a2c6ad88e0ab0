/*
 * Picks a charset for the text behind a URL. detect reads at most the first 64 KiB into a buffer,
 * then hands that buffer to each registered detector in turn. The first non-null answer wins, so
 * the order of add calls sets priority. null means no detector could tell.
 */
package charset;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks its detectors in the order they were added; the first answer wins. Only the head of the
 * document is read.
 */
public class CharsetDetectorProxy {
    private static final int HEAD_SIZE = 64 * 1024;
    private static CharsetDetectorProxy instance;
    private final List<Detector> detectors = new ArrayList<>();

    public interface Detector {
        /** Returns null when the detector cannot tell. */
        Charset detect(byte[] data, int length);
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CharsetDetectorProxy getInstance() {
        if (instance == null) {
            instance = new CharsetDetectorProxy();
        }
        return instance;
    }

    public synchronized void add(Detector detector) {
        this.detectors.add(detector);
    }

    public Charset detect(URL url) throws java.io.IOException {
        byte[] data = new byte[HEAD_SIZE];
        int length = 0;
        try (InputStream in = url.openStream()) {
            int n;
            // Fills the buffer until it is full or the stream stops giving bytes. A stream shorter
            // than 64 KiB leaves length at its real size, and an empty one leaves 0.
            while (length < data.length && (n = in.read(data, length, data.length - length)) > 0) {
                length += n;
            }
        }
        List<Detector> list;
        synchronized (this) {
            // Copies the list under the lock so detectors added during a detection do not disturb
            // the loop.
            list = new ArrayList<>(this.detectors);
        }
        for (Detector detector : list) {
            Charset charset = detector.detect(data, length);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }
}
