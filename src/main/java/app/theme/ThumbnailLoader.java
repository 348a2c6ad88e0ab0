/*
 * Loads a background bitmap sized to the screen through ImageLoader, shrinking it as the blur
 * radius grows. The source is chosen by the path prefix: remote URLs load from their cache file,
 * "skin" paths from assets, and anything else from the file system.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;

import app.download.UrlUtils;
import app.image.ImageLoader;
import image.ImageOptions;
import app.transform.BlurTransformation;
import util.ScreenUtil;

/**
 * Loads screen-sized background bitmaps, blurred when a blur radius is given.
 */
public class ThumbnailLoader {
    public static Bitmap loadThumbnail(Context context, String path, int blurRadius) {
        try {
            int width = ScreenUtil.getScreenWidth(context);
            int height = ScreenUtil.getScreenHeight(context);
            if (blurRadius > 0) {
                float originalWidth = width;
                // the stronger the blur, the smaller the bitmap: at least 80 px, a multiple of 40
                float w = Math.max(80, width - (width * blurRadius / 50f));
                int factor = 40;
                width = (((int) w) / factor) * factor;
                height = (int) (width / originalWidth * height);
            }
            ImageOptions params = new ImageOptions();
            params.config = Bitmap.Config.ARGB_8888;
            params.width = width;
            params.height = height;
            // An http path is swapped for its cache file path, so a picture that has not been
            // downloaded cannot load here.
            if (path.startsWith("http")) {
                params.scheme = "file";
                path = UrlUtils.getCacheFilePath(path);
            } else if (path.startsWith("skin")) {
                params.scheme = "assets";
            } else {
                params.scheme = "file";
            }
            params.path = path;
            params.transformation = new BlurTransformation(blurRadius);
            return ImageLoader.loadBitmap(context, params, null, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
