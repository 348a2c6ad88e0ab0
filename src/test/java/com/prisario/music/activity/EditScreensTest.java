/*
 * Drives three editing screens against the sample library: the song picker that fills a playlist,
 * the album editor whose play button queues the album, and the theme screen. On the theme screen
 * the test both picks a built-in gradient and saves an own picture through the image editor,
 * cropping it in one test. Screens are reached as on a device: a static start method fires an
 * intent, and open() takes that intent and builds the activity from it. Theme changes are detected
 * through the ThemeManager singleton by comparing the current theme with the one held before the
 * action.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisario.crop.CropActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.adapter.ThemeAdapter;
import app.player.AudioController;
import app.playlist.MusicManager;
import app.theme.BaseTheme;
import app.theme.GradientColorTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;
import skin.SkinTheme;
import skin.ThemeManager;
import testsupport.SampleLibrary;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SampleLibrary.install();
    }

    /**
     * Takes the latest intent started from the application and builds the activity from it. It
     * must therefore follow the start call whose intent it consumes, with no other start in
     * between; the idle lets startup work run before the test looks at the screen.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.idle();
        return activity;
    }

    @Test
    public void selectedSongsAreAddedToThePlaylist() {
        // The assertions expect the picker to add songs in tap order: Song 1 then Song 3 end up at
        // positions 0 and 1.
        MusicSet mix = MusicManager.getInstance().createPlaylist("Mix");
        ActivityMusicSelect.start(app, mix);
        ActivityMusicSelect screen = open(ActivityMusicSelect.class);
        Screens.shows(screen, "Song 1");
        Screens.tap(screen.getWindow().getDecorView(), "Song 1");
        Screens.tap(screen.getWindow().getDecorView(), "Song 3");
        Screens.tap(screen.getWindow().getDecorView(), screen.getString(R.string.music_select_add));
        Screens.waitFor(() -> MusicManager.getInstance().getMusicList(mix).size() == 2);
        assertEquals("Song 1", MusicManager.getInstance().getMusicList(mix).get(0).getTitle());
        assertEquals("Song 3", MusicManager.getInstance().getMusicList(mix).get(1).getTitle());
    }

    @Test
    public void setEditPlaysTheSongsOfTheSelectedAlbum() {
        List<MusicSet> albums = MusicManager.getInstance().getMusicSets(-5);
        // Opens the editor on the album list with the first album selected; the assertions below
        // expect that album to give two songs, both from Album A.
        ActivityMusicSetEdit.start(app, -5, albums, albums.get(0), 0);
        ActivityMusicSetEdit screen = open(ActivityMusicSetEdit.class);
        // Only a folder row shows a count.
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        Screens.waitFor(() -> rows.getChildCount() > 0);
        assertFalse(rows.getChildAt(0).findViewById(R.id.music_item_count).isShown());
        screen.findViewById(R.id.main_info_play).performClick();
        // The queue is read only once the screen is finishing, that is, after the play click has
        // taken effect.
        Screens.waitFor(screen::isFinishing);
        List<Music> queue = AudioController.getInstance().getMusicList(true);
        assertEquals(2, queue.size());
        assertTrue(queue.stream().allMatch(music -> "Album A".equals(music.getAlbum())));
    }

    @Test
    public void pickingAThemeMakesItCurrent() {
        ActivityTheme screen = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 2 && list.getChildCount() > 2);
        SkinTheme before = ThemeManager.getInstance().getCurrentTheme();
        // A gradient tile: its colours need no picture to load.
        int position = 1;
        // The labelled break leaves both loops at once; without a gradient theme, position ends
        // one past the last theme.
        find:
        for (ThemeCategory group : ((ThemeAdapter) list.getAdapter()).getGroups()) {
            for (BaseTheme theme : group.getThemes()) {
                if (theme instanceof GradientColorTheme) break find;
                position++;
            }
        }
        // Scrolling first makes the RecyclerView bind the row, because
        // findViewHolderForAdapterPosition returns only holders that are laid out.
        list.scrollToPosition(position);
        Screens.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_image).performClick();
        Screens.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != before);
        assertTrue(ThemeManager.getInstance().getCurrentTheme() instanceof GradientColorTheme);
    }

    /** On the theme screen: the add tile, the picture picked (a file), the editor, Crop if asked, Save. */
    private ActivityTheme saveOwnPicture(File picture, boolean crop) throws Exception {
        // A real 8 by 8 PNG is written so the picked file decodes as an image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Captured before the screen opens, so the wait at the end can tell the saved theme from
        // the old one.
        SkinTheme before = ThemeManager.getInstance().getCurrentTheme();
        ActivityTheme screen = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        Screens.waitFor(() -> list.getChildCount() > 2);
        list.scrollToPosition(0);
        Screens.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The add tile started a picker; its result is faked with the file's Uri, which leads to
        // the editor that open() picks up.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ActivityImageEdit edit = open(ActivityImageEdit.class);
        // The library behind the editor is a preview: its drawer button opens nothing there.
        Screens.tapNavigation(edit.findViewById(R.id.toolbar));
        if (crop) {
            edit.findViewById(R.id.crop_image_crop).performClick();
            // The cropper is run from the editor's intent, and whatever result code and data it
            // set are handed back to the editor, as the system does on return.
            Intent cropping = shadowOf(edit).getNextStartedActivity();
            CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
            shadowOf(edit).receiveResult(cropping, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
            Screens.idle();
        }
        edit.findViewById(R.id.crop_image_save).performClick();
        Screens.waitFor(() -> ThemeManager.getInstance().getCurrentTheme() != before);
        return screen;
    }

    @Test
    public void croppedOwnPictureThemeKeepsTheUsersPicture() throws Exception {
        File sunset = new File(folder.getRoot(), "sunset.png");
        saveOwnPicture(sunset, true);
        // Both checks must hold: the saved theme still points to a local file, and the user's file
        // was neither removed nor moved.
        assertTrue(((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).isLocalFile());
        assertTrue(sunset.exists());
    }

    @Test
    public void themeScreenChecksTheSavedOwnPicture() throws Exception {
        ActivityTheme screen = saveOwnPicture(new File(folder.getRoot(), "sunset.png"), false);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The reloaded list starts with the saved picture (position 1): the only checked tile.
        list.scrollToPosition(0);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_check).isShown());
        // Only attached rows are counted, so the check covers the tiles on screen after scrolling
        // to the top.
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View check = list.getChildAt(i).findViewById(R.id.theme_check);
            if (check != null && check.isShown()) checked++;
        }
        assertEquals(1, checked);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_check).isShown());
    }
}
