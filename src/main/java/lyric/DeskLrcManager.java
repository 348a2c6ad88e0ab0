/*
 * Shows lyrics over other apps in a non-touchable overlay window, with one instance for the
 * process. setEnabled saves the user's setting and re-checks at once. setVisible records the
 * player's visibility and posts the re-check to the main thread. update adds the overlay when all
 * its conditions hold and removes it when any fails. While the overlay is attached, a ticker on
 * the main handler checks every 300 ms which song is playing and where it is. It reloads the lyric
 * when the song object changes and feeds the song's offset and position to the view.
 */
package lyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.util.AppContext;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

/**
 * Floating desktop lyrics: a small LyricView in an overlay window, shown while the setting is on,
 * the player reports it visible and the overlay permission is granted.
 */
public class DeskLrcManager {
    // Current-line colours, indexed by MusicPreferences' desk-lyric preset colour.
    private static final int[] PRESET_COLORS = {0xFFFFC52E, 0xFF2196F3, 0xFF4CAF50, 0xFFF44336, 0xFFE91E63, 0xFFFFFFFF};
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static DeskLrcManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while the overlay is attached; update uses it to tell shown from hidden.
     */
    private LyricView lyricView;
    private Music shownMusic;
    private boolean visible;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            Music music = AudioController.getInstance().getCurrentMusic();
            // Compared by reference, so a different Music object for the same song also reloads,
            // reusing the cached lyric when one exists.
            if (music != shownMusic) {
                shownMusic = music;
                LyricLoader.loadLyric(lyricView, music, false);
            }
            if (music != null) {
                lyricView.setTimeOffset(music.getLyricOffset());
            }
            lyricView.setCurrentTime(AudioController.getInstance().getPlayPosition());
            // Reposts itself; it stops only when update removes its callbacks.
            handler.postDelayed(this, 300);
        }
    };

    public static synchronized DeskLrcManager getInstance() {
        if (instance == null) {
            instance = new DeskLrcManager();
        }
        return instance;
    }

    /** The user's setting, kept in MusicPreferences. */
    public void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().setShowDesktopLyrics(enabled);
        update();
    }

    public boolean isEnabled() {
        return MusicPreferences.getInstance().isShowDesktopLyrics();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Posted so the window is changed on the main thread whatever thread calls.
        handler.post(this::update);
    }

    private void update() {
        Context context = AppContext.getInstance().getContext();
        // Checked on each update, so an overlay permission revoked since the last call hides the
        // lyrics next time.
        boolean show = this.visible && isEnabled() && canDrawOverlays(context);
        if (show && this.lyricView == null) {
            this.lyricView = new LyricView(context);
            this.lyricView.setTextSize(MusicPreferences.getInstance().getDeskLrcSize());
            this.lyricView.setAlpha(MusicPreferences.getInstance().getDeskLrcAlpha());
            this.lyricView.setCurrentTextColor(PRESET_COLORS[MusicPreferences.getInstance().getDeskLrcPresetColor()]);
            // NOT_FOCUSABLE and NOT_TOUCHABLE let keys and touches reach the apps beneath; from
            // Android O the overlay type is required, and TYPE_PHONE is used before it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            // 72 dp tall, e.g. 216 px at density 3.
            params.height = (int) (context.getResources().getDisplayMetrics().density * 72);
            params.y = MusicPreferences.getInstance().getDeskLrcPosition(params.height * 2);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(this.lyricView, params);
            // Cleared so the first tick loads the lyric of the current song into the new view.
            this.shownMusic = null;
            this.handler.post(this.ticker);
        } else if (!show && this.lyricView != null) {
            // The ticker is stopped before the view is removed so it never updates a detached
            // view.
            this.handler.removeCallbacks(this.ticker);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(this.lyricView);
            this.lyricView = null;
        }
    }

    private static boolean canDrawOverlays(Context context) {
        // Below API 23 the overlay permission is granted at install, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
