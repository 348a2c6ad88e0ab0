/*
 * Listens to the accelerometer while enabled and skips to the next song when the acceleration
 * beyond gravity exceeds a threshold set by the shake level. setEnabled registers or unregisters
 * this listener with the sensor manager, and onSensorChanged compares each reading with the
 * threshold, allowing at most one skip per interval.
 */
package app.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.music.util.MusicPreferences;
import app.util.AppContext;

/**
 * Shake to change song: a shake stronger than the level skips to the next song.
 */
public class ShakeController implements SensorEventListener {
    /**
     * Acceleration beyond gravity, in m/s², for level 0 (most sensitive) and level 1.
     */
    private static final float MIN_THRESHOLD = 8f;
    private static final float MAX_THRESHOLD = 24f;
    /**
     * Minimum time between two skips, so one shake that spans many readings skips only once.
     */
    private static final long SHAKE_INTERVAL_MS = 1500;

    private static ShakeController instance;
    private boolean enabled;
    /**
     * Read from the preferences once, when the single instance is created; later changes arrive
     * only through setLevel.
     */
    private float level = MusicPreferences.getInstance().getShakeLevel();
    private long lastShakeTime;

    public static ShakeController getInstance() {
        if (instance == null) {
            synchronized (ShakeController.class) {
                if (instance == null) {
                    instance = new ShakeController();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        // Returning on no change keeps the listener from being registered twice.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        SensorManager sensorManager = (SensorManager) AppContext.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        if (enabled) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // With no accelerometer the enabled flag is still set but no listener is
                // registered.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * @param level 0..1, higher needs a harder shake
     */
    public void setLevel(float level) {
        this.level = level;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Length of the acceleration vector minus standard gravity; a phone lying still reads
        // about 0.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Linear between the two bounds: level 0 gives 8, 0.5 gives 16 and 1 gives 24 m/s².
        float threshold = MIN_THRESHOLD + (MAX_THRESHOLD - MIN_THRESHOLD) * level;
        long now = SystemClock.elapsedRealtime();
        // E.g. strong readings at 0 ms and 900 ms after a skip: only the first skips; the next
        // needs a reading more than 1500 ms later.
        if (force > threshold && now - lastShakeTime > SHAKE_INTERVAL_MS) {
            lastShakeTime = now;
            AudioController.getInstance().playNext();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
