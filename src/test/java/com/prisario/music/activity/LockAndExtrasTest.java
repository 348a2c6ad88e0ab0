/*
 * Exercises three screens under Robolectric. The lock screen is checked against the shared
 * AudioController after sample files are scanned and played. The status-bar lyric colour list is
 * checked against the colour MusicPreferences stores, and the widget tips screen against its shown
 * tip text.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.playlist.MusicManager;

@RunWith(RobolectricTestRunner.class)
public class LockAndExtrasTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A process-wide instance, so playing state set in one test is read by the lock screen in the
     * same test.
     */
    private final AudioController player = AudioController.getInstance();

    @Test
    public void lockScreenShowsThePlayingSongAndPlayPauseActs() throws Exception {
        Screens.installSamples(folder.getRoot());
        Screens.scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Starts playback at list position 1, then waits until the player reports playing.
        player.setMusicList(MusicManager.getInstance().getMusicList(-1), 1);
        Screens.waitFor(player::isPlaying);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Screens.idle();
        // The lock screen's title and artist must equal the player's current song.
        assertEquals(player.getCurrentMusic().getTitle(), ((TextView) lock.findViewById(R.id.lock_title)).getText().toString());
        assertEquals(player.getCurrentMusic().getArtist(), ((TextView) lock.findViewById(R.id.lock_artist)).getText().toString());

        lock.findViewById(R.id.control_play_pause).performClick();
        Screens.waitFor(() -> !player.isPlaying());
        assertFalse(player.isPlaying());
        // The button's selected state tracks playback: unselected while paused, selected while
        // playing.
        assertFalse(lock.findViewById(R.id.control_play_pause).isSelected());
        lock.findViewById(R.id.control_play_pause).performClick();
        Screens.waitFor(player::isPlaying);
        assertTrue(lock.findViewById(R.id.control_play_pause).isSelected());

        // The queue button opens the queue over the lock screen, listing the songs.
        lock.findViewById(R.id.lock_queue).performClick();
        Screens.idle();
        RecyclerView queue = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recycler);
        // The queue dialog lists one row for each sample title.
        assertEquals(Screens.TITLES.length, queue.getAdapter().getItemCount());
    }

    @Test
    public void pickingAColourStoresTheLyricColour() {
        ActivityStatusBarLyrics screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        Screens.idle();
        RecyclerView colours = screen.findViewById(R.id.recyclerview);
        // Measuring and laying out by hand to 1080 by 600 pixels makes the RecyclerView create its
        // child views, so the third one can be clicked.
        colours.measure(0, 0);
        colours.layout(0, 0, 1080, 600);
        assertNotNull(colours.getChildAt(2));
        colours.getChildAt(2).performClick();
        Screens.idle();
        // Clicking the third swatch must store exactly this ARGB value.
        assertEquals(0xFFF44336, MusicPreferences.getInstance().getLyricColor());
    }

    @Test
    public void widgetScreenStepsThroughTheTips() {
        ActivityWidget screen = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        Screens.idle();
        assertTrue(Screens.shows(screen, screen.getString(R.string.dlg_add_widget_tips_1)));
        // The right button moves from the first tip to the second.
        screen.findViewById(R.id.dialog_widget_right).performClick();
        assertTrue(Screens.shows(screen, screen.getString(R.string.dlg_add_widget_tips_2)));
    }
}
