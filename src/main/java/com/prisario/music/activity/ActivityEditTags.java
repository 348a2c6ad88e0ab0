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
 * Edits the tags of a song or of a set's songs. Only its title bar is built so far.
 */
public class ActivityEditTags extends BaseActivity {

    public static void open(Activity activity, Music music) {
        AndroidUtil.start(activity, ActivityEditTags.class);
    }

    public static void open(Activity activity, MusicSet musicSet) {
        AndroidUtil.start(activity, ActivityEditTags.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_edit_tags);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
