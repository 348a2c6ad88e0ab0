package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import com.lb.library.AndroidUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Finds duplicated songs (opened from the playback settings). Only its title bar is built so far.
 */
public class ActivityDuplicatedFinder extends BaseActivity {

    public static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, ActivityDuplicatedFinder.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_duplicated_finder);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
