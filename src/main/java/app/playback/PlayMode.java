/*
 * Pairs an integer mode with a track index. The predicates test the mode against 1 and 0, and an
 * index of -1 matches any track.
 */
package app.playback;

public class PlayMode {
    private int mode;
    private int trackIndex;

    private PlayMode(int mode, int trackIndex) {
        this.mode = mode;
        this.trackIndex = trackIndex;
    }

    public static PlayMode of(int mode, int trackIndex) {
        return new PlayMode(mode, trackIndex);
    }

    // A track index of -1 matches every track.
    public boolean matchesTrack(int trackId) {
        return trackIndex == -1 || trackIndex == trackId;
    }

    public boolean isNotSingleMode() {
        return mode != 1;
    }

    public boolean isNotOffMode() {
        return mode != 0;
    }
}
