package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SeekBar;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.playlist.MusicManager;
import skin.ThemeManager;
import app.theme.PictureColorTheme;

/** The jobs that the screens' and dialogs' layouts blocked, each done once as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LayoutJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The library with the sample songs scanned, on the Tracks tab. */
    private MainActivity tracks() throws Exception {
        Screens.installSamples(folder.getRoot());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.scan(activity);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Tracks".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        Screens.shows(activity, "Song 3");
        return activity;
    }

    /** Taps the menu icon on the row of this song. */
    private static void openSongMenu(Activity activity, String title) {
        View row = Screens.find(activity.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.music_item_menu) == null) row = (View) row.getParent();
        row.findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static List<String> queue() {
        return Arrays.asList(AudioController.getInstance().getMusicList(true).stream().map(Music::getTitle).toArray(String[]::new));
    }

    @Test
    public void songMenuPlaysNextAndAddsToTheQueue() throws Exception {
        MainActivity activity = tracks();
        Screens.tap(activity.getWindow().getDecorView(), "Song 1");
        int current = AudioController.getInstance().getPlaylistIndex();
        openSongMenu(activity, "Song 3");
        Screens.tap(dialog(), activity.getString(R.string.play_next_2));
        assertEquals("Song 3", queue().get(current + 1));
        int size = queue().size();
        openSongMenu(activity, "Song 2");
        Screens.tap(dialog(), activity.getString(R.string.operation_enqueue));
        assertEquals(size + 1, queue().size());
        assertEquals("Song 2", queue().get(size));
    }

    @Test
    public void fadeDurationIsSet() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        activity.findViewById(R.id.preference_fade_duration).performClick();
        Screens.idle();
        SeekBar bar = dialog().findViewById(R.id.fade_duration_seek);
        bar.setProgress(4);
        assertTrue(Screens.find(dialog(), "3 " + activity.getString(R.string.seconds)) != null);
        Screens.tap(dialog(), activity.getString(R.string.ok));
        assertEquals(3000, MusicPreferences.getInstance().getInt("fade_duration", 0));
        assertEquals(false, MusicPreferences.getInstance().getBoolean("gapless_playback", true));
    }

    @Test
    public void playlistEditorReordersAndDeletesPlaylists() throws Exception {
        Screens.installSamples(folder.getRoot());
        MusicSet first = MusicManager.getInstance().createPlaylist("Mix A");
        MusicSet second = MusicManager.getInstance().createPlaylist("Mix B");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPlaylistEdit.start(host, Arrays.asList(first, second));
        ActivityPlaylistEdit screen = Robolectric.buildActivity(ActivityPlaylistEdit.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        assertTrue(Screens.shows(screen, "Mix B"));
        // drag the first row's handle down past the second row
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View row = list.getChildAt(0);
        int x = row.findViewById(R.id.music_item_drag).getLeft() + 10;
        int y = row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() / 5, 0));
            Screens.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 2 * row.getHeight(), 0));
        Screens.waitFor(() -> "Mix B".equals(MusicManager.getInstance().getPlaylists(false).get(0).getName()));
        assertEquals("Mix B", MusicManager.getInstance().getPlaylists(false).get(0).getName());
        // select Mix A and delete it
        Screens.tap(screen.getWindow().getDecorView(), "Mix A");
        Screens.tap(screen.getWindow().getDecorView(), screen.getString(R.string.delete));
        Screens.tap(dialog(), screen.getString(R.string.ok));
        Screens.waitFor(() -> MusicManager.getInstance().getPlaylists(false).size() == 1);
        assertEquals("Mix B", MusicManager.getInstance().getPlaylists(false).get(0).getName());
    }
}
