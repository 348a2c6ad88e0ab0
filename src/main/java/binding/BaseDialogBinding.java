package binding;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.CommonDialog;
import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import args.DeleteArgs;
import audio.free.music.equalizer.musicplayer.R;
import util.ToastUtil;

/**
 * What CommonDialog says and does for a mode: 1 delete songs, 2 remove songs from a set,
 * 3 delete a set, 4 clear a set (-9 the play queue), 6 set a song as ringtone.
 */
public abstract class BaseDialogBinding {
    protected final DeleteArgs data;

    BaseDialogBinding(DeleteArgs data) {
        this.data = data;
    }

    /** Null for an unknown mode or missing data; the dialog then closes. */
    public static BaseDialogBinding create(int mode, DeleteArgs data) {
        if (data == null) {
            return null;
        }
        switch (mode) {
            case 1:
                return new DeleteMusicBinding(data);
            case 2:
                return data.getMusicSet() == null ? null : new RemoveMusicBinding(data);
            case 3:
                return data.getMusicSet() == null ? null : new DeleteSetBinding(data);
            case 4:
                return data.getMusicSet() == null ? null : new ClearSetBinding(data);
            case 6:
                return data.getMusics().isEmpty() ? null : new RingtoneBinding(data);
            default:
                return null;
        }
    }

    public abstract void bind(CommonDialog dialog);

    public void unbind(CommonDialog dialog) {
    }

    /** OK was tapped; the binding dismisses. */
    public abstract void onConfirm(CommonDialog dialog);

    /** Runs the change off the main thread, then tells every list to reload. */
    static void runAndNotify(final Activity activity, final Runnable work, final int toastRes) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
                AudioController.getInstance().notifyListenersChanged();
                if (toastRes != 0) {
                    ToastUtil.show(activity, toastRes);
                }
            }
        });
    }

    static class DeleteMusicBinding extends BaseDialogBinding {
        DeleteMusicBinding(DeleteArgs data) {
            super(data);
        }

        @Override
        public void bind(CommonDialog dialog) {
            dialog.setTitleRes(R.string.delete);
            dialog.setMessageRes(R.string.delete_musics);
            // The extra box also deletes the files; otherwise the songs go to the deleted list.
            dialog.setExtraVisible(true);
            dialog.setButtonTextRes(R.string.delete);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final boolean deleteFiles = dialog.getDeleteSelect().isSelected();
            final List<Music> musics = new ArrayList<>(this.data.getMusics());
            dialog.dismiss();
            runAndNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    deleteMusics(musics, deleteFiles);
                }
            }, R.string.delete_success);
        }

        /** Takes the songs out of the queue, then deletes their files or moves them to the deleted list. */
        static void deleteMusics(List<Music> musics, boolean deleteFiles) {
            AudioController.getInstance().removeMusics(musics);
            for (Music music : musics) {
                if (deleteFiles) {
                    new File(music.getPath()).delete();
                    MusicManager.getInstance().removeMusic(music);
                } else {
                    // Status 2 is the deleted list (-15), from which songs can be restored.
                    music.setDeleteStatus(2);
                    music.setDeleteTime(System.currentTimeMillis());
                    MusicManager.getInstance().updateMusic(music, false);
                }
            }
        }
    }

    static class RemoveMusicBinding extends BaseDialogBinding {
        RemoveMusicBinding(DeleteArgs data) {
            super(data);
        }

        @Override
        public void bind(CommonDialog dialog) {
            dialog.setTitleRes(R.string.remove_from_list);
            dialog.setMessage(this.data.getMusicSet().getName());
            dialog.setButtonTextRes(R.string.remove);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final List<Music> musics = new ArrayList<>(this.data.getMusics());
            final MusicSet set = this.data.getMusicSet();
            dialog.dismiss();
            runAndNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    for (Music music : musics) {
                        MusicManager.getInstance().removeMusicFromSet(music.getId(), set.getId());
                    }
                }
            }, 0);
        }
    }

    static class DeleteSetBinding extends BaseDialogBinding {
        DeleteSetBinding(DeleteArgs data) {
            super(data);
        }

        /** An artist, album, folder or genre is deleted with its songs, as songs are. */
        private boolean isSongGroup() {
            return this.data.getMusicSet().getId() < 0;
        }

        @Override
        public void bind(CommonDialog dialog) {
            if (isSongGroup()) {
                dialog.setTitleRes(R.string.delete);
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_songs_of_x, this.data.getMusicSet().getName()));
                dialog.setExtraVisible(true);
            } else {
                dialog.setTitleRes(R.string.delete_playlist);
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_playlist_x, this.data.getMusicSet().getName()));
            }
            dialog.setButtonTextRes(R.string.delete);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final MusicSet set = this.data.getMusicSet();
            final boolean songs = isSongGroup();
            final boolean deleteFiles = songs && dialog.getDeleteSelect().isSelected();
            dialog.dismiss();
            runAndNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    if (songs) {
                        DeleteMusicBinding.deleteMusics(MusicManager.getInstance().getMusicList(set), deleteFiles);
                    } else {
                        MusicManager.getInstance().deleteMusicSet(set);
                    }
                }
            }, R.string.delete_success);
        }
    }

    static class ClearSetBinding extends BaseDialogBinding {
        ClearSetBinding(DeleteArgs data) {
            super(data);
        }

        @Override
        public void bind(CommonDialog dialog) {
            dialog.setTitleRes(R.string.clear);
            if (this.data.getMusicSet().getId() == -9) {
                // The play queue has no name.
                dialog.setMessageRes(R.string.clear_queue_message);
            } else {
                dialog.setMessage(this.data.getMusicSet().getName());
            }
            dialog.setButtonTextRes(R.string.clear);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            final MusicSet set = this.data.getMusicSet();
            dialog.dismiss();
            if (set.getId() == -9) {
                AudioController.getInstance().clearMusic();
                return;
            }
            runAndNotify(dialog.getHostActivity(), new Runnable() {
                @Override
                public void run() {
                    for (Music music : MusicManager.getInstance().getMusicList(set)) {
                        MusicManager.getInstance().removeMusicFromSet(music.getId(), set.getId());
                    }
                }
            }, 0);
        }
    }

    static class RingtoneBinding extends BaseDialogBinding {
        RingtoneBinding(DeleteArgs data) {
            super(data);
        }

        @Override
        public void bind(CommonDialog dialog) {
            dialog.setTitleRes(R.string.dlg_ringtone_2);
            dialog.setMessage(this.data.getMusics().get(0).getTitle());
            dialog.setButtonTextRes(R.string.ok);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            Activity activity = dialog.getHostActivity();
            dialog.dismiss();
            // Writing the system ringtone needs the "modify system settings" grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            }
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.data.getMusics().get(0).getId());
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        }
    }
}
