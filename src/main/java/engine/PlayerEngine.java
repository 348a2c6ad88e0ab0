package engine;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.music.util.MusicDataSourceHelper;
import app.player.VolumeFader;

import com.prisario.music.entity.Music;

import effect.AudioEffectManager;

import java.io.File;

import queue.QueueEvent;
import util.Callback;

/**
 * Plays one Music at a time over android.media.MediaPlayer, on the main looper. The controller
 * drives it with playMusic flags: 1 start, 2 start unless the same track is already loaded,
 * 4 reload even the same track (with neither 1, 2 nor 8 it keeps the play state), 8 load without
 * playing, 16 startup restore. The VolumeFader shapes the volume for pause/resume fades and the
 * track edges when gapless is off.
 */
public class PlayerEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, VolumeFader.FadeCallback {
    private static final String TAG = "PlayerEngine";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VolumeFader fader;
    /**
     * Replay-gain preamp settings, edited through setCallback.
     */
    private final QueueEvent replayGain = new QueueEvent();
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private Music current = Music.empty();
    private boolean prepared;
    private boolean playing;
    private int audioSessionId;
    /**
     * Time the track started, to tell a track that ended at once from a normal one.
     */
    private long startTime;
    private float speed = 1f;
    private float pitch = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private float fadeFactor = 1f;

    public PlayerEngine() {
        fader = new VolumeFader(handler, this);
        AudioEffectManager.getInstance().attachEngine(this);
    }

    /**
     * Tempo and pitch as factors (1 normal) and the balance as the two channel volumes.
     */
    public void setEffects(float speed, float pitch, float leftVolume, float rightVolume) {
        this.speed = speed;
        this.pitch = pitch;
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        onVolumeChanged(fadeFactor);
        if (playing) {
            applyPlaybackParams();
        }
    }

