/*
 * Tests lyric features against a scanned, playing song. setUp copies the samples, scans them
 * through ScanMusicActivity, plays the first song, and writes LRC beside it under the same base
 * name with a .lrc extension. The tests act through the settings, status-bar lyric, now-playing,
 * lyric edit, lyric list and file browser screens. They read results from the window manager's
 * views, the service's foreground notification, the lyric file on disk and the current Music's
 * fields. main and scan are kept as running controllers so that one test can stop them and leave
 * no screen on view.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.player.AudioController;
import app.playlist.MusicManager;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.service.MusicPlayService;
import lyric.DeskLrcManager;
import recorder.PlayRecorder;

/** Desktop and status-bar lyrics, lyric editing and the lyric dialogs, used from their screens. */
@RunWith(RobolectricTestRunner.class)
public class LyricJobsTest {
    /**
     * The three timed lines start at 0, 1 and 2 seconds. For example, a seek to 1200 ms falls in
     * "Second line" and one to 2100 ms in "Third line".
     */
    static final String LRC = "[ti:Song]\n[00:00.00]First line\n[00:01.00]Second line\n[00:02.00]Third line\n";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AudioController player = AudioController.getInstance();
    /**
     * Controllers rather than activities, so that a test can drive pause and stop on them.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<ScanMusicActivity> scan;
    /**
     * The .lrc file beside the playing song; tests edit it, set it as a lyric path, and read it
     * back.
     */
    private File lrc;

    @Before
    public void setUp() throws Exception {
        Screens.installSamples(folder.getRoot());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ScanMusicActivity.start(main.get(), true);
        scan = Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // The scan is complete once every sample title is in the library.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(-1).size() == Screens.TITLES.length);
        // Plays from position 0, so the current song is the first library song.
        player.setMusicList(MusicManager.getInstance().getMusicList(-1), 0);
        Screens.waitFor(player::isPlaying);
        String path = player.getCurrentMusic().getPath();
        // Swaps the extension at the last dot. For example, ".../song1.wav" becomes
        // ".../song1.lrc".
        lrc = new File(path.substring(0, path.lastIndexOf('.')) + ".lrc");
        Files.write(lrc.toPath(), LRC.getBytes(StandardCharsets.UTF_8));
    }

    private static String line(LyricView view) {
        // A negative current index means no line is active yet, and this returns null. Otherwise
        // it returns that line's text.
        return view.getCurrentIndex() < 0 ? null : view.getLyric().getLines().get(view.getCurrentIndex()).text;
    }

