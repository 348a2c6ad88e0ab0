package lib.app.video.logic;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.prisario.video.entity.Video;
import com.prisario.video.service.MAudioPlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * The video play queue and its player. Videos are played as audio in the background by
 * MAudioPlayService, which keeps running while the queue plays; listeners hear of every change.
 */
public class VideoPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface Listener {
        /**
         * The current video or the playing state changed, or the queue was stopped (current null).
         */
        void onPlayStateChanged(Video current, boolean playing);
    }

    private static final VideoPlayerManager instance = new VideoPlayerManager();

    private final ArrayList<Video> queue = new ArrayList<>();
    private final ArrayList<Listener> listeners = new ArrayList<>();
    private int index = -1;
    private MediaPlayer player;
    private Context context;

    public static VideoPlayerManager getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List<Video> getQueue() {
        return queue;
    }

    public Video getCurrent() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Replaces the queue and plays it from position, starting at positionMs into that video.
     */
    public void play(Context context, List<Video> videos, int position, int positionMs) {
        this.context = context.getApplicationContext();
        queue.clear();
        queue.addAll(videos);
        index = position;
        context.startService(new Intent(context, MAudioPlayService.class));
        playCurrent(positionMs);
    }

    /**
     * Adds videos right after the current one (next) or at the end of the queue; an empty queue
     * starts playing them.
     */
    public void enqueue(Context context, List<Video> videos, boolean next) {
        if (queue.isEmpty()) {
            play(context, videos, 0, 0);
        } else {
            queue.addAll(next ? index + 1 : queue.size(), videos);
            notifyListeners();
        }
    }

    public void playOrPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        notifyListeners();
    }

    public void next() {
        if (queue.isEmpty()) {
            return;
        }
        index = (index + 1) % queue.size();
        playCurrent(0);
    }

    /**
     * Releases the player, empties the queue and stops the service.
     */
    public void stop() {
        releasePlayer();
        queue.clear();
        index = -1;
        if (context != null) {
            context.stopService(new Intent(context, MAudioPlayService.class));
        }
        notifyListeners();
    }

    private void playCurrent(int positionMs) {
        releasePlayer();
        Video video = getCurrent();
        if (video == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(video.getPath());
            player.prepare();
            if (positionMs > 0) {
                player.seekTo(positionMs);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
        notifyListeners();
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    private void notifyListeners() {
        Video current = getCurrent();
        boolean playing = isPlaying();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(current, playing);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The last video ends the queue; any other goes on to the next one.
        if (index >= queue.size() - 1) {
            stop();
        } else {
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        notifyListeners();
        return true;
    }
}