    /**
     * Only while playing: on some systems new playback params start a paused player.
     */
    private void applyPlaybackParams() {
        if (!prepared || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
        } catch (RuntimeException e) {
            Log.e(TAG, "playback params refused", e);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void playMusic(Music music, int flags) {
        boolean start = (flags & 1) != 0 || (flags & 2) != 0 || (flags & 12) == 4 && playing;
        boolean force = (flags & 4) != 0;
        if (music == null || music.getId() == -1 || TextUtils.isEmpty(music.getPath())) {
            unload();
            current = music == null ? Music.empty() : music;
            setPlaying(false);
            return;
        }
        if (prepared && music.equals(current) && !force && (flags & 16) == 0) {
            // The same track stays loaded: only the play state follows the flags.
            current = music;
            if (start && !playing) {
                resume();
            } else if ((flags & 8) != 0 && playing) {
                pause();
            }
            return;
        }
        current = music;
        if (!load(music)) {
            setPlaying(false);
            return;
        }
        if (start) {
            startPlayer();
        } else {
            setPlaying(false);
        }
    }

    /**
     * Loads the file synchronously. A missing or unreadable file is reported through onCompleted.
     */
    private boolean load(Music music) {
        fader.stopFade();
        ensurePlayer();
        mediaPlayer.reset();
        prepared = false;
        if (!new File(music.getPath()).exists()) {
            fail(music, 1);
            return false;
        }
        try {
            MusicDataSourceHelper.setPlayerSource(mediaPlayer, music);
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + music.getPath(), e);
            mediaPlayer.reset();
            fail(music, 2);
            return false;
        }
        prepared = true;
        if (listener != null) {
            listener.onPrepared(music);
            int sessionId = mediaPlayer.getAudioSessionId();
            if (sessionId != audioSessionId) {
                audioSessionId = sessionId;
                listener.onAudioSessionChanged(sessionId, getBitrate(music));
            }
        }
        return true;
    }

    /**
     * Bits per second worked out from the file size and the duration.
     */
    private int getBitrate(Music music) {
        int duration = mediaPlayer.getDuration();
        return duration <= 0 ? 0 : (int) (new File(music.getPath()).length() * 8000L / duration);
    }

    private void ensurePlayer() {
        if (mediaPlayer == null) {
            // Reset, not released, between tracks, so the audio session stays the same.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
    }

    private void startPlayer() {
        startTime = SystemClock.elapsedRealtime();
        onVolumeChanged(1.0f);
        // playing is set first: onFadeInStart starts the player only for a playing engine.
        setPlaying(true);
        fader.startFadeIn(getPosition(), getDuration());
        if (speed != 1f || pitch != 1f) {
            applyPlaybackParams();
        }
    }

    private void unload() {
        fader.stopFade();
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    private void fail(Music music, int errorCode) {
        if (listener != null) {
            listener.onCompleted(PlaybackResult.failed(music, errorCode, true));
        }
    }

    private void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            if (listener != null) {
                listener.onStateChanged(playing);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * A loaded track that is not playing; the engine keeps its Music.
     */
    public boolean isPaused() {
        return prepared && !playing;
    }

    public Music getCurrent() {
        return current;
    }

    public void resume() {
        if (playing) {
            return;
        }
        if (!prepared) {
            playMusic(current, 5);
            return;
        }
        startPlayer();
    }

    /**
     * The player pauses when the fade-out ends (at once with fading off).
     */
    public void pause() {
        if (!playing) {
            return;
        }
        setPlaying(false);
        fader.startFadeOut();
    }

    public void pauseWithoutSlide() {
        setPlaying(false);
        fader.stopFade();
    }

    public void stop(boolean keepSession, Runnable afterStopped) {
        setPlaying(false);
        fader.stopFade();
        prepared = false;
        if (mediaPlayer != null) {
            if (keepSession) {
                mediaPlayer.reset();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (afterStopped != null) {
            handler.post(afterStopped);
        }
    }

    public int getPosition() {
        if (prepared) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int ms, boolean fadeIn) {
        if (!prepared) {
            return;
        }
        int duration = getDuration();
        int position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        mediaPlayer.seekTo(position);
        fader.setProgress(position, duration);
    }

    /**
     * Re-starts the loaded track at a position.
     */
    public void playAt(int ms) {
        if (!prepared) {
            return;
        }
        seekTo(ms, false);
        if (playing && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public int getAudioSessionId() {
        ensurePlayer();
        return mediaPlayer.getAudioSessionId();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Hands the replay-gain settings to the callback; a true answer re-applies the volume.
     */
    public void setCallback(Callback<QueueEvent> callback) {
        if (callback.onResult(replayGain) && prepared) {
            fader.setProgress(getPosition(), getDuration());
        }
    }

    /**
     * The volume-fade switch.
     */
    public void setFadeEnabled(boolean fade) {
        fader.setFadeEnabled(fade);
    }

    /**
     * The gapless switch.
     */
    public void setGapless(boolean gapless) {
        fader.setGapless(gapless, playing);
    }

    /**
     * The fade duration in ms (negative: infinite).
     */
    public void setFadeDuration(int fadeDuration) {
        fader.setFadeDuration(fadeDuration, playing);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!prepared) {
            return;
        }
        // A track that ended within a second asks for a pause before the next one.
        boolean tooShort = SystemClock.elapsedRealtime() - startTime < 1000;
        if (listener != null) {
            listener.onCompleted(PlaybackResult.completed(current, tooShort));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what=" + what + " extra=" + extra);
        boolean died = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED;
        prepared = false;
        if (died) {
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            mediaPlayer.reset();
        }
        if (listener != null) {
            listener.onCompleted(PlaybackResult.failed(current, died ? 3 : 0, true));
        }
        return true;
    }

    // ========== VolumeFader.FadeCallback ==========
    @Override
    public void onVolumeChanged(float factor) {
        fadeFactor = factor;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(factor * leftVolume, factor * rightVolume);
        }
    }

    @Override
    public void onFadeInStart() {
        if (prepared && playing && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onFadeOutEnd() {
        if (prepared && !playing && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
