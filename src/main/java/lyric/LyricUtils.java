package lyric;

import android.os.Handler;
import android.os.Looper;

import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import com.prisario.music.entity.Music;

import java.util.List;

/**
 * Stores which lyric file a song uses. A null path means "find it by name", a path starting with
 * "NONE" means the user chose no lyric.
 */
public class LyricUtils {

    /**
     * Gives the song the chosen file, saves it and tells the player and the open screens.
     */
    public static void assign(final Music music, final String lyricPath) {
        BackgroundExecutor.execute(() -> {
            save(music, lyricPath);
            new Handler(Looper.getMainLooper()).post(() -> AudioController.getInstance().postToListeners(new LyricEvent(music)));
        });
    }

    /**
     * Goes back to finding the lyric by name. The callback, if any, runs on the main thread.
     */
    public static void reset(Music music, Runnable callback) {
        BackgroundExecutor.execute(() -> {
            save(music, null);
            new Handler(Looper.getMainLooper()).post(() -> {
                AudioController.getInstance().postToListeners(new LyricEvent(music));
                if (callback != null) {
                    callback.run();
                }
            });
        });
    }

    /**
     * Every song using oldPath moves to newPath (null after a delete). The callback runs on the
     * main thread afterwards.
     */
    public static void updateLyricPath(final String oldPath, final String newPath, final Runnable callback) {
        BackgroundExecutor.execute(() -> {
            List<Music> musics = MusicManager.getInstance().getMusicList(-1);
            for (Music music : musics) {
                if (oldPath != null && oldPath.equals(music.getLyricPath())) {
                    save(music, newPath);
                }
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(callback);
            }
        });
    }

    private static void save(Music music, String lyricPath) {
        music.setLyricPath(lyricPath);
        MusicManager.getInstance().updateMusic(music, false);
        AudioController.getInstance().updateMusicInfo(music);
    }
}
