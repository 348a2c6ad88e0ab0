package app.request;

import java.io.File;

/**
 * Where a downloaded body is saved.
 */
public class RequestCache {
    private final File file;

    public RequestCache(String filePath) {
        this.file = new File(filePath);
    }

    public File getFile() {
        return this.file;
    }
}
