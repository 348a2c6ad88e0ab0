/*
 * Keeps the theme catalog's version time in MusicPreferences under theme_version_time, reading 0
 * when nothing has been stored yet.
 */
package themeconfig;

import app.music.util.MusicPreferences;

import versionconfig.VersionStore;

public class ThemeVersionStore extends VersionStore {
    @Override
    public long getVersionTime() {
        return MusicPreferences.getInstance().getLong("theme_version_time", 0L);
    }

    @Override
    public void setVersionTime(long version) {
        MusicPreferences.getInstance().putLong("theme_version_time", version);
    }
}
