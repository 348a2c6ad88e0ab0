package dispatch;

import java.io.File;
import java.io.IOException;

/**
 * Turns a downloaded file into what the request wants, e.g. unpacks or checks it.
 */
public interface ResponseConverter {
    void convert(File file) throws IOException;
}
