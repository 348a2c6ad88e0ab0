/*
 * Exercises the playlist edit screen and the duplicate finder over the sample library. Each test
 * picks rows by tapping their titles, runs an action from the screen's bar and confirms it through
 * the shared CommonDialog. setUp installs the library before each test. confirm runs the looper
 * first, so the dialog fragment is attached before it is looked up.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import audio.free.music.equalizer.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import app.dialog.CommonDialog;
import app.playlist.MusicManager;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class SongEditTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SampleLibrary.install();
    }

    /** Taps OK in the delete or remove dialog the screen shows. */
    private static void confirm(FragmentActivity screen) {
        Screens.idle();
        // findFirst().get() throws if no CommonDialog is attached, which fails the test right
        // there.
        CommonDialog dialog = (CommonDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().get();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
    }

    @Test
    public void selectedSongsAreRemovedFromThePlaylist() {
        // A playlist named "Mix" holding all three library songs.
        MusicSet mix = MusicManager.getInstance().createPlaylist("Mix");
        MusicManager.getInstance().addMusicsToPlaylists(MusicManager.getInstance().getMusicList(-1), Collections.singletonList(mix));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityEdit.open(from, mix, null, 0);
        ActivityEdit screen = Robolectric.buildActivity(ActivityEdit.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(screen, "Song 3"));
        // Tapping rows selects Song 1 and Song 2 and leaves Song 3 unselected.
        for (String title : new String[]{"Song 1", "Song 2"}) Screens.tap(screen.getWindow().getDecorView(), title);
        screen.findViewById(R.id.main_info_more).performClick();
        // The more button opens a popup window, and its remove entry is tapped by the label from
        // resources.
        Screens.tap(shadowOf(app).getLatestPopupWindow().getContentView(), screen.getString(R.string.remove_from_list));
        confirm(screen);
        // Removal completes after posted work, so the test polls until one song is left.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(mix).size() == 1);
        assertEquals("Song 3", MusicManager.getInstance().getMusicList(mix).get(0).getTitle());
    }

    @Test
    public void theCheckedCopyOfADuplicateIsDeleted() throws Exception {
        // A second file with the same title, artist, album and 3000 ms length gives the finder a
        // duplicate pair; the scan then waits for 4 songs.
        SampleLibrary.writeWav(new File(app.getFilesDir(), "Music/song1 copy.wav"), "Song 1", "Artist A", "Album A", 3000);
        Screens.scan(Robolectric.buildActivity(Activity.class).setup().get(), 4);
        // The finder reads songs by content URI; Robolectric's file descriptors cannot close on Java 17.
        for (Music music : MusicManager.getInstance().getMusicList(-1)) {
            shadowOf(app.getContentResolver()).registerInputStream(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()), new FileInputStream(music.getPath()));
        }
        ActivityDuplicatedFinder screen = Robolectric.buildActivity(ActivityDuplicatedFinder.class).setup().get();
        assertTrue(Screens.shows(screen, "Song 1"));
        // Checks the original's row and the copy's row by the texts they show, before deleting.
        for (String row : new String[]{"Song 1", "song1 copy.wav"}) Screens.tap(screen.getWindow().getDecorView(), row);
        screen.findViewById(R.id.main_info_delete).performClick();
        confirm(screen);
        assertTrue(Screens.shows(screen, screen.getString(R.string.duplicate_empty)));
        // 4 − 1 = 3 songs remain, and the copy's path is the one that went.
        assertEquals(3, MusicManager.getInstance().getMusicList(-1).size());
        assertTrue(MusicManager.getInstance().getMusicList(-1).stream().noneMatch(m -> m.getPath().endsWith("song1 copy.wav")));
    }
}
