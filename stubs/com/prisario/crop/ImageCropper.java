// Stand-in for the image-crop library (not in this build; it opens its own crop screen). Here
// start() copies the picture uncropped to the output and opens no screen, so no result
// comes back; getOutput reads the output Uri from a result intent as the library does.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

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
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && out != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
