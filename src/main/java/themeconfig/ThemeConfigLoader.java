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
        int next = xmlPullParser.getEventType();
        ArrayList<ThemeCategory> arrayList = new ArrayList<>();
        // This default is used unless a "themes" element sets "server". That element must come
        // before the pictures whose "name" is resolved against it.
        String server = "https://cdn.example/skins/";
        ThemeCategory group = null;
        while (next != XmlPullParser.END_DOCUMENT) {
            if (next == XmlPullParser.START_TAG) {
                if ("themes".equals(xmlPullParser.getName())) {
                    int size = xmlPullParser.getAttributeCount();
                    for (int i = 0; i < size; i++) {
                        if ("server".equals(xmlPullParser.getAttributeName(i))) {
                            server = xmlPullParser.getAttributeValue(i);
                        }
                    }
                } else if ("group".equals(xmlPullParser.getName())) {
                    String nameGroup = xmlPullParser.getAttributeValue(null, "name");
                    group = new ThemeCategory();
                    group.setTitle(nameGroup);
                    // Only a group named "Local" starts expanded.
                    group.setExpanded("Local".equals(nameGroup));
                    arrayList.add(group);
                } else {
                    BaseTheme theme = null;
                    if ("picture".equals(xmlPullParser.getName())) {
                        PictureColorTheme skinPictureColor = new PictureColorTheme();
                        theme = skinPictureColor;
                        int size = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < size; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            // "url" and "name" both set the picture URL, so whichever attribute
                            // comes later wins.
                            if ("url".equals(name)) {
                                skinPictureColor.setPicturePath(value);
                            } else if ("themeColor".equals(name)) {
                                skinPictureColor.setThemeColor(ColorUtils.parseColorString(value, -15058));
                                // The parsed color is also kept as the default, so the custom
                                // color override further down does not lose it.
                                theme.setOverrideColor(skinPictureColor.getThemeColor());
                            } else if ("name".equals(name)) {
                                skinPictureColor.setPicturePath(server + value);
                            }
                        }
                        // Themes that appear before any group are dropped.
                        if (group != null) {
                            group.addTheme(theme);
                        }
                    } else if ("gradient".equals(xmlPullParser.getName())) {
                        GradientColorTheme skinGradientColor = new GradientColorTheme();
                        theme = skinGradientColor;
                        int size = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < size; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            if ("topColor".equals(name)) {
                                int color = ColorUtils.parseColorString(value, 0);
                                // A color that parses to 0 counts as absent, and a gradient
                                // missing either end is not added.
                                if (color != 0) {
                                    skinGradientColor.setStartColor(color);
                                }
                            } else if ("themeColor".equals(name)) {
                                skinGradientColor.setThemeColor(ColorUtils.parseColorString(value, -15058));
                                theme.setOverrideColor(skinGradientColor.getThemeColor());
                            } else if ("bottomColor".equals(name)) {
                                int color = ColorUtils.parseColorString(value, 0);
                                if (color != 0) {
                                    skinGradientColor.setEndColor(color);
                                }
                            }
                        }
                        if (group != null && skinGradientColor.getStartColor() != 0 && skinGradientColor.getEndColor() != 0) {
                            group.addTheme(theme);
                        }
                    }
                }
            }
            next = xmlPullParser.next();
        }
        // The provider holds the user's pictures and accent color.
        app.theme.ThemeManager themeManager = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        try {
            List<BaseTheme> localTheme = themeManager.loadCustomThemes();
            if (!localTheme.isEmpty()) {
                // Local themes go to the front of the expanded group, or of the first group if
                // none is expanded. An empty group list makes get(0) throw, and the exception is
                // only logged.
                ThemeCategory selectedGroup = ListUtils.find(arrayList, t -> t.isExpanded());
                if (selectedGroup == null) {
                    selectedGroup = arrayList.get(0);
                }
                selectedGroup.getThemes().addAll(0, localTheme);
            }
        } catch (Exception e) {
            Logger.d("ThemeConfigHandler", e);
        }
        // A custom color overrides every theme, local ones included, and leaves each default color
        // as it was.
        if (themeManager.isAccentColorEnabled()) {
            int accentColor = themeManager.getAccentColor();
            for (ThemeCategory category : arrayList) {
                for (BaseTheme theme : category.getThemes()) {
                    theme.setThemeColor(accentColor);
                }
            }
        }
        return arrayList;
    }
}
