package image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import audio.free.music.equalizer.musicplayer.R;

/**
 * Shows a loaded cover in an image view, and the default cover when there is none.
 */
public class CoverTarget extends DrawableImageViewTarget {

    public CoverTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (errorDrawable != null) {
            super.onLoadFailed(errorDrawable);
        } else {
            getView().setImageResource(R.drawable.vector_default_music);
        }
    }
}
