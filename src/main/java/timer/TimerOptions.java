package timer;

import app.music.util.MusicPreferences;

/**
 * What the sleep timer does when it runs out, read from the preferences: wait for the song to
 * end first, then stop (0) or exit (1).
 */
public class TimerOptions {
    private boolean waitForSongEnd;
    private int operation;

    public TimerOptions() {
        reload();
    }

    public void reload() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        waitForSongEnd = preferences.isTimerAfterPlay();
        operation = preferences.getAfterTimerOperation();
    }

    public boolean isWaitForSongEnd() {
        return waitForSongEnd;
    }

    public int getOperation() {
        return operation;
    }
}
