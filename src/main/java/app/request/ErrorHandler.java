package app.request;

/**
 * Told when a request fails after its retries.
 */
public interface ErrorHandler {
    void onError(String url, Exception e);
}
