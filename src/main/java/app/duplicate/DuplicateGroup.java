package app.duplicate;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Songs whose files have the same content. The key is the content hash; the list can be folded
 * in the duplicates screen.
 */
public class DuplicateGroup {

    private String key;
    private List<Music> musics = new ArrayList<>();
    private boolean expanded;

    public DuplicateGroup(Music first) {
        this.musics.add(first);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMusics(List<Music> musics) {
        this.musics = new ArrayList<>(musics);
    }

    public void add(Music music) {
        musics.add(music);
    }

    public int size() {
        return musics.size();
    }

    public Music get(int index) {
        return musics.get(index);
    }

    public Music getFirst() {
        return musics.get(0);
    }

    /** Oldest first, so the copy kept by "select duplicates" is the one added first. */
    public void sort() {
        Collections.sort(musics, (a, b) -> a.getDateAdded() != b.getDateAdded()
                ? Long.compare(a.getDateAdded(), b.getDateAdded()) : a.getPath().compareTo(b.getPath()));
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
