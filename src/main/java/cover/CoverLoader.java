package cover;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.music.entity.Music;

/**
 * What a song's cover is loaded from: the artwork the user chose for it (a file path), else its
 * album's artwork in the media store; null when it has neither.
 */
public class CoverLoader {

    private static final String ALBUM_ART = "content://media/external/audio/albumart/";

    public static Object getCoverModel(Music music) {
        if (music == null) {
            return null;
        }
        if (!TextUtils.isEmpty(music.getAlbumArt())) {
            return music.getAlbumArt();
        }
        return music.getAlbumId() > 0 ? Uri.parse(ALBUM_ART + music.getAlbumId()) : null;
    }

    /**
     * Glide must not start a load for an activity that is closing or gone.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
