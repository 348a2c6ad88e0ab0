/*
 * Lazily created singleton over the "music_preference" store. It exposes typed getters and setters
 * for playback, lyrics, sorting, headset, timer and UI settings, and most of them pair a key
 * helper with a default. Creating the instance first deletes obsolete keys and then records the
 * install version once. Several defaults derive from stored state: the searching-queue default
 * comes from the install version, per-list sort defaults from the list id and older global keys,
 * and the lock-screen default from device support. Reads and writes go through the Preferences
 * base class's getX, putX, hasKey and remove methods.
 */
package app.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import app.util.AppContext;
import common.DeviceUtils;
import common.Logger;

import prefs.Preferences;

/**
 * 偏好设置
 */
public class MusicPreferences extends Preferences {

    // Keys no longer used; removed whenever the preferences are opened
    private static final String[] LEGACY_KEYS = {
            "preference_music_set", "preference_music_id", "pref_sort_style",
            "preference_sleep_time", "preference_sleep_end_time",
            "preference_headset_one_click", "preference_headset_double_click",
            "preference_eq_last_tab", "preference_open_count",
            "preference_headset_third_click"
    };

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully initialized
     * object to other threads.
     */
    private static volatile MusicPreferences instance;

    /**
     * Private so instances come only from getInstance; legacy cleanup runs during construction,
     * before initInstallVersion.
     */
    private MusicPreferences() {
        super("music_preference");
        clearLegacyPreferences();
    }

    private void clearLegacyPreferences() {
        SharedPreferences sp = getPreferences();
        // Nothing is removed when the base class has no underlying SharedPreferences.
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        boolean changed = false;
        // hasKey checks exact names, so per-list keys such as "pref_sort_style-3" survive even
        // though "pref_sort_style" is listed.
        for (String key : LEGACY_KEYS) {
            if (hasKey(key)) {
                editor.remove(key);
                changed = true;
            }
        }
        // Commits asynchronously with apply, and skips the write entirely when no legacy key was
        // present.
        if (changed) {
            editor.apply();
        }
    }

