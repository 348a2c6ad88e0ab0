package artwork;

/**
 * The cache key of a cover file: its path plus its last change time, so an edited cover loads anew.
 */
public class AlbumArtKeys {

    public static String getKey(String coverPath, boolean large) {
        if (coverPath == null || coverPath.isEmpty()) {
            return "";
        }
        long modified = new java.io.File(coverPath).lastModified();
        return coverPath + "#" + modified + (large ? "#large" : "");
    }
}
