/*
 * Keeps the app's single current skin theme and stores its settings in the "color_theme"
 * preferences, rebuilding it as a pure color, picture or gradient theme from the saved type.
 * getTheme builds it lazily and hands it to a ThemeApplyTask on the BackgroundExecutor. After
 * loadImage succeeds, a ThemeRestoreTask posted through EventBus makes it current and notifies
 * listeners, but only if the saved type still matches. setTheme and setAccentColor write
 * preferences first and then notify activity hosts and the widget. User picture themes are kept as
 * one delimited string, which serializeCustomThemes writes and loadCustomThemes parses. The
 * constructor migrates older preference keys before anything reads them.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;

import audio.free.music.equalizer.musicplayer.R;

import app.player.AudioController;
import app.playlist.BackgroundExecutor;

import prefs.Preferences;

import app.request.Request;
import app.request.RequestQueue;
import result.ResultCallback;

import app.request.policy.Timeout;

import skin.SkinTheme;
import skin.ThemeApplier;
import app.skin.ThemeProvider;

import themeconfig.ThemeConfigLoader;
import themeconfig.ThemeVersionConfigLoader;
import themeconfig.ThemeVersionStore;

import base.ActivityHost;

import app.util.ListUtils;
import common.Logger;
import util.MusicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the current app theme and stores the theme settings.
 */
public class ThemeManager implements ThemeProvider {

    /**
     * Holds the custom picture list in the format produced by serializeCustomThemes.
     */
    private static final String KEY_CUSTOM_URLS = "theme_custom_urls";
    private static final String KEY_PICTURE_PATH = "theme_url";
    private static final String KEY_PICTURE_BLUR = "theme_blur";
    /**
     * This key and the three picture keys with the _1 suffix are older keys. restorePictureTheme
     * copies their values into the current keys and then deletes them.
     */
    private static final String KEY_PICTURE_PATH_2 = "picture_path_2";

    private static final String KEY_PICTURE_PATH_1 = "picture_path";
    private static final String KEY_PICTURE_BLUR_1 = "picture_blur";
    private static final String KEY_PICTURE_OVERLAY_1 = "picture_overlay";
    private static final String KEY_USE_ACCENT = "use_accent_color";
    private static final String KEY_THEME_COLOR = "theme_color";
    private static final String KEY_PRESET_THEME_COLOR = "preset_theme_color";
    static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_THEME_TYPE_LAST = "theme_type_last";
    private static final String KEY_THEME_TOP_COLOR = "theme_top_color";
    private static final String KEY_THEME_BOTTOM_COLOR = "theme_bottom_color";
    private static final String KEY_THEME_OVERLAY_COLOR = "theme_overlay_color";
    /**
     * Read only by the constructor's migration, which removes it after copying it.
     */
    private static final String KEY_PURE_BACKGROUND = "pure_background";
    private static final int[][] PRESET_COLOR_PAIRS = new int[][]{{-12150841, -12989}, {-14342875, -14756125},
            {-8905689, -27991}, {-16041375, -12996353}, {-4288180, -12989},
            {-16228028, -27991}, {-657931, -12996353}, {-3179517, -12989},
            {-12703965, -27991}, {-12297112, -12996353}};

    /**
     * Maps preset background names to drawable resources. getPresetBackground resolves names
     * through it.
     */
    private static final Map<String, Integer> BACKGROUND_RES_BY_NAME = new HashMap<>();

    static {
        BACKGROUND_RES_BY_NAME.put("bg_001", R.drawable.bg_001);
        BACKGROUND_RES_BY_NAME.put("bg_002", R.drawable.bg_002);
        BACKGROUND_RES_BY_NAME.put("bg_003", R.drawable.bg_003);
        BACKGROUND_RES_BY_NAME.put("bg_004", R.drawable.bg_004);
        BACKGROUND_RES_BY_NAME.put("bg_005", R.drawable.bg_005);
    }

    private static ThemeManager instance;
    /**
     * Lock object for the lazy creation of currentTheme in getTheme.
     */
    private final byte[] themeLock = new byte[0];
    /**
     * Package visible so ThemeRestoreTask can read the saved theme type.
     */
    final Preferences prefs = new Preferences("color_theme");
    /**
     * Stays null until the first getTheme or setTheme call. ThemeRestoreTask also assigns it.
     */
    SkinTheme currentTheme;
    private final ThemeAttrApplier themeApplier;

