package app.player;

import com.prisario.music.entity.Music;

/**
 * What the engine reported for the loaded track: the audio session, the bitrate and how many
 * tracks were loaded in this run.
 */
public class PlayStatistics {
    private Music music;
    private int audioSessionId;
    private int bitrate;
    private int preparedCount;

    public void onPrepared(Music music, int audioSessionId) {
        this.music = music;
        this.audioSessionId = audioSessionId;
        this.preparedCount++;
    }

    public void onAudioSession(int audioSessionId, int bitrate) {
        this.audioSessionId = audioSessionId;
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "PlayStatistics{music=" + (music == null ? null : music.getTitle())
                + ", session=" + audioSessionId + ", bitrate=" + bitrate + ", prepared=" + preparedCount + '}';
    }
}
