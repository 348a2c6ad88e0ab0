/*
 * Shares a video by building its media store content uri from the video's id and sending it with
 * ACTION_SEND through a chooser. The read grant lets the chosen app open that uri.
 */
package lib.app.video.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.video.entity.Video;

import audio.free.music.equalizer.musicplayer.R;

/**
 * Shares a video through the system chooser, as its media store uri.
 */
public class ShareUtil {

    public static void share(Activity activity, Video video) {
        // The id must be the media store row id; the file path plays no part.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.video_menu_share)));
    }
}
