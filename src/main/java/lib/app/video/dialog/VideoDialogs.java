package lib.app.video.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prisario.video.entity.Video;

import java.io.File;
import java.util.ArrayList;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.logic.VideoPlayerManager;
import lib.app.video.util.FormatUtil;
import util.ToastUtil;

/**
 * The dialogs of a video row's menu.
 */
public class VideoDialogs {

    public static void showProperty(Activity activity, Video video) {
        File file = new File(video.getPath());
        String message = activity.getString(R.string.video_property_message,
                video.getTitle(), video.getPath(),
                FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : file.length()),
                FormatUtil.formatDuration(video.getDuration()));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_property)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The video module keeps one list, the play queue: the video is added at its end.
     */
    public static void showAddToPlaylist(Activity activity, Video video, int from, int mode) {
        ArrayList<Video> list = new ArrayList<>();
        list.add(video);
        VideoPlayerManager.getInstance().enqueue(activity, list, false);
        ToastUtil.show(activity, R.string.video_added_to_queue);
    }

    /**
     * Confirms and deletes one video; finish closes the screen afterwards.
     */
    public static void showDelete(final Activity activity, Video video, boolean finish) {
        ArrayList<Video> list = new ArrayList<>();
        list.add(video);
        DeleteVideoDialog.showDialog(activity, list, finish);
    }
}
