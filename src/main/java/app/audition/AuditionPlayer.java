/*
 * Plays one song on its own MediaPlayer and reports play state and position to one listener.
 * prepare creates the player and prepares it on the calling thread. play prepares it first when
 * needed, then starts playback and the self-repeating progress task. pause and release stop that
 * task. On each completion the song restarts until played reaches loopCount; after that, or after
 * an error, the listener hears that playback stopped.
 */
package app.audition;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.music.util.MusicDataSourceHelper;

import com.prisario.music.entity.Music;

/**
 * Previews one song apart from the main player, repeating it up to the loop count, and reports
 * play state and position to its listener every 200 ms.
 */
public class AuditionPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public interface Listener {
        void onPlayStateChanged(boolean playing);

        void onPrepared();

        void onBuffering(int percent);

        void onPositionChanged(int position);

        void onStopped();

        void onInterrupted(boolean interrupted);
    }

    private final Music music;
    /**
     * Bound to the main looper, so the progress callbacks reach the listener on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;
    /**
     * Defaults to 0, which like 1 stops at the first completion. With 3, the first two completions
     * restart the song and the third stops it.
     */
    private int loopCount;
    private int played;
    private boolean prepared;

    /**
     * Posts itself again every 200 ms until removeCallbacks drops it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The prepared check keeps the task from reading a player that was released while it
            // was still scheduled.
            if (prepared && listener != null) {
                listener.onPositionChanged(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 200);
        }
    };

    public AuditionPlayer(Music music) {
        this.music = music;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void prepare() {
        // Any earlier player is released first, so only one MediaPlayer is held at a time.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            MusicDataSourceHelper.setPlayerSource(mediaPlayer, music);
            // prepare() is synchronous and blocks the calling thread until the source is ready or
            // fails.
            mediaPlayer.prepare();
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
        } catch (Exception e) {
            Log.e("AuditionPlayer", "prepare failed: " + music.getPath(), e);
            // On failure the player object stays in place but prepared is false, so play will try
            // prepare again.
            prepared = false;
        }
    }

    public void play() {
        if (!prepared) {
            prepare();
        }
        // The isPlaying check stops a second play from posting a second copy of the progress task.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
            if (listener != null) {
                listener.onPlayStateChanged(true);
            }
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Safe to call repeatedly: with no player only the task removal and flag reset run.
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        played++;
        if (played < loopCount) {
            // Restarts from the start on the same player without a new prepare.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            return;
        }
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onPlayStateChanged(false);
            listener.onStopped();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        if (listener != null) {
            listener.onPlayStateChanged(false);
            listener.onStopped();
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }
}
