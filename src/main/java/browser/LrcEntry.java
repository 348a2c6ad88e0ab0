/*
 * Holds what every browser row shares: a parent folder fixed at construction, plus a name and path
 * set afterwards. Subclasses decide whether the row is a folder.
 */
package browser;

/**
 * One row of the lyric browser: a folder or a lyric file.
 */
public abstract class LrcEntry {
    private final LrcFolder parent;
    private String name;
    private String path;

    protected LrcEntry(LrcFolder parent) {
        this.parent = parent;
    }

    public abstract boolean isFolder();

    public LrcFolder getParent() {
        return this.parent;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
