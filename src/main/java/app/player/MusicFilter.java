package app.player;

import android.content.Context;

import androidx.annotation.StringRes;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.music.util.MusicPreferences;
import app.playlist.MusicManager;

/**
 * Song-list helpers: position lookup, time texts, seek steps and the quality mark.
 */
public class MusicFilter {

    /** Index of the song (by id) in the list, or -1. */
    public static int indexOf(List<Music> list, Music music) {
        if (list == null || music == null) {
            return -1;
        }
        return list.indexOf(music);
    }

    /** "m:ss", or "h:mm:ss" from one hour, for a time in ms. */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getCountMessage(Context context, @StringRes int resId, int count) {
        return context.getString(resId, count);
    }

    /** The seek step in ms ("time_forward_backward" seconds, default 15). */
    public static int getForwardSeekStep() {
        return MusicPreferences.getInstance().getInt("time_forward_backward", 15) * 1000;
    }

    public static int getBackwardSeekStep() {
        return -getForwardSeekStep();
    }

    public static int getForwardIcon() {
        return R.drawable.ic_seek_forward;
    }

    public static int getBackwardIcon() {
        return R.drawable.ic_seek_backward;
    }

    /** The lossless mark for lossless files, else 0. */
    public static int getQualityIcon(Music music) {
        String path = music.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".flac") || path.endsWith(".wav") || path.endsWith(".ape") || path.endsWith(".alac")) {
            return R.drawable.ic_quality_lossless;
        }
        return 0;
    }

    /**
     * The songs of the sets, set after set. With distinct each song comes once (adding to a
     * playlist, sharing); otherwise as often as the sets hold it (play, enqueue).
     */
    public static List<Music> collectMusics(List<MusicSet> sets, boolean distinct) {
        List<Music> musics = new ArrayList<>();
        for (MusicSet set : sets) {
            musics.addAll(MusicManager.getInstance().getMusicList(set));
        }
        return distinct ? new ArrayList<>(new LinkedHashSet<>(musics)) : musics;
    }

    /** Copies a downloaded cover into the app's album folder; the new path, or null on failure. */
    public static String saveAlbumImage(Context context, File file, boolean isGif) {
        File dir = new File(context.getFilesDir(), "album");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File dest = new File(dir, System.currentTimeMillis() + (isGif ? ".gif" : ".jpg"));
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
