/*
 * Shows a sort menu bound to the genre sort preferences. It checks the item that matches the
 * stored genre sort style. On a click it closes itself, stores the chosen style or flips the genre
 * reverse flag, then notifies AudioController listeners.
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

/**
 * The sort menu MusicSetViewPopup opens for the Genres tab (-8): by name or by track count, and
 * reverse.
 */
public class FolderSortPopup extends BaseMenuPopup<BaseActivity> {

    public FolderSortPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        // A stored style of "name" or "count" checks the matching item; any other value, null
        // included, leaves both unchecked.
        String style = MusicPreferences.getInstance().getGenreSortStyle();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.createTitle(R.string.sort_by));
        items.add(PopupMenuItem.createCheckable(R.string.sort_name, "name".equals(style)));
        items.add(PopupMenuItem.createCheckable(R.string.sort_track_number, "count".equals(style)));
        items.add(PopupMenuItem.create(R.string.sort_reverse_all));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        MusicPreferences prefs = MusicPreferences.getInstance();
        int textId = item.getTextId();
        // Items are matched by text resource id; a click on the title row matches no branch and
        // changes nothing, yet still triggers the notify below.
        if (textId == R.string.sort_name) {
            prefs.setGenreSortStyle("name");
        } else if (textId == R.string.sort_track_number) {
            prefs.setGenreSortStyle("count");
        } else if (textId == R.string.sort_reverse_all) {
            prefs.setGenreSortReverse(!prefs.isGenreSortReverse());
        }
        AudioController.getInstance().notifyListenersChanged();
    }
}
