package app.artwork;

import androidx.core.graphics.ColorUtils;

/**
 * The colours behind the default covers of sets: each folder keeps one colour picked from its
 * name, each kind of set (artists, albums, genres, playlists...) has its own.
 */
public class ArtworkColors {

    private static final int[] FOLDER_COLORS = {0xFFEF5350, 0xFFAB47BC, 0xFF5C6BC0, 0xFF29B6F6,
            0xFF26A69A, 0xFF9CCC65, 0xFFFFCA28, 0xFFFF7043};

    public static int getFolderColor(String name) {
        int hash = name == null ? 0 : name.hashCode();
        return FOLDER_COLORS[Math.abs(hash % FOLDER_COLORS.length)];
    }

    /**
     * Grid tiles are large, so they get a darker shade that keeps white text readable.
     */
    public static int getTypeColor(int setId, boolean grid) {
        int color;
        switch (setId) {
            case -4: // artists
                color = 0xFF5C6BC0;
                break;
            case -5: // albums
                color = 0xFF26A69A;
                break;
            case -6: // folders
                color = 0xFFFFCA28;
                break;
            case -8: // genres
                color = 0xFFAB47BC;
                break;
            default: // playlists and the other sets
                color = 0xFFEF5350;
                break;
        }
        return grid ? ColorUtils.blendARGB(color, 0xFF000000, 0.2f) : color;
    }
}
