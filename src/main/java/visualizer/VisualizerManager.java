package visualizer;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.util.Log;

/**
 * Holds one android.media.audiofx.Visualizer on the audio output while the app is
 * alive. It needs the record-audio permission; without it nothing is attached.
 */
public class VisualizerManager {
    private static VisualizerManager instance;
    private Visualizer visualizer;

    public static VisualizerManager getInstance() {
        if (instance == null) {
            synchronized (VisualizerManager.class) {
                if (instance == null) {
                    instance = new VisualizerManager();
                }
            }
        }
        return instance;
    }

    public void attach(Application application) {
        if (visualizer != null || application == null
                || application.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Session 0 is the output mix, which carries the player's sound.
            visualizer = new Visualizer(0);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        } catch (RuntimeException e) {
            Log.e("VisualizerManager", "attach failed", e);
            visualizer = null;
        }
    }

    public void detach(Application application) {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
}
