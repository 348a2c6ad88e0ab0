package versionconfig;

import android.content.Context;

import app.download.UrlUtils;
import common.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The small JSON file {"time": N} that gives the version time of a config, kept in the same
 * three places as the config.
 */
public abstract class VersionConfigLoader {
    protected abstract String getAssetPath();

    protected abstract String getUrl();

    protected abstract String getFilePath();

    /**
     * The version of the bundled config; 0 when it does not read.
     */
    public long loadBundledVersion(Context context) {
        try (InputStream in = context.getAssets().open(getAssetPath())) {
            return parseVersion(in);
        } catch (Exception e) {
            Logger.d("VersionConfigLoader", e);
            return 0;
        }
    }

    /**
     * Downloads the server's version file over the cached one and returns its version; -1 when
     * it cannot be fetched or read.
     */
    public long loadRemoteVersion(int timeout) {
        File file = new File(getFilePath());
        if (!UrlUtils.downloadFile(getUrl(), file, timeout, null)) {
            return -1;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parseVersion(in);
        } catch (Exception e) {
            Logger.d("VersionConfigLoader", e);
            return -1;
        }
    }

    private static long parseVersion(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new JSONObject(out.toString("UTF-8")).getLong("time");
    }
}
