/*
 * Types an artist name into the search screen over the sample library and expects only that
 * artist's song to be listed. Tapping the row should then start playing it through the
 * AudioController singleton.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player.AudioController;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typingAnArtistListsItsSongAndATapPlaysIt() throws Exception {
        SampleLibrary.install();
        ActivitySearch screen = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("Artist B");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(Screens.shows(screen, "Song 2"));
        // Exactly one row matches, and Song 1 is not shown anywhere in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(Screens.find(list, "Song 1"));
        Screens.tap(list, "Song 2");
        // Playback starts after work posted to the main looper, so the test polls for up to 5 s.
        Screens.waitFor(() -> AudioController.getInstance().isPlaying());
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals("Song 2", AudioController.getInstance().getCurrentMusic().getTitle());
    }
}
