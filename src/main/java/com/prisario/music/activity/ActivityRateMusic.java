/*
 * Shows the songs of one music set inside a MusicSetFragment under a themed toolbar that uses the
 * set's name as its title. initData fetches the set through MusicSetHelper before initView runs,
 * and refreshData then drives loadData and applyData. loadData asks MusicManager to update the
 * set, and applyData hides the content area when the set has no songs. The options menu is created
 * and handled by the hosted fragment.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import audio.free.music.equalizer.musicplayer.R;

import util.StatusBarUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.music.fragment.MusicSetFragment;
import app.music.util.MusicSetHelper;
import app.playlist.MusicManager;
import app.theme.ViewThemeApplier;

import skin.ThemeManager;

import util.ViewUtil;

public class ActivityRateMusic extends BaseActivity {
    private Toolbar toolbar;
    private MusicSet musicSet;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected Object loadData(Object args) {
        MusicManager.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void applyData(Object args, Object data) {
        super.applyData(args, data);
        // The content area is shown only when the refreshed set has at least one song; with a
        // count of 0 it is hidden.
        ViewUtil.setVisible(coordinatorLayout, musicSet.getCount() > 0);
    }

    @Override
    public void reload() {
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation is handed to the fragment in the container, if it is present.
        MusicSetFragment fragment = (MusicSetFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        // Theming is posted so it runs later on the toolbar's queue, after the menu items have
        // been added.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                ThemeManager.getInstance().applyTheme(toolbar, ViewThemeApplier.instance, "toolbar");
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MusicSetFragment fragment = (MusicSetFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.onOptionsItemSelected(item);
        }
        // Returns true whether or not a fragment was found to handle the item.
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        toolbar = rootView.findViewById(R.id.toolbar);
        // Removes the extra start inset so the title sits next to the back icon.
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setTitle(musicSet.getName());
        this.setSupportActionBar(toolbar);
        // 导航
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On recreation the FragmentManager restores the list fragment itself.
        if (savedInstanceState == null) {
            MusicSetFragment fragment = MusicSetFragment.newInstance(musicSet);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment, MusicSetFragment.class.getSimpleName()).commit();
        }
        // Loads the set's data, which also decides whether the content area is visible.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rate_music;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // initView and loadData use musicSet without a null check.
        musicSet = MusicSetHelper.getMusicSet(this);
        return super.initData(savedInstanceState);
    }
}
