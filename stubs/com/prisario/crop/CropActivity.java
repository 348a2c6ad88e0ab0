// Stand-in for the image-crop library's crop screen (not in this build). It crops nothing: it
// copies the picture to the output address and returns RESULT_OK with the output Uri in
// EXTRA_OUTPUT_URI, as the library's screen does when the user accepts the crop.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    static final String EXTRA_INPUT_URI = "com.prisario.crop.InputUri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(ImageCropper.EXTRA_OUTPUT_URI);
        // file: addresses are opened as files; the resolver's file streams fail under this JVM.
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : getContentResolver().openInputStream(source);
             OutputStream out = "file".equals(output.getScheme())
                     ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
