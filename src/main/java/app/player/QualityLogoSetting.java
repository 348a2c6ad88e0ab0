/*
 * Holds the quality-logo flag, read once from preferences when the class loads. Setting it changes
 * the in-memory value, may clear the playlist refresh flag on non-tablets when enabling, and
 * always notifies audio listeners.
 */
package app.player;

import app.util.AppContext;
import util.ScreenUtil;

import app.music.util.MusicPreferences;
import app.playlist.PlaylistManager;

public class QualityLogoSetting {
    private static boolean qualityLogo = MusicPreferences.getInstance().getBoolean("show_quality_logo", false);

    public static boolean isQualityLogo() {
        return qualityLogo;
    }

    public static void setQualityLogo(boolean qualityLogo) {
        QualityLogoSetting.qualityLogo = qualityLogo;
        if (!ScreenUtil.isTablet(AppContext.getInstance().getContext()) && qualityLogo) {
            PlaylistManager.getInstance().setNeedRefresh(false);
        }
        AudioController.getInstance().notifyListenersChanged();
    }
}
