/*
 * Shows a single text field for naming a playlist, in one of three modes set by the "target"
 * argument. Mode 1 renames a given MusicSet, mode 2 creates a playlist and adds cached songs to
 * it, and mode 0 creates a playlist and then opens it or passes it to ActivityPlaylistSelect. The
 * songs do not travel in the bundle: createForMusics puts them in Prefs under "DialogNewPlayList",
 * onCreateView reads them back, and onSaveInstanceState stores them again. On OK the name is
 * checked for being empty or already taken before anything changes, and a rename is then pushed to
 * the queue and to listeners.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.ToastUtil;
import util.EditTextUtils;
import common.InputUtils;
import util.Prefs;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.playlist.MusicManager;
import app.player.AudioController;
import app.player.AudioPlayerQueue;

import base.BaseDialogFragment;
import event.MusicSetChangedEvent;
import skin.SkinTheme;
import ui.ItemHeightUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaylistEditDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText nameEdit;
    /**
     * The songs that target 2 adds, read from Prefs rather than from the arguments.
     */
    private List<Music> playlistCache;
    /**
     * 0 when the argument is absent.
     */
    private int target;
    /**
     * Set only for target 1, where the rename code needs it.
     */
    private MusicSet set;

    /**
     * Carries no set and no songs.
     */
    public static PlaylistEditDialog createForTarget(int target) {
        PlaylistEditDialog dialog = new PlaylistEditDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static PlaylistEditDialog createForSet(MusicSet musicSet, int target) {
        // For any target but 1, the set's songs are fetched now and go through createForMusics;
        // only a rename keeps the set itself.
        if (target != 1) {
            return createForMusics(MusicManager.getInstance().getMusicList(musicSet), target);
        }
        PlaylistEditDialog dialog = new PlaylistEditDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putParcelable("set", musicSet);
        dialog.setArguments(bundle);
        return dialog;
    }


    public static PlaylistEditDialog createForMusics(List<Music> musicList, int target) {
        PlaylistEditDialog dialog = new PlaylistEditDialog();
        // The list is kept in Prefs instead of the Bundle; onCreateView reads it back under the
        // same key.
        Prefs.put("DialogNewPlayList", musicList);
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogStyle() {
        // Combines the pan adjust and always-visible soft input flags, so the keyboard shows as
        // soon as the dialog opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object key, View view) {
        if ("dialogEditText".equals(key)) {
            EditTextUtils.setColors((EditText) view, skinTheme.getTitleColor(), skinTheme.getAccentColor());
            return true;
        }
        return super.applyAttr(skinTheme, key, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps on other views return without dismissing; cancel goes straight to dismiss.
        if (id != R.id.dialog_button_cancel) {
            if (id != R.id.dialog_button_ok) {
                return;
            }
            String name = EditTextUtils.getText(nameEdit, false);
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            // Both error checks return before dismiss, so the dialog stays open and the user can
            // correct the name.
            if (MusicManager.getInstance().isPlaylistNameExists(name)) {
                ToastUtil.show(activity, R.string.name_exist);
                return;
            }
            if (1 == target) {
                // A copy of the set is taken before the rename, so the renamers and the event
                // still have the old id and name.
                final MusicSet musicSet = new MusicSet();
                musicSet.copyFrom(set);
                MusicManager.getInstance().renameMusicSet(set, name);
                set.setName(name);
                ToastUtil.show(activity, R.string.rename_success);
                // Only set ids -5, -4 and -8 rewrite song fields. For example, renaming a set with
                // id -4 from "A" to "B" makes ArtistRenamer change artist "A" to "B" on each Music
                // it is given.
                if (musicSet.getId() == -5) {
                    AudioController.getInstance().updateMusics(new AlbumRenamer(musicSet.getName(), name), null);
                } else if (musicSet.getId() == -4) {
                    AudioController.getInstance().updateMusics(new ArtistRenamer(musicSet.getName(), name), null);
                } else if (musicSet.getId() == -8) {
                    AudioController.getInstance().updateMusics(new TitleRenamer(musicSet.getName(), name), null);
                }
                AudioController.getInstance().postToListeners(new MusicSetChangedEvent(musicSet, set));
            } else {
                final MusicSet playlist = MusicManager.getInstance().createPlaylist(name);
                if (2 == target) {
                    // The new playlist is wrapped as a one-element list, and the toast reports
                    // whether addMusicsToPlaylists returned true.
                    boolean added = MusicManager.getInstance().addMusicsToPlaylists(playlistCache, java.util.Collections.singletonList(playlist));
                    ToastUtil.show(activity, added ? R.string.succeed : R.string.list_contains_music);
                } else if (target == 0) {
                    // The keyboard is hidden before the new playlist is handed on or opened.
                    InputUtils.hideKeyboard(nameEdit, activity);
                    if (activity instanceof ActivityPlaylistSelect) {
                        ((ActivityPlaylistSelect) activity).updateSet(playlist);
                    } else {
                        // The playlist is opened 100 ms later through the clicked view, after the
                        // dismiss below has already run.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ItemHeightUtil.openMusicSet(activity, playlist);
                            }
                        }, 100);
                    }
                }
            }
            // Reached on every OK path that passed the name checks.
            AudioController.getInstance().notifyListenersChanged();
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            target = getArguments().getInt("target", 0);
            set = getArguments().getParcelable("set");
        }
        // Read for every target, although only target 2 uses the list.
        playlistCache = (List<Music>) Prefs.get("DialogNewPlayList", true);
        View view = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.new_playlist_edittext);
        // The name is limited to 120 characters.
        EditTextUtils.setMaxLength(nameEdit, 120);
        InputUtils.showKeyboard(nameEdit, activity);
        // A rename starts from the current name, which needs the set that createForSet supplies
        // for target 1.
        if (1 == target) {
            ((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            nameEdit.setText(set.getName());
        } else {
            List<MusicSet> playlists = MusicManager.getInstance().getPlaylists(true);
            List<String> names = new ArrayList(playlists.size());
            for (MusicSet set : playlists) {
                names.add(set.getName());
            }
            // Suggests the first unused "P n", where P is the new_list string. For example, if "P
            // 1" and "P 2" exist, the field starts as "P 3".
            String pName = activity.getString(R.string.new_list) + " ";
            int index = 1;
            while (true) {
                if (!names.contains(pName + index)) {
                    break;
                }
                index++;
            }
            nameEdit.setText(pName + index);
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Posted so that clearFocus runs on the activity's content after the current pass.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard is hidden on every dismissal, whether by OK, cancel or otherwise.
        InputUtils.hideKeyboard(nameEdit, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored again so onCreateView finds it when the dialog is recreated.
        Prefs.put("DialogNewPlayList", playlistCache);
    }

    /**
     * Passed to AudioController.updateMusics. Each test call rewrites a matching album in place
     * and returns true only for the entries it changed.
     */
    private static class AlbumRenamer implements AudioPlayerQueue.ItemPredicate<Music> {
        private final String match;
        private final String replacement;

        private AlbumRenamer(String match, String replacement) {
            this.match = match;
            this.replacement = replacement;
        }

        @Override
        public boolean test(Music value, int index) {
            // match is the old set name, so a Music with a null album gives false instead of
            // throwing.
            if (match.equals(value.getAlbum())) {
                value.setAlbum(replacement);
                return true;
            }
            return false;
        }
    }

    private static class ArtistRenamer implements AudioPlayerQueue.ItemPredicate<Music> {
        private final String match;
        private final String replacement;

        private ArtistRenamer(String match, String replacement) {
            this.match = match;
            this.replacement = replacement;
        }

        @Override
        public boolean test(Music value, int index) {
            // Works the same way as AlbumRenamer, but on the artist field.
            if (match.equals(value.getArtist())) {
                value.setArtist(replacement);
                return true;
            }
            return false;
        }
    }

    private static class TitleRenamer implements AudioPlayerQueue.ItemPredicate<Music> {
        private final String match;
        private final String replacement;

        private TitleRenamer(String match, String replacement) {
            this.match = match;
            this.replacement = replacement;
        }

        @Override
        public boolean test(Music value, int index) {
            // Works the same way as AlbumRenamer, but on the title field.
            if (match.equals(value.getTitle())) {
                value.setTitle(replacement);
                return true;
            }
            return false;
        }
    }
}
