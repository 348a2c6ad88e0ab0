package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.app.Activity;
import com.lb.library.AndroidUtil;
import com.prisario.music.entity.Music;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Audio editor for one song (opened from a song's menu). Only its title bar is built so far.
 */
public class ActivityAudioEditor extends BaseActivity {

    public static void open(Activity activity, Music music) {
        AndroidUtil.start(activity, ActivityAudioEditor.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_audio_editor);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
