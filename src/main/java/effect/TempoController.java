package effect;

import android.app.Activity;
import android.view.View;

/**
 * The tempo name label of the equalizer: a click opens the speed presets while the sound
 * changer is on.
 */
public class TempoController {
    private final Activity activity;
    private boolean enabled;

    public TempoController(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTextClick(View view) {
        if (enabled) {
            TempoDialogs.edit(activity);
        }
    }
}
