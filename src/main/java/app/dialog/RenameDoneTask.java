/*
 * Last step of a lyric rename, run by LyricUtils.updateLyricPath once the stored path has moved.
 * It shows a toast and updates the shared LyricFile's name and path in place. It then has any open
 * ActivityLyricList reload from the old to the new path and any ActivityLrcBrowser reload its
 * list.
 */
package app.dialog;

import audio.free.music.equalizer.musicplayer.R;

import util.ToastUtil;

import app.player.AudioController;

import base.ActivityHost;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

class RenameDoneTask implements Runnable {
    final RenameCallback callback;

    RenameDoneTask(RenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.show(this.callback.renameListener.dialog.activity, R.string.rename_success);
        // Captured before setPath overwrites it, because reloadLyric needs both the old and the
        // new path.
        String oldPath = this.callback.renameListener.lyricFile.getPath();
        this.callback.renameListener.lyricFile.setName(this.callback.newFile.getName());
        this.callback.renameListener.lyricFile.setPath(this.callback.newFile.getPath());
        for (ActivityHost activityHost : AudioController.getInstance().getListeners()) {
            if (activityHost != null) {
                if (activityHost instanceof ActivityLyricList) {
                    ((ActivityLyricList) activityHost).reloadLyric(oldPath, this.callback.renameListener.lyricFile.getPath());
                } else if (activityHost instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) activityHost).reloadLrcList();
                }
            }
        }
    }
}
