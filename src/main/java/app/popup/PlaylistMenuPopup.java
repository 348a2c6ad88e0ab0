/*
 * Menu for the playlist list: select, sort, backup, recovery, deleting empty playlists and the
 * equalizer. Backup and delete-empty are wrapped in a Runnable inside the switch and run on
 * BackgroundExecutor after it. Every other row acts directly and returns before that call.
 */
package app.popup;

import audio.free.music.equalizer.musicplayer.R;

import app.backup.BackupManager;
import app.dialog.BackupRecoveryDialog;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;
import util.ToastUtil;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaylistMenuPopup extends BaseMenuPopup<BaseActivity> {
    private List<MusicSet> musicSets;

    public PlaylistMenuPopup(BaseActivity baseActivity, List<MusicSet> musicSets) {
        super(baseActivity, false);
        this.musicSets = musicSets;
        initMenu();
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.select));
        items.add(PopupMenuItem.createSubMenu(R.string.sort_by));
        items.add(PopupMenuItem.create(R.string.list_backup));
        items.add(PopupMenuItem.create(R.string.list_recovery));
        items.add(PopupMenuItem.create(R.string.list_delete_empty));
        items.add(PopupMenuItem.create(R.string.equalizer));
        return items;
    }

    private void backupPlaylists() {
        // isBusy() is checked first, so a backup in progress reports failure without starting
        // another one; a false return from backup() reports failure too.
        boolean succeed = !BackupManager.isBusy() && BackupManager.backup(this.activity.getApplicationContext());
        ToastUtil.show(this.activity, succeed ? R.string.list_backup_succeed : R.string.list_backup_failed);
    }

    private void deleteEmptyPlaylists() {
        boolean deleted = false;
        // Deletes only playlists with an id above 1 and a count of 0; e.g. if ids 1 and 5 are both
        // empty, only 5 is removed.
        for (MusicSet musicSet : MusicManager.getInstance().getPlaylists(false)) {
            if (musicSet.getId() > 1 && musicSet.getCount() == 0) {
                MusicManager.getInstance().deleteMusicSet(musicSet);
                deleted = true;
            }
        }
        // One toast and one listener notification cover all the deletions. When nothing was
        // deleted, the failure toast is shown instead.
        if (deleted) {
            ToastUtil.show(this.activity, R.string.delete_success);
            AudioController.getInstance().notifyListenersChanged();
            return;
        }
        ToastUtil.show(this.activity, R.string.list_delete_empty_failed);
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        dismiss();
        // Stays null for the rows that return inside the switch; only the two break cases reach
        // BackgroundExecutor.execute, with a non-null Runnable.
        Runnable runnable = null;
        switch (item.getTextId()) {
            case R.string.equalizer:
                AndroidUtil.start(this.activity, ActivityEqualizer.class);
                return;
            case R.string.list_backup:
                runnable = new Runnable() {
                    @Override
                    public final void run() {
                        PlaylistMenuPopup.this.backupPlaylists();
                    }
                };
                break;
            case R.string.list_delete_empty:
                runnable = new Runnable() {
                    @Override
                    public final void run() {
                        PlaylistMenuPopup.this.deleteEmptyPlaylists();
                    }
                };
                break;
            case R.string.list_recovery:
                BackupRecoveryDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.playing_queue:
                ActivityPlayQueue.start(this.activity);
                return;
            case R.string.select:
                ActivityPlaylistEdit.start(this.activity, this.musicSets);
                return;
            case R.string.sort_by:
                // The sort popup opens at the anchor of this popup, which has already been
                // dismissed.
                new PlaylistSortPopup(this.activity).show(this.anchor);
                return;
            default:
                return;
        }
        // Reached only from the list_backup and list_delete_empty cases, so both jobs run on
        // BackgroundExecutor and not on the calling thread.
        BackgroundExecutor.execute(runnable);
    }
}
