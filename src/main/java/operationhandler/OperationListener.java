package operationhandler;

import android.content.Context;

import entry.OperationItem;
import operation.OperationResult;

/**
 * Told after each item of a file operation, on the operation's thread.
 */
public class OperationListener {

    public void onOperation(Context context, OperationResult<? extends OperationItem> result, boolean success) {
    }
}
