/*
 * Backs the lyrics display rows. Tapping the status-bar lyrics row opens ActivityStatusBarLyrics,
 * and on every resume that row's tips show whether PlayRecorder's state reports it opened. The
 * desktop lyrics row is also refreshed on each resume. onStart registers an overlay permission
 * callback under 20 that enables DeskLrcManager when permission is granted.
 */
package preference;

import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import lyric.DeskLrcManager;
import overlay.OverlayPermissionUtil;
import recorder.PlayRecorder;
import statusbar.StatusBarLyricState;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;
import com.prisario.music.view.PreferenceItemView;

public class StatusBarLyricsPreferenceController extends PreferenceController implements View.OnClickListener {
    private final PreferenceDeskLrcItemView deskLrcItem;
    private final PreferenceItemView statusBarLyrics;

    /**
     * Only a grant turns desktop lyrics on; a denial leaves the current setting untouched.
     */
    private static void setDeskLrcEnabled(boolean value) {
        if (value) DeskLrcManager.getInstance().setEnabled(true);
    }

    public StatusBarLyricsPreferenceController(final BaseActivity activity) {
        super(activity);
        this.deskLrcItem = activity.findViewById(R.id.preference_show_desk_lrc);
        this.statusBarLyrics = activity.findViewById(R.id.preference_status_bar_lyrics);
        this.statusBarLyrics.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        OverlayPermissionUtil.request(this.activity, 20, value -> setDeskLrcEnabled(value));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.deskLrcItem.refresh();
        StatusBarLyricState state = PlayRecorder.getInstance().getState();
        this.statusBarLyrics.setTips(state.isOpened() ? R.string.sbar_lyric_opened : R.string.sbar_lyric_closed);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preference_status_bar_lyrics) {
            ActivityStatusBarLyrics.launch(this.activity);
        }
    }
}
