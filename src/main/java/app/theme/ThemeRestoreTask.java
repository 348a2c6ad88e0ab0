package app.theme;

/**
 * Applies the prepared theme if the saved theme type still matches it.
 */
class ThemeRestoreTask implements Runnable {
    final ThemeApplyTask applyTask;

    ThemeRestoreTask(final ThemeApplyTask applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void run() {
        // Rechecks the saved type so a theme chosen while this one was preparing is not
        // overwritten.
        if (applyTask.manager.prefs.getInt(ThemeManager.KEY_THEME_TYPE, 1) == this.applyTask.theme.getType()) {
            this.applyTask.manager.currentTheme = this.applyTask.theme;
            this.applyTask.manager.notifyThemeChanged(this.applyTask.manager.currentTheme);
        }
    }
}
