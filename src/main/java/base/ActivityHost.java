package base;

import com.prisario.music.entity.Music;

import skin.SkinTheme;

/**
 * Player and theme listener registered with AudioController; app.theme.ThemeManager walks the
 * same list for theme changes. Each callback does nothing unless a listener overrides it.
 */
public interface ActivityHost {

    /** The queue or the library changed. */
    default void onListChanged() {
    }

    default void onMusicChanged(Music music) {
    }

    /** The play mode changed. */
    default void onPlaylistChanged() {
    }

    /** An event posted through AudioController.postToListeners. */
    default void onPostEvent(Object event) {
    }

    default void onAudioSession(int audioSessionId) {
    }

    default void onStateChanged(boolean playing) {
    }

    default void onThemeChanged(SkinTheme theme) {
    }
}
