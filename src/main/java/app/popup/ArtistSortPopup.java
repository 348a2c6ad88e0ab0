/*
 * Builds the artist sort menu, checking the row that matches the stored artist sort style and
 * reverse flag. A click saves the chosen style and flag and notifies AudioController listeners.
 * The style strings must match between the checked state and the click handler.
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

public class ArtistSortPopup extends BaseMenuPopup<BaseActivity> {
    public ArtistSortPopup(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        String artistSortStyle = MusicPreferences.getInstance().getArtistSortStyle();
        boolean isArtistSortReverse = MusicPreferences.getInstance().isArtistSortReverse();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.createTitle(R.string.sort_by));
        // Only the two title rows look at the reverse flag. With style "music_count" and reverse
        // on, the track count row is still checked and reverse stays set.
        items.add(PopupMenuItem.createCheckable(R.string.sort_title, "artist".equals(artistSortStyle) && !isArtistSortReverse));
        items.add(PopupMenuItem.createCheckable(R.string.sort_title_reverse, "artist".equals(artistSortStyle) && isArtistSortReverse));
        items.add(PopupMenuItem.createCheckable(R.string.sort_track_number, "music_count".equals(artistSortStyle)));
        items.add(PopupMenuItem.createCheckable(R.string.sort_album_number, "album_count".equals(artistSortStyle)));
        items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        return items;
    }

    private void apply(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setArtistSortStyle(style);
        }
        MusicPreferences.getInstance().setArtistSortReverse(reverse);
        AudioController.getInstance().notifyListenersChanged();
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int textId = item.getTextId();
        if (textId == R.string.sort_title) {
            apply("artist", false);
        } else if (textId == R.string.sort_title_reverse) {
            apply("artist", true);
        } else if (textId == R.string.sort_track_number) {
            apply("music_count", false);
        } else if (textId == R.string.sort_album_number) {
            apply("album_count", false);
        } else if (textId == R.string.sort_reverse_all) {
            // A null style keeps the stored style and only flips the flag; e.g. "album_count" with
            // reverse false becomes "album_count" with reverse true.
            apply(null, !MusicPreferences.getInstance().isArtistSortReverse());
        }
    }
}
