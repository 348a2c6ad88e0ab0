/*
 * Asks the user to confirm, then deletes the chosen video files on a worker thread. It drops the
 * deleted ones from the media store through VideoRepository and returns to the UI thread to report
 * the result and refresh the calling screen. Cancel does nothing.
 */
package lib.app.video.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.prisario.video.activity.EditActivity;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;

import java.io.File;
import java.util.ArrayList;

import audio.free.music.equalizer.musicplayer.R;
import app.thread.ThreadManager;
import lib.app.video.logic.data.VideoRepository;
import util.ToastUtil;

/**
 * Confirms and deletes video files, then removes them from the media store and reloads the screen.
 */
public class DeleteVideoDialog {

    public static void showDialog(Activity activity, ArrayList<Video> videos) {
        // This public entry point keeps the screen open. VideoDialogs.showDelete uses the
        // three-argument form so it can close the screen.
        showDialog(activity, videos, false);
    }

    /**
     * finish closes the screen once the files are deleted.
     */
    static void showDialog(final Activity activity, final ArrayList<Video> videos, final boolean finish) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_delete)
                .setMessage(activity.getString(R.string.video_delete_message, videos.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(activity, videos, finish);
                    }
                })
                .show();
    }

    private static void delete(final Activity activity, final ArrayList<Video> videos, final boolean finish) {
        // File work and content-resolver work run on the shared executor, off the main thread.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Video> deleted = new ArrayList<>();
                for (Video video : videos) {
                    File file = new File(video.getPath());
                    // A file that is already gone counts as deleted, so its stale media-store row
                    // is still removed. A file that fails to delete keeps its row.
                    if (!file.exists() || file.delete()) {
                        deleted.add(video);
                    }
                }
                VideoRepository.getInstance().delete(deleted);
                // With three videos of which one could not be deleted, deleted holds two and the
                // failure toast is shown, even though two files were removed.
                final boolean all = deleted.size() == videos.size();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, all ? R.string.video_delete_success : R.string.video_delete_failed);
                        // The selection is cleared first and then the screen reloads its list. The
                        // two checks are independent, so an activity that is both types gets both
                        // steps.
                        if (activity instanceof EditActivity) {
                            ((EditActivity) activity).clearSelection();
                        }
                        if (activity instanceof VideoBaseActivity) {
                            ((VideoBaseActivity) activity).loadData();
                        }
                        if (finish) {
                            activity.finish();
                        }
                    }
                });
            }
        });
    }
}
