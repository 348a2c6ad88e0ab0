package notification;

import app.player.AudioController;
import app.util.AppContext;

import com.prisario.music.service.MusicPlayService;

/**
 * Keeps the playback notification in step with the app's life: it is refreshed while screens
 * come and go, and the service leaves once the last screen is gone with nothing playing.
 */
public class PlaybackNotifier {
    private static PlaybackNotifier instance;

    public static PlaybackNotifier getInstance() {
        if (instance == null) {
            synchronized (PlaybackNotifier.class) {
                if (instance == null) {
                    instance = new PlaybackNotifier();
                }
            }
        }
        return instance;
    }

    public void onPlaybackStateChanged(AppContext.PlaybackState state) {
        if (!MusicPlayService.isRunning()) {
            return;
        }
        if (state.getType() == AppContext.TYPE_DESTROYED && state.getCreatedCount() == 0
                && !AudioController.getInstance().isPlaying()) {
            MusicPlayService.sendCommand(AppContext.getInstance().getContext(), "opraton_action_exit");
        } else if (state.getType() == AppContext.TYPE_STOPPED) {
            MusicPlayService.sendCommand(AppContext.getInstance().getContext(), "ACTION_UPDATE_NOTIFICATION");
        }
    }
}
