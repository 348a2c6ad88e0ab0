package lyric;

import com.prisario.music.entity.Music;

/**
 * The lyric of a song changed (file or offset).
 */
public class LyricEvent {
    private final Music music;

    public LyricEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
