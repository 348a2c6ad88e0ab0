package engine;

import com.prisario.music.entity.Music;

/**
 * Engine callbacks. They may arrive on any thread; the controller re-posts to the main thread.
 */
public interface PlaybackListener {
    void onPrepared(Music music);

    void onAudioSessionChanged(int audioSessionId, int bitrate);

    void onStateChanged(boolean playing);

    /**
     * Called at the normal end of a track and when a track fails.
     */
    void onCompleted(PlaybackResult result);
}
