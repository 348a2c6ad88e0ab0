package lib.app.video.logic;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Adds a new file to the device's media store.
 */
public class MediaScanner {

    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
