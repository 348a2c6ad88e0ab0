/*
 * The leaf row of the browser, which always reports false from isFolder.
 */
package browser;

public class LrcFile extends LrcEntry {

    public LrcFile(LrcFolder parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        return false;
    }
}
