/*
 * Supplies the theme catalog: a local file path, a download URL and a bundled asset for
 * ConfigLoader, plus a parser that turns the XML into theme groups. parse walks the pull-parser
 * events once. A themes tag may set the server prefix, each group tag opens a new group, and the
 * picture and gradient tags that follow are added to that group. After parsing, the user's custom
 * themes are inserted, and an enabled accent color then replaces every theme's color.
 */
package themeconfig;

import android.util.Xml;

import app.music.util.ColorUtils;
import app.theme.BaseTheme;
import app.theme.GradientColorTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;

import app.util.ListUtils;
import common.Logger;
import app.util.MusicUtils;

import configloader.ConfigLoader;

import skin.ThemeManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeConfigLoader extends ConfigLoader<List<ThemeCategory>> {
    @Override
    protected String getFilePath() {
        return MusicUtils.getRootPath() + "Skins/theme_config.xml";
    }

    @Override
    protected String getUrl() {
        return "https://cdn.example/skins/theme_config.xml";
    }

    @Override
    protected String getAssetPath() {
        return "skin/theme_config.xml";
    }

    /**
     * Builds the theme groups in document order.
     */
    @Override
    protected List<ThemeCategory> parse(InputStream inputStream) throws IOException, XmlPullParserException {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        int eventType = xmlPullParser.getEventType();
        ArrayList<ThemeCategory> groups = new ArrayList<>();
        // Default prefix for picture name attributes. It stays in effect when the themes tag lacks
        // a server attribute or comes after the pictures.
        String server = "https://cdn.example/skins/";
        // The most recent group opened. Themes that appear before any group tag are parsed but
        // dropped.
        ThemeCategory group = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("themes".equals(xmlPullParser.getName())) {
                    int size = xmlPullParser.getAttributeCount();
                    for (int i = 0; i < size; i++) {
                        if ("server".equals(xmlPullParser.getAttributeName(i))) {
                            server = xmlPullParser.getAttributeValue(i);
                        }
                    }
                } else if ("group".equals(xmlPullParser.getName())) {
                    String groupName = xmlPullParser.getAttributeValue(null, "name");
                    group = new ThemeCategory();
                    group.setTitle(groupName);
                    // Only a group named Local starts expanded. That flag also decides which group
                    // receives the custom themes below.
                    group.setExpanded("Local".equals(groupName));
                    groups.add(group);
                } else {
                    BaseTheme theme = null;
                    if ("picture".equals(xmlPullParser.getName())) {
                        PictureColorTheme pictureTheme = new PictureColorTheme();
                        theme = pictureTheme;
                        int size = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < size; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            // Both url and name set the picture path, so whichever attribute comes
                            // later wins. For example, server "s/" and name "a.jpg" give
                            // "s/a.jpg", while url is taken as is.
                            if ("url".equals(name)) {
                                pictureTheme.setPicturePath(value);
                            } else if ("themeColor".equals(name)) {
                                // A color that cannot be parsed falls back to a fixed default. The
                                // result is also copied into the override color.
                                pictureTheme.setThemeColor(ColorUtils.parseColorString(value, -15058));
                                theme.setOverrideColor(pictureTheme.getThemeColor());
                            } else if ("name".equals(name)) {
                                pictureTheme.setPicturePath(server + value);
                            }
                        }
                        if (group != null) {
                            group.addTheme(theme);
                        }
                    } else if ("gradient".equals(xmlPullParser.getName())) {
                        GradientColorTheme gradientTheme = new GradientColorTheme();
                        theme = gradientTheme;
                        int size = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < size; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            if ("topColor".equals(name)) {
                                // 0 stands for "not parsed", so an invalid top or bottom color
                                // leaves the start or end color unset.
                                int color = ColorUtils.parseColorString(value, 0);
                                if (color != 0) {
                                    gradientTheme.setStartColor(color);
                                }
                            } else if ("themeColor".equals(name)) {
                                gradientTheme.setThemeColor(ColorUtils.parseColorString(value, -15058));
                                theme.setOverrideColor(gradientTheme.getThemeColor());
                            } else if ("bottomColor".equals(name)) {
                                int color = ColorUtils.parseColorString(value, 0);
                                if (color != 0) {
                                    gradientTheme.setEndColor(color);
                                }
                            }
                        }
                        // A gradient is kept only when both of its colors parsed to non-zero
                        // values. With either one missing, the theme is dropped.
                        if (group != null && gradientTheme.getStartColor() != 0 && gradientTheme.getEndColor() != 0) {
                            group.addTheme(theme);
                        }
                    }
                }
            }
            eventType = xmlPullParser.next();
        }
        // The provider holds the user's pictures and accent color.
        app.theme.ThemeManager themeManager = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        try {
            // Custom themes are inserted at index 0 of the expanded group, or of the first group
            // if none is expanded, keeping their own order ahead of the catalog themes. If there
            // are no groups at all, get(0) throws and the catch only logs it, so the parsed
            // catalog is still returned without the custom themes.
            List<BaseTheme> localThemes = themeManager.loadCustomThemes();
            if (!localThemes.isEmpty()) {
                ThemeCategory selectedGroup = ListUtils.find(groups, t -> t.isExpanded());
                if (selectedGroup == null) {
                    selectedGroup = groups.get(0);
                }
                selectedGroup.getThemes().addAll(0, localThemes);
            }
        } catch (Exception e) {
            Logger.d("ThemeConfigHandler", e);
        }
        // The accent color replaces themeColor on every theme, custom ones included. The override
        // colors set during parsing are left as they were.
        if (themeManager.isAccentColorEnabled()) {
            int accentColor = themeManager.getAccentColor();
            for (ThemeCategory category : groups) {
                for (BaseTheme theme : category.getThemes()) {
                    theme.setThemeColor(accentColor);
                }
            }
        }
        return groups;
    }
}
