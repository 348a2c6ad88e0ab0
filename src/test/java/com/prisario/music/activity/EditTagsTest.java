/*
 * Opens the tag editor for one sample song through ActivityEditTags.open on a plain host activity,
 * as another screen would. It then changes the title field and saves. Finally it reads the song
 * back from the library by id, to check that the title changed and the artist did not.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.entity.Music;

import app.playlist.MusicManager;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class EditTagsTest {

    @Test
    public void savingANewTitleWritesItToTheLibrary() throws Exception {
        SampleLibrary.install();
        Music song = MusicManager.getInstance().getMusicList(-1).stream()
                .filter(music -> "Song 2".equals(music.getTitle())).findFirst().get();
        // The host starts the editor; its intent is taken from the host's shadow and used to build
        // the editor, so the song's extras reach it as they would on a device.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityEditTags.open(host, song);
        ActivityEditTags screen = Robolectric.buildActivity(ActivityEditTags.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText title = screen.findViewById(R.id.edit_tags_title);
        assertEquals("Song 2", title.getText().toString());
        title.setText("Second Song");
        // Save is expected to both store the title and finish the screen; the idle lets any posted
        // work complete before either is checked.
        screen.findViewById(R.id.edit_tags_save).performClick();
        Screens.idle();
        assertTrue(screen.isFinishing());
        Music saved = MusicManager.getInstance().getMusicList(-1).stream()
                .filter(music -> music.getId() == song.getId()).findFirst().get();
        assertEquals("Second Song", saved.getTitle());
        assertEquals(song.getArtist(), saved.getArtist());
    }
}
