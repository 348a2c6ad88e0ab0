package image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import audio.free.music.equalizer.musicplayer.R;

/**
 * How to load one image: the default picture shown before and instead of it (create), or the
 * full decode settings of a bitmap load (fields, used by ImageLoader.loadBitmap).
 */
public class ImageOptions {

    /** Options every cover load shares: cached results only, no cross-fade. */
    public static final RequestOptions defaultOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public int width;
    public int height;
    /** "file" or "assets" */
    public String scheme = "file";
    public String path;
    public Transformation<Bitmap> transformation;
    public int placeholder = R.drawable.vector_default_music;

    /**
     * type 1: a song, 2: a song set (playlist/album...); large picks the big default picture.
     */
    public static ImageOptions create(int type, boolean large) {
        ImageOptions options = new ImageOptions();
        if (large) {
            options.placeholder = R.drawable.vector_default_music_middle_w;
        } else {
            options.placeholder = type == 2 ? R.drawable.vector_default_music_2 : R.drawable.vector_default_music;
        }
        return options;
    }
}
