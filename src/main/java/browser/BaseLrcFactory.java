package browser;

import java.io.File;

/**
 * Turns a file of a folder into a row; null leaves the file out.
 */
public abstract class BaseLrcFactory {
    public abstract LrcEntry createEntry(LrcFolder parent, File file);
}
