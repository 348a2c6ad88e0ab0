package app.music.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.MusicSet;

import app.util.AppContext;

/**
 * Builds the app's named sets and the texts shown for a set.
 */
public class MusicSetHelper {

    /** The set played when nothing else is chosen: all songs. */
    public static MusicSet getDefaultMusicSet(Context context) {
        return getMusicSet(context, -1);
    }

    /** A set by id with its display name (1 favourites, -1 all, -2, -3, -11, -14, -16). */
    public static MusicSet getMusicSet(Context context, int setId) {
        MusicSet set = new MusicSet(setId);
        set.setName(getTitle(context, setId, null));
        return set;
    }

    /**
     * The set the activity was opened with (extra "KEY_MUSIC_SET"), else the top rated list, the
     * most played songs (-11), which the drawer's "Top rated" opens with no extra.
     */
    public static MusicSet getMusicSet(Activity activity) {
        MusicSet set = activity.getIntent() == null ? null : activity.getIntent().getParcelableExtra("KEY_MUSIC_SET");
        return set != null ? set : getMusicSet(activity, -11);
    }

    public static MusicSet createDirectorySet(Context context) {
        return getMusicSet(context, -16);
    }

    public static MusicSet createHiddenFoldersSet(Context context) {
        return getMusicSet(context, -14);
    }

    /** Reads a home screen shortcut's "id:name"; null when malformed. */
    public static MusicSet parseMusicSet(String data) {
        if (data == null) {
            return null;
        }
        int colon = data.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            MusicSet set = new MusicSet(Integer.parseInt(data.substring(0, colon)));
            set.setName(data.substring(colon + 1));
            return set;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getTitle(MusicSet set) {
        return getTitle(AppContext.getInstance().getContext(), set.getId(), set.getName());
    }

    private static String getTitle(Context context, int id, String name) {
        switch (id) {
            case 1:
                return context.getString(R.string.my_favorite);
            case -1:
                return context.getString(R.string.all_songs);
            case -2:
                return context.getString(R.string.recently_played);
            case -3:
                return context.getString(R.string.recently_added);
            case -11:
                return context.getString(R.string.most_played);
            case -14:
                return context.getString(R.string.hidden_folders);
            case -16:
                return context.getString(R.string.directory);
            case -4:
                return formatArtist(name);
            default:
                return name == null ? "" : name;
        }
    }

    /** The artist, or "Unknown artist" for a missing one. */
    public static String formatArtist(String artist) {
        if (TextUtils.isEmpty(artist) || "<unknown>".equals(artist)) {
            return AppContext.getInstance().getContext().getString(R.string.unknown_artist);
        }
        return artist;
    }

    public static String formatCount(int count) {
        return AppContext.getInstance().getContext().getString(R.string.song_count, count);
    }

    /** "artist · N songs" for albums, the song count for the other sets. */
    public static String formatDetails(MusicSet set) {
        if (set.getId() == -5) {
            return AppContext.getInstance().getContext().getString(R.string.set_details, formatArtist(set.getArtist()), formatCount(set.getCount()));
        }
        return formatCount(set.getCount());
    }

    /** Tags can be written for a whole artist, album or genre. */
    public static boolean canEditTags(MusicSet set) {
        return set.getId() == -4 || set.getId() == -5 || set.getId() == -8;
    }
}
