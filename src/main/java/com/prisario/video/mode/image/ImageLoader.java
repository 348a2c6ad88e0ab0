/*
 * Puts a center-cropped thumbnail of a video's file into an ImageView through Glide, or clears the
 * view when there is no video or no path.
 */
package com.prisario.video.mode.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.video.entity.Video;

import java.io.File;

/**
 * Loads a frame of a video file as its thumbnail.
 */
public class ImageLoader {

    public static void load(Video video, ImageView view) {
        // With nothing to load, the view is emptied instead of keeping whatever image it held
        // before.
        if (video == null || video.getPath() == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view.getContext()).load(Uri.fromFile(new File(video.getPath()))).centerCrop().into(view);
    }
}
