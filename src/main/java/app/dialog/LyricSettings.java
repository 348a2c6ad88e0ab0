package app.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.Lyric;

import app.player.AudioController;

/**
 * The lyric settings button of the play screen: the lyric menu when the song has a lyric, the
 * lyric search menu when it has none.
 */
public class LyricSettings {

    /** Returns whether the lyric just loaded has lines. */
    public static boolean handleLyricChange(Activity activity, Lyric lyric) {
        return lyric != null && !lyric.isEmpty();
    }

    public static void show(Activity activity, boolean hasLyric) {
        if (hasLyric && activity instanceof MusicPlayActivity) {
            ((MusicPlayActivity) activity).showLyricMenu();
            return;
        }
        Music music = AudioController.getInstance().getCurrentMusic();
        if (music != null && activity instanceof FragmentActivity) {
            LyricMoreDialog.newInstance(music).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        }
    }
}
