/*
 * Shows a sort menu bound to the folder sort preferences. It checks the item for the stored folder
 * sort style. On a click it closes itself, saves the new style or inverts the folder reverse flag,
 * then notifies AudioController listeners.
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
 * The sort menu MusicSetViewPopup opens for the Folders tab (-6): by name or by track count, and
 * reverse.
 */
public class GenreSortPopup extends BaseMenuPopup<BaseActivity> {

    public GenreSortPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        // Only the exact strings "name" and "count" check an item; a null or other stored style
        // shows both unchecked, and the reverse row is never shown as checked.
        String style = MusicPreferences.getInstance().getFolderSortStyle();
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
        if (textId == R.string.sort_name) {
            prefs.setFolderSortStyle("name");
        } else if (textId == R.string.sort_track_number) {
            prefs.setFolderSortStyle("count");
        } else if (textId == R.string.sort_reverse_all) {
            // Reverse is a toggle: each click stores the opposite of the current folder flag and
            // leaves the chosen style as it is.
            prefs.setFolderSortReverse(!prefs.isFolderSortReverse());
        }
        AudioController.getInstance().notifyListenersChanged();
    }
}
