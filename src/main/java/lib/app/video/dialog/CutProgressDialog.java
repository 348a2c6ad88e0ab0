/*
 * Runs a video cut on a worker thread while a non-cancelable dialog shows its progress.
 * newInstance packs the inputs into the arguments, and onCreate starts CutManager.cut through
 * ThreadManager's executor. Percent updates and the final result are posted to the main-thread
 * handler, because views may only be touched there. When the cut returns, the dialog dismisses
 * itself and hands the success flag and output path to CutManager.notifyCutFinished.
 */
package lib.app.video.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.video.entity.Video;

import audio.free.music.equalizer.musicplayer.R;
import app.thread.ThreadManager;
import lib.app.video.logic.CutManager;

/**
 * Runs the cut on a worker thread and shows its progress; the result goes to CutManager's
 * listener when it ends. Start and length are in microseconds.
 */
public class CutProgressDialog extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;

    public static CutProgressDialog newInstance(Video video, long startUs, long lengthUs, String outputPath) {
        CutProgressDialog dialog = new CutProgressDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        args.putLong("start", startUs);
        args.putLong("length", lengthUs);
        args.putString("output", outputPath);
        dialog.setArguments(args);
        // Back presses and outside taps cannot close the dialog while the cut runs.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog does not start the cut a second time.
        if (savedInstanceState == null) {
            startCut();
        }
    }

    private void startCut() {
        // requireArguments throws when the fragment was not built through newInstance.
        Bundle args = requireArguments();
        final Video video = args.getParcelable("video");
        final long start = args.getLong("start");
        final long length = args.getLong("length");
        final String output = args.getString("output");
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The progress callback runs on the worker thread. The null check covers updates
                // that arrive before onCreateDialog, which runs after onCreate, has created the
                // bar.
                final boolean success = CutManager.getInstance().cut(video.getPath(), output, start, length, percent -> handler.post(() -> {
                    if (progressBar != null) {
                        progressBar.setProgress(percent);
                    }
                }));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The state-loss variant still dismisses when the activity has already
                        // saved its state, where dismiss() would throw.
                        dismissAllowingStateLoss();
                        // Called after dismissal, on the main thread, whether the cut succeeded or
                        // not.
                        CutManager.getInstance().notifyCutFinished(success, output);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The horizontal style gives a determinate bar; with max 100, each percent value maps
        // straight to the bar position.
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 24 dp converted to pixels: at density 2.0 the padding is 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_cutting)
                .setView(progressBar)
                .create();
    }
}
