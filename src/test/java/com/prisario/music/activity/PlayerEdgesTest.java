/*
 * Covers player behaviour at the edges: resuming after the service closes and the controller is
 * rebuilt, the tempo button, the lock-screen setting and clock format, drive mode, the home-screen
 * widget, and a rescan after the playing file is deleted. setUp scans the samples into a
 * MainActivity and starts the whole list playing from index 1, so every test begins with music
 * playing. MusicPlayService is driven by explicit intents built with command(). AudioController,
 * MusicManager and MusicPreferences are reached through getInstance and are not rebuilt by the
 * test class, so the restart test resets the controller by reflection.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.widget.MusicAppWidget;

@RunWith(RobolectricTestRunner.class)
public class PlayerEdgesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application for this test is read once when the test object is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This field is not final because the restart test replaces it with the controller built after
     * the static instance is cleared.
     */
    private AudioController player = AudioController.getInstance();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Screens.scannedMain(folder.getRoot());
        // Playback starts at index 1 of the list fetched with -1, and the wait holds setUp until
        // the player reports playing.
        player.setMusicList(MusicManager.getInstance().getMusicList(-1), 1);
        Screens.waitFor(player::isPlaying);
    }

    private static Intent command(String action) {
        // An explicit intent to MusicPlayService. Only the action differs between the commands
        // sent.
        return new Intent(RuntimeEnvironment.getApplication(), MusicPlayService.class).setAction(action);
    }

    @Test
    public void afterCloseAndARestartTheSongResumesWhereItWas() throws Exception {
        Music song = player.getCurrentMusic();
        // This is the position that the restarted player is expected to come back to.
        player.seekTo(1500, false);
        // Start id 1 creates the service; the close command then reuses the same controller with
        // start id 2, so both commands reach one service object.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class,
                command(MusicPlayService.ACTION_UPDATE_NOTIFICATION)).create().startCommand(0, 1);
        service.withIntent(command(MusicPlayService.ACTION_CLOSE)).startCommand(0, 2);
        Screens.idle();
        assertFalse(player.isPlaying());
        // The latch is counted down only when BackgroundExecutor runs this task. The await fails
        // the test if that has not happened within 5 seconds.
        CountDownLatch saved = new CountDownLatch(1);
        BackgroundExecutor.execute(saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // A new controller, as after a restart: the start screen offers to resume once restored.
        Field instance = AudioController.class.getDeclaredField("instance");
        // Setting the private static field to null detaches the old controller, so the player read
        // afterwards is a different object from the one that played before.
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is added by the restarted activity, so the test polls until resumeDialog
        // finds it.
        Screens.waitFor(() -> resumeDialog(restarted) != null);
        resumeDialog(restarted).getView().findViewById(R.id.dialog_button_ok).performClick();
        // The field is re-read here because it still points at the controller from before the
        // reset.
        player = AudioController.getInstance();
        Screens.waitFor(player::isPlaying);
        assertEquals(song.getId(), player.getCurrentMusic().getId());
        // This allows up to 100 ms below the 1500 ms seek for how the restored position is stored
        // or rounded.
        assertTrue(player.getPlayPosition() >= 1400);
    }

    /**
     * Returns the first ResumePlayDialog among the activity's fragments, or null while none has
     * been added.
     */
    private static DialogFragment resumeDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.dialog.ResumePlayDialog) return (DialogFragment) fragment;
        }
        return null;
    }

    @Test
    public void tempoButtonIsLitAtTwiceTheSpeedOnly() {
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.idle();
        View tempo = screen.findViewById(R.id.music_play_tempo);
        tempo.performClick();
        Screens.idle();
        // Each choice is looked up in the latest dialog, so the test relies on tapping the tempo
        // button having shown a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_text_speed_4).performClick();
        Screens.idle();
        assertTrue(tempo.isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_text_speed_2).performClick();
        Screens.idle();
        assertFalse(tempo.isSelected());
    }

    @Test
    public void lockScreenTurnedOffStaysOffAndShowsNothingOnScreenOn() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        View row = settings.findViewById(R.id.preference_lock_screen);
        // Preferences can outlive a test, so the test first forces the setting on, whatever state
        // it starts in. That way the next click is known to turn it off.
        if (!MusicPreferences.getInstance().isLockScreen()) row.performClick();
        assertTrue(MusicPreferences.getInstance().isLockScreen());
        row.performClick();
        Screens.idle();
        assertFalse(MusicPreferences.getInstance().isLockScreen());
        assertFalse(row.isSelected());

        // The running service allows the lock screen while music plays.
        Robolectric.buildService(MusicPlayService.class, command(MusicPlayService.ACTION_UPDATE_NOTIFICATION)).create().startCommand(0, 1);
        // Clearing started activities first means a null below can come only from the SCREEN_ON
        // broadcast starting nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Screens.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenClockShowsTheChosenFormat() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.preference_lock_time_format).performClick();
        Screens.idle();
        TextView row = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.time_format_24));
        ListView list = (ListView) row.getParent();
        // The row's parent must be a ListView. The click passes the row's own position so that the
        // dialog's item handler selects the 24-hour entry.
        list.performItemClick(row, list.getPositionForView(row), 0);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Screens.idle();
        // The expected time is formatted from Robolectric's shadowed clock, not from the real wall
        // clock.
        String now = new SimpleDateFormat("HH:mm").format(new Date(ShadowSystem.currentTimeMillis()));
        assertEquals(now, ((TextView) lock.findViewById(R.id.lock_time)).getText().toString());
    }

    @Test
    public void driveModeOpensAndItsButtonsActOnThePlayer() {
        // From the drawer, through the one-time warning.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.slidingmenu_drive_mode).performClick();
        // The reminder screen is built from the intent the drawer item started, and drive mode
        // from the intent the reminder's confirm button started.
        ActivityDriveRemind remind = Robolectric.buildActivity(ActivityDriveRemind.class, shadowOf(main).getNextStartedActivity()).setup().get();
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        ActivityDriveMode drive = Robolectric.buildActivity(ActivityDriveMode.class, shadowOf(remind).getNextStartedActivity()).setup().get();
        Screens.idle();
        TextView title = drive.findViewById(R.id.drive_mode_title);
        String first = title.getText().toString();
        assertEquals(player.getCurrentMusic().getTitle(), first);
        drive.findViewById(R.id.drive_mode_next).performClick();
        Screens.idle();
        // Next and then previous must land back on the first title, so the list needs at least two
        // songs.
        assertNotEquals(first, title.getText().toString());
        drive.findViewById(R.id.drive_mode_previous).performClick();
        Screens.idle();
        assertEquals(first, title.getText().toString());
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        // The button's state is checked only after the player has actually stopped.
        Screens.waitFor(() -> !player.isPlaying());
        assertFalse(drive.findViewById(R.id.drive_mode_play_pause).isSelected());
        Object mode = player.getPlayMode();
        drive.findViewById(R.id.drive_mode_loop).performClick();
        // Only a change of mode is asserted, not which mode comes next, so the test holds for any
        // cycle order.
        assertNotEquals(mode, player.getPlayMode());
        mode = player.getPlayMode();
        drive.findViewById(R.id.drive_mode_random).performClick();
        assertNotEquals(mode, player.getPlayMode());
        boolean favourite = player.getCurrentMusic().isFavorite();
        drive.findViewById(R.id.drive_mode_favorite).performClick();
        // The favourite flag may be updated off the main thread, so the test polls until the
        // button's selected state flips.
        Screens.waitFor(() -> drive.findViewById(R.id.drive_mode_favorite).isSelected() != favourite);
        assertNotEquals(favourite, drive.findViewById(R.id.drive_mode_favorite).isSelected());
        drive.findViewById(R.id.drive_mode_queue).performClick();
        // The queue button is checked only by the class of the activity it starts; that activity
        // is not built here.
        assertEquals(ActivityPlayQueue.class.getName(), shadowOf(drive).getNextStartedActivity().getComponent().getClassName());
        drive.findViewById(R.id.drive_mode_close).performClick();
        assertTrue(drive.isFinishing());
    }

    @Test
    public void widgetShowsThePlayingSongAndItsPlayButtonPauses() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The provider has to be installed in the shadow AppWidgetManager before createWidget can
        // bind an instance of MusicAppWidget.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, MusicAppWidget.class);
        widgets.addInstalledProvider(info);
        int id = widgets.createWidget(MusicAppWidget.class, R.layout.widget_music);
        View widget = widgets.getViewFor(id);
        // The widget view is created after setUp's playback has begun, so its title is compared
        // with the song now playing.
        assertEquals(player.getCurrentMusic().getTitle(), ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());

        // Clearing started services means the intent read next is the one the play/pause click
        // sends.
        shadowOf(app).clearStartedServices();
        widget.findViewById(R.id.widget_play_pause).performClick();
        Screens.idle();
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        // Robolectric does not deliver the widget's service intent itself, so a new service is
        // built with it to carry out the pause.
        Robolectric.buildService(MusicPlayService.class, sent).create().startCommand(0, 1);
        Screens.waitFor(() -> !player.isPlaying());
        assertFalse(player.isPlaying());
    }

    @Test
    public void rescanWithThePlayingSongsFileGoneSaysItWasRemoved() {
        Music song = player.getCurrentMusic();
        // The assertion on delete makes the test fail early if the file cannot be removed, instead
        // of at the toast check.
        assertTrue(new File(song.getPath()).delete());
        // The count given to this scan is 2.
        Screens.scan(main, 2);
        assertEquals("The playing song's file is gone: it was removed and the next song took its place", ShadowToast.getTextOfLatestToast());
        assertNotEquals(song.getId(), player.getCurrentMusic().getId());
    }
}
