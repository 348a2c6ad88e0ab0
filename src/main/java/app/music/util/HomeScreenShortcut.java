/*
 * Builds an intent to ActivityAlbumMusic that carries a set's id and name, wraps it in a shortcut
 * with the set's title and a home icon, and asks the launcher to pin it. Nothing happens below API
 * 26 or when the launcher cannot pin shortcuts.
 */
package app.music.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.MusicSet;

/**
 * Pins a launcher shortcut that opens a music set. The set travels as extra_type "music_set" and
 * extra_data "id:name", which ActivityAlbumMusic hands to MusicSetHelper.parseMusicSet.
 */
public class HomeScreenShortcut {

    public static void addShortcut(Activity activity, MusicSet musicSet) {
        // Pinning through ShortcutManager exists only from API 26 on.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(activity, ActivityAlbumMusic.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("extra_type", "music_set");
        // For id 12 and name Rock, extra_data is "12:Rock".
        intent.putExtra("extra_data", musicSet.getId() + ":" + musicSet.getName());
        String label = MusicSetHelper.getTitle(musicSet);
        // The shortcut id joins the id and the name, for example music_set_12_Rock, so the same
        // set always gets the same id. An empty or null title falls back to the app name.
        ShortcutInfo info = new ShortcutInfo.Builder(activity, "music_set_" + musicSet.getId() + "_" + musicSet.getName())
                .setShortLabel(label == null || label.isEmpty() ? activity.getString(R.string.app_name) : label)
                .setIcon(Icon.createWithResource(activity, R.drawable.ic_menu_home))
                .setIntent(intent)
                .build();
        // No callback is passed, so the outcome of the pin request is not reported back.
        manager.requestPinShortcut(info, null);
    }
}
