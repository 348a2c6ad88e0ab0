package entry;

/**
 * Something a file operation acts on: a file path.
 */
public interface OperationItem {

    String getPath();
}
