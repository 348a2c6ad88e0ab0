package app.download;

import app.request.RequestCache;
import app.request.RequestCallback;
import app.request.RequestHub;
import app.request.RequestListener;
import app.util.MusicUtils;
import common.Logger;
import dispatch.RequestDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads remote theme pictures into the app's cache folder and tells their state. The system
 * property "theme.server" (e.g. http://127.0.0.1:8080/) sends every request to that server
 * instead of the URL's own host; the path stays the same.
 */
public class UrlUtils {
    public static final String SERVER_PROPERTY = "theme.server";

    public static String getCacheFilePath(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return MusicUtils.getRootPath() + "Skins/cache/" + Integer.toHexString(url.hashCode()) + "_" + name;
    }

    /**
     * 0 not downloaded, 1 queued, 2 downloading, 3 downloaded.
     */
    public static int getDownloadState(String url) {
        if (new File(getCacheFilePath(url)).isFile()) {
            return 3;
        }
        return RequestDispatcher.getState(url);
    }

    public static void download(String url, RequestListener listener) {
        RequestHub.loadDefault(url, listener);
        RequestHub.start(url, new RequestCache(getCacheFilePath(url)));
    }

    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int host = url.indexOf("://");
        if (server == null || server.isEmpty() || host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Saves the body of a GET to file through a temporary file, so a failed download leaves the
     * old file in place. Progress goes to reporter when given.
     */
    public static boolean downloadFile(String url, File file, int timeout, RequestCallback reporter) {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (reporter != null) {
                        reporter.reportProgress(url, done, total);
                    }
                }
            }
            return temp.renameTo(file) || (file.delete() && temp.renameTo(file));
        } catch (IOException e) {
            Logger.d("download " + url, e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
