package mode;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.player.AudioController;

import com.prisario.music.entity.Music;

/**
 * Builds play modes from the preferences, saves them, and gives their icons and switch tips.
 */
public class PlayModeUtil {

    public static <T> PlayMode<T> create() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        return PlayMode.of(preferences.getRandomMode(), preferences.getLoopMode());
    }

    public static void save(PlayMode<?> playMode) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        preferences.setRandomMode(playMode.getOrderType());
        preferences.setLoopMode(playMode.getLoopType());
    }

    /**
     * The tip names what changed: the order when it changed, otherwise the loop type.
     */
    public static int getSwitchTip(PlayMode<?> oldMode, PlayMode<?> newMode) {
        if (oldMode == null || oldMode.getOrderType() != newMode.getOrderType()) {
            return newMode.getOrderType() == PlayMode.ORDER_RANDOM ? R.string.play_mode_shuffle : R.string.play_mode_order;
        }
        switch (newMode.getLoopType()) {
            case PlayMode.LOOP_OFF:
                return R.string.play_mode_loop_off;
            case PlayMode.LOOP_ONE:
                return R.string.play_mode_loop_one;
            default:
                return R.string.play_mode_loop_all;
        }
    }

    public static int getRandomIcon(PlayMode<?> playMode) {
        return playMode.getOrderType() == PlayMode.ORDER_RANDOM ? R.drawable.ic_mode_shuffle : R.drawable.ic_mode_order;
    }

    public static int getLoopIcon(PlayMode<?> playMode) {
        switch (playMode.getLoopType()) {
            case PlayMode.LOOP_OFF:
                return R.drawable.ic_mode_loop_off;
            case PlayMode.LOOP_ONE:
                return R.drawable.ic_mode_loop_one;
            default:
                return R.drawable.ic_mode_loop_all;
        }
    }

    /**
     * One icon for the whole mode: repeat-one shows its own icon, otherwise the order icon.
     */
    public static int getIconRes(PlayMode<?> playMode) {
        if (playMode.getLoopType() == PlayMode.LOOP_ONE) {
            return R.drawable.ic_mode_loop_one;
        }
        return getRandomIcon(playMode);
    }

    /**
     * The current order with the next loop type: all, one, off, then all again.
     */
    public static PlayMode<Music> nextLoopMode() {
        PlayMode<Music> current = AudioController.getInstance().getPlayMode();
        int loop = (current.getLoopType() + 1) % 3;
        return PlayMode.of(current.getOrderType(), loop);
    }

    /**
     * The other order with the current loop type.
     */
    public static PlayMode<Music> nextRandomMode() {
        PlayMode<Music> current = AudioController.getInstance().getPlayMode();
        int order = current.getOrderType() == PlayMode.ORDER_RANDOM ? PlayMode.ORDER_LIST : PlayMode.ORDER_RANDOM;
        return PlayMode.of(order, current.getLoopType());
    }

    public static PlayMode<Music> createShuffleMode() {
        return PlayMode.of(PlayMode.ORDER_RANDOM, AudioController.getInstance().getPlayMode().getLoopType());
    }
}
