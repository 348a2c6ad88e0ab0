/*
 * Builds a popup menu for one video row and sends the chosen item's index to the registered
 * listener.
 */
package lib.app.video.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import audio.free.music.equalizer.musicplayer.R;

/**
 * The popup menu of a video row. Actions: 0 play, 1 enqueue, 2 properties, 3 share, 4 add to
 * playlist, 5 set as ringtone, 6 delete, 7 cut. Cut is offered on the video home list only
 * (type TYPE_LIST).
 */
public class VideoItemMenu {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_SEARCH = 4;

    public interface OnMenuActionListener {
        void onMenuAction(int menuType);
    }

    /**
     * The array index is the action code handed to the listener, so reordering entries changes
     * which action each item triggers. Cut has to stay last.
     */
    private static final int[] TITLES = {R.string.video_menu_play, R.string.video_menu_enqueue,
            R.string.video_property, R.string.video_menu_share, R.string.video_menu_add_to_playlist,
            R.string.video_menu_ringtone, R.string.video_delete, R.string.video_menu_cut};

    private final Activity activity;
    private final int type;
    private OnMenuActionListener listener;

    public VideoItemMenu(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        // Leaving out the last entry removes cut for every type except TYPE_LIST.
        int count = type == TYPE_LIST ? TITLES.length : TITLES.length - 1;
        for (int i = 0; i < count; i++) {
            // The item id and the order both equal the index, so the menu keeps the array order.
            menu.add(Menu.NONE, i, i, TITLES[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener, the click is still consumed and nothing happens.
                if (listener != null) {
                    listener.onMenuAction(item.getItemId());
                }
                return true;
            }
        });
        popup.show();
    }
}