    public ThemeManager() {
        // moves the old pure background setting into the top and bottom colors
        if (this.prefs.hasKey(KEY_PURE_BACKGROUND)) {
            int color = this.prefs.getInt(KEY_PURE_BACKGROUND, -12150841);
            Map<String, Object> values = new HashMap<>();
            values.put(KEY_THEME_TOP_COLOR, color);
            values.put(KEY_THEME_BOTTOM_COLOR, color);
            // The single old color becomes both gradient ends, so the start and end colors are
            // equal.
            this.prefs.putAllAndRemove(values, KEY_PURE_BACKGROUND);
        }
        this.themeApplier = new ThemeAttrApplier();
        // Runs after the pure background migration, so both migrations are done before the
        // singleton is returned.
        this.restorePictureTheme();
    }

    /**
     * Package visible so ThemeRestoreTask can call it. Null listeners are skipped, and the widget
     * is updated after all hosts.
     */
    final void notifyThemeChanged(SkinTheme theme) {
        for (ActivityHost listener : AudioController.getInstance().getListeners()) {
            if (listener != null) {
                listener.onThemeChanged(theme);
            }
        }

        AudioController.getInstance().updateWidget();
    }

    private void restorePictureTheme() {
        // Either old key triggers the migration. When both exist, the path stored under the _2 key
        // wins.
        if (this.prefs.hasKey(KEY_PICTURE_PATH_2) || this.prefs.hasKey(KEY_PICTURE_PATH_1)) {
            String url = this.prefs.getString(KEY_PICTURE_PATH_2, null);
            if (url == null) {
                url = this.prefs.getString(KEY_PICTURE_PATH_1, null);
            }
            // With a missing or empty path nothing is copied, but the old keys are still deleted
            // below.
            if (!TextUtils.isEmpty(url)) {
                // The saved accent color is passed as both the theme color and the preset color of
                // the restored theme.
                int color = this.prefs.getInt(KEY_THEME_COLOR, -15058);
                int blur = this.prefs.getInt(KEY_PICTURE_BLUR_1, 0);
                int overlay = this.prefs.getInt(KEY_PICTURE_OVERLAY_1, 0);
                this.prefs.putString(KEY_PICTURE_PATH, url);
                this.prefs.putInt(KEY_PICTURE_BLUR, blur);
                this.prefs.putInt(KEY_THEME_OVERLAY_COLOR, overlay);
                // addCustomTheme stores it only if it is a local file not already listed, but it
                // rewrites the accent flag either way.
                addCustomTheme(buildPictureTheme(url, color, color, blur, overlay));
            }
            this.prefs.remove(KEY_PICTURE_PATH_2, KEY_PICTURE_PATH_1, KEY_PICTURE_BLUR_1, KEY_PICTURE_OVERLAY_1);
        }
    }

    /**
     * Unlike buildPictureTheme, this uses one color for both the theme and override colors, and
     * keeps blur and overlay even for non-local paths. loadCustomThemes builds its entries with
     * it.
     */
    public static PictureColorTheme createPictureTheme(String imagePath, int themeColor, int blur, int overlay) {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setPicturePath(imagePath);
        theme.setThemeColor(themeColor);
        theme.setOverrideColor(themeColor);
        theme.setBlur(blur);
        theme.setOverlayColor(overlay);
        return theme;
    }

    private PictureColorTheme buildPictureTheme(String imagePath, int color, int presetColor, int blur, int overlay) {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setPicturePath(imagePath);
        theme.setThemeColor(color);
        theme.setOverrideColor(presetColor);
        theme.setBlur(blur);
        theme.setOverlayColor(overlay);
        // Pictures that are not local files lose any saved overlay and blur.
        if (!theme.isLocalFile()) {
            theme.setOverlayColor(0);
            theme.setBlur(0);
        }
        return theme;
    }

