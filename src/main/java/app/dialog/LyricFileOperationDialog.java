/*
 * Menu for a single lyric file, offering rename and delete. The file arrives as the "LyricFile"
 * parcelable argument. Either option first dismisses the menu and then opens a themed AlertDialogs
 * dialog. Delete asks for confirmation and runs MusicOperator.delete. When that succeeds it clears
 * the file's stored lyric path, shows a toast, and tells any open ActivityLyricList or
 * ActivityLrcBrowser found among AudioController's listeners to reload. Rename shows an EditText
 * with the current name and passes the OK click to RenameListener, which continues through
 * RenameCallback and RenameDoneTask.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import dialog.AlertDialogs;

import app.player.AudioController;
import app.music.util.ThemeConfigFactory;
import app.theme.ViewThemeApplier;

import base.ActivityHost;
import base.BaseDialog;

import util.DrawableUtil;
import util.EditTextUtils;
import common.InputUtils;
import common.Logger;
import app.util.MusicUtils;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;

import entry.OperationItem;

import lyric.LyricUtils;

import operation.OperationCallback;
import operation.OperationResult;

import operator.MusicOperator;

import skin.SkinTheme;
import skin.ThemeManager;

import java.util.List;

public class LyricFileOperationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read from the arguments in createContentView, and left null when the dialog was created
     * without arguments.
     */
    LyricFile lyricFile;

    public static LyricFileOperationDialog newInstance(final LyricFile lyricFile) {
        LyricFileOperationDialog fragment = new LyricFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The file is taken from the arguments each time the view is built, so it is restored
        // along with the fragment's arguments.
        if(getArguments() != null){
            lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = layoutInflater.inflate(R.layout.dialog_lrc_file_operation, null);

        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);

        return view;
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Views tagged "dialogTextButton" get the theme color and a ripple pressed background, and
        // the method returns true. Every other tag is handled by BaseDialog.
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(theme.getThemeColor());
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, theme.getRippleColor()));
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The menu closes first in every case. The follow-up dialogs are built from activity, not
        // from this fragment's views.
        dismiss();
        if(view.getId() == R.id.lyric_rename){
            showRenameDialog(lyricFile);
        }else if(view.getId() == R.id.lyric_delete){
            showDeleteDialog(lyricFile);
        }
    }

    private void showDeleteDialog(final LyricFile file){
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(activity);
        builder.title = activity.getString(R.string.delete);
        // The file name is inserted into the delete_file_tip message.
        builder.message = activity.getString(R.string.delete_file_tip, file.getName());
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirmation is closed before the delete starts, so it is not left open
                // while the operation runs.
                dialogInterface.dismiss();
                MusicOperator.delete(file, new OperationCallback.OperationEndListener() {
                    @Override
                    public void onResult(List<OperationResult<? extends OperationItem>> list, int count) {
                        // Logs only when Logger.DEBUG is set.
                        if (Logger.DEBUG) {
                            Log.e("kestrel", "onResult :" + count + " succeed:" + list.size());
                        }
                        // Only a positive count continues to the update; the result list size is
                        // used only in the debug log.
                        if (count > 0) {
                                // A null new path clears the stored lyric path of the deleted
                                // file; the Runnable then handles the UI feedback.
                                LyricUtils.updateLyricPath(file.getPath(), null, new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(activity, R.string.delete_success);
                                        // Every registered host is checked, and only lyric list
                                        // and LRC browser screens are refreshed; null entries are
                                        // skipped.
                                        for (ActivityHost activityHost : AudioController.getInstance().getListeners()) {
                                            if (activityHost != null) {
                                                if (activityHost instanceof ActivityLyricList) {
                                                    ((ActivityLyricList) activityHost).reloadLyric(lyricFile.getPath(), null);
                                                } else if (activityHost instanceof ActivityLrcBrowser) {
                                                    ((ActivityLrcBrowser) activityHost).reloadLrcList();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                    }
                });
            }
        };
        AlertDialogs.show(activity, builder);
    }

    private void showRenameDialog(final LyricFile file) {
        // Inflated on its own and handed to the alert as its content view.
        EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTheme(editText, ViewThemeApplier.instance, "TAG_DIALOG_EDIT_TEXT");
        // Input is limited to 120 characters.
        EditTextUtils.setMaxLength(editText, 120);
        // Prefilled with the file name minus its extension and fully selected, so typing replaces
        // the whole name; RenameListener adds ".lrc" back.
        editText.setText(MusicUtils.getNameWithoutExtension(file.getPath()));
        Selection.selectAll(editText.getText());
        InputUtils.showKeyboard(editText, activity);
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(activity);
        builder.title = activity.getString(R.string.rename);
        builder.contentView = editText;
        // Pans the window for the keyboard and keeps the keyboard shown while the dialog is open.
        builder.flags = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        RenameListener renameListener = new RenameListener(this, editText, file);
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        // Unlike the delete dialog, the rename buttons use upper-case labels.
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = renameListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = negativeClickListener;
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Android calls onDismiss however the dialog closes, by OK, Cancel or back, so the
                // keyboard is hidden on each of these paths.
                InputUtils.hideKeyboard(editText, activity);
            }
        };
        AlertDialogs.show(activity, builder);
    }
}
