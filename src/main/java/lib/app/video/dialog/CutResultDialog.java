/*
 * Shows where a finished cut was saved and reports the user's choice back through the CutManager
 * singleton, which passes it to its registered listener. The path travels in the fragment
 * arguments, so the dialog still has it after the fragment is recreated.
 */
package lib.app.video.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.logic.CutManager;

/**
 * Tells where the cut file was saved. "Play" closes with the path, "close" with null.
 */
public class CutResultDialog extends DialogFragment {

    public static CutResultDialog newInstance(String path) {
        CutResultDialog dialog = new CutResultDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        dialog.setArguments(args);
        // The dialog cannot be cancelled, so it closes only through one of its two buttons and the
        // listener always hears onResultClosed.
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String path = requireArguments().getString("path");
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_cut_success)
                .setMessage(getString(R.string.video_saved_to, path))
                .setPositiveButton(R.string.video_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the path asks the listener to play the new file. The button also
                        // closes the dialog.
                        CutManager.getInstance().notifyResultClosed(path);
                    }
                })
                .setNegativeButton(R.string.video_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CutManager.getInstance().notifyResultClosed(null);
                    }
                })
                .create();
    }
}
