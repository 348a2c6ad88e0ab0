/*
 * The contract RequestHub forwards to: reports keyed by URL for progress, start, retry, finish,
 * byte counts and cancel, plus submission, queuing and cancel-all.
 */
package app.request;

public interface RequestCallback {
    void reportProgress(String url, long progress, long total);

    void reportStart(String url);

    void reportRetry(String url, int type);

    void reportFinish(String url);

    void reportBytes(String url, long bytes, long total);

    void reportCode(String code, int title);

    void reportCancel(String url);

    int submit(String url, String title, RequestCache cache);

    void enqueue(RequestConfig config);

    void cancelAll();

    void submitWithKey(String url, String key, RequestListener callback);
}
