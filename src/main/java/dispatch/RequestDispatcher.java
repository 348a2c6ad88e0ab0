/*
 * Each URL is claimed in states by submit or enqueue, so only the first caller starts a job. The
 * worker then reports start, progress and end through the report methods, and each report posts an
 * event to the main looper. Listeners are matched to the URL through watchers only when the event
 * runs, so they can be added or dropped during a download.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import app.download.UrlUtils;
import app.request.ErrorHandler;
import app.request.RequestCache;
import app.request.RequestCallback;
import app.request.RequestConfig;
import app.request.RequestListener;
import app.thread.ThreadManager;
import common.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads URLs into their cache files one at a time per URL, and reports each URL's start,
 * progress and end on the main thread to the listeners watching it. A listener watches one URL
 * at a time.
 */
public class RequestDispatcher implements RequestCallback {
    /**
     * URL to state: 1 queued, 2 downloading. Finished URLs are removed.
     */
    private static final Map<String, Integer> states = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread
     * reported the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Watch key (the given key, else the listener itself) to the URL and the listener, held
     * weakly so recycled rows drop out.
     */
    private final Map<Object, Object[]> watchers = new WeakHashMap<>();

    /**
     * 0 covers both a URL never submitted and one whose download has already ended.
     */
    public static int getState(String url) {
        Integer state = states.get(url);
        return state == null ? 0 : state;
    }

    /**
     * Builds a fresh list under the lock, so the callbacks later run without holding it; entries
     * whose listener was collected are skipped.
     */
    private List<RequestListener> listenersOf(String url) {
        List<RequestListener> list = new ArrayList<>();
        synchronized (this.watchers) {
            for (Object[] watch : this.watchers.values()) {
                RequestListener listener = ((WeakReference<RequestListener>) watch[1]).get();
                if (url.equals(watch[0]) && listener != null) {
                    list.add(listener);
                }
            }
        }
        return list;
    }

    /**
     * Event 0 is start, 1 progress, 2 end with value as the result code (0 from reportFinish).
     * Listeners are looked up when the Runnable runs, not when it is posted, so one that
     * registered after the report still gets the event.
     */
    private void post(final String url, final int event, final long value, final long total) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RequestListener listener : listenersOf(url)) {
                    if (event == 0) {
                        listener.onDownloadStart(url);
                    } else if (event == 1) {
                        listener.onDownloadProgress(url, value, total);
                    } else {
                        listener.onDownloadFinish(url, (int) value);
                    }
                }
            }
        });
    }

    @Override
    public void reportProgress(String url, long progress, long total) {
        states.put(url, 2);
        post(url, 1, progress, total);
    }

    @Override
    public void reportStart(String url) {
        states.put(url, 2);
        post(url, 0, 0, 0);
    }

    @Override
    public void reportRetry(String url, int type) {
        Logger.log("retry " + type + " " + url);
    }

    @Override
    public void reportFinish(String url) {
        // The state is removed before the end event is posted, so a listener that submits the URL
        // again from onDownloadFinish starts a new download rather than finding it queued.
        states.remove(url);
        post(url, 2, 0, 0);
    }

    @Override
    public void reportBytes(String url, long bytes, long total) {
        reportProgress(url, bytes, total);
    }

    /**
     * Ends the download of url with the result (1 failed, 2 not saved).
     */
    @Override
    public void reportCode(String url, int result) {
        states.remove(url);
        post(url, 2, result, 0);
    }

    @Override
    public void reportCancel(String url) {
        // A cancel ends the download with result 1, the same code a failure gives.
        reportCode(url, 1);
    }

    /**
     * Starts downloading url (title names it in the log) into the cache file, unless it is
     * already queued. Returns the URL's state.
     */
    @Override
    public int submit(final String url, String title, final RequestCache cache) {
        // putIfAbsent checks and claims in one atomic step, so of two callers for the same URL
        // only the first starts a job; the other just gets the current state.
        if (states.putIfAbsent(url, 1) == null) {
            Logger.log("download " + title);
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    reportStart(url);
                    // Timeout 30000, no retries so one attempt, no converter and no error handler.
                    download(url, cache.getFile(), 30000, 0, null, null);
                }
            });
        }
        return getState(url);
    }

    @Override
    public void enqueue(final RequestConfig config) {
        final String url = config.getUrl();
        // The listener is registered before the queued check, so a caller for a URL already
        // downloading still gets the remaining events.
        submitWithKey(url, config.getTag(), config.getCallback());
        if (states.putIfAbsent(url, 1) == null) {
            final File file = config.getCache() != null ? config.getCache().getFile() : new File(UrlUtils.getCacheFilePath(url));
            config.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // A cache hit sends only the end event with result 0, with no start or
                    // progress.
                    if (config.isUseCache() && file.isFile()) {
                        reportFinish(url);
                        return;
                    }
                    reportStart(url);
                    download(url, file, config.getConnectTimeout(), config.getRetryCount(), config.getConverter(), config.getErrorHandler());
                }
            });
        }
    }

    /**
     * retries counts extra attempts. With retries 2 the loop runs attempts 0, 1 and 2, calling
     * reportRetry(url, 1) and then (url, 2), and the first successful download ends it.
     */
    private void download(String url, File file, int timeout, int retries, ResponseConverter converter, ErrorHandler errorHandler) {
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (attempt > 0) {
                reportRetry(url, attempt);
            }
            if (UrlUtils.downloadFile(url, file, timeout, this)) {
                try {
                    if (converter != null) {
                        converter.convert(file);
                    }
                    reportFinish(url);
                } catch (IOException e) {
                    // A converter failure is not retried. The file is deleted so enqueue's cache
                    // check will not find it later, and the download ends with result 2.
                    file.delete();
                    if (errorHandler != null) {
                        errorHandler.onError(url, e);
                    }
                    reportCode(url, 2);
                }
                return;
            }
        }
        // Reached only after every attempt failed; listeners get result 1.
        if (errorHandler != null) {
            errorHandler.onError(url, new IOException("download failed"));
        }
        reportCode(url, 1);
    }

    @Override
    public void cancelAll() {
        // Only the watch entries go: running downloads continue and update states, but no listener
        // is told.
        synchronized (this.watchers) {
            this.watchers.clear();
        }
    }

    @Override
    public void submitWithKey(String url, String key, RequestListener callback) {
        if (callback != null) {
            synchronized (this.watchers) {
                // A second put under the same key replaces the first, so a key watches one URL.
                // With no key, the listener itself is the key. A null callback is ignored.
                this.watchers.put(key != null ? key : callback, new Object[]{url, new WeakReference<>(callback)});
            }
        }
    }
}
