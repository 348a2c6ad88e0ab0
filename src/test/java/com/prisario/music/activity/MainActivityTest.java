/*
 * Drives the main library screen through Robolectric against sample songs placed in a per-test
 * temporary folder. Each test builds a fresh MainActivity in setUp, and most then call scanned()
 * before switching tabs with showTab and reading or tapping rows through the Screens helpers.
 * Started activities are captured from the shadow and built by hand, because Robolectric does not
 * launch them itself. The songs played through AudioController are checked against the rows shown,
 * and one test reads the mini-player banner as well.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import com.google.android.material.tabs.TabLayout;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player.AudioController;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The samples go into the folder before the activity is built, so the activity exists only
        // after the files are in place.
        Screens.installSamples(folder.getRoot());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
    }

    /**
     * Each test that expects the sample songs calls this first; the empty-library test calls
     * Screens.scan with its own count instead.
     */
    private void scanned() {
        Screens.scan(activity);
    }

    /** Selects the library tab with this title. */
    private void showTab(String title) {
        // Tabs are matched by their shown text, so a renamed tab title breaks every test that uses
        // it.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares a String with the tab's CharSequence text. If no tab matches,
            // nothing is selected. If several match, select is called on each in turn and the last
            // one stays selected.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        Screens.idle();
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /** Title of the first song row on the shown page. */
    private static TextView firstTitle(View view) {
        // The search is depth-first in child order, so "first" means the first shown title in
        // view-tree order. The cast assumes any view with this id is a TextView.
        if (view.getId() == R.id.music_item_title && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstTitle(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null means no shown row exists; callers dereference the result directly.
        return null;
    }

    @Test
    public void tracksTabListsTheSampleSongs() {
        scanned();
        showTab("Tracks");
        for (String title : Screens.TITLES) assertTrue(title, Screens.shows(activity, title));
    }

    @Test
    public void albumsArtistsAndFoldersListTheirSets() {
        scanned();
        showTab("Albums");
        assertTrue(Screens.shows(activity, "Album A"));
        showTab("Artists");
        assertTrue(Screens.shows(activity, "Artist B"));
        showTab("Folders");
        // The folder tab is labelled by the temporary folder's own name, which is generated per
        // test.
        assertTrue(Screens.shows(activity, folder.getRoot().getName()));
    }

    @Test
    public void tappingASongPlaysItAndTheMiniPlayerShowsIt() {
        scanned();
        showTab("Tracks");
        Screens.tap(screen(), "Song 2");
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals("Song 2", AudioController.getInstance().getCurrentMusic().getTitle());
        // The banner is searched on its own so that the row in the track list, which also reads
        // "Song 2", cannot satisfy the check.
        assertTrue(Screens.find(activity.findViewById(R.id.main_fragment_banner), "Song 2") != null);
    }

    @Test
    public void drawerOpensAndShuffleAllPlays() {
        scanned();
        activity.openDrawer();
        // The drawer is checked only after settling, so that its open state is read once the
        // opening has had time to run.
        Screens.settle(activity);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.slidingmenu_shuffle).performClick();
        Screens.waitFor(() -> AudioController.getInstance().isPlaying());
        assertTrue(AudioController.getInstance().isPlaying());
    }

    @Test
    public void albumPageListsItsSongs() {
        scanned();
        showTab("Albums");
        // Clearing first ensures the intent read next is the one the tap on "Album A" started, not
        // one left from setup.
        shadowOf(activity).clearNextStartedActivities();
        Screens.tap(screen(), "Album A");
        // The album page is built from that captured intent, so whatever extras the tap put in it
        // reach the new activity.
        ActivityAlbumMusic page = Robolectric.buildActivity(ActivityAlbumMusic.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(page, "Song 1"));
        assertTrue(Screens.shows(page, "Song 3"));
    }

    @Test
    public void sortMenuReordersTheList() {
        scanned();
        showTab("Tracks");
        // The result is not asserted; the call is made before firstTitle reads a row.
        Screens.shows(activity, "Song 1");
        // firstTitle must find a shown row here, or this line throws.
        String before = firstTitle(screen()).getText().toString();
        activity.findViewById(R.id.menu_more).performClick();
        // The popup is read from the application shadow after each click, because every click may
        // open a new popup window.
        Screens.tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), activity.getString(R.string.sort_by));
        Screens.tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), activity.getString(R.string.sort_reverse_all));
        // The test waits for the top row's title to differ from the one recorded before sorting. A
        // list whose first title stays the same after reversing would not pass.
        Screens.waitFor(() -> !before.equals(firstTitle(screen()).getText().toString()));
        assertNotEquals(before, firstTitle(screen()).getText().toString());
    }

    @Test
    public void emptyLibraryScanButtonFindsTheSongs() throws Exception {
        // The empty folder receives its own install, and scan is then given a count of 0 songs to
        // expect.
        SampleLibrary.install(folder.newFolder("empty"));
        Screens.scan(activity, 0);
        showTab("Tracks");
        // The samples go back into the root only after the empty screen is up, so that the rescan
        // button tapped below has songs to find.
        SampleLibrary.install(folder.getRoot());
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(Screens.shows(activity, activity.getString(R.string.rescan_library)));
        Screens.tap(screen(), activity.getString(R.string.rescan_library));
        // The scan screen is built from the intent the button started. The assertions that follow
        // read the main activity, not that scan screen.
        Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(Screens.shows(activity, "Song 1"));
        assertTrue(Screens.shows(activity, "Song 3"));
    }
}
