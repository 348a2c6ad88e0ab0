package lib.app.video.util;

import android.content.Context;

import com.prisario.video.entity.Video;

import java.io.File;
import java.util.ArrayList;

import lib.app.video.logic.VideoPlayerManager;

/**
 * Video helpers.
 */
public class VideoUtil {

    /**
     * Plays one file through the video play queue.
     */
    public static void playVideo(Context context, String path) {
        File file = new File(path);
        Video video = new Video();
        video.setPath(path);
        video.setTitle(file.getName());
        video.setSize(file.length());
        ArrayList<Video> list = new ArrayList<>();
        list.add(video);
        VideoPlayerManager.getInstance().play(context, list, 0, 0);
    }

    /**
     * The largest size with the video's aspect ratio that fits in the box, as {width, height}.
     * An unknown video size fills the box.
     */
    public static int[] calculateDisplaySize(int videoWidth, int videoHeight, int boxWidth, int boxHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{boxWidth, boxHeight};
        }
        // Compares the ratios without division: the video is wider than the box when vW*bH > bW*vH.
        if ((long) videoWidth * boxHeight > (long) boxWidth * videoHeight) {
            return new int[]{boxWidth, (int) ((long) boxWidth * videoHeight / videoWidth)};
        }
        return new int[]{(int) ((long) boxHeight * videoWidth / videoHeight), boxHeight};
    }
}
