/*
 * Drives the ringtone cutter and audio editor screens under Robolectric the way a user would, then
 * checks the WAV file the save writes to the public ringtones folder and the default ringtone it
 * becomes. A bad range, with the end before the start, must write nothing. openEditorFromDrawer
 * builds the common starting point: four scanned songs, the drawer, the cutter list and the editor
 * on the long song. cut sets both seek bars in milliseconds, taps save and runs the main looper.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import app.dialog.MusicMenuDialog;
import app.playlist.MusicManager;
import app.music.util.MusicSetHelper;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class RingtoneCutterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The audio editor on "Long Song" (6 s), reached as a user would: drawer, Ringtone cutter, the song. */
    private ActivityAudioEditor openEditorFromDrawer() throws Exception {
        Screens.installSamples(folder.getRoot());
        // A fourth song of 6000 ms joins the three samples, which is why the scan below waits for
        // four songs whose files exist.
        SampleLibrary.writeWav(new File(folder.getRoot(), "long.wav"), "Long Song", "Artist A", "Album A", 6000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.scan(main, 4);
        main.openDrawer();
        // The drawer item is only tappable once the slide-in animation has run its frames.
        Screens.settle(main);
        main.findViewById(R.id.slidingmenu_ringtone_cutter).performClick();
        // Robolectric only records the intent the click started, so the test builds the cutter
        // activity from that intent.
        ActivityRingtoneCutter cutter = Robolectric.buildActivity(ActivityRingtoneCutter.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(cutter, "Long Song"));
        Screens.tap(cutter.findViewById(R.id.recyclerview), "Long Song");
        ActivityAudioEditor editor = Robolectric.buildActivity(ActivityAudioEditor.class,
                shadowOf(cutter).getNextStartedActivity()).setup().get();
        // The editor showing "0:06" confirms it opened on the 6000 ms song.
        assertTrue(Screens.shows(editor, "0:06"));
        return editor;
    }

    /**
     * The path the save is expected to produce in the public ringtones directory; the tests check
     * its header, its length and whether it exists.
     */
    private static File ringtone() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "long_cut.wav");
    }

    /**
     * start and end are positions in milliseconds set straight on the app's SeekBar, so no drag
     * gesture is needed.
     */
    private static void cut(ActivityAudioEditor editor, int start, int end) {
        ((SeekBar) editor.findViewById(R.id.audio_editor_start)).setProgress(start);
        ((SeekBar) editor.findViewById(R.id.audio_editor_end)).setProgress(end);
        editor.findViewById(R.id.audio_editor_save).performClick();
        Screens.idle();
    }

    @Test
    public void savingOneToFourSecondsWritesAThreeSecondRingtone() throws Exception {
        ActivityAudioEditor editor = openEditorFromDrawer();
        cut(editor, 1000, 4000);
        // The save brings up a dialog, and the file and ringtone are only checked after its OK is
        // pressed and the looper has run.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.idle();
        // 22050 Hz mono 16 bit: 44100 bytes a second; the header's data size says 3 s.
        try (RandomAccessFile wav = new RandomAccessFile(ringtone(), "r")) {
            // Bytes 40 to 43 of the 44-byte WAV header hold the data size, little endian, so
            // reverseBytes undoes Java's big-endian readInt; 3 × 44100 = 132300.
            wav.seek(40);
            assertEquals(3 * 44100, Integer.reverseBytes(wav.readInt()));
            // 44 + 132300 = 132344: the header plus exactly three seconds of samples, with nothing
            // else in the file.
            assertEquals(44 + 3 * 44100, wav.length());
        }
        // The expected URI comes from inserting a row with the ringtone's path into the external
        // audio table.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, ringtone().getAbsolutePath());
        Uri expected = editor.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        assertEquals(expected, RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void songMenuAudioEditorOpensOnThatSong() throws Exception {
        SampleLibrary.install();
        // Index 1 of the whole library (-1) picks one specific song, whose title the editor must
        // then show.
        Music song = MusicManager.getInstance().getMusicList(-1).get(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicMenuDialog.newInstance(song, MusicSetHelper.getDefaultMusicSet(main)).show(main.getSupportFragmentManager(), null);
        Screens.idle();
        // This drops the intents started so far, so the next started activity is the one the menu
        // tap opens.
        shadowOf(main).clearNextStartedActivities();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.audio_editor_title));
        ActivityAudioEditor editor = Robolectric.buildActivity(ActivityAudioEditor.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(editor, song.getTitle()));
    }

    @Test
    public void endBeforeStartWritesNothing() throws Exception {
        ActivityAudioEditor editor = openEditorFromDrawer();
        cut(editor, 4000, 1000);
        // The toast text is compared with the app's own string resource.
        assertEquals(editor.getString(R.string.audio_editor_end_before_start), ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone().exists());
    }
}
