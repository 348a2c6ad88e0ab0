package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog.LyricAdjustDialog;
import app.dialog.LyricFeedbackDialog;
import app.music.fragment.FullLyricFragment;
import app.music.fragment.LrcGuideFragment;
import app.music.fragment.PlayContentFragment;
import app.music.util.MusicPreferences;
import background.BackgroundHelper;
import visualizer.VisualizerManager;

/**
 * Now playing screen. PlayContentFragment fills it; the lyric guide and the full lyric page are
 * shown over it and closed with back.
 */
public class MusicPlayActivity extends BaseActivity {
    public static final int REQUEST_RECORD_AUDIO = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        onMusicChanged(null);
        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new PlayContentFragment(), PlayContentFragment.class.getSimpleName())
                    .commit();
            // The lyric guide shows once, after layout, since it sizes itself to the flipper.
            if (MusicPreferences.getInstance().isLrcGide()) {
                MusicPreferences.getInstance().setLrcGide(false);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showFragment(new LrcGuideFragment(), true, false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // Now playing is drawn in white over the song's cover, blurred and darkened, on every theme.
        BackgroundHelper.applyBackground(findViewById(R.id.music_play_background));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted record-audio permission (asked by the visualizer page) attaches the Visualizer.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            VisualizerManager.getInstance().attach(getApplication());
        }
    }

    /**
     * Menu of the large lyric (double tap): full screen lyrics, timing adjustment, feedback.
     */
    public void showLyricMenu() {
        String[] items = {getString(R.string.lyric_menu_full_screen), getString(R.string.lyric_menu_adjust),
                getString(R.string.lyric_menu_feedback)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showFragment(new FullLyricFragment(), true, true);
                } else if (which == 1) {
                    LyricAdjustDialog.newInstance().show(getSupportFragmentManager(), null);
                } else {
                    LyricFeedbackDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            }
        }).show();
    }
}
