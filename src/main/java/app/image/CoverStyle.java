package app.image;

import app.artwork.ArtworkColors;
import audio.free.music.equalizer.musicplayer.R;

/**
 * The default cover of a row without artwork: the standard picture, or the picture on a colour
 * (a fixed colour, or one picked from a folder key so each folder keeps its colour).
 */
public class CoverStyle {

    final int placeholder;
    /** 0 = no background colour */
    final int color;

    private CoverStyle(int placeholder, int color) {
        this.placeholder = placeholder;
        this.color = color;
    }

    public static CoverStyle standard() {
        return new CoverStyle(R.drawable.vector_default_music, 0);
    }

    public static CoverStyle standardFolder(String folderKey) {
        return new CoverStyle(R.drawable.ic_menu_hide_folder, 0);
    }

    public static CoverStyle colored(int color) {
        return new CoverStyle(R.drawable.vector_default_music, color);
    }

    public static CoverStyle coloredFolder(String folderKey) {
        return new CoverStyle(R.drawable.ic_menu_hide_folder, ArtworkColors.getFolderColor(folderKey));
    }
}