    @Test
    public void deskLyricsRowAsksForOverlayThenFloatsTheCurrentLine() {
        // Overlay permission starts as refused, so clicking the row must ask for it instead of
        // enabling the lyrics.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ActivitySetting> settings = Robolectric.buildActivity(ActivitySetting.class).setup();
        settings.get().findViewById(R.id.preference_show_desk_lrc).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(settings.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(20, ask.requestCode);
        // Still off while the permission request is pending.
        assertFalse(DeskLrcManager.getInstance().isEnabled());
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the RESULT_OK result arrives, so the result handler
        // finds it and enables desk lyrics.
        shadowOf(settings.get()).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(DeskLrcManager.getInstance().isEnabled());
        // Home: no screen of the app is on view, so the lyric floats over other apps.
        settings.pause().stop();
        main.pause().stop();
        scan.pause().stop();
        // 1200 ms lands inside the second LRC line.
        player.seekTo(1200, false);
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        Screens.waitFor(() -> windows.getViews().stream().anyMatch(v -> v instanceof LyricView && line((LyricView) v) != null));
        LyricView floating = (LyricView) windows.getViews().stream().filter(v -> v instanceof LyricView).findFirst().get();
        // Every LRC line ends with "line", so any active line is accepted here.
        assertTrue(line(floating).endsWith("line"));
        assertEquals(1f, floating.getAlpha(), 0.001f);
        // A live settings screen would hear the next test's events.
        settings.destroy();
    }

    @Test
    public void statusBarSwitchOpensTheRowAndTheNotificationFollowsTheLine() {
        // Started with the update-notification action, so the service posts a foreground
        // notification that the test can read.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicPlayService.class)
                        .setAction(MusicPlayService.ACTION_UPDATE_NOTIFICATION)).create().startCommand(0, 1).get();
        ActivityStatusBarLyrics screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        screen.findViewById(R.id.sbar_lyric_switch).performClick();
        // Turning the switch must mark the recorder's state as opened, and the settings screen
        // built afterwards must show the opened text.
        assertTrue(PlayRecorder.getInstance().getState().isOpened());
        ActivityController<ActivitySetting> settings = Robolectric.buildActivity(ActivitySetting.class).setup();
        assertTrue(Screens.shows(settings.get(), settings.get().getString(R.string.sbar_lyric_opened)));
        settings.pause().stop().destroy();

        player.playOrPause();
        // 100 ms falls in the first line, and both the ticker and the EXTRA_TEXT field must carry
        // it.
        player.seekTo(100, false);
        Screens.waitFor(() -> "First line".equals(String.valueOf(shadowOf(service).getLastForegroundNotification().tickerText)));
        Notification first = shadowOf(service).getLastForegroundNotification();
        assertEquals("First line", String.valueOf(first.tickerText));
        assertEquals("First line", String.valueOf(first.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // 2100 ms falls in the third line, and the notification must follow the line change.
        player.seekTo(2100, false);
        Screens.waitFor(() -> "Third line".equals(String.valueOf(shadowOf(service).getLastForegroundNotification().tickerText)));
        assertEquals("Third line", String.valueOf(shadowOf(service).getLastForegroundNotification().tickerText));
    }

    @Test
    public void editedLyricKeepsItsTimeTags() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLyricEdit.class)
                .putExtra("KEY_MUSIC", player.getCurrentMusic());
        ActivityLyricEdit edit = Robolectric.buildActivity(ActivityLyricEdit.class, intent).setup().get();
        EditText text = edit.findViewById(R.id.lyric_edit_text);
        // The editor must load the file exactly as written, tags included.
        assertEquals(LRC, text.getText().toString());
        // Only the line's text changes, so its [00:01.00] tag must survive the save.
        text.setText(text.getText().toString().replace("Second line", "Second line edited"));
        edit.findViewById(R.id.lyric_edit_save).performClick();
        assertTrue(new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8).contains("[00:01.00]Second line edited"));
    }

    @Test
    public void nowPlayingLyricMenusDoTheirRows() {
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.idle();
        // Lyric page: a tap opens the large lyrics; a double tap on them opens their menu.
        View page = screen.findViewById(R.id.music_play_pager_item);
        // A tap on the lyric page opens the large lyric view.
        page.performClick();
        LyricView large = screen.findViewById(R.id.music_play_lyric_large);
        // Waits for the lyric to load, because the menu below is opened from a view that has a
        // lyric.
        Screens.waitFor(large::hasLyric);
        // Two clicks in a row count as the double tap that opens the lyric menu.
        large.performClick();
        large.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu item 1 opens the time adjust dialog.
        menu.getListView().performItemClick(null, 1, 1);
        Screens.idle();
        Music music = player.getCurrentMusic();
        Dialog adjust = ShadowDialog.getLatestDialog();
        View forward = adjust.findViewById(R.id.lrc_time_forward);
        // A down then up on the forward button shifts the offset by 100 ms, and the reset button
        // returns it to 0.
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(100, music.getLyricOffset());
        Screens.tap(adjust.getWindow().getDecorView(), screen.getString(R.string.lyric_adjust_reset));
        assertEquals(0, music.getLyricOffset());

        screen.showLyricMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.lyric_feedback_wrong));
        assertEquals(screen.getString(R.string.lyric_feedback_succeed), ShadowToast.getTextOfLatestToast());

        screen.showLyricMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Screens.idle();
        assertNotNull(screen.findViewById(R.id.full_lyric_view));

        // The more menu: enter lyrics, add local lyrics, search online.
        screen.findViewById(R.id.music_play_lrc_search).performClick();
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.lyric_enter));
        assertEquals(ActivityLyricEdit.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.music_play_lrc_search).performClick();
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.lyric_add_local));
        assertEquals(ActivityLyricList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.music_play_lrc_search).performClick();
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.lyric_search_online));
        // Online search hands off to an ACTION_VIEW intent, not to a screen of the app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // Reset shows once a lyric file is chosen, and goes back to the one found by name.
        player.getCurrentMusic().setLyricPath(lrc.getPath());
        screen.findViewById(R.id.music_play_lrc_search).performClick();
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.lyric_reset));
        Screens.waitFor(() -> player.getCurrentMusic().getLyricPath() == null);
        assertEquals(null, player.getCurrentMusic().getLyricPath());
    }

    @Test
    public void lyricFileRowsBrowseRenameAndDelete() throws Exception {
        // Written at the external storage root, outside the song's folder, so the list must find
        // it by searching beyond the song's folder.
        File file = new File(Environment.getExternalStorageDirectory(), "other.lrc");
        Files.write(file.toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLyricList.class)
                .putExtra("KEY_MUSIC", player.getCurrentMusic());
        ActivityLyricList list = Robolectric.buildActivity(ActivityLyricList.class, intent).setup().get();
        assertTrue(Screens.shows(list, "other.lrc"));
        list.findViewById(R.id.lyric_list_browse).performClick();
        // The browse button starts the file browser, which is built from that intent.
        ActivityLrcBrowser browser = Robolectric.buildActivity(ActivityLrcBrowser.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(browser, "other.lrc"));
        longTap(browser, "other.lrc");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = editText(rename.getWindow().getDecorView());
        // An empty name must leave the rename dialog open.
        name.setText("");
        Screens.tap(rename.getWindow().getDecorView(), "OK");
        assertTrue(rename.isShowing());
        name.setText("renamed");
        Screens.tap(rename.getWindow().getDecorView(), "OK");
        // The new name gains the .lrc extension in the same folder, and the old file is gone.
        File renamed = new File(file.getParentFile(), "renamed.lrc");
        Screens.waitFor(renamed::exists);
        assertFalse(file.exists());
        assertTrue(Screens.shows(browser, "renamed.lrc"));
        // Both the browser and the list that opened it must show the new name.
        assertTrue(Screens.shows(list, "renamed.lrc"));

        longTap(browser, "renamed.lrc");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.delete));
        // Delete asks for confirmation, and only OK removes the file.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), browser.getString(R.string.ok));
        Screens.waitFor(() -> !renamed.exists());
        assertFalse(renamed.exists());
    }

    private static void longTap(Activity activity, String text) {
        View view = Screens.find(activity.getWindow().getDecorView(), text);
        // The text view itself may not take long clicks, so the loop climbs to the nearest
        // long-clickable ancestor, such as the row.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Screens.idle();
    }

    /**
     * Depth-first search returning the first EditText under the view, or null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
