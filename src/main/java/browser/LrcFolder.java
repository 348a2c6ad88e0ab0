package browser;

import java.util.List;

/**
 * A folder; its entries are filled by LrcBrowser when it is entered. The folder without parent
 * is the root.
 */
public class LrcFolder extends LrcEntry {
    private List<LrcEntry> entries;
    private int iconRes;
    int scrollPosition;
    int scrollOffset;

    public LrcFolder(LrcFolder parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    public boolean isRoot() {
        return getParent() == null;
    }

    /** 0 when the folder has no icon of its own. */
    public int getIconRes() {
        return this.iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /** Null until the folder has been loaded. */
    public List<LrcEntry> getEntries() {
        return this.entries;
    }

    void setEntries(List<LrcEntry> entries) {
        this.entries = entries;
    }
}
