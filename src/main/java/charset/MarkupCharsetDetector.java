/*
 * Reads a charset from an XML or HTML declaration found in the first 2048 bytes of the data. The
 * answer is null when those bytes contain no '<', no declaration, or a name the platform does not
 * know, which lets the next detector try.
 */
package charset;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the charset an XML or HTML head declares (encoding="..." or charset=...).
 */
public class MarkupCharsetDetector implements CharsetDetectorProxy.Detector {
    private static final Pattern DECLARED = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([A-Za-z0-9_.:-]+)", Pattern.CASE_INSENSITIVE);
    private final boolean verbose;

    public MarkupCharsetDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detect(byte[] data, int length) {
        // ISO-8859-1 maps every byte to one char, so any bytes decode without error and offsets
        // match.
        String head = new String(data, 0, Math.min(length, 2048), StandardCharsets.ISO_8859_1);
        if (!head.contains("<")) {
            return null;
        }
        // Only the first match counts. For encoding="UTF-8" the group is UTF-8.
        Matcher m = DECLARED.matcher(head);
        if (m.find()) {
            try {
                // Bad or unsupported names throw here; the catch turns that into a null answer.
                return Charset.forName(m.group(1));
            } catch (Exception e) {
                if (this.verbose) {
                    Log.w("MarkupCharsetDetector", "unknown charset " + m.group(1));
                }
            }
        }
        return null;
    }
}
