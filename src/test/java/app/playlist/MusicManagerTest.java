/*
 * Checks the media database manager end to end. Each test wipes the singleton and its database
 * file, writes three sample songs into the app's Music folder, and fills the database by running
 * the scan screen as the app does. Tests then read sets through numeric set ids and check
 * playlists, favourites, the saved queue, play history, deletion and hidden folders. Persistence
 * is checked by calling close() and reading again, with later reads expected to return the stored
 * rows.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContext;
import audio.free.music.equalizer.musicplayer.R;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

    /**
     * Folder under the app's files dir that holds this test's three sample songs.
     */
    private File dir;
    /**
     * Reopened in setUp for every test, after any earlier instance is closed.
     */
    private MusicManager db;

    @Before
    public void setUp() throws Exception {
        // The manager is a process singleton: start every test from an empty database.
        Field field = MusicManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The old instance is closed before its reference is dropped, so no open connection is
        // left on the file deleted below.
        if (field.get(null) != null) {
            ((MusicManager) field.get(null)).close();
            field.set(null, null);
        }
        Context context = AppContext.getInstance().getContext();
        context.deleteDatabase("music.db");
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        // install(dir) followed by createSongs(dir, 3) gives the three songs the tests expect,
        // Song 1 to Song 3.
        SampleLibrary.install(dir);
        SampleLibrary.createSongs(dir, 3);
        // Taken only after the database file is gone, so the new instance starts empty.
        db = MusicManager.getInstance();
    }

    /** Starts the scan screen as the app does and waits until it reports the result. */
    private String scan() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanMusicActivity.class).putExtra("auto_scan", true);
        ScanMusicActivity activity = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.scan_status);
        String done = activity.getString(R.string.scan_done);
        // Polls up to 500 times at 10 ms (about 5 s), idling the main looper so results posted by
        // the scan reach the status text.
        for (int i = 0; i < 500 && !done.contentEquals(status.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, status.getText().toString());
        // Returns the count text, such as "3 songs found", for the caller to check.
        return ((TextView) activity.findViewById(R.id.scan_count)).getText().toString();
    }

    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void scanFillsAllSongsAlbumsArtistsAndFolders() throws Exception {
        assertEquals("3 songs found", scan());
        // Set -1 returns every scanned song, here in title order.
        assertEquals(List.of("Song 1", "Song 2", "Song 3"), titles(db.getMusicList(-1)));
        assertEquals(3000, db.getMusicList(-1).get(0).getDuration());
        List<MusicSet> albums = db.getMusicSets(-5);
        // Two of the three songs share "Album A", so set -5 yields two sets, and the first counts
        // 2, holding Song 1 and Song 3.
        assertEquals(2, albums.size());
        assertEquals("Album A", albums.get(0).getName());
        assertEquals(2, albums.get(0).getCount());
        assertEquals(List.of("Song 1", "Song 3"), titles(db.getMusicList(albums.get(0))));
        assertEquals(2, db.getMusicSets(-4).size());
        assertEquals(1, db.getMusicSet(-4, "Artist B").getCount());
        // All the songs sit in one directory, so set -6 yields a single set holding all three.
        List<MusicSet> folders = db.getMusicSets(-6);
        assertEquals(1, folders.size());
        assertEquals(3, db.getMusicList(folders.get(0)).size());
    }

    @Test
    public void playlistAndFavoriteSurviveReopenAndRescan() throws Exception {
        scan();
        Music song = db.getMusicList(-1).get(1);
        MusicSet playlist = db.createPlaylist("Road");
        assertTrue(db.addMusicsToPlaylists(List.of(song), List.of(playlist)));
        // Adding the same song to the same playlist again returns false, so a playlist holds each
        // song only once.
        assertFalse(db.addMusicsToPlaylists(List.of(song), List.of(playlist)));
        // Adding to set 1 is what makes the song read back as a favourite further down.
        db.addMusicToSet(song.getId(), 1);
        db.close();
        // Reading after close() shows the playlist came back from the database rather than from
        // memory.
        assertEquals(List.of("Song 2"), titles(db.getMusicList(playlist)));
        // The rescan has to keep both the playlist entry and the set 1 entry for the same song.
        scan();
        assertEquals(List.of("Song 2"), titles(db.getMusicList(playlist)));
        assertEquals(List.of("Song 2"), titles(db.getMusicList(1)));
        assertTrue(db.getMusicList(-1).get(1).isFavorite());
        assertEquals("Road", db.getPlaylists(false).get(0).getName());
        // With the true flag, one more entry is returned besides the single user playlist.
        assertEquals(2, db.getPlaylists(true).size());
    }

    @Test
    public void removedFileIsGoneAfterRescan() throws Exception {
        scan();
        Music third = db.getMusicList(-1).get(2);
        MusicSet playlist = db.createPlaylist("Gone");
        db.addMusicsToPlaylists(List.of(third), List.of(playlist));
        assertTrue(new File(third.getPath()).delete());
        // With the file gone, the rescan finds two songs and also drops the song from the playlist
        // that held it.
        assertEquals("2 songs found", scan());
        assertEquals(List.of("Song 1", "Song 2"), titles(db.getMusicList(-1)));
        assertTrue(db.getMusicList(playlist).isEmpty());
    }

    @Test
    public void queueOrderRoundTrip() throws Exception {
        scan();
        List<Music> queue = db.getMusicList(-1);
        Collections.reverse(queue);
        // Reversed and then given its first item again, the queue is [Song 3, Song 2, Song 1, Song
        // 3]; the repeat checks that duplicate queue entries survive the save.
        queue.add(queue.get(0));
        db.saveListOrder(queue, -9);
        db.close();
        assertEquals(List.of("Song 3", "Song 2", "Song 1", "Song 3"), titles(db.getMusicList(-9)));
    }

    @Test
    public void derivedSetsFollowPlaysHidingAndDeletion() throws Exception {
        scan();
        List<Music> all = db.getMusicList(-1);
        db.recordPlay(all.get(0).getId());
        // The 5 ms gap keeps the two songs' play times apart. Song 2 is both played later and
        // played twice, so it comes first in both orderings.
        Thread.sleep(5);
        db.recordPlay(all.get(1).getId());
        db.recordPlay(all.get(1).getId());
        assertEquals(List.of("Song 2", "Song 1"), titles(db.getMusicList(-2)));
        assertEquals(List.of("Song 2", "Song 1"), titles(db.getMusicList(-11)));
        assertEquals(3, db.getCount(-3));
        Music deleted = all.get(2);
        // Delete status 2 takes the song out of set -1 and lists it in set -15.
        deleted.setDeleteStatus(2);
        db.updateMusic(deleted, false);
        assertEquals(2, db.getCount(-1));
        assertEquals(List.of("Song 3"), titles(db.getMusicList(-15)));
        // Hiding the only folder empties set -1. Set -14 then holds that folder with its two
        // remaining songs; the deleted one is not counted.
        db.setFolderHidden(db.getMusicSets(-6).get(0), true);
        assertEquals(0, db.getCount(-1));
        assertEquals(1, db.getMusicSets(-14).size());
        assertEquals(2, db.getCount(-14));
    }
}
