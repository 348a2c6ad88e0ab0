package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.app.Activity;
import com.lb.library.AndroidUtil;
import com.prisario.music.entity.EffectGroup;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Equalizer screen; hosts the equalizer, tempo/pitch and volume panels once they are placed. Only
 * its title bar is built so far.
 */
public class ActivityEqualizer extends BaseActivity {

    /**
     * True while one of the panels is being dragged.
     */
    private boolean seeking;

    public static void open(Activity activity, EffectGroup group) {
        AndroidUtil.start(activity, ActivityEqualizer.class);
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_equalizer);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
