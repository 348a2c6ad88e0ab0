/*
 * Drives confirm dialogs, the cover crop flow, the floating shuffle button, tab order and several
 * settings rows the way a user would. Each test runs against a main screen built from a freshly
 * scanned library in a temporary folder. Dialogs are reached through the latest dialog Robolectric
 * recorded, and rows are found by their text with the shared Screens helpers. Results that arrive
 * later are awaited with Screens.waitFor before they are asserted. Preferences outlive each test,
 * so the shuffle-button test puts its setting back, and tearDown unregisters the lock-screen
 * receiver that the settings screen may register.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.CropActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.equalizer.panel.TabListHelper;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.player.ScreenOnManager;
import app.playlist.MusicManager;
import args.DeleteArgs;

/**
 * Confirm dialogs, the crop screen, the shuffle button and the settings rows, as a user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Main screen with the scanned library, rebuilt in setUp for every test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Screens.scannedMain(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Settings turn the lock screen on; its receiver belongs to this test's application.
        ScreenOnManager.getInstance().unregisterReceiver(RuntimeEnvironment.getApplication());
    }

    private static View dialogView() {
        // Idles first, so a dialog shown through a fragment transaction exists before the latest
        // one is read.
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * Reads the title of the tab at a position in an activity's tab strip.
     */
    private String tabTitle(Activity activity, int position) {
        return ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).getText().toString();
    }

    @Test
    public void deleteConfirmShowsItsTextsAndOkDeletes() {
        Music song = MusicManager.getInstance().getMusicList(-1).get(0);
        // The dialog built from type 1 with these arguments shows the delete texts checked below.
        CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusic(song)).show(main.getSupportFragmentManager(), null);
        View dialog = dialogView();
        assertNotNull(Screens.find(dialog, main.getString(R.string.delete_musics)));
        assertTrue(dialog.findViewById(R.id.dialog_title).isShown());
        assertNotNull(Screens.find(dialog, main.getString(R.string.cancel)));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Deletion finishes later, so the song list is polled until it has shrunk to two.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(-1).size() == 2);
        assertEquals(2, MusicManager.getInstance().getMusicList(-1).size());
    }

    @Test
    public void galleryPictureBecomesTheAlbumCoverThroughTheCropScreen() throws Exception {
        File picture = folder.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 PNG written to the temp folder serves as the picked picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(MusicManager.getInstance().getMusicSet(-5, "Album A")))
                .show(main.getSupportFragmentManager(), null);
        dialogView().findViewById(R.id.album_from_gallery).performClick();
        // The gallery pick is answered by hand: Robolectric records the started intent, and the
        // test returns the file's URI as its result.
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.idle();
        // Handling the pick starts the crop screen, whose intent is captured here.
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is run with that intent, and its result code and data are passed back to
        // the main screen, as the system would do.
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The cover is stored later, so the album's cover path is polled until it is set.
        Screens.waitFor(() -> MusicManager.getInstance().getMusicSet(-5, "Album A").getCoverPath() != null);
        File cover = new File(MusicManager.getInstance().getMusicSet(-5, "Album A").getCoverPath());
        assertEquals(picture.length(), cover.length());
    }

    @Test
    public void albumsShuffleButtonPlaysAllSongs() {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Selects the tab by its title, because tab positions depend on the saved tab order.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Albums".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        Screens.settle(main);
        View button = main.findViewById(R.id.main_float_button);
        // Alpha 1 means the button is fully shown on the Albums tab.
        assertEquals(1f, button.getAlpha(), 0f);
        button.performClick();
        // Playback starts later, so it is polled.
        Screens.waitFor(() -> AudioController.getInstance().isPlaying());
        assertTrue(AudioController.getInstance().isPlaying());
        // All three scanned songs are queued, not only one album's songs.
        assertEquals(3, AudioController.getInstance().getListSize());
    }

    @Test
    public void pageEffectIsChosenAndSaved() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.preference_page_effect).performClick();
        View dialog = dialogView();
        assertNotNull(Screens.find(dialog, setting.getString(R.string.setting_page_effect)));
        // Taps the row labelled with the third effect; OK then saves index 3.
        Screens.tap(dialog, setting.getString(R.string.page_effect_3));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(3, MusicPreferences.getInstance().getPageEffectIndex());
    }

    @Test
    public void reorderedTabsShowAtOnceAndNoTabsIsRefused() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.preference_library_order).performClick();
        // The list of rows is the second child of the OK button's grandparent.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) dialogView().findViewById(R.id.dialog_button_ok).getParent().getParent())).getChildAt(1);
        // Albums (fourth row) moves up one, before Tracks
        ((ViewGroup) rows.getChildAt(3)).getChildAt(1).performClick();
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        // Albums moves from the fourth row to the third, so the main screen's tab at index 2 must
        // read Albums, with no restart.
        Screens.waitFor(() -> "Albums".equals(tabTitle(main, 2)));
        assertEquals("Albums", tabTitle(main, 2));
        // every tab unticked: OK keeps the dialog and the saved tabs
        setting.findViewById(R.id.preference_library_order).performClick();
        rows = (ViewGroup) ((ViewGroup) ((ViewGroup) dialogView().findViewById(R.id.dialog_button_ok).getParent().getParent())).getChildAt(1);
        // Unticks each row's checkbox, which is the row's first child.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).setChecked(false);
        }
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        // The dialog stays open after OK, refusing an empty tab list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The saved list still shows seven tabs, so the refused choice was not stored.
        assertEquals(7, TabListHelper.countVisibleTabs(TabListHelper.loadTabList()));
    }

    @Test
    public void mainScreenReopensOnTheTabLeftWithTabsHidden() {
        // A saved tab string with seven entries, under which the tab at index 2 reads Albums, as
        // asserted below.
        MusicPreferences.getInstance().setTab("0,0;1,1;2,1;3,1;4,1;6,1;5,1");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) first.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        Screens.idle();
        assertEquals("Albums", tabTitle(first.get(), 2));
        // The first screen is fully torn down, so the second screen has to take the selected tab
        // from what was remembered.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        TabLayout reopened = second.findViewById(R.id.tab_layout);
        assertEquals("Albums", reopened.getTabAt(reopened.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void forwardBackwardButtonsAreSwitchedOnFromSettings() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Turns the setting on before the play screen is built, so the screen reads the new value
        // at setup.
        setting.findViewById(R.id.preference_show_forward_backward).performClick();
        // Gives the player a list, so the play screen has a current song.
        AudioController.getInstance().setMusicList(MusicManager.getInstance().getMusicList(-1), 0);
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.idle();
        assertTrue(screen.findViewById(R.id.control_forward).isShown());
        assertTrue(screen.findViewById(R.id.control_backward).isShown());
    }

    @Test
    public void darkModeRowShowsOnAndOff() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ViewGroup row = setting.findViewById(R.id.preference_dark_mode);
        // Child 1 of the row is the box whose selected state tracks the setting.
        View box = row.getChildAt(1);
        assertTrue(box.isShown());
        assertFalse(box.isSelected());
        row.performClick();
        // The change shows up later, so the state is polled in each direction.
        Screens.waitFor(box::isSelected);
        assertTrue(box.isSelected());
        row.performClick();
        Screens.waitFor(() -> !box.isSelected());
        assertFalse(box.isSelected());
        assertTrue(box.isShown());
    }

    @Test
    public void keepPlayingInBackgroundRowShows() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertTrue(setting.findViewById(R.id.preference_keep_alive_background).isShown());
    }

    @Test
    public void bluetoothAutoStartAsksForThePermissionAndTurnsOnOnceGranted() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        View row = setting.findViewById(R.id.preference_bluetooth_auto_start);
        row.performClick();
        // The row first shows an explanation dialog; OK there makes the screen request the
        // permission.
        Screens.tap(dialogView(), setting.getString(R.string.ok));
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        assertEquals(11, asked.requestCode);
        shadowOf(setting.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not deliver the permission result itself, so the test calls the
        // callback with the same request code and a grant.
        setting.onRequestPermissionsResult(11, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the row turns on.
        assertTrue(row.isSelected());
    }

    @Test
    public void shuffleButtonFollowsTheSettingOnEveryTab() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.preference_shuffle_button).performClick();
        // Taps the Tracks row in the shuffle-button dialog and confirms, switching the button off
        // for that tab.
        Screens.tap(dialogView(), setting.getString(R.string.tracks));
        Screens.tap(dialogView(), setting.getString(R.string.ok));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        View button = main.findViewById(R.id.main_float_button);
        // Off for Tracks only; Tracks after a far tab comes as a new page.
        for (String title : new String[]{"Tracks", "Genres", "Tracks", "Albums"}) {
            // Selects the tab with this title wherever it sits.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
            }
            // Lets the page switch and the button update finish before alpha is read.
            Screens.settle(main);
            // The tab title is the failure message; alpha 0 hides the button on Tracks, and 1
            // shows it on the other tabs.
            assertEquals(title, title.equals("Tracks") ? 0f : 1f, button.getAlpha(), 0f);
        }
        // The settings outlive this test's application.
        MusicPreferences.getInstance().setShowShuffleButton(-1, true);
    }
}
