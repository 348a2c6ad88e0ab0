package app.file;

import java.io.File;

import app.util.AppContext;

/**
 * Files in the app's cache folder.
 */
public class FileHelper {

    /**
     * A new file for an image in the cache folder. external asks for the external cache
     * when there is one.
     */
    public static File createCacheFile(boolean external) {
        File dir = external ? AppContext.getInstance().getContext().getExternalCacheDir() : null;
        if (dir == null) {
            dir = AppContext.getInstance().getContext().getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
    }
}
