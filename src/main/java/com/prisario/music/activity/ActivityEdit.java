package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.app.Activity;
import com.lb.library.AndroidUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Multi-select of a set's songs for batch actions (long press on a song, or the set menu). Only
 * its title bar is built so far.
 */
public class ActivityEdit extends BaseActivity {

    public static void open(Activity activity, MusicSet musicSet, Music music, int itemTop) {
        AndroidUtil.start(activity, ActivityEdit.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_edit);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
