/*
 * Lets the user pick a time range of one video and hand that range off for cutting. The Video
 * arrives as an intent extra, and a MediaPlayer is prepared asynchronously. Only in onPrepared
 * does the duration become known and the range bar become enabled, and a background task then
 * renders frame thumbnails as the bar's background. The bar's 100 ticks map to milliseconds
 * through toMillis. Moving either thumb pauses playback and seeks, while a self-repeating handler
 * message pushes playback progress back to the bar. Saving opens a naming dialog; the confirmed
 * range goes to a progress dialog, and CutManager reports the result through onCutFinished.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.view.RangeBar2;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;
import util.TimeUtil;

import skin.SkinTheme;
import lib.app.video.dialog.CutProgressDialog;
import lib.app.video.dialog.CutResultDialog;
import lib.app.video.dialog.SaveVideoDialog;
import lib.app.video.logic.CutManager;
import lib.app.video.logic.FrameDrawableTask;
import lib.app.video.logic.MediaScanner;
import lib.app.video.logic.VideoPlayerManager;
import lib.app.video.util.VideoUtil;

import java.io.File;

public class CutActivity extends VideoBaseActivity implements SurfaceHolder.Callback, View.OnClickListener, RangeBar2.OnRangeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, CutManager.Listener {

    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared; together with a non-null player it gates every player call through
     * isPlayerReady.
     */
    private boolean prepared = false;
    // 下次播放前需要回到左侧位置
    private boolean needSeek = false;
    /**
     * Stays 0 until onPrepared, so toMillis returns 0 for every index before then.
     */
    private int duration; //单位：毫秒

    private SurfaceView surfaceView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView selectTimeView;
    private RangeBar2 rangeBar;

    private Video video;

    /**
     * Runs on the main looper. Message 0 means thumbnail loading ended; its obj may be null on
     * failure, which still hides the loading view. Message 1 is one progress tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    findViewById(R.id.videoLoadingView).setVisibility(View.GONE);
                    Drawable drawable = (Drawable) msg.obj;
                    if (drawable != null) {
                        rangeBar.setBackground(drawable);
                    }
                    break;
                case 1:
                    if (!isPlayerReady()) {
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        // Progress is a percentage of the duration: 30000 of 120000 ms gives 25.
                        // The tick re-posts itself every 250 ms only while playing, so the loop
                        // stops when playback stops.
                        float progress = ((float) mediaPlayer.getCurrentPosition() / (float) duration) * 100;
                        updateStartTime();
                        rangeBar.setProgress(progress);
                        handler.sendEmptyMessageDelayed(1, 250);
                    }
                    break;
            }
        }
    };

    private void prepareMediaPlayer() {
        try {
            // A missing video or path is thrown so it takes the same failure path as an unplayable
            // file.
            if (video == null || TextUtils.isEmpty(video.getPath())) {
                throw new IllegalArgumentException();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(video.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly configured player is released and nulled so isPlayerReady stays false.
            // Message 0 with a null drawable hides the loading view without setting a background.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            handler.obtainMessage(0, null).sendToTarget();
            Toast.makeText(CutActivity.this, R.string.video_donot_support_video, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPlayerReady() {
        return mediaPlayer != null && prepared;
    }

    public static void start(Context context, Video video) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("key_video", video);
        context.startActivity(intent);
    }

    private void pausePlayback() {
        if (isPlayerReady()) {
            // Removing pending tick messages stops the progress loop before pausing.
            handler.removeMessages(1);
            findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void togglePlayback() {
        if (isPlayerReady()) {
            if (mediaPlayer.isPlaying()) {
                pausePlayback();
            } else {
                if (needSeek) {
                    needSeek = false;
                    // After a right-thumb move or completion the player sits away from the start
                    // of the range, so playback restarts at the left thumb.
                    mediaPlayer.seekTo(toMillis(rangeBar.getLeftIndex()));
                }
                findViewById(R.id.btnPlay).setVisibility(View.GONE);
                mediaPlayer.start();
                // Starts the 250 ms progress loop handled in the handler.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void showSaveDialog() {
        if (isPlayerReady()) {
            // Playback is paused before the save dialog is shown.
            pausePlayback();
            SaveVideoDialog.newInstance(video).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    /**
     * 左右位置更改后，更新剪辑的时间.
     */
    public void updateSelectTime() {
        // Selected length in milliseconds: with a 99000 ms duration, left index 10 and right index
        // 60, toMillis(50) gives 50000.
        int select = toMillis(rangeBar.getRightIndex() - rangeBar.getLeftIndex());
        selectTimeView.setText(getString(R.string.video_cut_video_select_time, TimeUtil.formatDuration(select)));
    }

    /**
     * 更新播放器的播放时间.
     */
    public void updateStartTime() {
        if (isPlayerReady()) {
            startTimeView.setText(TimeUtil.formatDuration(mediaPlayer.getCurrentPosition()));
        }
    }

    @Override
    public void onLeftIndexChanged(int index) {
        if (isPlayerReady()) {
            pausePlayback();
            // Seeking to the new left position makes the preview show the new start of the range.
            mediaPlayer.seekTo(toMillis(index));
            updateSelectTime();
            updateStartTime();
        }
    }

    @Override
    public void onRightIndexChanged(int index) {
        if (isPlayerReady()) {
            pausePlayback();
            // The preview seeks to the end frame, so needSeek makes the next play begin at the
            // left thumb instead.
            needSeek = true;
            mediaPlayer.seekTo(toMillis(index));
            updateSelectTime();
            updateStartTime();
        }
    }

    private int toMillis(int rangeBarIndex) {
        // Indices 0..99 map linearly onto 0..duration, so index 99 yields the full duration: with
        // 60000 ms, index 33 gives 60000 * 33 / 99 = 20000.
        return (int) ((duration * rangeBarIndex) / 99f);
    }

    @Override
    public void onCutFinished(boolean success, String path) {
        // Only a successful cut opens the result dialog; a failure shows just a toast.
        if (success) {
            new MediaScanner(this, new File(path));
            CutResultDialog.newInstance(path).show(getSupportFragmentManager(), null);
        } else {
            Toast.makeText(CutActivity.this, R.string.video_cut_video_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResultClosed(String path) {
        // Before leaving, the activity detaches from and stops the shared VideoPlayerManager, then
        // opens the output if a path was given.
        VideoPlayerManager.getInstance().removeListener(this);
        VideoPlayerManager.getInstance().stop();
        if (path != null) {
            VideoUtil.playVideo(this, path);
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void initView(View mainView, Bundle savedInstanceState) {
        // Registered for cut results here and cleared again in onDestroy.
        CutManager.getInstance().setListener(this);
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = mainView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_cut);
        toolbar.getMenu().findItem(R.id.menu_save).getActionView().setOnClickListener(this);
        findViewById(R.id.surfaceView_layout).setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().addCallback(this);
        // The surface stays hidden, and the range bar disabled, until onPrepared runs.
        surfaceView.setVisibility(View.GONE);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        selectTimeView = findViewById(R.id.select_time);
        rangeBar = findViewById(R.id.rangebar);
        // 100 ticks give indices 0..99, which is the range toMillis divides by 99.
        rangeBar.setTickCount(100);
        rangeBar.setOnRangeChangedListener(this);
        rangeBar.setBackgroundColor(getResources().getColor(R.color.video_black));
        rangeBar.setStateListener(new RangeBar2.StateListener() {
            @Override
            public void onPause() {
                pausePlayback();
                // When the bar pauses playback, the next play has to restart at the left thumb.
                needSeek = true;
            }
        });
        if (getIntent() != null){
            video = getIntent().getParcelableExtra("key_video");
        }
        // With no video, the title falls back to the platform's unknown-name string, and
        // prepareMediaPlayer then fails into the toast path.
        toolbar.setTitle(video != null ? video.getTitle() : getString(android.R.string.unknownName));
        rangeBar.setEnabled(false);
        startTimeView.setText(TimeUtil.formatDuration(0L));
        endTimeView.setText(TimeUtil.formatDuration(0L));
        selectTimeView.setText(getString(R.string.video_cut_video_select_time, TimeUtil.formatDuration(0L)));
        prepareMediaPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_cut;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // The window stays on for the whole time the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surfaceView_layout:
                togglePlayback();
                break;
            case R.id.menu_save:
                showSaveDialog();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On completion the play button reappears, the next play restarts at the left thumb, and
        // the bar's progress is reset.
        pausePlayback();
        needSeek = true;
        rangeBar.resetProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CutManager.getInstance().setListener(null);
        // Player release errors are printed and swallowed so destruction completes.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The duration is read here for the first time; every millisecond mapping depends on it.
        duration = this.mediaPlayer.getDuration();
        surfaceView.setVisibility(View.VISIBLE);
        rangeBar.setEnabled(true);
        startTimeView.setText(TimeUtil.formatDuration(0L));
        endTimeView.setText(TimeUtil.formatDuration(duration));
        selectTimeView.setText(getString(R.string.video_cut_video_select_time, TimeUtil.formatDuration(duration)));
        // Posted to the bar so its width and height are read after work already queued on the UI
        // thread.
        rangeBar.post(new Runnable() {
            @Override
            public void run() {
                FrameDrawableTask frameBitmapDrawTask = new FrameDrawableTask(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), rangeBar.getWidth(), rangeBar.getHeight(), video, new FrameDrawableTask.Callback() {
                    @Override
                    public void onDrawableReady(Drawable drawable) {
                        // The frame task may finish after the activity is gone, so the drawable is
                        // handed to the handler only while it is alive.
                        if (!isDestroyed()) {
                            handler.obtainMessage(0, drawable).sendToTarget();
                        }
                    }
                });
                frameBitmapDrawTask.execute();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses whenever the activity stops being visible.
        pausePlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isPlayerReady()) {
            // Player output moves to the new holder on every surface change, and the seek keeps
            // the same position.
            mediaPlayer.setDisplay(holder);
            int position = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isPlayerReady()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            View layout = findViewById(R.id.surfaceView_layout);
            // The surface is sized to fit the video inside its container; the layout params are
            // set only when the size actually differs.
            int[] size = VideoUtil.calculateDisplaySize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
                    layout.getWidth(), layout.getHeight());
            if (layoutParams.width != size[0] || layoutParams.height != size[1]) {
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onProgressChanged(int index) {
        if (isPlayerReady()) {
            // Dragging the progress marker seeks the player and refreshes the current-time label.
            mediaPlayer.seekTo(toMillis(index));
            updateStartTime();
        }
    }

    @Override
    public void onNameConfirmed(String outputPath) {
        // Milliseconds times 1000 give microseconds. The dialog gets a start and a length: with a
        // 99000 ms duration and indices 10 and 60, start is 10,000,000 and length is 50,000,000.
        long start = toMillis(rangeBar.getLeftIndex()) * 1000L;
        long end = toMillis(rangeBar.getRightIndex()) * 1000L;
        CutProgressDialog.newInstance(video, start, end - start, outputPath).show(getSupportFragmentManager(), null);
    }
}
