/*
 * Base for the settings-screen controllers: holds the hosting activity for subclasses and supplies
 * empty lifecycle, message and theme hooks for them to override.
 */
package preference;

import skin.SkinTheme;

import com.prisario.music.activity.base.BaseActivity;

public abstract class PreferenceController {
    protected final BaseActivity activity;

    public PreferenceController(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void onMessage(Object message) {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onEvent(SkinTheme skinTheme) {
    }
}
