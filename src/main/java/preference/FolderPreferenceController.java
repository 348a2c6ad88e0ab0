/*
 * Relays two switch rows on the folder settings screen to the rest of the app. Toggling the
 * hidden-folders row or the directory row posts a matching event, carrying the new checked state,
 * through the AudioController singleton's listener list. The constructor registers this object on
 * both rows, so it must run after the layout holding those view ids is inflated.
 */
package preference;

import audio.free.music.equalizer.musicplayer.R;

import app.event.DirectoryChangedEvent;
import event.HiddenFoldersChangedEvent;
import app.player.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

public class FolderPreferenceController extends PreferenceController implements PreferenceItemView.OnPreferenceChangedListener {
    public FolderPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_show_directory)).setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked) {
        // Rows are told apart by view id, and a change from any other row is ignored.
        if (preferenceItemView.getId() == R.id.preference_show_hidden_folders) {
            AudioController.getInstance().postToListeners(new HiddenFoldersChangedEvent(checked));
        } else if (preferenceItemView.getId() == R.id.preference_show_directory) {
            AudioController.getInstance().postToListeners(new DirectoryChangedEvent(checked));
        }
    }
}
