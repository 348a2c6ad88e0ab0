// Stand-in for the image-crop library (not in this build). As the library does, start() opens its
// crop screen (here CropActivity, which copies the picture uncropped) for the caller's request
// code; getOutput reads the output Uri from the result intent.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImageCropper {
    public static final String EXTRA_OUTPUT_URI = "com.prisario.crop.OutputUri";

    public static class Options {
        public Options setMaxSize(int maxSize) {
            return this;
        }
    }

    private final Uri source;
    private final Uri output;

    private ImageCropper(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static ImageCropper of(Uri source, Uri output) {
        return new ImageCropper(source, output);
    }

    public static Uri getOutput(Intent data) {
        return data == null ? null : (Uri) data.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public ImageCropper setAspectRatio(float x, float y) {
        return this;
    }

    public ImageCropper setMaxResultSize(int width, int height) {
        return this;
    }

    public ImageCropper setOptions(Options options) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CropActivity.class)
                .putExtra(CropActivity.EXTRA_INPUT_URI, source)
                .putExtra(EXTRA_OUTPUT_URI, output), requestCode);
    }
}
