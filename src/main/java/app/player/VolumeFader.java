/*
 * Computes a volume factor between 0 and 1 and reports it through FadeCallback, driven by
 * fadeTask, which reposts itself every 100 ms on the given handler. Two effects multiply. When
 * gaplessDisabled is set, the volume ramps up at the start of a track and down near its end, based
 * on a position extrapolated from the last setProgress or startFadeIn. Separately, startFadeIn and
 * startFadeOut run a one-second fade. Shared fields are guarded by lock, and callbacks are made
 * outside it.
 */
package app.player;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;

import math.MathUtils;

import app.music.util.MusicPreferences;

public class VolumeFader {
    public interface FadeCallback {
        void onVolumeChanged(float factor);

        void onFadeInStart();

        void onFadeOutEnd();
    }

    private final Handler handler;
    private final FadeCallback callback;
    private final Object lock = new Object();
    /**
     * Last reported factor times 1000, rounded; -1 forces the next tick to report, and changes
     * under 0.001 are skipped.
     */
    private int lastVolume = -1;
    private boolean fadeEnabled;
    private int fadeDuration;
    /**
     * Set when the stored fade duration is negative, in which case fadeDuration is 0.
     */
    private boolean fadeInfinite;
    private long startPosition;
    private long startTime;
    private long duration;
    private boolean gaplessDisabled;

    /**
     * 0 means no state fade, 1 fading in and 2 fading out, as the task reads it.
     */
    private int fadeState;
    private long stateStartTime;

    public VolumeFader(Handler handler, FadeCallback callback) {
        this.handler = handler;
        this.callback = callback;

        MusicPreferences musicPreferences = MusicPreferences.getInstance();
        this.fadeEnabled = musicPreferences.isVolumeFade();
        this.gaplessDisabled = !musicPreferences.getBoolean("gapless_playback", true);

        int fadeDuration = musicPreferences.getInt("fade_duration", 3000);
        if (fadeDuration >= 0) {
            this.fadeDuration = fadeDuration;
            this.fadeInfinite = false;
        } else {
            this.fadeDuration = 0;
            this.fadeInfinite = true;
        }
    }

    public boolean isFadeInfinite() {
        return fadeInfinite;
    }

    public void setProgress(int progress, int duration) {
        synchronized (lock) {
            startPosition = progress;
            this.duration = duration;
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void startFadeOut() {
        // With fading disabled, onFadeOutEnd fires at once; otherwise the task fires it after
        // about one second.
        handler.removeCallbacks(fadeTask);
        if (fadeEnabled) {
            synchronized (lock) {
                fadeState = 2;
                stateStartTime = SystemClock.elapsedRealtime();
            }
            handler.post(fadeTask);
        } else {
            callback.onFadeOutEnd();
        }
    }

    public void startFadeIn(int progress, int duration) {
        synchronized (lock) {
            if (fadeEnabled) {
                fadeState = 1;
            }
            stateStartTime = SystemClock.elapsedRealtime();
            // Resetting lastVolume makes the first tick report its factor even if it equals the
            // last one sent.
            lastVolume = -1;
            startPosition = progress;
            this.duration = duration;
            startTime = SystemClock.elapsedRealtime();
        }

        // The task is posted only when there is something to animate, but onFadeInStart is always
        // called.
        if (fadeEnabled || gaplessDisabled) {
            handler.removeCallbacks(fadeTask);
            handler.post(fadeTask);
        }
        callback.onFadeInStart();
    }

    public void stopFade() {
        // Cancels pending ticks and reports the end of fade-out right away.
        handler.removeCallbacks(fadeTask);
        callback.onFadeOutEnd();
    }

    public void setFadeDuration(int duration, boolean fadeIn) {
        synchronized (lock) {
            if (duration >= 0) {
                fadeDuration = duration;
                this.fadeInfinite = false;
            } else {
                fadeDuration = 0;
                this.fadeInfinite = true;
            }
            // A duration of 0 or less turns off edge fading: for example -1 sets fadeInfinite,
            // clears gaplessDisabled and resets the volume to 1.0.
            gaplessDisabled = duration > 0;
        }

        handler.removeCallbacks(fadeTask);
        if (gaplessDisabled) {
            if (fadeIn) {
                handler.post(fadeTask);
            }
        } else {
            // With edge fading off, full volume is restored at once, because the task will not run
            // to do it.
            callback.onVolumeChanged(1.0f);
        }
    }

    public void setGapless(boolean gapless, boolean fadeIn) {
        synchronized (lock) {
            gaplessDisabled = !gapless;
        }
        handler.removeCallbacks(fadeTask);

        if (gaplessDisabled) {
            if (fadeIn) {
                handler.post(fadeTask);
            }
        } else {
            callback.onVolumeChanged(1.0f);
        }
    }

    public void setFadeEnabled(boolean enabled) {
        // Written without the lock; it affects only later startFadeIn and startFadeOut calls.
        this.fadeEnabled = enabled;
    }

    private final Runnable fadeTask = new Runnable() {
        private final AccelerateInterpolator interpolator = new AccelerateInterpolator();

        @Override
        public void run() {
            float factor;
            boolean changed = false;
            boolean fadeEnd = false;
            synchronized (lock) {
                // When neither edge fading nor a state fade is active, the task stops rescheduling
                // itself.
                if (gaplessDisabled || fadeState != 0) {
                    handler.postDelayed(this, 100);

                    long position = startPosition + (SystemClock.elapsedRealtime() - startTime);
                    if (gaplessDisabled) {
                        // The ramp is at most half the track: fadeDuration 3000 and a 4000 ms
                        // track give 2000, while a 60000 ms track gives 3000.
                        long gaplessDuration = Math.min(fadeDuration, duration / 2);
                        if (position >= 0 && position < gaplessDuration) {
                            factor = MathUtils.normalize(0, gaplessDuration, position);
                            // Only the rising ramp goes through the accelerate curve; the falling
                            // ramp uses the plain normalized value.
                            factor = interpolator.getInterpolation(factor);
                        } else {
                            long remaining = duration - position;
                            if (remaining >= 0 && remaining < gaplessDuration) {
                                factor = MathUtils.normalize(0, gaplessDuration, remaining);
                            } else {
                                factor = 1.0f;
                            }
                        }
                    } else {
                        factor = 1.0f;
                    }

                    long stateElapsed;
                    if (fadeState == 1) {
                        stateElapsed = SystemClock.elapsedRealtime() - stateStartTime;
                        // A state fade lasts 1000 ms; a negative or longer elapsed time ends it.
                        // Ending a fade-out sets fadeEnd, so onFadeOutEnd fires after the lock is
                        // released.
                        if (stateElapsed < 0 || stateElapsed > 1000) {
                            fadeState = 0;
                        } else {
                            factor *= MathUtils.normalize(0, 1000, stateElapsed);
                        }
                    } else if (fadeState == 2) {
                        stateElapsed = SystemClock.elapsedRealtime() - stateStartTime;
                        if (stateElapsed < 0 || stateElapsed > 1000) {
                            fadeState = 0;
                            fadeEnd = true;
                        } else {
                            factor *= (1.0f - MathUtils.normalize(0, 1000, stateElapsed));
                        }
                    }

                    int currentVolume = Math.round(factor * 1000);
                    if (lastVolume != currentVolume) {
                        lastVolume = currentVolume;
                        changed = true;
                    }
                } else {
                    changed = false;
                    factor = 1.0f;
                }
            }

            if (changed) {
                callback.onVolumeChanged(factor);
            }
            if (fadeEnd) {
                callback.onFadeOutEnd();
            }
        }
    };
}
