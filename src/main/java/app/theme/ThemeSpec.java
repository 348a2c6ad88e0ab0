package app.theme;

import skin.SkinTheme;

/**
 * Holds a theme together with one of the type constants below; both are fixed in the constructor.
 */
public class ThemeSpec {
    public static int typeNone = 0;
    public static int typeSolid = 1;
    public static int typePicture = 2;

    private int mode;
    private SkinTheme theme;

    public ThemeSpec(int type, SkinTheme theme) {
        this.mode = type;
        this.theme = theme;
    }
}
