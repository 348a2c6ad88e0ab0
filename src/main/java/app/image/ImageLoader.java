package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

import audio.free.music.equalizer.musicplayer.R;
import image.ImageOptions;

/**
 * Loads pictures through Glide: a bitmap decoded as the options say, or a picture by its address.
 */
public class ImageLoader {

    /**
     * Blocks until the bitmap is decoded, so call it off the main thread. With centerCrop the
     * picture fills width x height and the rest is cut off; the options' transformation runs
     * after that.
     */
    public static Bitmap loadBitmap(Context context, ImageOptions options, RequestListener<Bitmap> listener, boolean centerCrop)
            throws ExecutionException, InterruptedException {
        Object model = "assets".equals(options.scheme)
                ? Uri.parse("file:///android_asset/" + options.path) : new File(options.path);
        RequestOptions requestOptions = new RequestOptions().format(options.config == Bitmap.Config.RGB_565
                ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        if (centerCrop && options.transformation != null) {
            requestOptions = requestOptions.transform(new CenterCrop(), options.transformation);
        } else if (centerCrop) {
            requestOptions = requestOptions.centerCrop();
        } else if (options.transformation != null) {
            requestOptions = requestOptions.transform(options.transformation);
        }
        int width = options.width > 0 ? options.width : Target.SIZE_ORIGINAL;
        int height = options.height > 0 ? options.height : Target.SIZE_ORIGINAL;
        return Glide.with(context.getApplicationContext()).asBitmap().load(model).apply(requestOptions)
                .listener(listener).submit(width, height).get();
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).centerCrop().placeholder(R.drawable.vector_default_music)
                .error(R.drawable.vector_album_error).into(view);
    }
}
