/*
 * Turns four screen-state flags and the auto-scroll setting into one setAutoScroll call on the
 * view. Each setter stores its flag and re-evaluates at once. The setting is read at construction
 * and read again only when an EqualizerEvent reports that it changed.
 */
package lyric;

import android.app.Activity;

import app.music.util.MusicPreferences;

import com.prisario.music.model.lrc.view.LyricView;

import event.EqualizerEvent;

/**
 * Decides when a LyricView scrolls by itself: only while it is enabled, its screen is active,
 * music is playing and the "lyric_auto_scroll" setting is on.
 */
public class LyricController {
    private final Activity activity;
    private final LyricView lyricView;
    private boolean enabled;
    private boolean active;
    private boolean scrollable;
    private boolean autoScroll;

    public LyricController(Activity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        this.autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        update();
    }

    public void applySettings(EqualizerEvent event) {
        if (event.isAutoScrollChanged()) {
            this.autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
            update();
        }
    }

    private void update() {
        // All must hold; a finishing activity forces false, but only when one of the setters runs,
        // not at the moment finishing begins.
        this.lyricView.setAutoScroll(this.enabled && this.active && this.scrollable && this.autoScroll && !this.activity.isFinishing());
    }
}
