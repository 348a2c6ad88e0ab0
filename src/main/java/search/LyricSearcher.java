package search;

import android.content.Intent;
import android.net.Uri;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import util.ToastUtil;

/**
 * Looks a song's lyrics up on the web, in the browser, like the artwork search does.
 */
public class LyricSearcher {
    public static final String DEFAULT_SEARCH_URL = "https://www.google.com/search?q=";

    public static void search(BaseActivity activity, Music music, String keyword) {
        String key = keyword != null ? keyword : music.getTitle();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEFAULT_SEARCH_URL + Uri.encode(key + " lyrics")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.failed);
        }
    }
}
