/*
 * Keeps one AudioManager and the simultaneous-play setting, read from the preferences at creation.
 * start marks playback as started and asks for focus unless the setting is on; setEnabled drops
 * focus when the setting is turned on and asks again when it is turned off while started.
 * onAudioFocusChange pauses the controller on a loss and uses resumeOnGain to remember whether a
 * short loss interrupted music that was playing.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;

import app.music.util.MusicPreferences;
import app.util.AppContext;

/**
 * Audio focus and the music volume. With "play alongside other apps" on, no focus is asked for
 * and a focus loss does not pause; otherwise another app's playback pauses ours, and a short
 * interruption resumes it when it ends.
 */
public class SimultaneousPlayManager implements AudioManager.OnAudioFocusChangeListener {
    private static SimultaneousPlayManager instance;
    private final AudioManager audioManager;
    private boolean enabled;
    private boolean started;
    /**
     * Set only by a transient loss during playback; the next focus gain resumes once and clears
     * it.
     */
    private boolean resumeOnGain;

    public interface VolumeListener {
        void onVolumeUpdate();
    }

    private SimultaneousPlayManager() {
        audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        enabled = MusicPreferences.getInstance().getBoolean("preference_simultaneous_play", false);
    }

    public static SimultaneousPlayManager getInstance() {
        if (instance == null) {
            synchronized (SimultaneousPlayManager.class) {
                if (instance == null) {
                    instance = new SimultaneousPlayManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        started = true;
        if (!enabled) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void stop() {
        // Clears the started and resume flags but keeps focus; only release gives focus back.
        started = false;
        resumeOnGain = false;
    }

    public void release() {
        audioManager.abandonAudioFocus(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            release();
        } else if (started) {
            start();
        }
    }

    public float getVolume() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / getMaxVolume();
    }

    public void setVolume(float volume) {
        // Clamps to 0..1 and scales to the stream's steps, e.g. 0.5 with 15 steps rounds 7.5 to 8.
        int index = Math.round(Math.max(0f, Math.min(1f, volume)) * getMaxVolume());
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    public int getMaxVolume() {
        // At least 1, so getVolume never divides by zero.
        return Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (enabled) {
            return;
        }
        AudioController controller = AudioController.getInstance();
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // A permanent loss clears any pending resume, so playback does not come back on its
            // own.
            resumeOnGain = false;
            controller.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            resumeOnGain = controller.isPlaying();
            controller.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && resumeOnGain) {
            resumeOnGain = false;
            controller.play();
        }
    }
}
