package engine;

import com.prisario.music.entity.Music;

/**
 * How a track ended. isFailed() is true for a failed track, with an
 * error code (1 file not found, 2 bad format, 3 player died, retry the same track, 0 other) and
 * needsRetry() tells whether to step on; false is a normal end, and needsDelay() asks for a pause
 * before the next track.
 */
public class PlaybackResult {
    private final Music music;
    private final boolean failed;
    private final int errorCode;
    private final boolean retry;
    private final boolean delay;

    private PlaybackResult(Music music, boolean failed, int errorCode, boolean retry, boolean delay) {
        this.music = music;
        this.failed = failed;
        this.errorCode = errorCode;
        this.retry = retry;
        this.delay = delay;
    }

    public static PlaybackResult completed(Music music, boolean delay) {
        return new PlaybackResult(music, false, 0, false, delay);
    }

    public static PlaybackResult failed(Music music, int errorCode, boolean retry) {
        return new PlaybackResult(music, true, errorCode, retry, false);
    }

    /**
     * True when the track failed.
     */
    public boolean isFailed() {
        return failed;
    }

    public Music getMusic() {
        return music;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean needsRetry() {
        return retry;
    }

    public boolean needsDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return "PlaybackResult{" +
                "music=" + music.getTitle() +
                ", failed=" + failed +
                ", errorCode=" + errorCode +
                ", retry=" + retry +
                ", delay=" + delay +
                '}';
    }
}
