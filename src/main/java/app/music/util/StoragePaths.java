/*
 * Fixed external-storage paths for lyrics, images, backups and themes, built at class
 * initialization from the external storage root, each ending in a slash so file names can be
 * appended directly.
 */
package app.music.util;

import android.os.Environment;

public class StoragePaths {

    public static final String rootDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Lyrics use a different top-level folder from the other three paths.
     */
    public static final String  lyricsDir = rootDir + "/MusicPlayer/lyrics/";

    public static final String  imagesDir = rootDir + "/MusicEQTenSkin/images/";

    public static final String  backupsDir = rootDir + "/MusicEQTenSkin/backups/";

    public static final String themeDir = rootDir + "/MusicEQTenSkin/theme/";

}
