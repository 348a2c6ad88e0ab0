/*
 * Hosts PlayQueueFragment in the main container, tagged with the fragment class's simple name.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.music.fragment.PlayQueueFragment;

/**
 * The play queue screen, filled by PlayQueueFragment.
 */
public class ActivityPlayQueue extends BaseActivity {

    public static void start(Context context) {
        AndroidUtil.start(context, ActivityPlayQueue.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_queue;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // After recreation the fragment manager restores the tagged fragment itself; adding a new
        // one then would replace the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new PlayQueueFragment(), PlayQueueFragment.class.getSimpleName())
                    .commit();
        }
    }
}
