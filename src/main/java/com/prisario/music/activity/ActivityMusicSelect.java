package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.content.Context;
import com.lb.library.AndroidUtil;
import com.prisario.music.entity.MusicSet;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Picks songs to add to a playlist. Only its title bar is built so far.
 */
public class ActivityMusicSelect extends BaseActivity {

    public static void start(Context context, MusicSet musicSet) {
        AndroidUtil.start(context, ActivityMusicSelect.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_music_select);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
