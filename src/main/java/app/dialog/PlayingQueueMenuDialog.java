/*
 * Each entry built in createMenuItems is matched in onMenuItemClick by its title string resource,
 * so a new entry needs a unique title and a matching case. Tapping the header closes the menu and
 * opens MusicDetailDialog for the same song. Album and artist lookups run on BackgroundExecutor
 * and only the activity launch returns to the UI thread.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.ListDialogFactory;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.player.AudioController;

import args.DeleteArgs;

import base.BaseMenu;
import base.BaseMenuDialog;

import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Action menu for a song of the playing queue (the current song on the play screen, or a queue
 * row). The song is passed in the "music" argument.
 */
public class PlayingQueueMenuDialog extends BaseMenuDialog {

    /**
     * Set by readArguments; the header and every menu action read it without a null check.
     */
    private Music music;

    public static PlayingQueueMenuDialog newInstance(Music music) {
        PlayingQueueMenuDialog dialog = new PlayingQueueMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void readArguments(Bundle bundle) {
        music = bundle.getParcelable("music");
    }

    @Override
    protected void setupHeader(View header, TextView title, ImageView menu) {
        title.setText(music.getTitle());
        menu.setImageResource(R.drawable.ic_menu_song_detail);
        menu.setVisibility(View.VISIBLE);
        // The header click closes the menu first and then shows the detail dialog through the host
        // fragment manager.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MusicDetailDialog.newInstance(music).show(getHostFragmentManager(), null);
            }
        });
    }

    @Override
    protected List<BaseMenu.MenuItem2> createMenuItems() {
        // A title resource acts both as the label and as the key that onMenuItemClick switches on.
        ArrayList<BaseMenu.MenuItem2> arrayList = new ArrayList<>();
        arrayList.add(BaseMenu.MenuItem2.create(R.string.operation_play, R.drawable.ic_menu_play));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.album, R.drawable.ic_menu_album));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.artist, R.drawable.ic_menu_artist));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.remove, R.drawable.ic_menu_remove));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.dlg_share_music, R.drawable.ic_menu_share));
        arrayList.add(BaseMenu.MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));

        return arrayList;
    }

    @Override
    protected void onMenuItemClick(BaseMenu.MenuItem2 menuItem) {
        FragmentDialog commonDialog;
        // The menu closes before any action runs, including unmatched items.
        dismiss();
        switch (menuItem.getTitleRes()) {
            case R.string.operation_play:
                // Passes the song itself, with a null list, instead of a queue index.
                AudioController.getInstance().setMusicListWithPosition(null, music, 5);
                break;
            case R.string.add_to:
                ActivityPlaylistSelect.startForMusic(activity, music);
                break;
            case R.string.album:
                // The set lookup runs off the main thread; openAlbumSet returns to the UI thread
                // to start the activity.
                BackgroundExecutor.execute(() -> openAlbumSet());
                break;
            case R.string.artist:
                BackgroundExecutor.execute(() -> openArtistSet());
                break;
            case R.string.remove:
                AudioController.getInstance().removeMusicItem(music);
                break;
            case R.string.delete:
                // Delete is shown with the activity's support fragment manager, while the ringtone
                // dialog below uses the host fragment manager. Both pass the song through
                // DeleteArgs.
                commonDialog = CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusic(this.music));
                commonDialog.show(this.activity.getSupportFragmentManager(), null);
                break;
            case R.string.dlg_ringtone_2:
                commonDialog = CommonDialog.newInstanceWithData(6, new DeleteArgs().setMusic(this.music));
                commonDialog.show(getHostFragmentManager(), null);
                break;
            case R.string.dlg_share_music:
                ListDialogFactory.shareMusic(activity, music);
                break;
            default:
                break;
        }
    }

    private void openArtistSet() {
        MusicSet artistSet = MusicManager.getInstance().getMusicSet(-4, music.getArtist());
        // The set is captured in the lambda and the activity is started on the UI thread through
        // runOnUiThread.
        activity.runOnUiThread(() -> openSet(artistSet));
    }

    private void openSet(MusicSet musicSet) {
        ActivityAlbumMusic.start(activity, musicSet, true);
    }

    private void openAlbumSet() {
        MusicSet albumSet = MusicManager.getInstance().getMusicSet(-5, music.getAlbum());
        // The album set is given the song's artist before it is opened.
        albumSet.setArtist(music.getArtist());
        activity.runOnUiThread(() -> openAlbum(albumSet));
    }

    private void openAlbum(MusicSet musicSet) {
        ActivityAlbumMusic.start(activity, musicSet, true);
    }
}
