package visualizer;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.util.Log;

/**
 * Holds one android.media.audiofx.Visualizer on the audio output while the app is
 * alive. It needs the record-audio permission; without it nothing is attached. Its waveform
 * captures go to the VisualizerView on screen, if any.
 */
public class VisualizerManager {
    public static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private static VisualizerManager instance;
    private Visualizer visualizer;
    private VisualizerView view;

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
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    VisualizerView target = view;
                    if (target != null) {
                        target.setWaveform(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            Log.e("VisualizerManager", "attach failed", e);
            visualizer = null;
        }
    }

    /**
     * The view that draws the captures; one leaving the screen hands over null.
     */
    public void setView(VisualizerView view) {
        this.view = view;
    }

    public void detach(Application application) {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
}
