package icon;

import audio.free.music.equalizer.musicplayer.R;

/**
 * The icon of an entry in the lyric file browser.
 */
public class IconResolver {

    public static int resolve(boolean isFolder) {
        return isFolder ? R.drawable.ic_menu_hide_folder : R.drawable.vector_lrc_file;
    }
}
