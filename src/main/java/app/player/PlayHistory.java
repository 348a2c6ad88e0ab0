package app.player;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs played since the queue content last changed; the controller clears it on every queue
 * change.
 */
public class PlayHistory {
    private final List<Music> played = new ArrayList<>();

    public void clear() {
        played.clear();
    }
}
