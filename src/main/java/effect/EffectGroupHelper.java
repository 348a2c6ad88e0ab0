/*
 * Both dialogs act only when OK is pressed and hand the change to AudioEffectManager, which stores
 * it and sends an EffectGroupEvent.
 */
package effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.EffectGroup;

/**
 * Rename and delete dialogs of a sound-effect group of the user's. Deleting the current group
 * goes back to the default group.
 */
public class EffectGroupHelper {

    public static void showRenameDialog(Activity activity, EffectGroup group) {
        EditText input = new EditText(activity);
        input.setText(group.getName());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank or all-space name is ignored and the group keeps its old name,
                    // though the dialog still closes.
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // The group object passed in is renamed in place, then renameGroup stores the
                    // name under the group's id.
                    group.setName(name);
                    AudioEffectManager.getInstance().renameGroup(group);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showDeleteDialog(Activity activity, EffectGroup group) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(activity.getString(R.string.effect_group_delete_confirm, group.getName()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AudioEffectManager.getInstance().deleteGroup(group))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
