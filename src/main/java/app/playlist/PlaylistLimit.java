/*
 * Stores a playlist limit in preferences, either as an age in milliseconds or, when that duration
 * is 0, as a track count. Indices 0 to 6 map to fixed durations, with index 6 stored as -1 and any
 * other index stored as 0, the count-based mode. getLimitIndex and getLimitText reverse the
 * mapping. A track-limit key without a time key reads as duration 0.
 */
package app.playlist;

import android.content.Context;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import java.util.HashMap;
import java.util.Map;

import prefs.Preferences;

public class PlaylistLimit {

    public static final class LimitChangedEvent {}

    /**
     * Each constant matches one saveLimit case; any other stored value, including 0, gives index
     * 7.
     */
    public static int getLimitIndex() {
        long duration = getLimitDuration();
        if (duration == 86400000L) {
            return 0;
        }
        if (duration == 604800000L) {
            return 1;
        }
        if (duration == 2592000000L) {
            return 2;
        }
        if (duration == 7776000000L) {
            return 3;
        }
        if (duration == 15552000000L) {
            return 4;
        }
        if (duration == 31104000000L) {
            return 5;
        }
        if (duration == -1L) {
            return 6;
        }
        return 7;
    }

    /**
     * -1 when no count has ever been saved.
     */
    public static int getTrackLimit() {
        return MusicPreferences.getInstance().getInt("preference_playlist_track_limit", -1);
    }

    public static String getLimitText(Context context) {
        long duration = getLimitDuration();
        if (duration == 86400000L) {
            return context.getString(R.string.playlist_limit_day);
        } else if (duration == 604800000L) {
            return context.getString(R.string.playlist_limit_week);
        } else if (duration == 2592000000L) {
            return context.getString(R.string.playlist_limit_month);
        } else if (duration == 7776000000L) {
            return context.getString(R.string.playlist_limit_month_3);
        } else if (duration == 15552000000L) {
            return context.getString(R.string.playlist_limit_month_6);
        } else if (duration == 31104000000L) {
            return context.getString(R.string.playlist_limit_year);
        } else if (duration == -1L) {
            return context.getString(R.string.playlist_limit_forever);
        }
        // Count-based mode shows the number when it is positive, otherwise the default label.
        int limit = getTrackLimitCount();
        return limit > 0 ? String.valueOf(limit) : context.getString(R.string.playlist_track_limit_default);
    }

    public static int getTrackLimitCount() {
        // The stored count applies only in count-based mode; otherwise -1 is returned.
        return getLimitDuration() == 0 ? getTrackLimit() : -1;
    }

    public static long getLimitDuration() {
        Preferences preferences = MusicPreferences.getInstance();
        // A setup with only a track-count key and no time key is read as count-based.
        if (!preferences.hasKey("playlist_track_limit_time") && preferences.hasKey("preference_playlist_track_limit")) {
            return 0;
        }
        // When neither key exists, the default equals the index 4 duration.
        return preferences.getLong("playlist_track_limit_time", 15552000000l);
    }

    public static void saveLimit(int index, int limitCount) {
        long duration;
        switch (index) {
            default:
                duration = 0;
                break;
            // The first two values fit in an int; the later ones exceed 2147483647 and therefore
            // need long literals.
            case 0:
                duration = 86400000;
                break;
            case 1:
                duration = 604800000;
                break;
            case 2:
                duration = 2592000000l;
                break;
            case 3:
                duration = 7776000000l;
                break;
            case 4:
                duration = 15552000000l;
                break;
            case 5:
                duration = 31104000000l;
                break;
            case 6:
                duration = -1;
                break;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("playlist_track_limit_time", duration);
        // The count is written only for count-based mode; other choices leave any earlier count
        // stored, and getTrackLimitCount then ignores it.
        if (duration == 0) values.put("preference_playlist_track_limit", limitCount);
        MusicPreferences.getInstance().putAll(values);
        // Listeners are notified of the change first, then LimitChangedEvent is posted.
        AudioController.getInstance().notifyListenersChanged();
        AudioController.getInstance().postToListeners(new LimitChangedEvent());
    }

}
