/*
 * An immutable event that carries the new value of the show-directory setting.
 */
package app.event;

/**
 * The "show directory" setting changed.
 */
public class DirectoryChangedEvent {
    private final boolean shown;

    public DirectoryChangedEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
