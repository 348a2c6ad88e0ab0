/*
 * Checks that a song hidden from the library by a delete status can be brought back from the
 * folder view. The test marks one sample song deleted, opens the directory screen, and taps the
 * folder and then the song. It then presses restore in the dialog that opens and waits until both
 * the library and the list show the song again.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.entity.Music;

import app.dialog.DirectoryRestoreDialog;
import app.playlist.MusicManager;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Test
    public void aDeletedSongIsRestoredFromItsFolder() throws Exception {
        SampleLibrary.install();
        Music song = MusicManager.getInstance().getMusicList(-1).get(0);
        // Status 2 takes the song out of the list that getMusicList(-1) returns, so the three
        // sample songs drop to two, as the next assertion checks.
        song.setDeleteStatus(2);
        MusicManager.getInstance().updateMusic(song, false);
        assertEquals(2, MusicManager.getInstance().getMusicList(-1).size());

        ActivityMusicDirectory screen = Robolectric.buildActivity(ActivityMusicDirectory.class).setup().get();
        assertTrue(Screens.shows(screen, "Music"));
        Screens.tap(screen.getWindow().getDecorView(), "Music");
        assertTrue(Screens.shows(screen, song.getTitle()));
        assertTrue(Screens.shows(screen, screen.getString(R.string.directory_deleted)));
        Screens.tap(screen.getWindow().getDecorView(), song.getTitle());

        // The restore dialog is found among the screen's fragments by its type; get() throws if
        // tapping the song did not add it.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DirectoryRestoreDialog).findFirst().get();
        View restore = dialog.getDialog().findViewById(R.id.dialog_directory_restore);
        restore.performClick();
        // Restoring completes asynchronously, so the count is polled before the test asserts that
        // it is back to three.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(-1).size() == 3);
        assertEquals(3, MusicManager.getInstance().getMusicList(-1).size());
        // The list reloads: the song is no longer marked deleted.
        Screens.waitFor(() -> Screens.find(screen.getWindow().getDecorView(), screen.getString(R.string.directory_deleted)) == null);
        assertTrue(Screens.find(screen.getWindow().getDecorView(), screen.getString(R.string.directory_deleted)) == null);
    }
}
