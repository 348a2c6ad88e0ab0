/*
 * Builds the album sort menu from the stored album sort style and reverse flag, checking the row
 * that matches them. A click writes the choice back through apply(), which saves both preferences
 * and tells AudioController listeners to refresh. Each sort row maps to one fixed style string
 * that is used both to check the row and to store the choice, so the strings in getMenuItems() and
 * onMenuItemClick() must stay equal.
 */
package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumSortPopup extends BaseMenuPopup<BaseActivity> {
    public AlbumSortPopup(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        String albumSortStyle = MusicPreferences.getInstance().getAlbumSortStyle();
        boolean isAlbumSortReverse = MusicPreferences.getInstance().isAlbumSortReverse();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.createTitle(R.string.sort_by));
        // Title and reversed title share the style "album" and differ only by the reverse flag.
        // The other rows ignore the flag, so with style "year" and reverse set, the year row alone
        // is checked.
        items.add(PopupMenuItem.createCheckable(R.string.sort_title, "album".equals(albumSortStyle) && !isAlbumSortReverse));
        items.add(PopupMenuItem.createCheckable(R.string.sort_title_reverse, "album".equals(albumSortStyle) && isAlbumSortReverse));
        items.add(PopupMenuItem.createCheckable(R.string.sort_year, "year".equals(albumSortStyle)));
        items.add(PopupMenuItem.createCheckable(R.string.sort_artist, "artist".equals(albumSortStyle)));
        items.add(PopupMenuItem.createCheckable(R.string.sort_track_number, "music_count".equals(albumSortStyle)));
        items.add(PopupMenuItem.createCheckable(R.string.sort_add_time, "max(date)".equals(albumSortStyle)));
        items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        return items;
    }

    /**
     * A null style keeps the stored style and only sets the reverse flag. Listeners are notified
     * after both writes, so they read the new values.
     */
    private void apply(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setAlbumSortStyle(style);
        }
        MusicPreferences.getInstance().setAlbumSortReverse(reverse);
        AudioController.getInstance().notifyListenersChanged();
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int textId = item.getTextId();
        if (textId == R.string.sort_title) {
            apply("album", false);
        } else if (textId == R.string.sort_title_reverse) {
            apply("album", true);
        } else if (textId == R.string.sort_year) {
            apply("year", false);
        } else if (textId == R.string.sort_artist) {
            apply("artist", false);
        } else if (textId == R.string.sort_track_number) {
            apply("music_count", false);
        } else if (textId == R.string.sort_add_time) {
            apply("max(date)", false);
        } else if (textId == R.string.sort_reverse_all) {
            // Reverse all flips the current flag and keeps the style; e.g. "max(date)" with
            // reverse false becomes "max(date)" with reverse true.
            apply(null, !MusicPreferences.getInstance().isAlbumSortReverse());
        }
    }
}
