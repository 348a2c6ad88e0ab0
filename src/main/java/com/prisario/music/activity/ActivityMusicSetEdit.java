package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.content.Context;
import com.lb.library.AndroidUtil;
import com.prisario.music.entity.MusicSet;
import java.util.List;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Multi-select of albums, artists, genres or folders. Only its title bar is built so far.
 */
public class ActivityMusicSetEdit extends BaseActivity {

    public static void start(Context context, int setId, List<MusicSet> musicSets, MusicSet selected, int itemTop) {
        AndroidUtil.start(context, ActivityMusicSetEdit.class);
    }

    /**
     * Called by MusicSetEditAdapter when a set is checked or unchecked.
     */
    public void onSelectionChanged() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_placeholder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_music_set_edit);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
