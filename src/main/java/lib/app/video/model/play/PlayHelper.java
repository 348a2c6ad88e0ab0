package lib.app.video.model.play;

import android.app.Activity;

import com.prisario.video.entity.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.logic.VideoPlayerManager;
import util.ToastUtil;

/**
 * Starts playback of a video list from the screens.
 */
public class PlayHelper {

    /**
     * Plays the list from position, positionMs into that video. A missing file is only toasted.
     */
    public static void play(Activity activity, List<Video> videos, int position, int positionMs) {
        if (position < 0 || position >= videos.size()) {
            return;
        }
        if (!isAvailable(videos.get(position))) {
            ToastUtil.show(activity, R.string.video_float_play_video_delete);
            return;
        }
        VideoPlayerManager.getInstance().play(activity, new ArrayList<>(videos), position, positionMs);
    }

    /**
     * Adds the video at position to the play queue, right after the current video.
     */
    public static void enqueue(Activity activity, List<Video> videos, int position) {
        if (position < 0 || position >= videos.size()) {
            return;
        }
        ArrayList<Video> list = new ArrayList<>();
        list.add(videos.get(position));
        VideoPlayerManager.getInstance().enqueue(activity, list, true);
        ToastUtil.show(activity, R.string.video_added_to_queue);
    }

    public static boolean isAvailable(Video video) {
        return video != null && video.getPath() != null && new File(video.getPath()).exists();
    }
}
