/*
 * Runs one user task per test on screens and dialogs. The tasks are song menu actions on the
 * Tracks tab, the mini player's buttons, settings for fade, shuffle button, accent colour and
 * replay, and the playlist editor's drag and delete. The rest are saving an own picture theme,
 * renaming a lyric file, the resume offer on restart, and the artwork gallery pick. Most tests
 * start from the scanned sample library through tracks(), find views by their shown text, and
 * check results through the AudioController, MusicManager, MusicPreferences and ThemeManager
 * singletons. dialog() returns the latest dialog recorded, so each step reads the dialog just
 * opened.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.ColorPickerView;
import com.prisario.music.view.SeekBar;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.ScreenOnManager;
import app.playlist.MusicManager;
import testsupport.SampleLibrary;
import skin.ThemeManager;
import app.theme.PictureColorTheme;

/** The jobs that the screens' and dialogs' layouts blocked, each done once as a user would. */
@RunWith(RobolectricTestRunner.class)
public class LayoutJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The settings screen turns the lock screen on, whose receiver the next test's app must not meet. */
    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        ScreenOnManager.getInstance().unregisterReceiver(RuntimeEnvironment.getApplication());
    }

    /** The library with the sample songs scanned, on the Tracks tab. */
    private MainActivity tracks() throws Exception {
        // The samples are scanned into the temporary folder, so each test gets its own copy of the
        // files.
        MainActivity activity = Screens.scannedMain(folder.getRoot());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs are matched by their shown text; contentEquals compares the String with the tab's
        // CharSequence title, and the loop selects every tab that matches.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Tracks".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // The first-start guide (its sample rows read "Song 1", "Song 2") is closed, as a user would.
        activity.showLibrary();
        // Song 3 is used because the guide's rows show only Song 1 and Song 2.
        Screens.shows(activity, "Song 3");
        return activity;
    }

    /** Taps the menu icon on the row of this song. */
    private static void openSongMenu(Activity activity, String title) {
        // The title's view sits inside the row; the loop climbs parents until it reaches the first
        // ancestor that contains the row's menu button.
        View row = Screens.find(activity.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.music_item_menu) == null) row = (View) row.getParent();
        row.findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static List<String> queue() {
        // Titles of the current play queue in order, so positions can be compared directly.
        return AudioController.getInstance().getMusicList(true).stream().map(Music::getTitle).collect(Collectors.toList());
    }

    @Test
    public void songMenuPlaysNextAndAddsToTheQueue() throws Exception {
        MainActivity activity = tracks();
        Screens.tap(activity.getWindow().getDecorView(), "Song 1");
        // Play next must place the song right after the current one: with Song 1 at index 0, Song
        // 3 is expected at 1.
        int current = AudioController.getInstance().getPlaylistIndex();
        openSongMenu(activity, "Song 3");
        Screens.tap(dialog(), activity.getString(R.string.play_next_2));
        assertEquals("Song 3", queue().get(current + 1));
        // Enqueue appends, so the old size is the new song's index: a queue of 3 puts Song 2 at
        // index 3 and grows to 4.
        int size = queue().size();
        openSongMenu(activity, "Song 2");
        Screens.tap(dialog(), activity.getString(R.string.operation_enqueue));
        assertEquals(size + 1, queue().size());
        assertEquals("Song 2", queue().get(size));
    }

    @Test
    public void miniPlayerPausesSkipsAndOpensTheQueue() throws Exception {
        MainActivity activity = tracks();
        Screens.tap(activity.getWindow().getDecorView(), "Song 1");
        ImageView pause = activity.findViewById(R.id.main_control_play_pause);
        ImageView next = activity.findViewById(R.id.main_control_play_next);
        ImageView queue = activity.findViewById(R.id.main_control_play_list);
        // The bar hears of the start after the player: it shows Pause once it has.
        Screens.waitFor(() -> AudioController.getInstance().isPlaying() && pause.isSelected());
        // Each button shows its worded image; play/pause shows Pause while a song plays.
        assertTrue(pause.getDrawable() != null && next.getDrawable() != null && queue.getDrawable() != null && pause.isSelected());
        pause.performClick();
        Screens.waitFor(() -> !AudioController.getInstance().isPlaying() && !pause.isSelected());
        assertFalse(AudioController.getInstance().isPlaying() || pause.isSelected());
        next.performClick();
        Screens.waitFor(() -> "Song 2".equals(AudioController.getInstance().getCurrentMusic().getTitle()));
        assertEquals("Song 2", AudioController.getInstance().getCurrentMusic().getTitle());
        queue.performClick();
        // The queue button's intent is read from the activity's shadow; the queue screen itself is
        // not built.
        assertEquals(ActivityPlayQueue.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fadeDurationIsSet() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        activity.findViewById(R.id.preference_fade_duration).performClick();
        Screens.idle();
        SeekBar bar = dialog().findViewById(R.id.fade_duration_seek);
        // Progress 4 must show 3 seconds and be saved as 3000 milliseconds, and a fade above zero
        // must switch gapless playback off.
        bar.setProgress(4);
        assertTrue(Screens.find(dialog(), "3 " + activity.getString(R.string.seconds)) != null);
        Screens.tap(dialog(), activity.getString(R.string.ok));
        // The defaults passed to the reads are the opposite of the expected values, so a key that
        // was never written fails the check.
        assertEquals(3000, MusicPreferences.getInstance().getInt("fade_duration", 0));
        assertEquals(false, MusicPreferences.getInstance().getBoolean("gapless_playback", true));
        // The bar's lowest step is 0 seconds, which plays gapless.
        activity.findViewById(R.id.preference_fade_duration).performClick();
        Screens.idle();
        ((SeekBar) dialog().findViewById(R.id.fade_duration_seek)).setProgress(0);
        Screens.tap(dialog(), activity.getString(R.string.ok));
        assertEquals(0, MusicPreferences.getInstance().getInt("fade_duration", -1));
        assertEquals(true, MusicPreferences.getInstance().getBoolean("gapless_playback", false));
    }

    @Test
    public void playlistEditorReordersAndDeletesPlaylists() throws Exception {
        Screens.installSamples(folder.getRoot());
        MusicSet first = MusicManager.getInstance().createPlaylist("Mix A");
        MusicSet second = MusicManager.getInstance().createPlaylist("Mix B");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both playlists are passed in, so the editor shows Mix A above Mix B.
        ActivityPlaylistEdit.start(host, Arrays.asList(first, second));
        ActivityPlaylistEdit screen = Robolectric.buildActivity(ActivityPlaylistEdit.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        assertTrue(Screens.shows(screen, "Mix B"));
        // drag the first row's handle down past the second row
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View row = list.getChildAt(0);
        // The touch starts 10 pixels inside the drag handle's left edge, halfway down the first
        // row.
        int x = row.findViewById(R.id.music_item_drag).getLeft() + 10;
        int y = row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a fifth of a row each carry the finger two rows down, with an idle after
        // each so the list can follow; the up event lands at the same two-row offset.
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
        // Deleting asks for confirmation; after OK only Mix B may remain.
        Screens.tap(dialog(), screen.getString(R.string.ok));
        Screens.waitFor(() -> MusicManager.getInstance().getPlaylists(false).size() == 1);
        assertEquals("Mix B", MusicManager.getInstance().getPlaylists(false).get(0).getName());
    }

    @Test
    public void ownPictureIsSavedAsTheTheme() throws Exception {
        File picture = folder.newFile("mine.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 60 PNG, so the editor has a picture to load.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument's top byte is the alpha that the editor's alpha bar shows: 0x33000000
        // gives 0x33, which is 51.
        ActivityImageEdit.start(host, app.theme.ThemeManager.createPictureTheme(picture.getAbsolutePath(), 0xFF2196F3, 0, 0x33000000));
        ActivityImageEdit screen = Robolectric.buildActivity(ActivityImageEdit.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(0x33, ((SeekBar) screen.findViewById(R.id.image_edit_alpha)).getProgress());
        Screens.tap(screen.getWindow().getDecorView(), screen.getString(R.string.image_edit_save));
        Screens.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() instanceof PictureColorTheme
                && picture.getAbsolutePath().equals(((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicturePath()));
        // Saving must make a picture theme current that points at the user's own file, not at
        // another path.
        assertEquals(picture.getAbsolutePath(), ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicturePath());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lyricFileIsRenamed() throws Exception {
        // The lyric is placed in Robolectric's external storage directory, whose folder is created
        // first.
        File lyric = new File(Environment.getExternalStorageDirectory(), "old.lrc");
        lyric.getParentFile().mkdirs();
        Files.write(lyric.toPath(), "[00:01.00]la".getBytes());
        SampleLibrary.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLrcBrowser.start(host, MusicManager.getInstance().getMusicList(-1).get(0));
        ActivityLrcBrowser screen = Robolectric.buildActivity(ActivityLrcBrowser.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(screen, "old.lrc"));
        View row = Screens.find(screen.getWindow().getDecorView(), "old.lrc");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        Screens.idle();
        dialog().findViewById(R.id.lyric_rename).performClick();
        Screens.idle();
        // The rename field is found by its text, old, which is the name without the .lrc
        // extension.
        EditText name = (EditText) Screens.find(dialog(), "old");
        name.setText("new");
        // The dialog's button is matched by the upper-case form of the OK label.
        Screens.tap(dialog(), screen.getString(R.string.ok).toUpperCase());
        File renamed = new File(lyric.getParentFile(), "new.lrc");
        Screens.waitFor(renamed::exists);
        assertTrue(renamed.exists());
        // The old file must be gone as well, so a copy would not pass.
        assertTrue(!lyric.exists());
    }

    @Test
    public void resumeDialogOkPlays() throws Exception {
        MainActivity activity = tracks();
        Screens.tap(activity.getWindow().getDecorView(), "Song 2");
        Screens.waitFor(() -> AudioController.getInstance().isPlaying());
        // Pausing leaves Song 2 as the current song, which the next MainActivity must offer to
        // resume.
        AudioController.getInstance().pause();
        Screens.idle();
        // A second MainActivity stands for the app being opened again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer waits for the queue restore, which runs in the background.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Screens.find(dialog(), again.getString(R.string.resume_play_message)) != null);
        Screens.tap(dialog(), again.getString(R.string.ok));
        Screens.waitFor(() -> AudioController.getInstance().isPlaying());
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals("Song 2", AudioController.getInstance().getCurrentMusic().getTitle());
    }

    @Test
    public void shuffleButtonChoiceIsSaved() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        activity.findViewById(R.id.preference_shuffle_button).performClick();
        Screens.idle();
        // Tapping Albums toggles its entry, and OK stores the choice: the value under -5 becomes
        // false while -4 stays true.
        Screens.tap(dialog(), activity.getString(R.string.albums));
        Screens.tap(dialog(), activity.getString(R.string.ok));
        assertEquals(false, MusicPreferences.getInstance().isShowShuffleButton(-5));
        assertEquals(true, MusicPreferences.getInstance().isShowShuffleButton(-4));
    }

    @Test
    public void artworkDialogPicksFromTheGallery() throws Exception {
        MainActivity activity = tracks();
        openSongMenu(activity, "Song 1");
        Screens.tap(dialog(), activity.getString(R.string.dlg_manage_artwork));
        // Earlier starts are cleared so that the next intent started for a result is the
        // gallery's.
        shadowOf(activity).clearNextStartedActivities();
        Screens.tap(dialog(), activity.getString(R.string.artwork_from_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker must use ACTION_PICK with request code 10.
        assertEquals(10, pick.requestCode);
    }

    @Test
    public void accentColourIsChosen() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        activity.findViewById(R.id.preference_accent_color).performClick();
        Screens.idle();
        RecyclerView swatches = dialog().findViewById(R.id.accent_color_recycler);
        // Picks the third preset swatch, PRESET_COLORS[2].
        swatches.getChildAt(2).performClick();
        // The picker page, the grid's last tile, starts at the chosen swatch's colour.
        swatches.scrollToPosition(app.theme.ThemeManager.PRESET_COLORS.length);
        Screens.idle();
        // The picker tile sits right after the presets, at position PRESET_COLORS.length.
        swatches.findViewHolderForAdapterPosition(app.theme.ThemeManager.PRESET_COLORS.length).itemView.performClick();
        float[] chosen = new float[3];
        float[] shown = new float[3];
        Color.colorToHSV(app.theme.ThemeManager.PRESET_COLORS[2], chosen);
        Color.colorToHSV(((ColorPickerView) dialog().findViewById(R.id.accent_color_picker)).getColor(), shown);
        // Only the hue is compared, within one degree.
        assertEquals(chosen[0], shown[0], 1f);
        Screens.tap(dialog(), activity.getString(R.string.ok));
        // The provider is the app's own ThemeManager, not the skin ThemeManager of the same name;
        // both the stored accent and the current theme's colour must equal the preset.
        app.theme.ThemeManager provider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        assertEquals(app.theme.ThemeManager.PRESET_COLORS[2], provider.getAccentColor());
        assertEquals(app.theme.ThemeManager.PRESET_COLORS[2], ThemeManager.getInstance().getCurrentTheme().getThemeColor());
    }

    @Test
    public void withReplaySongATapRestartsTheSongAndPlaysItWhetherOrNotOneWasPlaying() throws Exception {
        MainActivity activity = tracks();
        Screens.tap(activity.getWindow().getDecorView(), "Song 2");
        AudioController player = AudioController.getInstance();
        // Seeks 1500 ms into Song 2, so a restart shows up as a position below that.
        player.seekTo(1500, false);
        // Clicking the preference in a separate settings activity turns replay on.
        Robolectric.buildActivity(ActivitySetting.class).setup().get().findViewById(R.id.preference_replay_song).performClick();
        Screens.tap(activity.getWindow().getDecorView(), "Song 2");
        // Tapping the song that is already playing must restart it from a position below 1500.
        assertTrue(player.getPlayPosition() < 1500);
        assertTrue(player.isPlaying());
        player.pause();
        // With the player paused, a tap on a different song must also start playback.
        Screens.tap(activity.getWindow().getDecorView(), "Song 3");
        assertTrue(player.isPlaying());
        // The settings outlive this test's application.
        MusicPreferences.getInstance().putBoolean("preference_replay_song", false);
    }
}
