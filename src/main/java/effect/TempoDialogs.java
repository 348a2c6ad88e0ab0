/*
 * Two dialogs that change the tempo effect through AudioEffectManager and record in
 * MusicPreferences how it was set. save stores a typed name with "effect_tempo_state" 1 and
 * re-applies the current tempo and pitch. edit lists speed presets, stores state 0 and applies the
 * chosen preset as the tempo. Both keep the current pitch, and both write the preferences before
 * calling setTempoAndPitch.
 */
package effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;

import com.prisario.music.entity.TempoEffect;

/**
 * The tempo dialogs of the equalizer: save the current tempo and pitch under a name as the
 * user's own, and pick a speed preset.
 */
public class TempoDialogs {
    /**
     * Parallel arrays: choosing PRESET_NAMES[i] applies PRESETS[i], so both need the same length
     * and order.
     */
    private static final float[] PRESETS = {0f, 0.5f, 0.75f, 1f};
    private static final String[] PRESET_NAMES = {"0.5x", "1.0x", "1.5x", "2.0x"};

    public static void save(Activity activity) {
        EditText input = new EditText(activity);
        // Prefills the last saved name; the second argument is the default used when none is
        // stored.
        input.setText(MusicPreferences.getInstance().getString("effect_tempo_name", ""));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tempo_save_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    TempoEffect tempo = AudioEffectManager.getInstance().getTempoEffect();
                    // The name is trimmed, and an empty name is stored as is.
                    MusicPreferences.getInstance().putString("effect_tempo_name", input.getText().toString().trim());
                    MusicPreferences.getInstance().putInt("effect_tempo_state", 1);
                    AudioEffectManager.getInstance().setTempoAndPitch(activity, tempo.getTempo(), tempo.getPitch());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void edit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tempo_presets_title)
                .setItems(PRESET_NAMES, (dialog, which) -> {
                    TempoEffect tempo = AudioEffectManager.getInstance().getTempoEffect();
                    MusicPreferences.getInstance().putInt("effect_tempo_state", 0);
                    // which is the index of the tapped entry in PRESET_NAMES, e.g. tapping the
                    // second entry applies PRESETS[1].
                    AudioEffectManager.getInstance().setTempoAndPitch(activity, PRESETS[which], tempo.getPitch());
                })
                .show();
    }
}
