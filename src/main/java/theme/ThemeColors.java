package theme;

/**
 * Fixed text and tint colors for light or dark backgrounds.
 */
public class ThemeColors {

    public static int getTextColor(boolean light) {
        return light ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getTextExtraColor(boolean light) {
        return light ? 0x8A000000 : 0xB3FFFFFF;
    }

    /**
     * The given color at about 10% opacity.
     */
    public static int getDividerColor(int color) {
        return (color & 0x00FFFFFF) | 0x1A000000;
    }

    /**
     * The given color at about 60% opacity.
     */
    public static int getTintColor(int color) {
        return (color & 0x00FFFFFF) | 0x99000000;
    }
}
