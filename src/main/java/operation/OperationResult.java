package operation;

import entry.OperationItem;

/**
 * The outcome of one item of a file operation.
 */
public class OperationResult<T extends OperationItem> {

    private final T data;
    private final boolean success;

    public OperationResult(T data, boolean success) {
        this.data = data;
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
