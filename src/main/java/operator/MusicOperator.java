package operator;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.util.AppContext;
import entry.OperationItem;
import musicoperation.OperationData;
import operation.OperationCallback;
import operation.OperationResult;
import operationhandler.OperationListener;

/**
 * File operations on songs and lyric files, run on the database thread; the end listener is told
 * on the main thread.
 */
public class MusicOperator {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The delete of the deleted-songs screen: a song still in the library (status 0) succeeds at
     * once and the listener moves it to the deleted list; a song already there loses its file
     * and leaves the library.
     */
    public static void operate(final List<Music> musics, final OperationListener listener,
                               final OperationCallback.OperationEndListener endListener) {
        final List<Music> items = new ArrayList<>(musics);
        BackgroundExecutor.execute(() -> {
            List<OperationResult<? extends OperationItem>> results = new ArrayList<>();
            int successCount = 0;
            for (Music music : items) {
                boolean success = music.getDeleteStatus() == 0 || deleteFile(music.getPath());
                if (success && music.getDeleteStatus() != 0) {
                    MusicManager.getInstance().removeMusic(music);
                }
                OperationResult<OperationData> result = new OperationResult<>(new OperationData(music), success);
                results.add(result);
                if (success) {
                    successCount++;
                }
                if (listener != null) {
                    listener.onOperation(AppContext.getInstance().getContext(), result, success);
                }
            }
            finish(endListener, results, successCount);
        });
    }

    public static void delete(final OperationItem item, final OperationCallback.OperationEndListener endListener) {
        BackgroundExecutor.execute(() -> {
            boolean success = deleteFile(item.getPath());
            finish(endListener, Collections.<OperationResult<? extends OperationItem>>singletonList(
                    new OperationResult<>(item, success)), success ? 1 : 0);
        });
    }

    /** Moves the item's file to newPath; an existing file there is never replaced. */
    public static void rename(final OperationItem item, final String newPath, final OperationCallback.OperationEndListener endListener) {
        BackgroundExecutor.execute(() -> {
            File dest = new File(newPath);
            boolean success = !dest.exists() && new File(item.getPath()).renameTo(dest);
            finish(endListener, Collections.<OperationResult<? extends OperationItem>>singletonList(
                    new OperationResult<>(item, success)), success ? 1 : 0);
        });
    }

    private static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    private static void finish(final OperationCallback.OperationEndListener endListener,
                               final List<OperationResult<? extends OperationItem>> results, final int successCount) {
        if (endListener != null) {
            mainHandler.post(() -> endListener.onResult(results, successCount));
        }
    }
}
