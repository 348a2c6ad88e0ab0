/*
 * Renders a row of video thumbnails into one bitmap the size of the trim bar and hands it to a
 * callback. execute queues the task on the shared executor. There, run reads the duration, picks
 * evenly spaced times, draws each frame into its slot, releases the retriever and then calls the
 * callback once.
 */
package lib.app.video.logic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import com.prisario.video.entity.Video;

import app.thread.ThreadManager;

/**
 * Builds the filmstrip behind the trim bar: frames taken evenly over the video, side by side in
 * one bitmap of the bar's size. Runs on a worker thread; the callback is called there, with null
 * when no frame could be read.
 */
public class FrameDrawableTask implements Runnable {

    public interface Callback {
        void onDrawableReady(Drawable drawable);
    }

    private final int videoWidth;
    private final int videoHeight;
    private final int width;
    private final int height;
    private final Video video;
    private final Callback callback;

    public FrameDrawableTask(int videoWidth, int videoHeight, int width, int height, Video video, Callback callback) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.width = width;
        this.height = height;
        this.video = video;
        this.callback = callback;
    }

    public void execute() {
        ThreadManager.getExecutor().execute(this);
    }

    @Override
    public void run() {
        Drawable drawable = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If any size is zero, the strip is skipped and the callback gets null.
            if (width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
                retriever.setDataSource(video.getPath());
                // A missing duration makes parseLong throw; the exception is caught and the
                // callback also gets null.
                long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // As many frames as fit at the video's aspect ratio at the bar's height.
                int frameWidth = Math.max(1, height * videoWidth / videoHeight);
                // Rounds up so the strip is fully covered. A 600x60 bar and a 1920x1080 video give
                // frameWidth 106 and count 6, with the last frame clipped at 600.
                int count = Math.max(1, (width + frameWidth - 1) / frameWidth);
                Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(strip);
                boolean drawn = false;
                for (int i = 0; i < count; i++) {
                    // Frame i is taken at i/count of the duration, from the start up to one slot
                    // before the end. For 60 s and 6 frames, that is at 0, 10, and so on up to 50
                    // s.
                    long timeUs = durationMs * 1000L * i / count;
                    Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        canvas.drawBitmap(frame, null, new Rect(i * frameWidth, 0, (i + 1) * frameWidth, height), null);
                        // Each frame is recycled once it has been drawn into the strip.
                        frame.recycle();
                        drawn = true;
                    }
                }
                // Slots whose frame could not be read stay blank. The result is null only when no
                // frame was read at all.
                if (drawn) {
                    drawable = new BitmapDrawable(null, strip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onDrawableReady(drawable);
    }
}
