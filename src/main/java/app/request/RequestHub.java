/*
 * A static front for a single, lazily created RequestDispatcher, exposed through the
 * RequestCallback interface; each helper forwards to it.
 */
package app.request;

import dispatch.RequestDispatcher;

public class RequestHub {
    /**
     * volatile together with the double check in getInstance means only one dispatcher is created,
     * even when several threads call at once.
     */
    private static volatile RequestCallback instance;

    public static RequestCallback getInstance() {
        if (instance == null) {
            synchronized (RequestHub.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    public static int start(String url, RequestCache cache) {
        // The URL is passed as both the URL and the title.
        return getInstance().submit(url, url, cache);
    }

    public static void enqueue(RequestConfig config) {
        getInstance().enqueue(config);
    }

    public static void cancelAll() {
        // Does not create a dispatcher just to cancel when none exists yet.
        if (instance != null) {
            getInstance().cancelAll();
        }
    }

    public static void loadWithKey(String url, String key, RequestListener callback) {
        getInstance().submitWithKey(url, key, callback);
    }

    public static void loadDefault(String url, RequestListener callback) {
        // Forwards with a null key.
        loadWithKey(url, null, callback);
    }
}
