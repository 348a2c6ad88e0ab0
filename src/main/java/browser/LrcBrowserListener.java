package browser;

public interface LrcBrowserListener {
    /**
     * The shown folder changed or was reloaded. loaded is true when it comes back from memory (on
     * going back), so a saved scroll position applies.
     */
    void onBrowserStateChanged(LrcFolder folder, boolean loaded);
}
