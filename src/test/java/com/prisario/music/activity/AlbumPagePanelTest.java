/*
 * Checks that the sliding player panel on an album page opens and closes. After a main screen with
 * a scanned library is prepared, the player is given the full song list so the panel has a song to
 * show. The page for the first set from -5 is then opened and settled. Whether the full player's
 * collapse button has any visible area on screen tells a collapsed panel from an expanded one.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.player.AudioController;
import app.playlist.MusicManager;

@RunWith(RobolectricTestRunner.class)
public class AlbumPagePanelTest {
    /**
     * A fresh directory for each test, passed to the shared screen helper.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void albumPagePlayerPanelOpensAndCollapses() throws Exception {
        MainActivity main = Screens.scannedMain(folder.getRoot());
        // Gives the player a current song before the page is built.
        AudioController.getInstance().setMusicList(MusicManager.getInstance().getMusicList(-1), 0);
        ActivityAlbumMusic page = Robolectric.buildActivity(ActivityAlbumMusic.class, new Intent(main, ActivityAlbumMusic.class)
                .putExtra("KEY_MUSIC_SET", MusicManager.getInstance().getMusicSets(-5).get(0))).setup().get();
        Screens.settle(page);
        // Collapsed, only the mini bar shows: the full player's collapse button lies below the screen.
        View collapse = page.findViewById(R.id.main_control_back);
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        assertFalse(collapse.getGlobalVisibleRect(new Rect()));
        ((SlidingUpPanelLayout) page.findViewById(R.id.main_sliding_up_panel)).expand();
        assertTrue(collapse.getGlobalVisibleRect(new Rect()));
        collapse.performClick();
        assertFalse(collapse.getGlobalVisibleRect(new Rect()));
    }
}
