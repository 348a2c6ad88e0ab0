/*
 * Trims a video by copying compressed samples from a MediaExtractor into a MediaMuxer without
 * decoding them. It also relays events between the cut dialogs and one registered screen: the
 * dialogs call the notify methods, and each one forwards to the current listener or does nothing
 * when none is set. cut blocks until the copy is done and reports progress to an optional
 * ProgressListener.
 */
package lib.app.video.logic;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a video file into a new MP4 without re-encoding, and relays the steps
 * of the cut dialogs to the screen that listens.
 */
public class CutManager {

    public interface Listener {
        /**
         * The user named the output file.
         */
        void onNameConfirmed(String outputPath);

        void onCutFinished(boolean success, String path);

        /**
         * The result dialog closed; path is the file to play, or null.
         */
        void onResultClosed(String path);
    }

    public interface ProgressListener {
        // Percent done, 0..100
        void onProgress(int percent);
    }

    private static final CutManager instance = new CutManager();
    /**
     * Only one listener is held at a time. setListener replaces the previous one, and setting null
     * stops all notifications.
     */
    private Listener listener;

    public static CutManager getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyNameConfirmed(String outputPath) {
        if (listener != null) {
            listener.onNameConfirmed(outputPath);
        }
    }

    public void notifyCutFinished(boolean success, String path) {
        if (listener != null) {
            listener.onCutFinished(success, path);
        }
    }

    public void notifyResultClosed(String path) {
        if (listener != null) {
            listener.onResultClosed(path);
        }
    }

    /**
     * Copies the samples of every audio and video track from startUs to startUs+lengthUs. The
     * video starts at the key frame at or before startUs. A failed cut deletes the partial output.
     */
    public boolean cut(String srcPath, String dstPath, long startUs, long lengthUs, ProgressListener progress) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean success = false;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track to its muxer track, or to -1 for tracks that are neither
            // audio nor video and so are not copied.
            int[] trackMap = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE that any copied track
            // declares.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                trackMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackMap[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            long endUs = startUs + lengthUs;
            // Seeking to the previous sync sample makes the output open on a key frame, so it may
            // start a little before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // Stops at the end of the data or at the first sample, from any track, that lies
                // past the end time. A sample at exactly endUs is still written.
                if (size < 0 || timeUs > endUs) {
                    break;
                }
                int track = trackMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    // The first written sample's time becomes zero. With a key frame at 9.5 s and
                    // startUs at 10 s, a sample at 12 s is written at 2.5 s.
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    info.offset = 0;
                    info.size = size;
                    info.presentationTimeUs = timeUs - firstUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(track, buffer, info);
                }
                if (progress != null && lengthUs > 0) {
                    // Progress is measured from startUs, so samples before it report 0. With
                    // startUs at 10 s and lengthUs of 4 s, a sample at 12 s reports 50.
                    progress.onProgress((int) Math.min(100, Math.max(0, (timeUs - startUs) * 100 / lengthUs)));
                }
                extractor.advance();
            }
            muxer.stop();
            // The cut counts as done only if at least one sample was written.
            success = firstUs >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any failure, including a range with no samples, deletes the output file so no
            // partial MP4 is left behind.
            if (!success) {
                new File(dstPath).delete();
            }
        }
        return success;
    }
}
