/*
 * Sets a video file as the default phone ringtone by finding its row in the external video media
 * store from the file path. It marks that row as a ringtone and sets its content uri as the
 * ringtone setting. Without the settings grant it only opens the grant screen, so the caller must
 * call again once the grant is given. A missing row or any exception shows the failure toast
 * instead.
 */
package lib.app.video.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import audio.free.music.equalizer.musicplayer.R;
import util.ToastUtil;

/**
 * Sets a video file's sound as the phone ringtone. Needs the "modify system settings" grant;
 * without it the grant screen opens instead.
 */
public class RingtoneUtil {

    public static void setRingtone(Activity activity, String path) {
        if (!Settings.System.canWrite(activity)) {
            // The "package:" uri opens the grant screen for this app rather than the full list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            return;
        }
        Uri uri = null;
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // try-with-resources closes the cursor; a file the media store has not indexed matches no
        // row.
        try (Cursor cursor = activity.getContentResolver().query(table, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the table uri, e.g. id 42 gives the video table uri
                // ending in "/42".
                uri = Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Still null when no row matched or the query threw.
        if (uri == null) {
            ToastUtil.show(activity, R.string.video_ringtone_failed);
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            activity.getContentResolver().update(uri, values, null, null);
            // Writes a system setting, which is why the canWrite check above is needed.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            ToastUtil.show(activity, R.string.video_ringtone_success);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, R.string.video_ringtone_failed);
        }
    }
}
