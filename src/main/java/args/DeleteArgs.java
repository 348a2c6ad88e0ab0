package args;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What a delete, remove or clear confirmation acts on: some songs and/or a set.
 */
public class DeleteArgs {

    private final List<Music> musics = new ArrayList<>();
    private MusicSet musicSet;

    public DeleteArgs setMusic(Music music) {
        this.musics.clear();
        this.musics.add(music);
        return this;
    }

    public DeleteArgs setMusics(List<Music> musics) {
        this.musics.clear();
        this.musics.addAll(musics);
        return this;
    }

    public DeleteArgs setMusicSet(MusicSet musicSet) {
        this.musicSet = musicSet;
        return this;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
