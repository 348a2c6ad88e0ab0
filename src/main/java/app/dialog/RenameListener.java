/*
 * Handles OK in the rename dialog. It checks the typed name, builds the target file in the same
 * folder with a ".lrc" extension, and starts MusicOperator.rename with a RenameCallback unless a
 * file with that name already exists.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import util.EditTextUtils;
import util.ToastUtil;

import com.prisario.music.entity.LyricFile;

import operator.MusicOperator;

import java.io.File;

class RenameListener implements DialogInterface.OnClickListener {
    final LyricFileOperationDialog dialog;
    final EditText nameEdit;
    final LyricFile lyricFile;

    RenameListener(LyricFileOperationDialog dialog, EditText editText, LyricFile file) {
        this.dialog = dialog;
        this.nameEdit = editText;
        this.lyricFile = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String outputName = EditTextUtils.getText(this.nameEdit, false);
        // For empty input it shows a toast and returns before dismiss(), so the dialog stays open
        // for correction.
        if (TextUtils.isEmpty(outputName)) {
            ToastUtil.show(this.dialog.activity, R.string.equalizer_edit_input_error);
            return;
        }
        dialogInterface.dismiss();
        // The extension is always ".lrc"; for example "song" in the folder /lyrics becomes
        // /lyrics/song.lrc.
        final File newFile = new File(this.lyricFile.getParentPath(), outputName + ".lrc");
        // If that name is taken, the rename dialog has already closed, so the user only sees the
        // name_exist toast and nothing is renamed.
        if (newFile.exists()) {
            ToastUtil.show(this.dialog.activity, R.string.name_exist);
        } else {
            MusicOperator.rename(this.lyricFile, newFile.getAbsolutePath(), new RenameCallback(this, newFile));
        }
    }
}
