package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Re-orders the user's playlists once (by name, track count or creation) and saves the order;
 * dragging can change it again afterwards.
 */
public class PlaylistSortPopup extends BaseMenuPopup<BaseActivity> {

    public PlaylistSortPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.createTitle(R.string.sort_by));
        items.add(PopupMenuItem.create(R.string.sort_name));
        items.add(PopupMenuItem.create(R.string.sort_title_reverse));
        items.add(PopupMenuItem.create(R.string.sort_track_number));
        items.add(PopupMenuItem.create(R.string.sort_add_time));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        final Comparator<MusicSet> comparator;
        int textId = item.getTextId();
        if (textId == R.string.sort_name) {
            comparator = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
        } else if (textId == R.string.sort_title_reverse) {
            comparator = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(b.getName()), String.valueOf(a.getName()));
        } else if (textId == R.string.sort_track_number) {
            comparator = (a, b) -> Integer.compare(b.getCount(), a.getCount());
        } else {
            // Playlist ids grow with creation.
            comparator = (a, b) -> Integer.compare(a.getId(), b.getId());
        }
        BackgroundExecutor.execute(() -> {
            List<MusicSet> sets = MusicManager.getInstance().getPlaylists(false);
            Collections.sort(sets, comparator);
            for (int i = 0; i < sets.size(); i++) {
                sets.get(i).setSort(i + 1);
            }
            MusicManager.getInstance().savePlaylistOrder(sets);
            AudioController.getInstance().notifyListenersChanged();
        });
    }
}
