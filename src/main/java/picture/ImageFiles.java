package picture;

import android.content.Context;
import android.net.Uri;

import app.util.MusicUtils;
import common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for user-picked theme pictures, kept under the app's root folder in Skins/images/.
 */
public class ImageFiles {

    /**
     * A local path for the picked picture: a copy in a new file (file URIs too, as the editor
     * deletes the pictures it replaces), or null when the picture cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = createTempFile();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            Logger.d("ImageFiles", e);
            file.delete();
            return null;
        }
    }

    public static File createTempFile() {
        File dir = new File(MusicUtils.getRootPath() + "Skins/images/");
        dir.mkdirs();
        return new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
    }
}
