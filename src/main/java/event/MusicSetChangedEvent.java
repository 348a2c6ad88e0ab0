package event;

import com.prisario.music.entity.MusicSet;

/**
 * A set was renamed or edited: the set before and after.
 */
public class MusicSetChangedEvent {
    private final MusicSet oldMusicSet;
    private final MusicSet newMusicSet;

    public MusicSetChangedEvent(MusicSet oldMusicSet, MusicSet newMusicSet) {
        this.oldMusicSet = oldMusicSet;
        this.newMusicSet = newMusicSet;
    }

    public MusicSet getOldMusicSet() {
        return oldMusicSet;
    }

    public MusicSet getNewMusicSet() {
        return newMusicSet;
    }
}
