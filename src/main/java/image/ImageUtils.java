package image;

import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class ImageUtils {

    /**
     * True when the view shows an image that Glide loaded, not a default picture.
     */
    public static boolean hasDrawable(ImageView view) {
        if (view == null || view.getDrawable() == null) {
            return false;
        }
        // The request of the last load into this view is kept on the view.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete();
    }
}
