package base;

import com.prisario.music.entity.Music;

import skin.SkinTheme;

/**
 * Player and theme listener registered with AudioController; app.theme.ThemeManager walks the
 * same list for theme changes.
 */
public interface ActivityHost {

    /** The queue or the library changed. */
    void onListChanged();

    void onMusicChanged(Music music);

    /** The play mode changed. */
    void onPlaylistChanged();

    /** An event posted through AudioController.postToListeners. */
    void onPostEvent(Object event);

    void onAudioSession(int audioSessionId);

    void onStateChanged(boolean playing);

    void onThemeChanged(SkinTheme theme);
}
