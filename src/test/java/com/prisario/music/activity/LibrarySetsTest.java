/*
 * Drives the music library screens under Robolectric against a library scanned from this test's
 * temporary folder, and checks results both in MusicManager's stored sets and lists and in what
 * the screens show. setUp builds a fresh scanned MainActivity before each test. The helpers pick a
 * tab by its title, walk the more menu's popups to a sort choice, fill and open a playlist page,
 * and press OK on the first CommonDialog shown. Row order is judged by each row's vertical
 * position on screen. Several tests delete the playlists they create before returning, so that
 * later tests see the same rows.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.video.activity.VideoMainActivity;

import app.music.util.MusicPreferences;
import app.backup.BackupManager;
import app.dialog.BackupRecoveryDialog;
import app.dialog.CommonDialog;
import app.music.fragment.LibraryFragment;
import app.music.util.MusicSetHelper;
import app.playlist.MusicManager;
import args.DeleteArgs;
import drag.DragHolder;
import drag.ItemMoveListener;

/** Sorting the set tabs, top rated, the playlist header, deleting sets, backups, adding to a playlist, duplicates, videos. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySetsTest {
    /**
     * Holds the sample files that setUp scans; JUnit creates a new folder before each test and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Used through shadowOf(app) to reach the latest popup window opened by the more menu.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt for every test in setUp; showTab, sortTab and confirm act on this screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The tests below rely on the scanned library holding Song 1 to Song 3, with Song 1 and
        // Song 3 under Album A and Artist A, and Song 2 under Album B and Artist B.
        main = Screens.scannedMain(folder.getRoot());
    }

    private View screen(Activity activity) {
        // The decor view is the root from which Screens.find and Screens.tap search the whole
        // window.
        return activity.getWindow().getDecorView();
    }

    private void showTab(String title) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab text is a CharSequence, so contentEquals compares the characters. Every tab with a
        // matching title is selected, and if no tab matches, the selection stays as it was.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        Screens.idle();
    }

    /** Taps the tab's more menu, "Sort by", then the choice. */
    private void sortTab(String tab, int choice) {
        // The tab must be selected first, because each tab page carries its own sort and the menu
        // is clicked on the current page.
        showTab(tab);
        sort(main, choice);
    }

    /**
     * Three clicks in a fixed order: open the more menu, tap "Sort by" in that popup, then tap the
     * choice in the popup that follows. Each tap reads the latest popup, so the choice is only
     * found once the submenu has opened.
     */
    private void sort(Activity screen, int choice) {
        screen.findViewById(R.id.menu_more).performClick();
        Screens.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.sort_by));
        Screens.tap(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(choice));
    }

    /** Fills the playlist with the sample songs at these library positions, in this order, and opens its page. */
    private ActivityAlbumMusic openPlaylist(MusicSet list, int... order) {
        // The order values index this library list, where position 0 is Song 1. For example, order
        // 2, 0, 1 adds Song 3, then Song 1, then Song 2.
        List<Music> songs = MusicManager.getInstance().getMusicList(-1);
        for (int i : order) MusicManager.getInstance().addMusicToSet(songs.get(i).getId(), list.getId());
        // start only records the intent on main's shadow. The next line builds the page from that
        // same intent, so the page receives the playlist extra exactly as start put it.
        ActivityAlbumMusic.start(main, list, false);
        return Robolectric.buildActivity(ActivityAlbumMusic.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Name of the first set of this type in MusicManager's current order, which is the order that
     * the sort choices change.
     */
    private static String first(int type) {
        return MusicManager.getInstance().getMusicSets(type).get(0).getName();
    }

    private static void confirm(FragmentActivity screen) {
        Screens.idle();
        // get() throws when no CommonDialog fragment is attached, which fails the calling test
        // instead of clicking nothing.
        CommonDialog dialog = (CommonDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().get();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
    }

    /** Top of the view on screen, to compare the order of two rows. */
    private static int top(Activity activity, String text) {
        // getLocationOnScreen fills x into at[0] and y into at[1]. A smaller y means the row sits
        // higher. Screens.find returning null for missing text makes this throw.
        int[] at = new int[2];
        Screens.find(activity.getWindow().getDecorView(), text).getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void eachSortChoiceReordersItsTab() {
        // Album A and Artist A hold two songs, B one; genres Rock two, Zydeco one.
        List<Music> songs = MusicManager.getInstance().getMusicList(-1);
        // Genres are set and saved before the Genres tab is sorted, so the genre sets exist with
        // these song counts.
        for (Music music : songs) music.setGenre(music.getTitle().equals("Song 2") ? "Zydeco" : "Rock");
        MusicManager.getInstance().saveMusics(songs);
        assertEquals("Album A", first(-5));
        // Across the three tabs, the track-number sort puts the set with fewer songs first: Album
        // B, then Artist B, then Zydeco, each holding one song.
        sortTab("Albums", R.string.sort_track_number);
        assertEquals("Album B", first(-5));
        sortTab("Albums", R.string.sort_title_reverse);
        assertEquals("Album B", first(-5));
        // After the artist sort, Album A returns to the front. The next check confirms that the
        // tab still shows its rows after several re-sorts.
        sortTab("Albums", R.string.sort_artist);
        assertEquals("Album A", first(-5));
        assertTrue(Screens.shows(main, "Album A"));
        // Album B's songs are from an older year.
        for (Music music : songs) music.setYear(music.getAlbum().equals("Album B") ? 1990 : 2020);
        MusicManager.getInstance().saveScannedMusics(songs);
        // Year sort places the 1990 album, Album B, ahead of the 2020 one.
        sortTab("Albums", R.string.sort_year);
        assertEquals("Album B", first(-5));
        sortTab("Artists", R.string.sort_track_number);
        assertEquals("Artist B", first(-4));
        // Before the Genres tab is sorted, Rock leads, which makes the change to Zydeco below an
        // effect of the sort.
        assertEquals("Rock", first(-8));
        sortTab("Genres", R.string.sort_track_number);
        assertEquals("Zydeco", first(-8));
        // A second folder, "Extra", holding one song.
        Music extra = new Music(99);
        extra.setTitle("Song 9");
        extra.setPath(new File(folder.getRoot(), "Extra/song9.wav").getPath());
        songs.add(extra);
        MusicManager.getInstance().saveScannedMusics(songs);
        // Folders go by path: the sample folder comes before its subfolder.
        assertEquals(folder.getRoot().getName(), first(-6));
        // Reversing the folder order moves the subfolder "Extra" ahead of the sample folder.
        sortTab("Folders", R.string.sort_reverse_all);
        assertEquals("Extra", first(-6));
    }

    @Test
    public void aPlaylistSortedByTitleListsByTitleAndReverseTurnsItRound() {
        MusicSet list = MusicManager.getInstance().createPlaylist("Sorted");
        // Added as Song 3, Song 1, Song 2, so before any sort Song 3 sits above Song 1.
        ActivityAlbumMusic page = openPlaylist(list, 2, 0, 1);
        assertTrue(Screens.shows(page, "Song 2"));
        assertTrue(top(page, "Song 3") < top(page, "Song 1"));
        sort(page, R.string.sort_title);
        // The wait comes before the full three-row check, so the test reads the rows only after
        // the new order has reached the screen.
        Screens.waitFor(() -> top(page, "Song 1") < top(page, "Song 3"));
        assertTrue(top(page, "Song 1") < top(page, "Song 2") && top(page, "Song 2") < top(page, "Song 3"));
        // Reverse applied after the title sort turns the order into Song 3, Song 2, Song 1.
        sort(page, R.string.sort_reverse_all);
        Screens.waitFor(() -> top(page, "Song 3") < top(page, "Song 1"));
        assertTrue(top(page, "Song 3") < top(page, "Song 2") && top(page, "Song 2") < top(page, "Song 1"));
        // The library outlives each test of the class: the playlist picker's rows stay as they were.
        MusicManager.getInstance().deleteMusicSets(List.of(list));
    }

    @Test
    public void reverseAloneTurnsAPlaylistRoundInTheStyleItsMenuShows() {
        MusicSet list = MusicManager.getInstance().createPlaylist("Reversed");
        // A deleted playlist's id may come back, with the sort it had.
        MusicPreferences.getInstance().clearSortSettings(list.getId());
        // Added as Song 1, Song 3, Song 2. Reversing the order of adding would give Song 2, Song
        // 3, Song 1, so the result checked below, Song 3, Song 2, Song 1, shows the reverse
        // applying to the sort style shown instead.
        ActivityAlbumMusic page = openPlaylist(list, 0, 2, 1);
        assertTrue(Screens.shows(page, "Song 2"));
        sort(page, R.string.sort_reverse_all);
        Screens.waitFor(() -> top(page, "Song 2") < top(page, "Song 1"));
        assertTrue(top(page, "Song 3") < top(page, "Song 2") && top(page, "Song 2") < top(page, "Song 1"));
        MusicManager.getInstance().deleteMusicSets(List.of(list));
    }

    @Test
    public void draggingSwapsFavouriteSongsAndNoPlaylistMovesOntoTheSpacer() {
        List<Music> songs = MusicManager.getInstance().getMusicList(-1);
        // Every library song goes into set 1, the favourites set read back on the next line.
        for (Music song : songs) MusicManager.getInstance().addMusicToSet(song.getId(), 1);
        MusicSet favourites = MusicSetHelper.getMusicSet(main, 1);
        // The stored order before the drag, used to check that the first two songs swap.
        List<Music> before = MusicManager.getInstance().getMusicList(favourites);
        ActivityPlaylistMusic.start(main, favourites);
        ActivityPlaylistMusic page = Robolectric.buildActivity(ActivityPlaylistMusic.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = page.findViewById(R.id.recyclerview);
        // Waits until row 1 has a view holder, so that both rows in the move exist.
        Screens.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // The page has no shuffle row: the first row is the first song.
        ((ItemMoveListener) rows.getAdapter()).onItemMove(0, 1);
        ((DragHolder) rows.findViewHolderForAdapterPosition(0)).onDragEnd();
        // After onDragEnd on the row now at position 0, the stored order must show before's second
        // song first and its first song second.
        Screens.waitFor(() -> before.get(1).equals(MusicManager.getInstance().getMusicList(favourites).get(0)));
        assertEquals(before.get(0), MusicManager.getInstance().getMusicList(favourites).get(1));
        // Emptying the favourites again keeps the favourites rows of later tests unchanged.
        for (Music song : songs) MusicManager.getInstance().removeMusicFromSet(song.getId(), 1);
        MusicSet list = MusicManager.getInstance().createPlaylist("Dragged");
        showTab("Playlists");
        // The Playlists page's list lives in LibraryFragment's current child fragment, found by
        // the tag "LibraryFragment".
        RecyclerView tiles = ((LibraryFragment) main.getSupportFragmentManager().findFragmentByTag("LibraryFragment"))
                .getCurrentFragment().getView().findViewById(R.id.recyclerview);
        // More than two items are needed, so that moving from position 1 to the last position
        // targets a different row.
        Screens.waitFor(() -> tiles.getAdapter().getItemCount() > 2);
        String firstName = MusicManager.getInstance().getPlaylists(false).get(0).getName();
        ((ItemMoveListener) tiles.getAdapter()).onItemMove(1, tiles.getAdapter().getItemCount() - 1);
        assertEquals(firstName, MusicManager.getInstance().getPlaylists(false).get(0).getName());
        MusicManager.getInstance().deleteMusicSets(List.of(list));
    }

    @Test
    public void topRatedListsTheMostPlayedFirst() {
        List<Music> songs = MusicManager.getInstance().getMusicList(-1);
        // Song 3 is played once, Song 2 twice, and Song 1 never.
        MusicManager.getInstance().recordPlay(songs.get(2).getId());
        MusicManager.getInstance().recordPlay(songs.get(1).getId());
        MusicManager.getInstance().recordPlay(songs.get(1).getId());
        // The drawer's "Top rated" starts the screen with no set.
        ActivityRateMusic rate = Robolectric.buildActivity(ActivityRateMusic.class).setup().get();
        assertTrue(Screens.shows(rate, "Song 3"));
        assertTrue(top(rate, "Song 2") < top(rate, "Song 3"));
        // Song 1 has no plays, so it has no row at all.
        assertTrue(Screens.find(screen(rate), "Song 1") == null);
    }

    @Test
    public void allFourHeaderTilesOpenTheirLists() {
        showTab("Playlists");
        // The ids pair by index with the names below. Tapping each tile must start an intent whose
        // KEY_MUSIC_SET extra carries the paired id.
        int[] ids = {1, -3, -2, -11};
        String[] names = {main.getString(R.string.my_favorite), main.getString(R.string.recently_added),
                main.getString(R.string.recently_played), main.getString(R.string.most_played)};
        for (int i = 0; i < ids.length; i++) {
            // The tile name is the assertion message, so a failure names the tile that is missing.
            assertTrue(names[i], Screens.shows(main, names[i]));
            Screens.tap(screen(main), names[i]);
            // getNextStartedActivity consumes the recorded intent, so each pass reads only the
            // intent from its own tap.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ids[i], ((MusicSet) opened.getParcelableExtra("KEY_MUSIC_SET")).getId());
        }
    }

    @Test
    public void anEmptyPlaylistPageShowsItsTitleBackAndWhatToDo() {
        MusicSet mix = MusicManager.getInstance().createPlaylist("Empty mix");
        // The page is built from a hand-made intent carrying only the playlist extra, with no
        // songs ever added.
        ActivityAlbumMusic page = Robolectric.buildActivity(ActivityAlbumMusic.class, new Intent(main, ActivityAlbumMusic.class)
                .putExtra("KEY_MUSIC_SET", mix)).setup().get();
        assertTrue(Screens.shows(page, "Empty mix"));
        assertTrue(Screens.shows(page, page.getString(R.string.list_is_empty)));
        Screens.tap(screen(page), page.getString(R.string.add_songs));
        // The add-songs action must start the song picker.
        assertEquals(ActivityMusicSelect.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The toolbar's Back button (its navigation button) closes the page.
        Screens.tapNavigation(page.findViewById(R.id.toolbar));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFoldersFooterReadsAndItsRescanOpensTheScan() {
        showTab("Folders");
        TextView hint = Screens.find(screen(main), main.getString(R.string.scan_specified_folder));
        // Light text on the default dark theme.
        assertTrue(Color.luminance(hint.getCurrentTextColor()) > 0.5f);
        // The footer keeps its own height, so the 40dp button shows whole.
        View rescan = main.findViewById(R.id.folder_footer_scan);
        // 40dp converted to pixels with the display density and rounded. For example, density 1.0
        // gives 40 and 2.0 gives 80.
        assertEquals(Math.round(40 * main.getResources().getDisplayMetrics().density), rescan.getHeight());
        Screens.tap(screen(main), main.getString(R.string.rescan_library));
        assertEquals(ScanMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAnArtistRemovesItsSongs() {
        // Artist A holds two of the three songs.
        MusicSet artist = MusicManager.getInstance().getMusicSet(-4, "Artist A");
        CommonDialog.newInstanceWithData(3, new DeleteArgs().setMusicSet(artist)).show(main.getSupportFragmentManager(), null);
        Screens.idle();
        CommonDialog dialog = (CommonDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().get();
        // The delete_songs_of_x format string must put the artist's name into the dialog's text.
        assertTrue(Screens.find(dialog.getView(), main.getString(R.string.delete_songs_of_x, "Artist A")) != null);
        confirm(main);
        // Deleting Artist A's two songs leaves one, and that song must be Song 2 of Artist B.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(-1).size() == 1);
        assertEquals("Song 2", MusicManager.getInstance().getMusicList(-1).get(0).getTitle());
    }

    @Test
    public void twoBackedUpPlaylistsComeBackAfterDeletion() {
        List<Music> songs = MusicManager.getInstance().getMusicList(-1);
        // The library database outlives each test of the class: only these two playlists count.
        MusicManager.getInstance().deleteMusicSets(MusicManager.getInstance().getPlaylists(false));
        List<MusicSet> lists = new ArrayList<>();
        for (String name : new String[]{"Mix", "Road"}) lists.add(MusicManager.getInstance().createPlaylist(name));
        // Every library song goes into both playlists, so each restored playlist should hold all
        // three.
        MusicManager.getInstance().addMusicsToPlaylists(songs, lists);
        // backup returns true on success, and the test stops here if it fails.
        assertTrue(BackupManager.backup(app));
        MusicManager.getInstance().deleteMusicSets(lists);
        // Zero playlists before the restore shows that the two counted below come back from the
        // backup.
        assertEquals(0, MusicManager.getInstance().getPlaylists(false).size());
        BackupRecoveryDialog recovery = BackupRecoveryDialog.newInstance();
        recovery.show(main.getSupportFragmentManager(), null);
        // Backup rows begin with the list_backup text and a dash, and the rest of the row varies.
        String row = main.getString(R.string.list_backup) + " - ";
        // Waits for the dialog to exist and for a backup row in it to be visible before clicking.
        Screens.waitFor(() -> recovery.getDialog() != null && findStarting(recovery.getDialog().getWindow().getDecorView(), row) != null);
        View item = findStarting(recovery.getDialog().getWindow().getDecorView(), row);
        android.widget.ListView list = recovery.getDialog().findViewById(R.id.music_add_listview);
        // Position 0 selects the first row in the recovery list.
        list.performItemClick(item, 0, 0);
        // The restore ends with its toast, posted from the worker: waited for so it lands in this test.
        Screens.waitFor(() -> main.getString(R.string.list_recovery_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, MusicManager.getInstance().getPlaylists(false).size());
        // The playlist at index 1 must hold all three songs again after the restore.
        assertEquals(3, MusicManager.getInstance().getMusicList(MusicManager.getInstance().getPlaylists(false).get(1)).size());
    }

    /**
     * Depth-first search for the first TextView whose text starts with the prefix and that
     * isShown, which needs it and every ancestor visible. Returns null when none matches.
     */
    private static TextView findStarting(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findStarting(((android.view.ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSongIsAddedToThePickedPlaylist() {
        MusicSet mix = MusicManager.getInstance().createPlaylist("Picked");
        // Opens the picker for Song 1, the first library song.
        ActivityPlaylistSelect.startForMusic(main, MusicManager.getInstance().getMusicList(-1).get(0));
        ActivityPlaylistSelect screen = Robolectric.buildActivity(ActivityPlaylistSelect.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The favourites row is listed in the picker alongside user playlists.
        assertTrue(Screens.shows(screen, "Favorites"));
        Screens.tap(screen(screen), "Picked");
        // The add button must be visible once a playlist has been tapped.
        assertTrue(screen.findViewById(R.id.add_to_list).isShown());
        screen.findViewById(R.id.add_to_list).performClick();
        // Waits until the picked playlist holds exactly one song, Song 1.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(mix).size() == 1);
        assertEquals("Song 1", MusicManager.getInstance().getMusicList(mix).get(0).getTitle());
    }

    @Test
    public void theDuplicateFinderFindsAndRemovesACopy() throws Exception {
        // The copy has the same bytes as song1.wav under another file name.
        Files.copy(new File(folder.getRoot(), "song1.wav").toPath(), new File(folder.getRoot(), "song1 copy.wav").toPath());
        Screens.scan(main, 4);
        ActivityDuplicatedFinder screen = Robolectric.buildActivity(ActivityDuplicatedFinder.class).setup().get();
        // The heading counts duplicate groups, so this one copy forms exactly one group.
        assertTrue(Screens.shows(screen, screen.getString(R.string.duplicate_found, 1)));
        // The group opens on a tap and lists its copies by file name.
        for (String row : new String[]{"Song 1", "song1 copy.wav"}) Screens.tap(screen(screen), row);
        screen.findViewById(R.id.main_info_delete).performClick();
        confirm(screen);
        // Three songs remain, and none of their paths ends in "copy.wav", so the copy was the one
        // removed.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(-1).size() == 3);
        assertFalse(MusicManager.getInstance().getMusicList(-1).stream().anyMatch(m -> m.getPath().endsWith("copy.wav")));
    }

    @Test
    public void theVideoListShowsTheFoldersVideos() throws Exception {
        // 64 zero bytes with an .mp4 name; the list must show the file's name without its
        // extension.
        Files.write(new File(folder.getRoot(), "Holiday.mp4").toPath(), new byte[64]);
        VideoMainActivity.start(main);
        VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(videos, "Holiday"));
    }
}
