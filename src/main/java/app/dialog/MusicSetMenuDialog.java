/*
 * Builds the action menu for one MusicSet, choosing the entries by the set's id, and carries out
 * the chosen action. The set comes in through the "set" argument that newInstance writes and
 * readArguments reads back into musicSet, which every menu and header method then uses. Actions
 * that need the set's songs go through loadSongsAsync. It fetches the list on BackgroundExecutor,
 * stops with a toast if the list is empty, and otherwise hands it through EventBus to a callback
 * that plays, queues, adds or shares the songs. The other actions open more dialogs or an
 * activity, add a home-screen shortcut, or hide a folder in the background.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.Callback;
import util.EventBus;
import util.ToastUtil;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import base.BaseMenu;
import base.BaseMenuDialog;

import args.DeleteArgs;

import app.music.util.HomeScreenShortcut;
import app.music.util.ListDialogFactory;
import app.music.util.MusicSetHelper;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.player.AudioController;

import compat.HomeScreenSupport;

public class MusicSetMenuDialog extends BaseMenuDialog {
    /**
     * Filled only from the "set" argument; newInstance writes no arguments when it is given null.
     */
    private MusicSet musicSet;
    /**
     * The 0 and 5 are passed as they stand to setMusicListWithMode; like the other song callbacks
     * this returns true, and deliverSongs discards the result.
     */
    private static boolean playSongs(ArrayList<Music> audios) {
        AudioController.getInstance().setMusicListWithMode(audios, 0, 5);
        return true;
    }

    private static boolean playNext(ArrayList<Music> audios) {
        AudioController.getInstance().enqueueMusicsNext(audios);
        return true;
    }

    private static boolean enqueueSongs(ArrayList<Music> audios) {
        AudioController.getInstance().enqueueMusics(audios);
        return true;
    }


    /**
     * These two are instance methods, unlike the static ones above, because they need the
     * activity.
     */
    private boolean addToPlaylist(ArrayList<Music> audios) {
        ActivityPlaylistSelect.start(activity, audios, 0);
        return true;
    }

    private boolean shareSongs(ArrayList<Music> audios) {
        ListDialogFactory.shareMusics(activity, audios);
        return true;
    }

    private void shareMusicSet() {
        loadSongsAsync(this::shareSongs);
    }

    /**
     * Header listener used only for id -6; it dismisses first, then loads the songs and shares
     * them.
     */
    private void onShareClicked(View view) {
        dismiss();
        shareMusicSet();
    }

    private void onEditTagsClicked(View view) {
        dismiss();
        ActivityEditTags.open(activity, musicSet);
    }

    public static MusicSetMenuDialog newInstance(MusicSet musicSet) {
        MusicSetMenuDialog dialog = new MusicSetMenuDialog();
        if (musicSet != null) {
            Bundle args = new Bundle();
            args.putParcelable("set", musicSet);
            dialog.setArguments(args);
        }
        return dialog;
    }

    // Loads the songs of the set in the background and hands them to the callback on the main thread
    private void loadSongsAsync(Callback<ArrayList<Music>> callback) {
        // The lambda only forwards, so the song query, the empty check and its toast all run on
        // the executor's thread.
        BackgroundExecutor.execute(()->{
            loadSongs(callback);

                }
        );
    }

    /**
     * The callback's boolean result is ignored here.
     */
    private static void deliverSongs(Callback<ArrayList<Music>> callback, ArrayList<Music> result) {
        callback.onResult(result);
    }

    private void loadSongs(Callback<ArrayList<Music>> callback) {
        ArrayList<Music> songs = MusicManager.getInstance().getMusicList(musicSet);
        // An empty set ends the flow here: the callback is never called, so nothing is played,
        // queued, added or shared.
        if (songs.isEmpty()) {
            ToastUtil.show(activity, R.string.list_is_empty);
            return;
        }
        EventBus.getInstance().post(()->{
            deliverSongs(callback, songs);
                }
        );
    }

    @Override
    protected List<BaseMenu.MenuItem2> createMenuItems() {
        ArrayList<BaseMenu.MenuItem2> menuArrayList = new ArrayList<>();
        menuArrayList.add(BaseMenu.MenuItem2.create(R.string.operation_play, R.drawable.ic_menu_play));
        menuArrayList.add(BaseMenu.MenuItem2.create(R.string.play_next_2, R.drawable.ic_menu_next_play));
        menuArrayList.add(BaseMenu.MenuItem2.create(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
        // Entries depend only on the id. Id 2 gets play, next, enqueue, list rename, artwork, home
        // screen (or add-to), share and list delete. Id 1 fails every "> 1" test but passes ">= 1"
        // and "> 0", so it gets only play, next, enqueue, home screen if supported, and share.
        if (musicSet.getId() > 1) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.list_rename, R.drawable.ic_menu_rename));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        }
        // When home-screen shortcuts are unsupported, this slot is used instead: -6 gets share,
        // -5, -4 and -8 get rename, ids above 1 get add-to, and -3, -2, -11 and 1 get nothing.
        // This adds no duplicate, because none of these ids gets the same entry again further
        // down.
        if (musicSet.getId() == -5 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() >= 1) {
            if (HomeScreenSupport.isSupported(activity)) {
                menuArrayList.add(BaseMenu.MenuItem2.create(R.string.home_screen, R.drawable.ic_menu_home));
            } else if (musicSet.getId() == -6) {
                menuArrayList.add(BaseMenu.MenuItem2.create(R.string.share, R.drawable.ic_menu_share));
            } else if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
                menuArrayList.add(BaseMenu.MenuItem2.create(R.string.rename, R.drawable.ic_menu_rename));
            } else if (musicSet.getId() > 1) {
                menuArrayList.add(BaseMenu.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
            }
        }
        // Only id -6 gets the hide-folder entry.
        if (musicSet.getId() == -6) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.dlg_hide_folder, R.drawable.ic_menu_hide_folder));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 0) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.share, R.drawable.ic_menu_share));
        }
        if (musicSet.getId() > 1) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.list_delete, R.drawable.ic_menu_delete));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            menuArrayList.add(BaseMenu.MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
        }
        return menuArrayList;
    }

    @Override
    protected void onMenuItemClick(BaseMenu.MenuItem2 item) {
        // The dialog is dismissed before any action. The switch keys on the title resource, so
        // entries that share a branch (rename and list_rename, delete and list_delete) act the
        // same way.
        dismiss();
        switch (item.getTitleRes()) {
            default:
                return;
            case R.string.operation_play:
                loadSongsAsync(MusicSetMenuDialog::playSongs);
                return;
            case R.string.play_next_2:
                loadSongsAsync(MusicSetMenuDialog::playNext);
                return;
            case R.string.operation_enqueue:
                loadSongsAsync(MusicSetMenuDialog::enqueueSongs);
                return;
            case R.string.add_to:
                loadSongsAsync(this::addToPlaylist);
                return;
            case R.string.dlg_manage_artwork:
                ArtworkDialog dialog = ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(musicSet));
                dialog.show(getHostFragmentManager(), null);
                return;
            case R.string.share:
                shareMusicSet();
                return;
            case R.string.rename:
            case R.string.list_rename:
                // Both rename titles open the same editor; the 1 is passed to createForSet as it
                // stands.
                PlaylistEditDialog editDialog = PlaylistEditDialog.createForSet(musicSet, 1);
                editDialog.show(getHostFragmentManager(), null);
                return;
            case R.string.delete:
            case R.string.list_delete:
                // Deletion is handed to a CommonDialog created with 3 and a DeleteArgs holding the
                // set.
                CommonDialog commonDialog = CommonDialog.newInstanceWithData(3, new DeleteArgs().setMusicSet(musicSet));
                commonDialog.show(getHostFragmentManager(), null);
                return;
            case R.string.dlg_hide_folder:
                // The folder is marked hidden first, and then its songs are removed from the
                // player by path, both on the executor's thread.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.getInstance().setFolderHidden(musicSet, true);
                        AudioController.getInstance().removeMusicInFolder(musicSet.getPath());
                    }
                });
                return;
            case R.string.home_screen:
        }
        // Only the home_screen case ends without a return, so it falls out of the switch to reach
        // this line; the default returns before it.
        HomeScreenShortcut.addShortcut(activity, musicSet);
    }

    @Override
    public void readArguments(Bundle args) {
        musicSet = args.getParcelable("set");
    }

    @Override
    protected void setupHeader(View parent, TextView textView, ImageView imageView) {
        textView.setText(MusicSetHelper.getTitle(musicSet));
        View.OnClickListener clickListener;
        // For id -6 the header icon is share and appears only where home-screen shortcuts are
        // supported, because otherwise share is placed in the menu list. Other sets show edit tags
        // only when canEditTags allows. Either early return leaves the icon and title without a
        // listener.
        if (musicSet.getId() == -6) {
            if (!HomeScreenSupport.isSupported(activity)) {
                return;
            }
            imageView.setImageResource(R.drawable.ic_menu_share_2);
            imageView.setVisibility(View.VISIBLE);
            clickListener = this::onShareClicked;
        } else {
            if (!MusicSetHelper.canEditTags(musicSet)) {
                return;
            }
            imageView.setImageResource(R.drawable.ic_menu_edit_tags);
            imageView.setContentDescription(activity.getString(R.string.screen_edit_tags));
            imageView.setVisibility(View.VISIBLE);
            clickListener = this::onEditTagsClicked;
        }

        // Title and icon share one listener, so tapping either does the same thing.
        imageView.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
    }
}
