package result;

/**
 * What a request delivers: a status (STATUS_OK when data was loaded) and the data.
 */
public class Result<T> {
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_OK = 1;

    private final int status;
    private final T data;

    public Result(int status, T data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return this.status;
    }

    public T getData() {
        return this.data;
    }
}
