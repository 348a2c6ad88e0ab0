/*
 * Shows a dialog for one music entry that offers to restore its entry or folder, or to delete it.
 * The Music comes in through the fragment arguments and is read back in onCreateView before any
 * click can use it. The message, and whether the delete button appears, depend on
 * getDeleteStatus(): when it is 1, only restore is offered. Delete hands the entry to CommonDialog
 * mode 1. Restore updates MusicManager on a ThreadManager executor and then tells the
 * AudioController listeners to refresh. The deleting flag lets only the first delete or restore
 * tap act.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;
import app.util.MusicUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.music.util.MusicSetHelper;
import app.playlist.MusicManager;
import app.player.AudioController;

import skin.SkinTheme;
import app.thread.ThreadManager;
import base.BaseDialogFragment;
import args.DeleteArgs;

import java.io.File;

public class DirectoryRestoreDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView, so it is null before the view is created.
     */
    private Music music;
    /**
     * Set by the first delete or restore tap and never cleared here, so a second tap made before
     * dismissal takes effect is ignored.
     */
    private boolean deleting;

    /**
     * Stores the Music under the key "Music", which is the same key onCreateView reads back.
     */
    public static DirectoryRestoreDialog newInstance(Music music) {
        DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void deleteDirectory() {
        // Passes the music and the set that MusicSetHelper returns for the host activity. The new
        // dialog is shown on the activity's fragment manager because this dialog has already been
        // dismissed.
        CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusic(music).setMusicSet(MusicSetHelper.getMusicSet(activity))).show(activity.getSupportFragmentManager(), null);
    }

    private void restoreDirectory() {
        // The MusicManager update runs off the UI thread, and listeners are notified only after
        // the update has finished.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If the status is anything but 1, the entry is set to status 1 with delete time 0
                // and saved. If the status is 1, the parent folder is unhidden instead, through a
                // MusicSet with id -14 whose name is the music's parent path.
                if (music.getDeleteStatus() != 1) {
                    music.setDeleteStatus(1);
                    music.setDeleteTime(0);
                    MusicManager.getInstance().updateMusic(music, false);
                } else {
                    MusicSet set = new MusicSet(-14);
                    set.setName(MusicUtils.getParentPath(music.getPath()));
                    MusicManager.getInstance().setFolderHidden(set, false);
                }
                AudioController.getInstance().notifyListenersChanged();
            }
        });
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object key, View view) {
        if ("directoryButton".equals(key)) {
            // A 48dp value converted to pixels is passed with the accent colour to build the round
            // selector background.
            int dp48 = DensityUtil.dp2px(view.getContext(), 48.0f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(skinTheme.getAccentColor(), 587202559, dp48));
            // The text takes the dialog's background colour, which the accent colour is set off from.
            ((TextView) view).setTextColor(skinTheme.getDialogBackground());
            return true;
        } else if ("dialogClose".equals(key)) {
            // The alpha byte 0x80 is 128 of 255, about half opacity. The tint is black on a light
            // theme and white otherwise.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.isLightTheme() ? 0x80000000 : 0x80FFFFFF));
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, skinTheme.getRippleColor()));
            return true;
        }
        return super.applyAttr(skinTheme, key, view);
    }

    @Override
    public void onClick(View view) {
        // Delete and restore both dismiss the dialog before acting. Close only dismisses it.
        if (view.getId() == R.id.dialog_directory_delete) {
            if (!deleting) {
                deleting = true;
                dismiss();
                deleteDirectory();
            }
        } else if (view.getId() == R.id.dialog_directory_restore) {
            if (!deleting) {
                deleting = true;
                dismiss();
                restoreDirectory();
            }
        } else if (view.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // This must happen before the view is built, because the title, the message and the delete
        // button's visibility all come from this Music.
        music = getArguments().getParcelable("Music");
        View view = layoutInflater.inflate(R.layout.dialog_directory_restore, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(new File(music.getPath()).getName());
        TextView messageView = view.findViewById(R.id.dialog_message);
        if (music.getDeleteStatus() != 1) {
            messageView.setText(R.string.directory_delete_tip);
            view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        } else {
            messageView.setText(R.string.directory_hidden_tip);
            // In this branch the delete button gets no listener and is hidden.
            view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
    }
}
