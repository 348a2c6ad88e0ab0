/*
 * Collects a file name for the cut, checks it, and sends the full output path on through
 * CutManager.notifyNameConfirmed. The name is validated inside the dialog, so the dialog closes
 * only once the name is usable.
 */
package lib.app.video.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.video.entity.Video;

import java.io.File;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.logic.CutManager;
import util.ToastUtil;

/**
 * Asks for the name of the cut file, which is saved as MP4 beside the source video. The chosen
 * path goes to CutManager's listener.
 */
public class SaveVideoDialog extends DialogFragment {
    private static final String KEY_VIDEO = "video";

    public static SaveVideoDialog newInstance(Video video) {
        SaveVideoDialog dialog = new SaveVideoDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_VIDEO, video);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The video is read from the arguments, so the dialog still has it after the fragment is
        // recreated.
        final Video video = requireArguments().getParcelable(KEY_VIDEO);
        final EditText editText = new EditText(requireContext());
        editText.setSingleLine();
        // The text is preset from the video's title and fully selected, so typing replaces it at
        // once.
        editText.setText(getString(R.string.video_cut_default_name, video.getTitle()));
        editText.selectAll();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_save_video)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // OK is checked here so that a bad name keeps the dialog open.
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    String name = editText.getText().toString().trim();
                    // A trimmed name that is empty or contains a slash is refused, so the file
                    // cannot be placed in a subfolder of the source folder.
                    if (TextUtils.isEmpty(name) || name.contains("/")) {
                        ToastUtil.show(requireContext(), R.string.video_name_invalid);
                        return;
                    }
                    // The output sits beside the source: for /sdcard/Movies/clip.mp4 and the name
                    // clip_cut, the path is /sdcard/Movies/clip_cut.mp4.
                    File output = new File(new File(video.getPath()).getParentFile(), name + ".mp4");
                    // An existing file is never overwritten; the user has to pick another name.
                    if (output.exists()) {
                        ToastUtil.show(requireContext(), R.string.video_name_exists);
                        return;
                    }
                    dismiss();
                    CutManager.getInstance().notifyNameConfirmed(output.getAbsolutePath());
                });
            }
        });
        return dialog;
    }
}
