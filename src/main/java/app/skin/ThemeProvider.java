package app.skin;

import skin.SkinTheme;
import skin.ThemeApplier;

/**
 * Keeps the current theme for the skin engine and supplies its default attribute applier.
 */
public interface ThemeProvider {
    SkinTheme getTheme();

    void setTheme(SkinTheme theme);

    ThemeApplier getThemeApplier();
}
