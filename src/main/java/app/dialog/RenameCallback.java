/*
 * Receives the result of MusicOperator.rename. When count is positive, it moves the stored lyric
 * path from the old file path to the new one and then runs RenameDoneTask. The old path is still
 * on RenameListener's lyricFile at this point, because only RenameDoneTask changes it.
 */
package app.dialog;

import entry.OperationItem;

import lyric.LyricUtils;

import operation.OperationCallback;
import operation.OperationResult;

import java.io.File;
import java.util.List;

class RenameCallback extends OperationCallback.OperationEndListener {
    final RenameListener renameListener;
    final File newFile;

    RenameCallback(RenameListener listener, File file) {
        this.renameListener = listener;
        this.newFile = file;
    }

    @Override
    public void onResult(List<OperationResult<? extends OperationItem>> list, int count) {
        if (count > 0) {
            LyricUtils.updateLyricPath(this.renameListener.lyricFile.getPath(), this.newFile.getPath(), new RenameDoneTask(this));
        }
    }
}
