package statusbar;

/**
 * Whether status bar lyrics are currently switched on.
 */
public class StatusBarLyricState {
    private final boolean opened;

    public StatusBarLyricState(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return this.opened;
    }
}
