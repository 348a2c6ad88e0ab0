/*
 * Action menu for one music set. getMenuItems() picks rows from the set id, and onMenuItemClick()
 * dispatches on the clicked row's text id. Work that loads the set's songs runs on
 * BackgroundExecutor and hands the list back through EventBus.post before it reaches
 * AudioController. Deleting a playlist shows a confirmation, then a waiting dialog, deletes on a
 * background thread and posts the page close back. Sort by opens a MusicSortMenu at the same
 * anchor.
 */
package app.popup;

import android.content.DialogInterface;
import android.text.TextUtils;

import audio.free.music.equalizer.musicplayer.R;

import dialog.AlertDialogs;
import ui.ImageCacheUtil;
import app.dialog.ArtworkDialog;
import app.dialog.CommonDialog;
import app.dialog.PlaylistEditDialog;
import args.DeleteArgs;
import app.music.util.HomeScreenShortcut;
import app.music.util.ListDialogFactory;
import app.music.util.ThemeConfigFactory;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.popup.base.BaseMenuPopup;
import app.popup.base.PopupMenuItem;
import loading.WaitingDialog;
import compat.HomeScreenSupport;
import app.thread.ThreadManager;
import util.ConnectionUtil;
import util.EventBus;
import util.ToastUtil;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicSetActionPopup extends BaseMenuPopup<BaseActivity> {
    private MusicSet musicSet;

    /**
     * The set is stored before initMenu(), and getMenuItems() reads it.
     */
    public MusicSetActionPopup(BaseActivity baseActivity, MusicSet musicSet) {
        super(baseActivity, false);
        this.musicSet = musicSet;
        initMenu();
    }

    @Override
    protected List<PopupMenuItem> getMenuItems() {
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(PopupMenuItem.create(R.string.select));
        items.add(PopupMenuItem.create(R.string.shuffle_all));
        // Every row gated by showPlayNext or by id != -1 disappears together for id -1: play next,
        // add to queue, add to list and the home screen shortcut.
        boolean showPlayNext = this.musicSet.getId() != -1;
        if (showPlayNext) {
            items.add(PopupMenuItem.create(R.string.play_next));
        }
        // Sort by is offered for ids -1 and -3 and for every id of 1 or above; e.g. id 1 gets it,
        // id -5 does not.
        if (this.musicSet.getId() == -1 || this.musicSet.getId() == -3 || this.musicSet.getId() >= 1) {
            items.add(PopupMenuItem.createSubMenu(R.string.sort_by));
        }
        // Ids -5, -4 and -8 get Rename, and other ids above 1 get List rename, so id 1 gets
        // neither. Both rows open the same PlaylistEditDialog.
        if (this.musicSet.getId() == -5 || this.musicSet.getId() == -4 || this.musicSet.getId() == -8) {
            items.add(PopupMenuItem.create(R.string.rename));
        } else if (this.musicSet.getId() > 1) {
            items.add(PopupMenuItem.create(R.string.list_rename));
        }
        if (this.musicSet.getId() == -5 || this.musicSet.getId() == -4 || this.musicSet.getId() == -8 || this.musicSet.getId() == -6) {
            items.add(PopupMenuItem.create(R.string.dlg_manage_artwork));
        }
        if (this.musicSet.getId() != -1) {
            items.add(PopupMenuItem.create(R.string.add_to_queue));
        }
        if (this.musicSet.getId() != -1) {
            items.add(PopupMenuItem.create(R.string.add_to_list));
        }
        if (showPlayNext && HomeScreenSupport.isSupported(this.activity)) {
            items.add(PopupMenuItem.create(R.string.add_to_home_screen));
        }
        // The Clear row appears only when ListDialogFactory returns a non-empty summary, which is
        // also shown under the row.
        String clearSummary = ListDialogFactory.getClearSummary(this.activity, this.musicSet);
        if (!TextUtils.isEmpty(clearSummary)) {
            items.add(PopupMenuItem.create(R.string.clear).setSummary(clearSummary));
        }
        // Delete list is limited to ids above 1, the same range that gets List rename.
        if (this.musicSet.getId() > 1) {
            items.add(PopupMenuItem.create(R.string.list_delete));
        }
        items.add(PopupMenuItem.create(R.string.equalizer));
        return items;
    }

    private void clearImageCacheOnMainThread() {
        // ImageCacheUtil.dismissAll is only ever called on the main thread; from any other thread the
        // call is posted to the main handler.
        if (ThreadManager.isMainThread()) {
            ImageCacheUtil.dismissAll();
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ImageCacheUtil.dismissAll();
                }
            });
        }
    }

    /**
     * Only an album page is closed; on other activities the delete leaves the current screen open.
     */
    private void closeAlbumPage() {
        if (this.activity instanceof ActivityAlbumMusic) {
            this.activity.onBackPressed();
        }
    }

    // Runs on a background thread
    private void deleteMusicSet() {
        // The set is deleted first, and the cache clearing, the listener notification and the page
        // close all follow, so they run against the state after the delete.
        MusicManager.getInstance().deleteMusicSet(this.musicSet);
        clearImageCacheOnMainThread();
        ToastUtil.show(this.activity, R.string.delete_success);
        AudioController.getInstance().notifyListenersChanged();
        // closeAlbumPage calls onBackPressed, so it is posted through EventBus instead of running
        // on this background thread.
        EventBus.getInstance().post(() -> closeAlbumPage());
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        // The cache is cleared here on the main thread before the waiting dialog shows, and again
        // after the delete in deleteMusicSet.
        ImageCacheUtil.dismissAll();
        WaitingDialog.show(this.activity, this.activity.getString(R.string.common_waiting));
        BackgroundExecutor.execute(() -> deleteMusicSet());
    }

    @Override
    protected void onMenuItemClick(PopupMenuItem item) {
        // The popup is dismissed before dispatch; the sort_by branch still uses this.anchor to
        // place the next menu at the same spot.
        dismiss();
        switch (item.getTextId()) {
            case R.string.add_songs:
                ActivityMusicSelect.start(this.activity, this.musicSet);
                return;
            case R.string.add_to_home_screen:
                HomeScreenShortcut.addShortcut(this.activity, this.musicSet);
                return;
            case R.string.add_to_list:
                // An empty set stops at a toast; when ConnectionUtil.isNetworkAvailable() fails, nothing more
                // happens here.
                if (this.musicSet.getCount() == 0) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                } else if (ConnectionUtil.isNetworkAvailable()) {
                    ActivityPlaylistSelect.startForSet(this.activity, this.musicSet);
                    return;
                } else {
                    return;
                }
            case R.string.add_to_queue:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Add to queue, play next and shuffle all share one shape: load the set's
                        // songs on a background thread, then post the list back so AudioController
                        // and the toasts run from the EventBus callback.
                        final ArrayList<Music> musics = MusicManager.getInstance().getMusicList(MusicSetActionPopup.this.musicSet);
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list only toasts. Otherwise the count toast comes
                                // before the songs are queued; e.g. 12 songs give the
                                // enqueue_msg_count text with 12.
                                if (musics.size() == 0) {
                                    ToastUtil.show(MusicSetActionPopup.this.activity, R.string.list_is_empty);
                                    return;
                                }
                                ToastUtil.show(MusicSetActionPopup.this.activity, MusicSetActionPopup.this.activity.getString(R.string.enqueue_msg_count, musics.size()));
                                AudioController.getInstance().enqueueMusics(musics);
                            }
                        });
                    }
                });
                return;
            case R.string.clear:
                // Uses the set's stored count, not a fresh load. A count of 0 toasts and skips the
                // mode 4 CommonDialog.
                if (this.musicSet.getCount() == 0) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    CommonDialog.newInstanceWithData(4, new DeleteArgs().setMusicSet(this.musicSet)).show(this.activity.getSupportFragmentManager(), null);
                    return;
                }
            case R.string.dlg_manage_artwork:
                ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(this.musicSet)).show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.equalizer:
                AndroidUtil.start(this.activity, ActivityEqualizer.class);
                return;
            case R.string.list_delete:
                // The confirmation dialog is built from the theme defaults, and its message names
                // the set. Only the positive button deletes, through onDeleteConfirmed.
                AlertDialogs.AlertDialogBuilder params = ThemeConfigFactory.createDefaultConfig(this.activity);
                params.title = this.activity.getString(R.string.delete);
                params.message = this.activity.getString(R.string.list_delete_msg, this.musicSet.getName());
                params.negativeText = this.activity.getString(R.string.cancel);
                params.positiveText = this.activity.getString(R.string.delete);
                params.positiveListener = (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which);
                AlertDialogs.show(this.activity, params);
                return;
            case R.string.list_rename:
            case R.string.rename:
                PlaylistEditDialog.createForSet(this.musicSet, 1).show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.play_next:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Music> musics = MusicManager.getInstance().getMusicList(MusicSetActionPopup.this.musicSet);
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike add to queue, play next has no empty check or toast, so
                                // the loaded list goes to enqueueMusicsNext as it is.
                                AudioController.getInstance().enqueueMusicsNext(musics);
                            }
                        });
                    }
                });
                return;
            case R.string.playing_queue:
                ActivityPlayQueue.start(this.activity);
                return;
            case R.string.select:
                if (this.musicSet == null) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    ActivityEdit.open(this.activity, this.musicSet, null, 0);
                    return;
                }
            case R.string.shuffle_all:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Music> musics = MusicManager.getInstance().getMusicList(MusicSetActionPopup.this.musicSet);
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Shuffle all hands both the set and its loaded songs to
                                // playMusicSet.
                                AudioController.getInstance().playMusicSet(MusicSetActionPopup.this.musicSet, musics);
                            }
                        });
                    }
                });
                return;
            case R.string.sort_by:
                // The sort menu opens at the anchor this popup used, since this popup is already
                // dismissed.
                new MusicSortMenu(this.activity, this.musicSet, false).show(this.anchor);
                return;
            default:
                return;
        }
    }
}
