/*
 * Lets the user start a library scan, or starts one itself when opened with the auto-scan extra,
 * and reports it on the screen. startScan runs only on the main thread and uses the scanning flag
 * so that a second tap cannot start a parallel scan; the work itself goes to a shared executor.
 * scan reads each audio row of the external media store, keeps those that pass the size and
 * duration limits, posts one progress update per row and then hands the kept songs to
 * MusicManager. Comparing the library list before and after that save yields the songs that
 * disappeared, which onScanFinished gives to AudioController on the main thread before it notifies
 * the player listeners.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.media.MediaStoreConstants;
import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.playlist.MusicManager;
import event.PlaylistChangedEvent;

/**
 * Scans the audio files of the device's media store into the library. Known songs keep their
 * playlists and favourites; songs whose file is gone leave the library and the queue. Shows the
 * progress and the number of songs found, then tells the lists to reload.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra read in initView; when true the scan begins as soon as the views exist.
     */
    private static final String EXTRA_AUTO_SCAN = "auto_scan";
    /**
     * Column order is fixed: readMusic reads these by index 0 to 10, so adding or moving a column
     * means changing both places.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.DURATION,
            "genre",
            MediaStore.Audio.AudioColumns.YEAR
    };

    private TextView statusView;
    private TextView countView;
    private ProgressBar progressBar;
    private Button scanButton;
    /**
     * True from startScan until onScanFinished; both run on the main thread, so the flag needs no
     * locking.
     */
    private boolean scanning;

    /** Opens the scan screen; with autoScan the scan starts at once. */
    public static void start(Activity activity, boolean autoScan) {
        Intent intent = new Intent(activity, ScanMusicActivity.class);
        intent.putExtra(EXTRA_AUTO_SCAN, autoScan);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        statusView = rootView.findViewById(R.id.scan_status);
        countView = rootView.findViewById(R.id.scan_count);
        progressBar = rootView.findViewById(R.id.scan_progress);
        scanButton = rootView.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_SCAN, false)) {
            startScan();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_button) {
            startScan();
        }
    }

    private void startScan() {
        // Ignores taps and auto-scan requests while a scan is still running.
        if (scanning) {
            return;
        }
        scanning = true;
        scanButton.setEnabled(false);
        statusView.setText(R.string.scanning);
        countView.setText(getString(R.string.scan_found, 0));
        progressBar.setProgress(0);
        // The views are reset before the worker starts so that a repeated scan does not show the
        // previous result.
        MediaStoreConstants.executor.execute(this::scan);
    }

    /** Worker thread: query, filter, save, then report on the main thread. */
    private void scan() {
        List<Music> found = new ArrayList<>();
        MusicPreferences prefs = MusicPreferences.getInstance();
        // A disabled limit becomes 0, which lets songs of any non-negative size or duration
        // through.
        int minSize = prefs.isIgnoreSizeEnable() ? prefs.getExcludeMusicSize() : 0;
        int minDuration = prefs.isIgnoreDurationEnable() ? prefs.getExcludeMusicDuration() : 0;
        try (Cursor c = getContentResolver().query(MediaStoreConstants.externalContentUri, PROJECTION,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)}, null)) {
            // A null cursor gives a total of 0 and skips the loop, so an empty list is saved.
            int total = c == null ? 0 : c.getCount();
            while (c != null && c.moveToNext()) {
                Music music = readMusic(c);
                if (music.getSize() >= minSize && music.getDuration() >= minDuration) {
                    found.add(music);
                }
                // Positions start at 0, so after the third row done is 3; the values are copied
                // into finals because the lambda runs later on the main thread while the loop
                // moves on.
                final int done = c.getPosition() + 1;
                final int count = found.size();
                runOnUiThread(() -> showProgress(done, total, count));
            }
        }
        // Snapshot taken before the save, so the songs that saveScannedMusics drops can be found
        // by difference afterwards.
        List<Music> before = MusicManager.getInstance().getMusicList(-1);
        final int count = MusicManager.getInstance().saveScannedMusics(found);
        // The set relies on Music.equals and hashCode, which compare ids only, so a song counts as
        // kept when any entry with the same id survives the save, even with changed fields.
        Set<Music> after = new HashSet<>(MusicManager.getInstance().getMusicList(-1));
        final List<Music> removed = new ArrayList<>();
        for (Music music : before) {
            if (!after.contains(music)) {
                removed.add(music);
            }
        }
        runOnUiThread(() -> onScanFinished(count, removed));
    }

    private static Music readMusic(Cursor c) {
        Music music = new Music(c.getInt(0));
        music.setPath(c.getString(1));
        music.setTitle(c.getString(2));
        music.setSize(c.getLong(3));
        // The media store counts seconds; the library keeps milliseconds.
        music.setDateAdded(c.getLong(4) * 1000);
        music.setArtist(c.getString(5));
        music.setAlbum(c.getString(6));
        music.setAlbumId(c.getLong(7));
        music.setDuration(c.getInt(8));
        music.setGenre(c.getString(9));
        music.setYear(c.getInt(10));
        return music;
    }

    private void showProgress(int done, int total, int count) {
        // Max is set before progress because ProgressBar clamps progress to the current max; the
        // floor of 1 keeps the max positive.
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(done);
        countView.setText(getString(R.string.scan_found, count));
    }

    private void onScanFinished(int count, List<Music> removed) {
        scanning = false;
        if (isDestroyed()) {
            return;
        }
        // Fills the bar even when no row was reported, for example with an empty store.
        progressBar.setMax(1);
        progressBar.setProgress(1);
        statusView.setText(R.string.scan_done);
        countView.setText(getString(R.string.scan_found, count));
        scanButton.setEnabled(true);
        // Only songs that left the library are passed on, so the queue check is skipped when
        // nothing was removed.
        if (!removed.isEmpty()) {
            AudioController.getInstance().checkMusics(removed);
        }
        AudioController.getInstance().notifyListenersChanged();
        AudioController.getInstance().postToListeners(new PlaylistChangedEvent());
    }
}
