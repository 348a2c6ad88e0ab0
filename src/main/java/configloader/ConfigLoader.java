package configloader;

import android.content.Context;

import app.download.UrlUtils;
import common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A config file kept in three places: the bundled asset, a cached copy on the device and the
 * server. Loading reads the cached copy when it parses, else the asset.
 */
public abstract class ConfigLoader<T> {
    protected abstract String getFilePath();

    protected abstract String getUrl();

    protected abstract String getAssetPath();

    protected abstract T parse(InputStream inputStream) throws IOException, XmlPullParserException;

    public T load(Context context) throws IOException, XmlPullParserException {
        File file = new File(getFilePath());
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                return parse(in);
            } catch (IOException | XmlPullParserException e) {
                // A broken copy is dropped so the next refresh downloads it again.
                Logger.d("ConfigLoader " + file, e);
                file.delete();
            }
        }
        try (InputStream in = context.getAssets().open(getAssetPath())) {
            return parse(in);
        }
    }

    /**
     * Replaces the cached copy with the server's; false when the download fails.
     */
    public boolean download(int timeout) {
        return UrlUtils.downloadFile(getUrl(), new File(getFilePath()), timeout, null);
    }
}
