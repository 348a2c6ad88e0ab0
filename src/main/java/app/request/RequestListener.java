package app.request;

/**
 * Hears about one URL's download, on the main thread. Result 0 is success, 1 a failed download,
 * 2 a file that could not be saved.
 */
public interface RequestListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, long downloaded, long total);

    void onDownloadFinish(String url, int result);
}
