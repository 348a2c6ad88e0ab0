/*
 * Static helpers that hand activity-level work to the platform: share intents for one or several
 * songs, white text and a pressed highlight for menu rows, the label a clear action shows for a
 * set, a themed failure alert, and the window's keep-screen-on flag. Both share methods use getUri
 * to turn each song id into a content URI of the external audio collection, then open a chooser
 * titled with the share string. No state is kept between calls; every method works only on the
 * activity or views passed in.
 */
package app.music.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import audio.free.music.equalizer.musicplayer.R;
import dialog.AlertDialogs;
import transformer.LyricTransformer;

/**
 * Small helpers shared by menus and dialogs: sharing songs, menu-row styling, the "clear" menu
 * summary, the download error alert, keep-screen-on.
 */
public class ListDialogFactory {

    /** Shares one song's audio through the media store. */
    public static void shareMusic(Activity activity, Music music) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The stream is a content URI built from the song id, not a file path, so the receiving
        // app reads the audio through the media provider.
        intent.putExtra(Intent.EXTRA_STREAM, getUri(music));
        // Grants the receiving app read access to the URI for this intent; without it the receiver
        // can be refused when it opens the stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Sends all given songs in one ACTION_SEND_MULTIPLE intent; an empty list still builds the
     * intent and opens the chooser with no streams.
     */
    public static void shareMusics(Activity activity, List<Music> musics) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Music music : musics) {
            uris.add(getUri(music));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        // The multiple-send action expects EXTRA_STREAM as an ArrayList of parcelables, which is
        // why the URIs are collected in an ArrayList.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Appends the id to the external audio collection URI, e.g. id 42 gives that collection's URI
     * ending in /42; the URI resolves only when the id is a row of that collection.
     */
    private static Uri getUri(Music music) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
    }

    /** White text and a pressed highlight for the rows of a dark menu. */
    public static void setupMenuItems(View root, View... items) {
        for (View item : items) {
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(Color.WHITE);
            }
            // The highlight goes on the item's parent when it has one, so the whole row lights up
            // when pressed rather than only the text.
            View row = item.getParent() instanceof View ? (View) item.getParent() : item;
            // When the parent is the menu root itself, highlighting it would light the whole menu,
            // so the item takes the background instead.
            if (row == root) {
                row = item;
            }
            // A new drawable for each row, because a drawable follows the state of one view at a
            // time.
            StateListDrawable background = new StateListDrawable();
            // Entry order matters: a StateListDrawable picks the first matching state set, and the
            // empty set added next matches every state, so pressed must come first.
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x33FFFFFF));
            background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            row.setBackground(background);
        }
    }

    /**
     * Each call returns a new LyricTransformer; nothing is cached or shared.
     */
    public static LyricTransformer getLyricTransformer() {
        return new LyricTransformer();
    }

    /**
     * What "clear" empties for this set: the history of recently/most played, or the songs of a
     * playlist. Null when the set cannot be cleared (library sets).
     */
    public static String getClearSummary(Activity activity, MusicSet musicSet) {
        // Picks the label by set id: -2 and -11 clear their play history, ids 1 and above are
        // playlists named by the set itself; e.g. id 5 named "Road" gives "Road", while id -1 or
        // any other value below 1 gives null.
        int id = musicSet.getId();
        if (id == -2) {
            return activity.getString(R.string.recently_played);
        }
        if (id == -11) {
            return activity.getString(R.string.most_played);
        }
        if (id >= 1) {
            return musicSet.getName();
        }
        return null;
    }

    /** Alert shown when a theme download failed. */
    public static void showDownloadError(Activity activity) {
        // Starts from the theme's default dialog configuration so the alert matches the current
        // theme, then sets only the message and the positive button.
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(activity);
        builder.message = activity.getString(R.string.download_failed);
        builder.positiveText = activity.getString(R.string.ok);
        AlertDialogs.show(activity, builder);
    }

    /**
     * The flag holds only while this window is shown; clearing it hands screen timeout back to the
     * system setting.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
