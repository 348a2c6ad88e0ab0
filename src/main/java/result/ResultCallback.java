package result;

/**
 * Receives a request's result on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(Result<T> result);
}
