package recorder;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.util.MusicPreferences;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import statusbar.StatusBarLyricState;

/**
 * Counts the songs played (play count and last played time, read by sets -2 and -11). Each play
 * is handed to the database thread at once; save() writes any still waiting.
 */
public class PlayRecorder {

    private static final PlayRecorder instance = new PlayRecorder();
    private final List<Integer> pending = new ArrayList<>();
    private int audioSessionId;

    public static PlayRecorder getInstance() {
        return instance;
    }

    public void record(Music music) {
        if (music == null || music.getId() <= 0) {
            return;
        }
        synchronized (pending) {
            pending.add(music.getId());
        }
        save();
    }

    /** Writes the plays recorded so far, off the calling thread. */
    public void save() {
        final List<Integer> plays;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            plays = new ArrayList<>(pending);
            pending.clear();
        }
        BackgroundExecutor.execute(() -> {
            for (int id : plays) {
                MusicManager.getInstance().recordPlay(id);
            }
        });
    }

    public void setAudioSession(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    /** Whether the status bar lyrics are switched on. */
    public StatusBarLyricState getState() {
        return new StatusBarLyricState(MusicPreferences.getInstance().getBoolean("status_bar_lyrics", false));
    }
}
