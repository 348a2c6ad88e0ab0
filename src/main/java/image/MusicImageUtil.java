package image;

import com.prisario.music.entity.Music;

import cover.CoverLoader;

public class MusicImageUtil {

    /**
     * The address of the song's cover (file path or media store uri), null when it has none.
     */
    public static String getImageUrl(Music music) {
        Object model = CoverLoader.getCoverModel(music);
        return model == null ? null : model.toString();
    }
}
