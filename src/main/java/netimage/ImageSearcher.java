/*
 * Subclasses give the page address through getSourceUrl. Each call to start reads that page over
 * HTTP on a new thread, pulls image addresses out with a regular expression and wraps them in an
 * ImageSearchResult with code 0. Any exception gives an empty list with code 1. The result goes
 * through a main-looper Handler, and cancel sets a flag and drops the listener so that a result
 * arriving later is discarded.
 */
package netimage;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a search page on a worker thread and collects the image addresses in it. The result
 * reaches the listener on the main thread unless the search was cancelled.
 */
public abstract class ImageSearcher {
    /**
     * Matches lazily up to the first .jpg, .jpeg, .png or .webp, ignoring case, and cannot cross a
     * quote, whitespace, angle bracket or ampersand, so a query string after the extension is left
     * out.
     */
    private static final Pattern IMAGE_URL = Pattern.compile("https?://[^\"'\\s<>&]+?\\.(?:jpe?g|png|webp)", Pattern.CASE_INSENSITIVE);
    private static final String BASE_URL = "https://www.bing.com/";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSearchResultListener listener;
    private volatile boolean cancelled;

    public interface OnSearchResultListener {
        void onDataLoaded(ImageSearchResult result);
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /** The page the results come from; it is also shown to the user as the source. */
    public abstract String getSourceUrl();

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        final String source = getSourceUrl();
        new Thread(() -> {
            ImageSearchResult result;
            try {
                result = new ImageSearchResult(findImages(download(source)), 0);
            } catch (Exception e) {
                // Covers a malformed address, a connect or read timeout and an HTTP error status,
                // which getInputStream reports by throwing.
                result = new ImageSearchResult(null, 1);
            }
            final ImageSearchResult done = result;
            this.handler.post(() -> {
                // Checked on the main thread when the post runs, so a cancel made after the
                // download finished still suppresses the result.
                if (!this.cancelled && this.listener != null) {
                    this.listener.onDataLoaded(done);
                }
            });
        }, "ImageSearcher").start();
    }

    public void cancel() {
        this.cancelled = true;
        this.listener = null;
    }

    private static String download(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static List<String> findImages(String page) {
        // A LinkedHashSet drops repeated addresses and keeps the order in which they first appear
        // in the page.
        Set<String> urls = new LinkedHashSet<>();
        Matcher m = IMAGE_URL.matcher(page);
        while (m.find()) {
            urls.add(m.group());
        }
        return new ArrayList<>(urls);
    }
}
