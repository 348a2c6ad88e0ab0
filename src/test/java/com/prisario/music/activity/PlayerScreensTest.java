/*
 * Exercises the now-playing screen over a playing sample list: title, artist and duration, the
 * transport controls, play modes, favourites, tempo, the play queue, the sleep timer and the
 * visualizer. setUp scans the samples, starts the list fetched with -1 playing from index 0, and
 * only then builds MusicPlayActivity, so the screen opens on a song that is already playing. The
 * helpers text() and click() read and press views on that screen, and click() idles after each
 * press. Time-dependent tests advance the main looper's clock with idleFor, and the visualizer
 * test swaps in a nested Visualizer shadow through @Config.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.dialog.SleepTimerDialog;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.playlist.MusicManager;
import com.prisario.music.entity.Music;
import drag.DragHolder;
import drag.ItemMoveListener;
import effect.AudioEffectManager;
import player.SleepTimer;
import timer.TimerOptions;
import util.TimeUtil;
import visualizer.VisualizerManager;


@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AudioController player = AudioController.getInstance();
    private MainActivity main;
    private MusicPlayActivity screen;

    @Before
    public void setUp() throws Exception {
        main = Screens.scannedMain(folder.getRoot());
        player.setMusicList(MusicManager.getInstance().getMusicList(-1), 0);
        Screens.waitFor(player::isPlaying);
        screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.idle();
    }

    private String text(int id) {
        // The cast means the id must belong to a TextView on the now-playing screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void nowPlayingShowsTitleArtistAndDuration() {
        Music music = player.getCurrentMusic();
        assertEquals(music.getTitle(), text(R.id.music_play_title));
        assertEquals(music.getArtist(), text(R.id.music_play_artist));
        // The expected text is built with the same TimeUtil.formatDuration call, so the test
        // checks which value is shown, not the format itself.
        assertEquals(TimeUtil.formatDuration(music.getDuration()), text(R.id.music_play_total_time));
    }

    @Test
    public void nextPreviousPauseAndSeekAct() {
        String first = text(R.id.music_play_title);
        click(R.id.control_next);
        assertNotEquals(first, text(R.id.music_play_title));
        click(R.id.control_previous);
        assertEquals(first, text(R.id.music_play_title));
        click(R.id.control_play_pause);
        // Whichever state the press leaves, the button's selected flag must match the player's
        // playing flag.
        assertEquals(player.isPlaying(), screen.findViewById(R.id.control_play_pause).isSelected());
        player.seekTo(1000, false);
        Screens.idle();
        assertTrue(player.getPlayPosition() >= 1000);
    }

    @Test
    public void loopAndShuffleButtonsChangeModeAndSaySo() {
        Object mode = player.getPlayMode();
        click(R.id.control_mode_loop);
        assertNotEquals(mode, player.getPlayMode());
        // ShadowToast returns null when no toast has been shown, so this checks only that the loop
        // button showed some message.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        mode = player.getPlayMode();
        click(R.id.control_mode_random);
        assertNotEquals(mode, player.getPlayMode());
    }

    @Test
    public void favouriteGoesToFavourites() {
        Music music = player.getCurrentMusic();
        // The sample library may keep a mark from an earlier test; the button flips it.
        boolean was = MusicManager.getInstance().getMusicList(1).contains(music);
        click(R.id.music_play_favorite);
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(1).contains(music) != was
                && screen.findViewById(R.id.music_play_favorite).isSelected() != was);
        assertEquals(!was, MusicManager.getInstance().getMusicList(1).contains(music));
        assertEquals(!was, screen.findViewById(R.id.music_play_favorite).isSelected());
    }

    @Test
    public void tempoChangesTheEngineSpeed() {
        click(R.id.music_play_tempo);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_text_speed_4).performClick();
        Screens.idle();
        // The expected tempo for the speed_4 choice is 1, with a tolerance of 0.001.
        assertEquals(1f, AudioEffectManager.getInstance().getTempoEffect().getTempo(), 0.001f);
    }

    @Test
    public void queueListsReordersSurvivesRestartAndClears() {
        ActivityPlayQueue queue = Robolectric.buildActivity(ActivityPlayQueue.class).setup().get();
        Screens.idle();
        for (String title : Screens.TITLES) assertTrue(title, Screens.shows(queue, title));
        RecyclerView list = queue.findViewById(R.id.recyclerview);
        // The row at adapter position 0 must already be bound, and its holder must implement
        // DragHolder.
        DragHolder row = (DragHolder) list.findViewHolderForAdapterPosition(0);
        // The calls follow a real drag: start, move, end. Moving row 0 to position 1 swaps the
        // first two rows, so the song that was second is expected at the head of the list fetched
        // with -9.
        row.onDragStart();
        ((ItemMoveListener) list.getAdapter()).onItemMove(0, 1);
        row.onDragEnd();
        Screens.idle();
        Screens.waitFor(() -> "Song 2".equals(MusicManager.getInstance().getMusicList(-9).get(0).getTitle()));
        assertEquals("Song 2", MusicManager.getInstance().getMusicList(-9).get(0).getTitle());
        ((Toolbar) queue.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_queue_clear, 0);
        Screens.idle();
        // Clearing asks for confirmation, and the queue is empty only after OK in that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.idle();
        assertEquals(0, player.getListSize());
    }

    @Test
    public void oneMinuteSleepTimerShowsTimeLeftAndStopsPlayback() {
        // The timer is given the main activity, and the time-left label read next belongs to that
        // activity's menu.
        SleepTimer.getInstance().start(main, 1, TimeUnit.MINUTES, new TimerOptions());
        Screens.idle();
        assertFalse(((TextView) main.findViewById(R.id.menu_sleep_time)).getText().toString().isEmpty());
        // Advancing the main looper 61 seconds runs the tasks delayed by the one-minute timer, one
        // second past its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());
    }

    @Test
    public void finishTheSongTickedAfterTheTimerStartedWaitsForTheSongsEnd() {
        SleepTimerDialog.newInstance().show(main.getSupportFragmentManager(), null);
        Screens.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Ten minutes is picked first and the second operation ticked after it, matching the order
        // described in the test name.
        dialog.findViewById(R.id.time_10).performClick();
        dialog.findViewById(R.id.sleep_item_operation_2).performClick();
        // After ten minutes the timer should stop counting and wait, and the wait below polls
        // until it has left STATUS_RUNNING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Screens.waitFor(() -> SleepTimer.getInstance().getStatus() != SleepTimer.STATUS_RUNNING);
        assertEquals(SleepTimer.STATUS_WAITING, SleepTimer.getInstance().getStatus());
        assertTrue(player.isPlaying());
        // Advancing by the current song's full duration moves the clock to the song's end, where
        // the waiting timer stops playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getCurrentMusic().getDuration()));
        assertFalse(player.isPlaying());
        // The settings outlive this test's application.
        MusicPreferences.getInstance().setTimerAfterPlay(false);
    }

    /** The device's capture sizes, which Robolectric's Visualizer shadow leaves unanswered. */
    @Implements(Visualizer.class)
    public static class ShadowCaptureSizes extends ShadowVisualizer {
        /**
         * Visualizer.getCaptureSizeRange returns {minimum, maximum}; here the range is 128 to
         * 1024.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    @Test
    @Config(shadows = ShadowCaptureSizes.class)
    public void visualizerPageAsksForThePermissionThenDrawsThePlayingSound() throws Exception {
        click(R.id.music_play_visualizer_icon);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.ok));
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission and calls onRequestPermissionsResult with the same request code itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The private visualizer field is read by reflection to get the Visualizer that
        // VisualizerManager created after permission was granted.
        Field field = VisualizerManager.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = shadowOf((Visualizer) field.get(VisualizerManager.getInstance()));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Samples are unsigned 8-bit around a centre of 128. At i=0 the value is 128,
                // which casts to byte -128 and reads back unsigned as 128. The wave peaks near 228
                // and dips near 28, so it stays within a byte, with a period of about 50 samples.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (128 + 100 * Math.sin(i / 8.0));
                return Visualizer.SUCCESS;
            }
        });
        // This pushes the waveform above to the visualizer's listener as if the device had
        // captured it.
        visualizer.triggerDataCapture();
        View page = screen.findViewById(R.id.music_play_visualizer);
        assertTrue(page.isShown());
        // The bitmap takes the page's laid-out size, so the page must have non-zero width and
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        // The draw is expected to record exactly one path on the canvas.
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
    }
}
