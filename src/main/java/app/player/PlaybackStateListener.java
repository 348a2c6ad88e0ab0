/*
 * Reacts to app playback state changes. Depending on the state type it saves play records, and it
 * starts or stops player-wide helpers when the count of live players crosses between zero and one.
 * After the switch it always updates desk-lyric visibility and forwards the state to the notifier.
 */
package app.player;

import app.util.AppContext;

import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.service.MusicPlayService;

import app.music.util.MusicPreferences;
import effect.AudioEffectManager;
import lyric.DeskLrcManager;
import notification.PlaybackNotifier;
import recorder.PlayRecorder;
import player.SleepTimer;
import visualizer.VisualizerManager;

public class PlaybackStateListener implements AppContext.PlaybackListener {

    /**
     * Previous player count, kept so that only transitions trigger setup or teardown.
     */
    private int lastCount;

    @Override
    public void onPlaybackStateChanged(AppContext.PlaybackState state) {
        // Types 1, 7 and 8 save the record and then fall through into the type 6 counting branch.
        switch (state.getType()) {
            case 1:
            case 7:
            case 8:
                PlayRecorder.getInstance().save();
            case 6:
                // The running service counts as one extra player: created 0 plus a stopped service
                // gives 0, and after lastCount 1 that triggers teardown.
                int count = state.getCreatedCount() + (MusicPlayService.isRunning() ? 1 : 0);
                // Only exact 1→0 and 0→1 steps act; going from 2 to 0 just stores 0.
                if (count == 0 && lastCount == 1) {
                    ShakeController.getInstance().setEnabled(false);
                    HeadsetPlugController.getInstance().unregister();
                    SimultaneousPlayManager.getInstance().stop();
                    SimultaneousPlayManager.getInstance().release();
                    VisualizerManager.getInstance().detach(AppContext.getInstance().getApplication());
                    AudioEffectManager.getInstance().release();
                    SleepTimer.getInstance().cancel();
                } else if (lastCount == 0 && count == 1) {
                    SimultaneousPlayManager.getInstance().start();
                    ShakeController.getInstance().setEnabled(MusicPreferences.getInstance().isShakeChangeMusic());
                    HeadsetPlugController.getInstance().register();
                    VisualizerManager.getInstance().attach(AppContext.getInstance().getApplication());
                }
                lastCount = count;
                break;
            case 5:
                if (state.getStartedCount() == 0)
                    AudioController.getInstance().resumeIfPlayingDeferred();
                break;
        }
        // Shown only while nothing is started and at least one instance is active.
        DeskLrcManager.getInstance().setVisible(state.getStartedCount() < 1 && state.getActiveCount() > 0);
        PlaybackNotifier.getInstance().onPlaybackStateChanged(state);
    }
}
