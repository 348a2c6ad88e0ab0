/*
 * Drives the playback singleton under Robolectric against a three-song sample library. Before each
 * test, setUp puts the controller in ordered, loop-all mode and plays the list from its second
 * entry. The tests then check navigation, queue edits, play-mode index rules, restoring after a
 * restart, a missing file and the notification buttons. Posted work only runs when a test idles
 * the main looper, so most calls that change playback are followed by idle() or idleFor() before
 * the result is checked. AudioController and MusicManager are singletons, so setUp resets the mode
 * and list on the existing instance instead of building a new one.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mode.PlayMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
    /**
     * The shared singleton, reused across tests; setUp gives it a known list and mode each time.
     */
    private AudioController player;
    /**
     * Songs read from set -1. setUp requires exactly three, so indexes 0 to 2 used below are
     * always valid.
     */
    private List<Music> songs;

    @Before
    public void setUp() throws Exception {
        SampleLibrary.install();
        songs = MusicManager.getInstance().getMusicList(-1);
        assertEquals(3, songs.size());
        player = AudioController.getInstance();
        player.setPlayMode(PlayMode.of(PlayMode.ORDER_LIST, PlayMode.LOOP_ALL));
        // Index 1 makes the second song current, so next and previous each have a neighbour
        // without any wrap.
        player.setMusicList(songs, 1);
        // Runs the work that the list change posted to the main looper, so each test starts with
        // that song already playing.
        idle();
    }

    private static void idle() {
        // Robolectric's paused main looper only runs queued messages when asked; idle() runs those
        // due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int currentId() {
        return player.getCurrentMusic().getId();
    }

    @Test
    public void playsTheSetFromTheSecondSongAndFollowsTheControls() {
        assertEquals(songs.get(1).getId(), currentId());
        assertTrue(player.isPlaying());
        // From index 1, next gives index 2 and previous returns to 1, so no loop wrap is involved.
        player.playNext();
        assertEquals(songs.get(2).getId(), currentId());
        player.playPrevious();
        assertEquals(songs.get(1).getId(), currentId());
        player.seekTo(1500, false);
        idle();
        assertTrue(player.getPlayPosition() >= 1500);
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        assertTrue(player.isPlaying());
        assertEquals(songs.get(1).getId(), currentId());
        // The end of the song (it is at 1.5 s) moves on to the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(songs.get(1).getDuration() - 1000));
        // Advancing the looper clock by the duration minus 1000 ms from the 1500 ms mark passes
        // the end by 500 ms. For example, with a 3000 ms song, 1500 + 2000 = 3500, so completion
        // has fired and the order has moved on to index 2.
        assertEquals(songs.get(2).getId(), currentId());
    }

    @Test
    public void playModesOrderTheQueue() {
        List<String> items = Arrays.asList("a", "b", "c");
        PlayMode<String> once = PlayMode.of(PlayMode.ORDER_LIST, PlayMode.LOOP_OFF);
        // With looping off, next from index 1 of three items is 2. From the last item, the result
        // is marked as the end when the flag is true, and not when it is false.
        assertEquals(2, once.getNextIndex(items, 1, true).getIndex());
        assertTrue(once.getNextIndex(items, 2, true).isEnd());
        assertFalse(once.getNextIndex(items, 2, false).isEnd());
        PlayMode<String> one = PlayMode.of(PlayMode.ORDER_LIST, PlayMode.LOOP_ONE);
        // Loop-one repeats index 1 when the flag is true, but with false it advances to 2 like
        // ordered play.
        assertEquals(1, one.getNextIndex(items, 1, true).getIndex());
        assertEquals(2, one.getNextIndex(items, 1, false).getIndex());
        // Built from raw values here, previous from index 0 wraps round to the last index, 2.
        assertEquals(2, PlayMode.<String>of(1, 1).getPreviousIndex(items, 0).getIndex());

        // Shuffle visits every song once before it comes round again.
        player.playMusicSet(null, songs);
        idle();
        // Playing a set this way leaves the controller in random order, which the checks below
        // depend on.
        assertEquals(PlayMode.ORDER_RANDOM, player.getPlayMode().getOrderType());
        int first = currentId();
        Set<Integer> seen = new HashSet<>();
        // Three steps over three songs. Each current id is recorded before moving on, so three
        // distinct ids followed by a return to the first show one full pass with no repeat.
        for (int i = 0; i < 3; i++) {
            seen.add(currentId());
            player.playNext();
        }
        assertEquals(3, seen.size());
        assertEquals(first, currentId());
    }

    @Test
    public void playNextAndEnqueueInsertWhereTheyShould() {
        // Starting from [s0, s1, s2] with s1 current, inserting s0 after the current entry gives
        // [s0, s1, s0, s2]; the same song may appear twice.
        player.enqueueMusicNext(songs.get(0));
        List<Music> queue = player.getMusicList(true);
        assertEquals(4, queue.size());
        assertEquals(songs.get(0).getId(), queue.get(2).getId());
        assertEquals(songs.get(1).getId(), currentId());
        // A plain enqueue appends, so s2 lands at index 4 of the five entries.
        player.enqueueMusic(songs.get(2));
        queue = player.getMusicList(true);
        assertEquals(5, queue.size());
        assertEquals(songs.get(2).getId(), queue.get(4).getId());
        // Removing an entry before the current one shifts the indexes but keeps s1 current,
        // leaving four entries.
        player.removeMusicAt(0);
        assertEquals(songs.get(1).getId(), currentId());
        assertEquals(4, player.getListSize());
    }

    @Test
    public void queueSongAndPositionComeBackAfterARestart() throws Exception {
        // Clearing first makes the queue change, so it is written to set -9.
        player.clearMusic();
        // Index 2 makes the third song current, so the restored state differs from the setup
        // default of index 1.
        player.setMusicList(songs, 2);
        idle();
        player.seekTo(1200, false);
        idle();
        player.pause();
        idle();
        // The latch task is queued on the background executor after any work the calls above
        // queued there. The checks below depend on that earlier work having run by the time this
        // task runs; the wait gives up after 5 s.
        CountDownLatch saved = new CountDownLatch(1);
        BackgroundExecutor.execute(saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // A new controller restores from set -9 and the saved progress, as after a restart.
        Field instance = AudioController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AudioController restored = AudioController.getInstance();
        // Restoring happens off the test thread. This polls up to 250 times at 20 ms (about 5 s),
        // idling the main looper each time so posted results are delivered, until ready is set.
        for (int i = 0; i < 250 && !restored.ready; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(restored.ready);
        assertEquals(3, restored.getListSize());
        assertEquals(songs.get(2).getId(), restored.getCurrentMusic().getId());
        // The bound is looser than the 1200 ms sought, so a restored position slightly below the
        // seek target still passes.
        assertTrue(restored.getPlayPosition() >= 1000);
        // Playback was paused before the save, so the restored controller comes back not playing.
        assertFalse(restored.isPlaying());
    }

    @Test
    public void aMissingFileShowsTheToastAndIsSkipped() {
        // Deletes the file of the third song, the one after the current index 1, so the next
        // playNext hits it.
        assertTrue(new File(songs.get(2).getPath()).delete());
        player.playNext();
        idle();
        assertEquals("Can't play Song 3: the file is missing", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let the skip run; with loop-all, index 2 wraps round to index
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(songs.get(0).getId(), currentId());
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsAct() throws Exception {
        // An update-notification intent creates the service and makes it post its foreground
        // notification for the current song, which is Song 2 after setup.
        Intent update = new Intent(RuntimeEnvironment.getApplication(), MusicPlayService.class)
                .setAction(MusicPlayService.ACTION_UPDATE_NOTIFICATION);
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class, update).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Song 2", shown.extras.getString(Notification.EXTRA_TITLE));
        // Actions: previous, play/pause, next, close.
        service.withIntent(shadowOf(shown.actions[2].actionIntent).getSavedIntent()).startCommand(0, 2);
        // Each button's saved intent is delivered back to the same service with a new start id;
        // the next button moved the current song from index 1 to 2.
        assertEquals(songs.get(2).getId(), currentId());
        service.withIntent(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).startCommand(0, 3);
        // The play/pause button, sent while playing, pauses. The notification is reposted with the
        // new song's title.
        assertFalse(player.isPlaying());
        assertEquals("Song 3", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
