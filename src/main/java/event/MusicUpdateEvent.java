package event;

import com.prisario.music.entity.Music;

/**
 * The information of a song changed.
 */
public class MusicUpdateEvent {
    private final Music music;

    public MusicUpdateEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
