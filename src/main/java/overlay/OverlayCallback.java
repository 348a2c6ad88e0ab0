package overlay;

/**
 * Result of an overlay permission request: true when the app may draw over other apps.
 */
public interface OverlayCallback {
    void onResult(boolean granted);
}
