/*
 * Two-row menu for the lock screen activity. One row opens the lock screen settings; the other
 * quits the app by running an AppExitTask from the callback handed to
 * AdManager.showInterstitialThen.
 */
package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.lock.LockScreenManager;
import app.music.util.AdManager;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;
import task.AppExitTask;

import com.prisario.music.activity.LockActivity;

import java.util.ArrayList;
import java.util.List;

public class LockMenuPopup extends BaseMenuPopup<LockActivity> {
    public LockMenuPopup(LockActivity lockActivity) {
        super(lockActivity, true);
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        // Capacity 2 matches the two fixed rows.
        List<PopupMenuItem> items = new ArrayList<>(2);
        items.add(PopupMenuItem.create(R.string.lock_dialog_title));
        items.add(PopupMenuItem.create(R.string.adv_quit));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        int textId = item.getTextId();
        if (textId != R.string.adv_quit) {
            if (textId == R.string.lock_dialog_title) {
                LockScreenManager.openLockSettings(this.activity);
            }
        } else {
            // Exit is deferred into this Runnable, so AppExitTask starts only when AdManager
            // invokes it.
            AdManager.showInterstitialThen(this.activity, new Runnable() {
                @Override
                public void run() {
                    new AppExitTask().execute();
                }
            });
        }
    }
}
