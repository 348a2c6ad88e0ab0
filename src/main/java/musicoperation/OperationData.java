package musicoperation;

import com.prisario.music.entity.Music;

import entry.OperationItem;

/**
 * A song as the item of a file operation.
 */
public class OperationData implements OperationItem {

    private final Music music;

    public OperationData(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public String getPath() {
        return music.getPath();
    }
}
