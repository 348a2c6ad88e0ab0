package ui;

import android.app.Activity;
import android.content.Context;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.MusicSet;

import skin.SkinTheme;

/**
 * List row height, the status-bar style of a theme, and opening a set's song list.
 */
public class ItemHeightUtil {

    /** Height in px of a song row. */
    public static int getItemHeight(Context context) {
        return (int) (64 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 1 asks for dark status-bar icons (light theme), 0 for light ones. */
    public static int getStyle(Context context, SkinTheme theme) {
        return theme.isLightTheme() ? 1 : 0;
    }

    /** Opens the song list of a set, e.g. a playlist just created. */
    public static void openMusicSet(Activity activity, MusicSet musicSet) {
        ActivityAlbumMusic.start(activity, musicSet, false);
    }
}
