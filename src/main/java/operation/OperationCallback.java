package operation;

import java.util.List;

import entry.OperationItem;

/**
 * Callbacks of a file operation.
 */
public class OperationCallback {

    /** Told once on the main thread when every item is done, with the number that succeeded. */
    public abstract static class OperationEndListener {

        public abstract void onResult(List<OperationResult<? extends OperationItem>> list, int successCount);
    }
}
