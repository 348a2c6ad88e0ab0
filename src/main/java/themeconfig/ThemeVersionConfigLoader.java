/*
 * Gives VersionConfigLoader the bundled asset, download URL and local path of the theme catalog's
 * version JSON, kept in the same Skins folder that ThemeConfigLoader uses.
 */
package themeconfig;

import app.util.MusicUtils;

import versionconfig.VersionConfigLoader;

public class ThemeVersionConfigLoader extends VersionConfigLoader {
    @Override
    protected String getAssetPath() {
        return "skin/theme_config_version.json";
    }

    @Override
    protected String getUrl() {
        return "https://cdn.example/skins/theme_config_version.json";
    }

    @Override
    protected String getFilePath() {
        return MusicUtils.getRootPath() + "Skins/theme_config_version.json";
    }
}
