package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.event.ViewModeChangedEvent;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List or grid for the set tab viewType (-5, -4, -8); 0 is list, 1 grid.
 */
public class ViewTypePopup extends BaseMenuPopup<BaseActivity> {
    private final int viewType;

    public ViewTypePopup(BaseActivity activity, int viewType) {
        super(activity, false);
        this.viewType = viewType;
        initMenu();
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        int viewAs = MusicPreferences.getInstance().getViewAs(this.viewType);
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.createTitle(R.string.view_as));
        items.add(PopupMenuItem.createCheckable(R.string.view_list, viewAs == 0));
        items.add(PopupMenuItem.createCheckable(R.string.view_grid, viewAs == 1));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int viewAs = item.getTextId() == R.string.view_grid ? 1 : 0;
        if (viewAs != MusicPreferences.getInstance().getViewAs(this.viewType)) {
            MusicPreferences.getInstance().setViewAs(this.viewType, viewAs);
            AudioController.getInstance().postToListeners(new ViewModeChangedEvent());
        }
    }
}
