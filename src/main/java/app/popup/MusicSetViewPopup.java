/*
 * Menu for a list of music sets of one view type. Select is always present. View types -5, -4 and
 * -8 add View as and Sort by, -6 adds only Sort by, and those four types also add Equalizer. Sort
 * by opens the sort popup for that view type at this popup's anchor, and View as opens
 * ViewTypePopup there.
 */
package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicSetViewPopup extends BaseMenuPopup<BaseActivity> {
    private List<MusicSet> musicSets;
    /**
     * viewType both chooses the rows and picks which sort popup a click opens.
     */
    private int viewType;

    public MusicSetViewPopup(BaseActivity baseActivity, int viewType, List<MusicSet> musicSets) {
        super(baseActivity, false);
        this.viewType = viewType;
        this.musicSets = musicSets;
        initMenu();
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.select));
        if (this.viewType == -5 || this.viewType == -4 || this.viewType == -8) {
            items.add(PopupMenuItem.createSubMenu(R.string.view_as));
            items.add(PopupMenuItem.createSubMenu(R.string.sort_by));
        } else if (this.viewType == -6) {
            items.add(PopupMenuItem.createSubMenu(R.string.sort_by));
        } else {
            // other set types offer only selection
            return items;
        }
        items.add(PopupMenuItem.create(R.string.equalizer));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        BaseMenuPopup<BaseActivity> baseMenuPopup;
        dismiss();
        switch (item.getTextId()) {
            case R.string.equalizer:
                AndroidUtil.start(this.activity, ActivityEqualizer.class);
                return;
            case R.string.select:
                ActivityMusicSetEdit.start(this.activity, this.viewType, this.musicSets, null, 0);
                return;
            case R.string.sort_by:
                // -5 maps to the album sort popup, -4 to artist, -8 to folder and -6 to genre. Any
                // other type returns without showing anything, and getMenuItems() never offers
                // Sort by for those types.
                if (this.viewType == -5) {
                    baseMenuPopup = new AlbumSortPopup(this.activity);
                } else if (this.viewType == -4) {
                    baseMenuPopup = new ArtistSortPopup(this.activity);
                } else if (this.viewType == -8) {
                    baseMenuPopup = new FolderSortPopup(this.activity);
                } else if (this.viewType != -6) {
                    return;
                } else {
                    baseMenuPopup = new GenreSortPopup(this.activity);
                }
                baseMenuPopup.show(this.anchor);
                return;
            case R.string.view_as:
                // ViewTypePopup gets the current view type and, like the sort popups, opens at the
                // anchor of this dismissed popup.
                baseMenuPopup = new ViewTypePopup(this.activity, this.viewType);
                baseMenuPopup.show(this.anchor);
                return;
            default:
                return;
        }
    }
}
