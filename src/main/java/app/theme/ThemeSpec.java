/*
 * Pairs a change kind, one of the TYPE constants, with the theme it concerns.
 */
package app.theme;

import skin.SkinTheme;

public class ThemeSpec {
    public static final int TYPE_ADDED = 0;
    public static final int TYPE_REMOVED = 1;
    public static final int TYPE_PATH_CHANGED = 2;

    private int type;
    private SkinTheme theme;

    public ThemeSpec(int type, SkinTheme theme) {
        this.type = type;
        this.theme = theme;
    }
}