    // Stores the version code of a fresh install, or 100 if the app was updated over an older version
    private void initInstallVersion() {
        // Runs only when the key is absent, so the value recorded on the first creation is never
        // overwritten later.
        if (!hasKey("install_version")) {
            int installVersion;
            try {
                Context context = AppContext.getInstance().getContext();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Equal install and update times mean no update has happened since install, so the
                // current versionCode is recorded; a fresh install of code 412 stores 412, while
                // an update over an older build stores 100.
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                    installVersion = packageInfo.versionCode;
                } else {
                    installVersion = 100;
                }
            } catch (Exception e) {
                // A package lookup failure is treated like an update and stores 100.
                Logger.error(getClass().getSimpleName(), e);
                installVersion = 100;
            }
            putInt("install_version", installVersion);
        }
    }

    /**
     * The new object finishes initInstallVersion before it is assigned to instance, so no other
     * thread can see it before install_version is stored.
     */
    public static MusicPreferences getInstance() {
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    MusicPreferences preferences = new MusicPreferences();
                    preferences.initInstallVersion();
                    instance = preferences;
                }
            }
        }
        return instance;
    }

    public int getInstallVersion() {
        // Returns 100 when nothing is stored, the same value that is written for updated installs.
        return getInt("install_version", 100);
    }

    // First launch
    public boolean isFirstStart() {
        // Defaults to true until setFirstStart(false) stores otherwise.
        return getBoolean(getFirstStartKey(), true);
    }

    private String getFirstStartKey() {
        return "preference_first_start";
    }

    public void setFirstStart(boolean isFirstStart) {
        putBoolean(getFirstStartKey(), isFirstStart);
    }

    // Use English interface
    public boolean isUseEnglish() {
        // Defaults to false; the key string is written inline instead of coming from a key helper.
        return getBoolean("preference_use_english", false);
    }

    public int getExcludeMusicDuration() {
        // Default is 60 * 1000 = 60000, the same as the custom duration's default below.
        return getInt(getExcludeMusicDurationKey(), 60 * 1000);
    }

    private String getExcludeMusicDurationKey() {
        return "pref_exclude_music_duration";
    }

    public void setExcludeMusicDuration(int value) {
        putInt(getExcludeMusicDurationKey(), value);
    }

    public int getCustomExcludeMusicDuration() {
        return getInt(getCustomExcludeMusicDurationKey(), 60 * 1000);
    }

    private String getCustomExcludeMusicDurationKey() {
        return "pref_custom_exclude_music_duration";
    }

    public void setCustomExcludeMusicDuration(int value) {
        putInt(getCustomExcludeMusicDurationKey(), value);
    }

    public int getExcludeMusicSize() {
        // Default is 50 * 1024 = 51200, half the custom size default of 100 * 1024 = 102400.
        return getInt(getExcludeMusicSizeKey(), 50 * 1024);
    }

    private String getExcludeMusicSizeKey() {
        return "pref_exclude_music_size";
    }

    public void setExcludeMusicSize(int value) {
        putInt(getExcludeMusicSizeKey(), value);
    }

    public int getCustomExcludeMusicSize() {
        return getInt(getCustomExcludeMusicSizeKey(), 100 * 1024);
    }

    private String getCustomExcludeMusicSizeKey() {
        return "pref_custom_exclude_music_size";
    }

    public void setCustomExcludeMusicSize(int value) {
        putInt(getCustomExcludeMusicSizeKey(), value);
    }

    public boolean isDriveWarning() {
        return getBoolean(getDriveWarningKey(), true);
    }

    private String getDriveWarningKey() {
        return "preference_drive_warning";
    }

    public void setDriveWarning(boolean driveWarning) {
        putBoolean(getDriveWarningKey(), driveWarning);
    }

    public boolean isShortcutPermission() {
        // Defaults to true, as does the lock permission flag further down.
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean value) {
        putBoolean("preference_shortcut_permission", value);
    }

    public boolean isIgnoreSizeEnable() {
        // Size filtering defaults to on, while duration and ringtone filtering default to off.
        return getBoolean(getIgnoreSizeEnableKey(), true);
    }

    private String getIgnoreSizeEnableKey() {
        return "pref_ignore_size_enable";
    }

    public void setIgnoreSizeEnable(boolean enable) {
        putBoolean(getIgnoreSizeEnableKey(), enable);
    }

    public boolean isIgnoreDurationEnable() {
        return getBoolean(getIgnoreDurationEnableKey(), false);
    }

    private String getIgnoreDurationEnableKey() {
        return "pref_ignore_duration_enable";
    }

    public void setIgnoreDurationEnable(boolean enable) {
        putBoolean(getIgnoreDurationEnableKey(), enable);
    }

    // Whether to exclude ringtones
    public boolean isIgnoreRingtoneEnable() {
        return getBoolean(getIgnoreRingtoneEnableKey(), false);
    }

    private String getIgnoreRingtoneEnableKey() {
        return "pref_ignore_ringtone_enable";
    }

    public void setIgnoreRingtoneEnable(boolean enable) {
        putBoolean(getIgnoreRingtoneEnableKey(), enable);
    }

    public boolean isSlidingSwitch() {
        return getBoolean(getSlidingSwitchKey(), true);
    }

    private String getSlidingSwitchKey() {
        return "preference_sliding_switch";
    }

    public void setSlidingSwitch(boolean isSliding) {
        putBoolean(getSlidingSwitchKey(), isSliding);
    }

    // Page effect animation style index
    public int getPageEffectIndex() {
        return getInt(getPageEffectIndexKey(), 0);
    }

    private String getPageEffectIndexKey() {
        return "preference_page_effect_index";
    }

    public void setPageEffectIndex(int index) {
        putInt(getPageEffectIndexKey(), index);
    }

    public boolean isLockScreen() {
        // With nothing stored, the default is the inverse of DeviceUtils.hasLockScreenSupport().
        return getBoolean(getLockScreenKey(), !DeviceUtils.hasLockScreenSupport());
    }

    private String getLockScreenKey() {
        return "preference_lock_screen";
    }

    public void setLockScreen(boolean isLockScreen) {
        putBoolean(getLockScreenKey(), isLockScreen);
    }

    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean isLockPermission) {
        putBoolean("preference_lock_permission", isLockPermission);
    }

    public int getLoopMode() {
        // Default loop mode is 1, stored as a plain int.
        return getInt(getLoopModeKey(), 1);
    }

    private String getLoopModeKey() {
        return "preference_loop_mode";
    }

    public void setLoopMode(int value) {
        putInt(getLoopModeKey(), value);
    }

    public int getLockTimeFormat() {
        return getInt(getLockTimeFormatKey(), 2);
    }

    private String getLockTimeFormatKey() {
        return "preference_lock_time_format";
    }

    public void setLockTimeFormat(int value) {
        putInt(getLockTimeFormatKey(), value);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    public boolean isBluetoothAutoStop() {
        // Bluetooth disconnect stop defaults to on, and Bluetooth auto start defaults to off.
        return getBoolean(getBluetoothAutoStopKey(), true);
    }

    private String getBluetoothAutoStopKey() {
        return "preference_bluetooth_auto_stop";
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(getBluetoothAutoStartKey(), false);
    }

    private String getBluetoothAutoStartKey() {
        return "preference_bluetooth_auto_start";
    }

    public boolean isHeadsetOutStop() {
        // Stopping on headset removal defaults to on, while playing on headset insertion defaults
        // to off.
        return getBoolean(getHeadsetOutStopKey(), true);
    }

    private String getHeadsetOutStopKey() {
        return "preference_headset_out_stop";
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(getHeadsetInPlayKey(), false);
    }

    private String getHeadsetInPlayKey() {
        return "preference_headset_in_play";
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(getHeadsetControlAllowKey(), true);
    }

    private String getHeadsetControlAllowKey() {
        return "preference_headset_control_allow";
    }

    public boolean isVolumeFade() {
        return getBoolean(getVolumeFadeKey(), false);
    }

    private String getVolumeFadeKey() {
        return "preference_volume_fade";
    }

    // Stored as "musicId&position"; {-1, 0} when nothing is saved
    public int[] getMusicProgress() {
        String positions = getString(getMusicProgressKey(), null);
        int[] array = new int[] { -1, 0 };
        if (positions != null) {
            String[] values = positions.split("&");
            // A string that does not split into exactly two parts leaves the defaults; for
            // example, "12&34000" yields {12, 34000}, while "12" yields {-1, 0}.
            if (values.length == 2) {
                // Each part goes through Integer.parseInt, so a non-numeric part throws
                // NumberFormatException out of this method.
                array[0] = Integer.parseInt(values[0]);
                array[1] = Integer.parseInt(values[1]);
            }
        }
        return array;
    }

    private String getMusicProgressKey() {
        return "preference_music_progress";
    }

    public void setMusicProgress(int musicId, int position) {
        // Writes the exact "id&position" format that getMusicProgress parses back.
        putString(getMusicProgressKey(), musicId + "&" + position);
    }

    public float getShakeLevel() {
        // Default shake level is 0.5.
        return getFloat(getShakeLevelKey(), 0.5f);
    }

    private String getShakeLevelKey() {
        return "preference_shake_level";
    }

    public void setShakeLevel(float level) {
        putFloat(getShakeLevelKey(), level);
    }

    // Shake to change song
    public boolean isShakeChangeMusic() {
        return getBoolean(getShakeChangeMusicKey(), false);
    }

    private String getShakeChangeMusicKey() {
        return "preference_shake_change_music";
    }

    // Show guide page
    public boolean isGide() {
        return getBoolean(getGideKey(), true);
    }

    private String getGideKey() {
        return "preference_gide";
    }

    public void setGide(boolean isGide) {
        putBoolean(getGideKey(), isGide);
    }

    public boolean isLrcGide() {
        return getBoolean(getLrcGideKey(), true);
    }

    private String getLrcGideKey() {
        return "preference_lrc_gide";
    }

    public void setLrcGide(boolean isGide) {
        putBoolean(getLrcGideKey(), isGide);
    }

    public boolean isEqGide() {
        return getBoolean(getEqGideKey(), true);
    }

    private String getEqGideKey() {
        return "preference_eq_gide";
    }

    public void setEqGide(boolean isGide) {
        putBoolean(getEqGideKey(), isGide);
    }

    // Song list shuffle button
    public String getShowShuffleButtonKey() {
        return "preference_show_shuffle_button";
    }

    public void setShowShuffleButton(boolean isShowShuffleButton) {
        // Writes the global key, which has no id suffix and is separate from the per-list keys
        // built by getShowShuffleButtonKey(int).
        putBoolean(getShowShuffleButtonKey(), isShowShuffleButton);
    }

    // Song list shuffle button for a specific list
    public boolean isShowShuffleButton(int id) {
        // Defaults to true for each list; the global key written by setShowShuffleButton(boolean)
        // is not consulted here.
        return getBoolean(getShowShuffleButtonKey(id), true);
    }

    public String getShowShuffleButtonKey(int id) {
        // For example, id 7 gives "preference_show_shuffle_button_7".
        return "preference_show_shuffle_button_" + id;
    }

    public void setShowShuffleButton(int id, boolean isShowShuffleButton) {
        putBoolean(getShowShuffleButtonKey(id), isShowShuffleButton);
    }

    // Sorting method; the default depends on the list id
    public String getSortStyle(int id) {
        // Only lists -3, -5 and -13 get the special defaults "date", "track" and "rate_time"; all
        // other ids default to "title".
        final String defValue;
        if (id == -3) {
            defValue = "date";
        } else if (id == -5) {
            defValue = "track";
        } else if (id == -13) {
            defValue = "rate_time";
        } else {
            defValue = "title";
        }
        return getString(getSortStyleKey(id), defValue);
    }

    public String getSortStyleKey(int id) {
        // No separator is inserted, so id -3 yields "pref_sort_style-3" and id 3 yields
        // "pref_sort_style3".
        return "pref_sort_style" + id;
    }

    public void setSortStyle(int id, String style) {
        putString(getSortStyleKey(id), style);
    }

    // Reverse order for list sorting; falls back to the older global settings
    public boolean isSortReverse(int id) {
        final boolean defValue;
        // A stored per-list value wins. Otherwise list -3 uses "pref_sort_recent_add_reverse" if
        // present, then any list uses "pref_sort_reverse", and failing both the result is false.
        // For example, list -3 with only pref_sort_reverse=true stored returns true.
        if (id == -3 && hasKey("pref_sort_recent_add_reverse")) {
            defValue = getBoolean("pref_sort_recent_add_reverse", true);
        } else if (hasKey("pref_sort_reverse")) {
            defValue = getBoolean("pref_sort_reverse", false);
        } else {
            defValue = false;
        }
        return getBoolean(getSortReverseKey(id), defValue);
    }

    public String getSortReverseKey(int id) {
        return "pref_sort_reverse" + id;
    }

    public void setSortReverse(int id, boolean isReverse) {
        putBoolean(getSortReverseKey(id), isReverse);
    }

    public void clearSortSettings(int id) {
        // Removes both per-list keys, so later reads go back to the id-based style and the global
        // reverse fallbacks.
        remove(getSortStyleKey(id), getSortReverseKey(id));
    }

    public int getAfterTimerOperation() {
        // Default after-timer operation is 1.
        return getInt(getAfterTimerOperationKey(), 1);
    }

    private String getAfterTimerOperationKey() {
        return "preference_after_timer_operation";
    }

    public void setAfterTimerOperation(int value) {
        putInt(getAfterTimerOperationKey(), value);
    }

    public String getTrackClickOperationKey() {
        return "preference_track_click_operation";
    }

    public boolean isTrackClickOperation() {
        // The key helper is public, unlike most helpers here, so other code can refer to the same
        // key name.
        return getBoolean(getTrackClickOperationKey(), false);
    }

    public int getViewAs(int id) {
        return getInt(getViewAsKey(id), 0);
    }

    private String getViewAsKey(int id) {
        // Per-list key; for example, id 2 gives "preference_view_as2".
        return "preference_view_as" + id;
    }

    public void setViewAs(int id, int viewAs) {
        putInt(getViewAsKey(id), viewAs);
    }

    public int getTabId() {
        // Default tab id is 2.
        return getInt(getTabIdKey(), 2);
    }

    private String getTabIdKey() {
        return "preference_tab_id";
    }

    public void setTabId(int id) {
        putInt(getTabIdKey(), id);
    }

    public String getTab() {
        // null when no tab list has been stored.
        return getString(getTabKey(), null);
    }

    private String getTabKey() {
        return "preference_tab";
    }

    public void setTab(String tabs) {
        putString(getTabKey(), tabs);
    }

    // Default depends on the version the app was first installed with
    public int getQueueForSearching() {
        // Installs recorded with a version above 390 default to 1. Everything else defaults to 0,
        // including updated installs stored as 100. For example, install_version 412 gives 1.
        return getInt("queue_for_searching", getInstallVersion() > 390 ? 1 : 0);
    }

    public int getDeskLrcSize() {
        // Default desktop lyric size is 16, the same as the default lyric text size below.
        return getInt(getDeskLrcSizeKey(), 16);
    }

    private String getDeskLrcSizeKey() {
        return "preference_desk_lrc_size";
    }

    public void setDeskLrcSize(int value) {
        putInt(getDeskLrcSizeKey(), value);
    }

    public int getDeskLrcPresetColor() {
        return getInt(getDeskLrcPresetColorKey(), 0);
    }

    private String getDeskLrcPresetColorKey() {
        return "preference_desk_lrc_preset_color_position";
    }

    public void setDeskLrcPresetColor(int value) {
        putInt(getDeskLrcPresetColorKey(), value);
    }

    public float getDeskLrcAlpha() {
        // Default alpha is 1.0f.
        return getFloat(getDeskLrcAlphaKey(), 1.0f);
    }

    private String getDeskLrcAlphaKey() {
        return "preference_desk_lrc_alpha";
    }

    public void setDeskLrcAlpha(float value) {
        putFloat(getDeskLrcAlphaKey(), value);
    }

    public int getDeskLrcPosition(int defValue) {
        // The caller supplies the default, so the stored position has no fixed fallback here.
        return getInt(getDeskLrcPositionKey(), defValue);
    }

    private String getDeskLrcPositionKey() {
        return "desk_lrc_position";
    }

    public void setDeskLrcPosition(int value) {
        putInt(getDeskLrcPositionKey(), value);
    }

    public boolean isDeskLrcLock() {
        return getBoolean(getDeskLrcLockKey(), false);
    }

    private String getDeskLrcLockKey() {
        return "preference_desk_lrc_lock";
    }

    public void setDeskLrcLock(boolean value) {
        putBoolean(getDeskLrcLockKey(), value);
    }

    // Show desktop lyrics window
    public boolean isShowDesktopLyrics() {
        return getBoolean(getShowDesktopLyricsKey(), false);
    }

    private String getShowDesktopLyricsKey() {
        return "show_desktop_lyrics";
    }

    public void setShowDesktopLyrics(boolean show) {
        putBoolean(getShowDesktopLyricsKey(), show);
    }

    public int getDeskLrcCustomNormalColor() {
        return getInt(getDeskLrcCustomNormalColorKey(), 0);
    }

    private String getDeskLrcCustomNormalColorKey() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    public void setDeskLrcCustomNormalColor(int value) {
        putInt(getDeskLrcCustomNormalColorKey(), value);
    }

    public int getDeskLrcCustomCurrentColor() {
        return getInt(getDeskLrcCustomCurrentColorKey(), 0);
    }

    private String getDeskLrcCustomCurrentColorKey() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    public void setDeskLrcCustomCurrentColor(int value) {
        putInt(getDeskLrcCustomCurrentColorKey(), value);
    }

    public int getPlaylistAddPosition() {
        // Default playlist add position is 1.
        return getInt(getPlaylistAddPositionKey(), 1);
    }

    private String getPlaylistAddPositionKey() {
        return "preference_playlist_add_position";
    }

    public void setPlaylistAddPosition(int value) {
        putInt(getPlaylistAddPositionKey(), value);
    }

    // Lyrics text color
    public int getLyricColor() {
        // Default 0xFFFFC52E has a full alpha byte of FF.
        return getInt(getLyricColorKey(), 0xFFFFC52E);
    }

    private String getLyricColorKey() {
        return "preference_lyric_color";
    }

    public void setLyricColor(int value) {
        putInt(getLyricColorKey(), value);
    }

    // Lyrics text size
    public int getLyricTextSize() {
        return getInt(getLyricTextSizeKey(), 16);
    }

    public void setLyricTextSize(int value) {
        putInt(getLyricTextSizeKey(), value);
    }

    private String getLyricTextSizeKey() {
        return "preference_lyric_text_size";
    }

    public boolean isFolderSortReverse() {
        return getBoolean(getFolderSortReverseKey(), false);
    }

    public void setFolderSortReverse(boolean isFolderSortReverse) {
        putBoolean(getFolderSortReverseKey(), isFolderSortReverse);
    }

    private String getFolderSortReverseKey() {
        return "pref_folder_sort_reverse";
    }

    public void setMaxPlaylistTime(long maxTime) {
        putLong(getMaxPlaylistTimeKey(), maxTime);
    }

    /**
     * Stored as a long; 0 is returned when nothing has been saved.
     */
    public long getMaxPlaylistTime() {
        return getLong(getMaxPlaylistTimeKey(), 0L);
    }

    private String getMaxPlaylistTimeKey() {
        return "preference_max_playlist_time";
    }

    public boolean isClickAddQueue() {
        return getBoolean(getClickAddQueueKey(), false);
    }

    private String getClickAddQueueKey() {
        return "preference_click_add_queue";
    }

    /**
     * Folder and genre sorting both default to "name", artists to "artist" and albums to "album";
     * all four reverse flags default to false.
     */
    public String getFolderSortStyle() {
        return getString(getFolderSortStyleKey(), "name");
    }

    private String getFolderSortStyleKey() {
        return "pref_folder_sort_style";
    }

    public void setFolderSortStyle(String style) {
        putString(getFolderSortStyleKey(), style);
    }

    public String getGenreSortStyle() {
        return getString(getGenreSortStyleKey(), "name");
    }

    private String getGenreSortStyleKey() {
        return "pref_genre_sort_style";
    }

    public void setGenreSortStyle(String style) {
        putString(getGenreSortStyleKey(), style);
    }

    public boolean isGenreSortReverse() {
        return getBoolean(getGenreSortReverseKey(), false);
    }

    private String getGenreSortReverseKey() {
        return "pref_genre_sort_reverse";
    }

    public void setGenreSortReverse(boolean isGenreSortReverse) {
        putBoolean(getGenreSortReverseKey(), isGenreSortReverse);
    }

    public String getArtistSortStyle() {
        return getString(getArtistSortStyleKey(), "artist");
    }

    private String getArtistSortStyleKey() {
        return "pref_artist_sort_style";
    }

    public void setArtistSortStyle(String style) {
        putString(getArtistSortStyleKey(), style);
    }

    public boolean isArtistSortReverse() {
        return getBoolean(getArtistSortReverseKey(), false);
    }

    private String getArtistSortReverseKey() {
        return "pref_artist_sort_reverse";
    }

    public void setArtistSortReverse(boolean isArtistSortReverse) {
        putBoolean(getArtistSortReverseKey(), isArtistSortReverse);
    }

    public String getAlbumSortStyle() {
        return getString(getAlbumSortStyleKey(), "album");
    }

    private String getAlbumSortStyleKey() {
        return "pref_album_sort_style";
    }

    public void setAlbumSortStyle(String style) {
        putString(getAlbumSortStyleKey(), style);
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(getAlbumSortReverseKey(), false);
    }

    private String getAlbumSortReverseKey() {
        return "pref_album_sort_reverse";
    }

    public void setAlbumSortReverse(boolean isAlbumSortReverse) {
        putBoolean(getAlbumSortReverseKey(), isAlbumSortReverse);
    }

    public int getRateStars() {
        // 0 when no rating has been saved.
        return getInt(getRateStarsKey(), 0);
    }

    private String getRateStarsKey() {
        return "preference_rate_stars";
    }

    public void setRateStars(int stars) {
        putInt(getRateStarsKey(), stars);
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(getTimerAfterPlayKey(), false);
    }

    private String getTimerAfterPlayKey() {
        return "preference_timer_after_play";
    }

    public void setTimerAfterPlay(boolean isTimerAfterPlay) {
        putBoolean(getTimerAfterPlayKey(), isTimerAfterPlay);
    }

    // Theme selection dialog
    public boolean isThemeSelectDialogEnable() {
        // Defaults to true, so the dialog stays enabled until explicitly switched off.
        return getBoolean(getThemeSelectDialogEnableKey(), true);
    }

    private String getThemeSelectDialogEnableKey() {
        return "preference_theme_select_dialog_enable";
    }

    public void setThemeSelectDialogEnable(boolean enable) {
        putBoolean(getThemeSelectDialogEnableKey(), enable);
    }

    public int getRandomMode() {
        // Default random mode is 1.
        return getInt(getRandomModeKey(), 1);
    }

    private String getRandomModeKey() {
        return "preference_random_mode";
    }

    public void setRandomMode(int randomMode) {
        putInt(getRandomModeKey(), randomMode);
    }
}
