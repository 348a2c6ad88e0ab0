package app.theme;

import skin.SkinTheme;
import app.util.AppContext;
import util.EventBus;

/**
 * Prepares a theme off the main thread, then hands it over to be applied.
 */
class ThemeApplyTask implements Runnable {
    final ThemeManager manager;
    final SkinTheme theme;

    ThemeApplyTask(final ThemeManager manager, final SkinTheme theme) {
        this.manager = manager;
        this.theme = theme;
    }

    /**
     * Runs on BackgroundExecutor. A theme whose loadImage returns false is dropped and never
     * applied.
     */
    @Override
    public void run() {
        if (this.theme.loadImage(AppContext.getInstance().getContext())) {
            EventBus.getInstance().post(new ThemeRestoreTask(this));
        }
    }
}
