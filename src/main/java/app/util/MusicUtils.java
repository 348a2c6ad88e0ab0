package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * File and path helpers.
 */
public class MusicUtils {

    // The app's own storage folder, ending with "/"
    public static String getRootPath() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    // "/a/b/song.mp3" gives "song.mp3"
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/', path.endsWith("/") ? path.length() - 2 : path.length());
        String name = path.substring(index + 1);
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    // "/a/b/song.mp3" gives "song"
    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    // "/a/b/song.mp3" gives "/a/b"
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index > 0 ? path.substring(0, index) : "/";
    }

    // A picture URL without its host, query and fragment, so copies on other servers match
    public static String normalizePath(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return path == null ? url : path;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
