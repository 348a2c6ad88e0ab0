package effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

/**
 * Names the current equalizer setting and keeps it, with the other effects, as a group of the
 * user's, listed on the sound effects screen.
 */
public class EffectNameDialog {

    public static void show(Activity activity) {
        EditText input = new EditText(activity);
        input.setHint(R.string.effect_group_name_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.effect_group_save_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    AudioEffectManager.getInstance().saveGroup(name);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
