/*
 * Builds a per-set sort menu whose song-sort options come from two parallel arrays, with each
 * choice and the reverse flag stored in MusicPreferences under the set's id. The constructor keeps
 * the set and the title option before calling initMenu. getMenuItems checks the row whose style
 * matches the stored one, and a click saves the style at the same index or toggles reverse, then
 * notifies AudioController listeners.
 */
package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort order of the songs inside one set, stored per set id.
 */
public class MusicSortMenu extends BaseMenuPopup<BaseActivity> {
    // Menu text and the sort style MusicManager reads for it.
    private static final int[] TEXTS = {R.string.sort_title, R.string.sort_artist, R.string.sort_album,
            R.string.sort_add_time, R.string.sort_duration, R.string.sort_file_name, R.string.sort_play_count, R.string.sort_track_number};
    /**
     * Index i of STYLES is the value stored for TEXTS[i], so sort_duration at index 4 saves
     * "duration"; both arrays must keep the same length and order.
     */
    private static final String[] STYLES = {"title", "artist", "album", "date", "duration", "file_name", "play_count", "track"};

    private final MusicSet musicSet;
    private final boolean showTitle;

    public MusicSortMenu(BaseActivity activity, MusicSet musicSet, boolean showTitle) {
        super(activity, false);
        this.musicSet = musicSet;
        this.showTitle = showTitle;
        initMenu();
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        // A null or unknown stored style checks no row.
        String style = MusicPreferences.getInstance().getSortStyle(this.musicSet.getId());
        List<PopupMenuItem> items = new ArrayList<>();
        if (this.showTitle) {
            items.add(PopupMenuItem.createTitle(R.string.sort_by));
        }
        for (int i = 0; i < TEXTS.length; i++) {
            items.add(PopupMenuItem.createCheckable(TEXTS[i], STYLES[i].equals(style)));
        }
        items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        MusicPreferences prefs = MusicPreferences.getInstance();
        int id = this.musicSet.getId();
        if (item.getTextId() == R.string.sort_reverse_all) {
            prefs.setSortReverse(id, !prefs.isSortReverse(id));
        } else {
            // A title click matches no text id, so nothing is saved, but listeners are still
            // notified.
            for (int i = 0; i < TEXTS.length; i++) {
                if (TEXTS[i] == item.getTextId()) {
                    prefs.setSortStyle(id, STYLES[i]);
                }
            }
        }
        AudioController.getInstance().notifyListenersChanged();
    }
}