    /**
     * Every element must be a PictureColorTheme, or the cast throws ClassCastException. For
     * example, path "/a.jpg" with color 5, blur 10 and overlay 0 becomes "/a.jpg_&_5_&_10_&_0",
     * entries are joined by "&&", and an empty list yields "".
     */
    private String serializeCustomThemes(List<BaseTheme> themes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < themes.size(); i++) {
            PictureColorTheme customTheme = (PictureColorTheme) themes.get(i);
            sb.append(customTheme.getPicturePath());
            sb.append("_&_");
            sb.append(customTheme.getThemeColor());
            sb.append("_&_");
            sb.append(customTheme.getBlur());
            sb.append("_&_");
            sb.append(customTheme.getOverlayColor());
            if (i != themes.size() - 1) {
                sb.append("&&");
            }
        }
        return sb.toString();
    }

    public static ThemeManager getInstance() {
        // The constructor, and with it the migrations, runs once per process.
        if (ThemeManager.instance == null) {
            synchronized (ThemeManager.class) {
                if (ThemeManager.instance == null) {
                    ThemeManager.instance = new ThemeManager();
                }
            }
        }
        return ThemeManager.instance;
    }

    public static int getPresetBackground(String name) {
        Integer resId = BACKGROUND_RES_BY_NAME.get(name);
        // Unknown names give 0. For example, "bg_002" returns its drawable id, while "bg_006"
        // returns 0.
        return resId == null ? 0 : resId;
    }

    private static boolean isSameCustomTheme(PictureColorTheme theme, BaseTheme other) {
        // Casts other to PictureColorTheme and compares only picture paths, ignoring colors, blur
        // and overlay.
        return MusicUtil.isEqual(((PictureColorTheme) other).getPicturePath(), theme.getPicturePath());
    }

    private SkinTheme loadCurrentTheme() {
        // 99: pure color, 1: picture, anything else: gradient
        int type = this.prefs.getInt(KEY_THEME_TYPE, 1);
        if (type == 99) {
            return createPureColorTheme();
        }
        if (type == 1) {
            return loadPictureTheme();
        }
        return createGradientTheme();
    }

    private SkinTheme createPureColorTheme() {
        int color = this.prefs.getInt(KEY_THEME_COLOR, -15058);
        // If no preset color was ever saved, it defaults to the stored theme color.
        int presetColor = this.prefs.getInt(KEY_PRESET_THEME_COLOR, color);
        PureColorTheme theme = new PureColorTheme();
        theme.setThemeColor(color);
        theme.setOverrideColor(presetColor);
        return theme;
    }

    private SkinTheme createGradientTheme() {
        GradientColorTheme theme = new GradientColorTheme();
        // Both ends share one default, so an unsaved gradient has equal start and end colors.
        theme.setStartColor(this.prefs.getInt(KEY_THEME_TOP_COLOR, -14342875));
        theme.setEndColor(this.prefs.getInt(KEY_THEME_BOTTOM_COLOR, -14342875));
        theme.setThemeColor(this.prefs.getInt(KEY_THEME_COLOR, -15058));
        int defaultColor = theme.getThemeColor();
        // As with the other builders, the preset color defaults to the theme color just set.
        theme.setOverrideColor(this.prefs.getInt(KEY_PRESET_THEME_COLOR, defaultColor));
        return theme;
    }

    /**
     * Removing the current picture only rewrites the saved settings to the default picture (type
     * 1). currentTheme and the listeners are left as they are.
     */
    public void removeCustomTheme(BaseTheme baseTheme) {
        // Themes other than PictureColorTheme are ignored entirely.
        if (baseTheme instanceof PictureColorTheme) {
            List<BaseTheme> themes = loadCustomThemes();
            // Removal uses PictureColorTheme equality. The list is written back even when nothing
            // matched.
            themes.remove(baseTheme);
            this.prefs.putString(KEY_CUSTOM_URLS, serializeCustomThemes(themes));
            // The saved settings are reset only when the removed picture is the saved current
            // picture.
            if (MusicUtil.isEqual(((PictureColorTheme) baseTheme).getPicturePath(), this.prefs.getString(KEY_PICTURE_PATH, null))) {
                Map<String, Object> values = new HashMap<>();
                values.put(KEY_THEME_TYPE, 1);
                values.put(KEY_PICTURE_PATH, "skin/res/bg_001.jpg");
                // The removed theme's type is kept as the last type, which setPureBackgroundMode
                // reads when leaving pure mode.
                values.put(KEY_THEME_TYPE_LAST, baseTheme.getType());
                values.put(KEY_THEME_OVERLAY_COLOR, 0x33000000);
                values.put(KEY_PRESET_THEME_COLOR, -15058);
                this.prefs.putAll(values);
            }
        }
    }

    public void updateCustomTheme(PictureColorTheme baseTheme, PictureColorTheme newTheme) {
        // New paths that do not start with "/" are ignored: nothing is saved or posted.
        if (newTheme.getPicturePath().startsWith("/")) {
            List<BaseTheme> themes = loadCustomThemes();
            // The stored entry is found by the picture path of baseTheme.
            PictureColorTheme target = (PictureColorTheme) ListUtils.find(themes, original -> isSameCustomTheme(baseTheme, original));
            ThemeSpec changeEvent;
            if (target != null) {
                if (!MusicUtil.isEqual(baseTheme.getPicturePath(), newTheme.getPicturePath())) {
                    // Only the stored entry's path is replaced. Its color, blur and overlay stay
                    // as they were saved.
                    target.setPicturePath(newTheme.getPicturePath());
                    changeEvent = new ThemeSpec(ThemeSpec.TYPE_PATH_CHANGED, newTheme);
                } else {
                    // An unchanged path returns without saving or notifying listeners.
                    return;
                }
            } else {
                // When no stored entry matches baseTheme, newTheme is added at the front as a new
                // entry.
                themes.add(0, newTheme);
                changeEvent = new ThemeSpec(ThemeSpec.TYPE_ADDED, newTheme);
            }
            this.prefs.putString(KEY_CUSTOM_URLS, serializeCustomThemes(themes));
            // Listeners get the event only after the list has been saved.
            AudioController.getInstance().postToListeners(changeEvent);
        }
    }

    public void setPureBackgroundMode(boolean pureBackgroundMode) {
        // getTheme may build the theme lazily here, and the cast requires the result to be a
        // BaseTheme.
        BaseTheme theme = (BaseTheme) getTheme();
        // Acts only when the mode actually changes. Asking for the current mode does nothing.
        if (pureBackgroundMode && !(theme instanceof PureColorTheme)) {
            this.prefs.putInt(KEY_THEME_TYPE, 99);
            // The previous type is remembered so that leaving pure mode can restore it.
            this.prefs.putInt(KEY_THEME_TYPE_LAST, theme.getType());
            // The pure theme is built and applied at once, with no background image preparation.
            this.currentTheme = loadCurrentTheme();
            this.notifyThemeChanged(this.currentTheme);
        }else if (!pureBackgroundMode && (theme instanceof PureColorTheme)) {
            // Defaults to type 1, a picture theme, when no previous type was saved.
            int lastType = this.prefs.getInt(KEY_THEME_TYPE_LAST, 1);
            this.prefs.putInt(KEY_THEME_TYPE, lastType);
            SkinTheme theme2 = loadCurrentTheme();
            // currentTheme stays the pure theme until ThemeRestoreTask applies theme2, after its
            // loadImage succeeds and the saved type still matches.
            BackgroundExecutor.execute(new ThemeApplyTask(this, theme2));
        }
    }

    public void setAccentColor(int color) {
        SkinTheme theme = getTheme();
        Map<String, Object> values = new HashMap<>();
        // The flag is on only when the chosen color differs from the theme's preset color, so
        // choosing the preset color itself turns it off.
        values.put(KEY_USE_ACCENT, color != theme.getPresetColor());
        values.put(KEY_THEME_COLOR, color);
        this.prefs.putAll(values);
        // The current theme object is changed in place, and listeners receive that same object.
        theme.setThemeColor(color);
        this.notifyThemeChanged(theme);
    }

    @Override
    public ThemeApplier getThemeApplier() {
        return this.themeApplier;
    }

    @Override
    public void setTheme(SkinTheme theme) {
        // All values go out in one putAll. A pure color theme saves only the type and the two
        // colors.
        HashMap<String, Object> values = new HashMap<>();
        values.put(KEY_THEME_TYPE, theme.getType());
        values.put(KEY_THEME_COLOR, theme.getThemeColor());
        values.put(KEY_PRESET_THEME_COLOR, theme.getPresetColor());
        if (theme instanceof GradientColorTheme) {
            GradientColorTheme gradientTheme = (GradientColorTheme) theme;
            values.put(KEY_THEME_TOP_COLOR, gradientTheme.getStartColor());
            values.put(KEY_THEME_BOTTOM_COLOR, gradientTheme.getEndColor());
        } else if (theme instanceof PictureColorTheme) {
            PictureColorTheme pictureTheme = (PictureColorTheme) theme;
            values.put(KEY_PICTURE_PATH, pictureTheme.getPicturePath());
            values.put(KEY_PICTURE_BLUR, pictureTheme.getBlur());
            values.put(KEY_THEME_OVERLAY_COLOR, pictureTheme.getOverlayColor());

        }
        this.prefs.putAll(values);
        // Applied at once without loadImage, unlike the path through getTheme.
        this.currentTheme = theme;
        this.notifyThemeChanged(theme);
    }

    @Override
    public SkinTheme getTheme() {
        if (this.currentTheme == null) {
            synchronized (this.themeLock) {
                // Checked again inside the lock so that two racing callers build only one theme.
                if (this.currentTheme == null) {
                    this.currentTheme = loadCurrentTheme();
                    // Its pictures are loaded in the background, then it is applied again.
                    BackgroundExecutor.execute(new ThemeApplyTask(this, this.currentTheme));
                }
            }
        }
        return this.currentTheme;
    }

    public void addCustomTheme(PictureColorTheme theme) {
        List<BaseTheme> custom = loadCustomThemes();
        // Only local files are stored, and the contains check relies on PictureColorTheme equality
        // to skip duplicates.
        if (theme.isLocalFile() && !custom.contains(theme)) {
            custom.add(0, theme);
            this.prefs.putString(KEY_CUSTOM_URLS, serializeCustomThemes(custom));
        }
        // The accent flag is written even when the theme was not added to the list.
        this.prefs.putBoolean(KEY_USE_ACCENT, theme.getThemeColor() != theme.getPresetColor());
    }

    public void reloadThemes(Context context) {
        // Cancels the request that loadThemes tagged for the same Context object, since the tag is
        // built from its hashCode.
        RequestQueue.getInstance().cancel("loadThemes_" + context.hashCode());
    }

    public PictureColorTheme createDefaultTheme() {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setPicturePath("skin/res/bg_001.jpg");
        theme.setThemeColor(-15058);
        theme.setOverrideColor(-15058);
        theme.setOverlayColor(0x33000000);
        // The saved accent color replaces the theme color only when the accent flag is on. The
        // override stays the default.
        if (this.prefs.getBoolean(KEY_USE_ACCENT, false)) {
            theme.setThemeColor(this.prefs.getInt(KEY_THEME_COLOR, -15058));
        }
        return theme;
    }

    public int getAccentColor() {
        return this.prefs.getInt(KEY_THEME_COLOR, -15058);
    }

    public boolean isAccentColorEnabled() {
        return this.prefs.getBoolean(KEY_USE_ACCENT, false);
    }

    public void loadThemes(Context context, boolean refresh, ResultCallback<List<ThemeCategory>> listener) {
        // The context-based tag lets reloadThemes cancel this request, and refresh is passed to
        // the request builder unchanged.
        Request request = new Request.Builder().setTag("loadThemes_" + context.hashCode()).setConfigLoader(new ThemeConfigLoader()).setVersionLoader(new ThemeVersionConfigLoader()).setVersionStore(new ThemeVersionStore()).setRefresh(refresh).setDelay(new Timeout(550)).setCallback(listener).build();
        RequestQueue.getInstance().submit(request);
    }

    public List<BaseTheme> loadCustomThemes() {
        List<BaseTheme> result = new ArrayList<>();
        String raw = this.prefs.getString(KEY_CUSTOM_URLS, null);
        // A null or empty stored string gives an empty list.
        if (TextUtils.isEmpty(raw)) {
            return result;
        }
        try {
            // Parsing reverses serializeCustomThemes: entries are split on "&&" and their fields
            // on "_&_".
            for (String str : raw.split("&&")) {
                // Entries that are not absolute paths, or that lack exactly four fields, are
                // skipped.
                if (!TextUtils.isEmpty(str) && str.startsWith("/")) {
                    String[] parts = str.split("_&_");
                    if (parts.length == 4) {
                        // The fields are in the order path, theme color, blur, overlay, and the
                        // stored color also becomes the override.
                        result.add(createPictureTheme(parts[0], Integer.parseInt(parts[1]),
                                Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
                    }
                }
            }
        } catch (Exception e) {
            // A field that fails to parse ends the loop. Entries parsed before it are still
            // returned.
            Logger.log("loadFromCustom:" + e.toString());
        }
        return result;
    }

    public PictureColorTheme loadPictureTheme() {
        // Defaults are the bundled asset picture, the default color, and no overlay or blur.
        String url = this.prefs.getString(KEY_PICTURE_PATH, "skin/res/bg_001.jpg");
        int color = this.prefs.getInt(KEY_THEME_COLOR, -15058);
        int presetColor = this.prefs.getInt(KEY_PRESET_THEME_COLOR, color);
        int overlay = this.prefs.getInt(KEY_THEME_OVERLAY_COLOR, 0);
        int blur = this.prefs.getInt(KEY_PICTURE_BLUR, 0);
        // Built through buildPictureTheme, so non-local pictures lose their blur and overlay.
        return buildPictureTheme(url, color, presetColor, blur, overlay);
    }

    /**
     * Fifteen packed color values, exposed for callers.
     */
    public static final int[] PRESET_COLORS = {-12989, -27991, -12996353, -14756125,
            -1815553, -29952, -555670, -15058, -12918103, -11693793, -1101223,
            -11705114, -7514113, -44544, -15019671};
}
