/*
 * Hosts a music set's track list in a screen with a sliding-up player panel. Callers launch it
 * through start, which packs the set and a banner flag into the intent. On first creation initView
 * resolves the set from the intent and places the album fragment and two control fragments into
 * their containers, and the banner flag decides whether the ad banner row stays visible. The back
 * key goes to the sliding panel first, and updateLocationView hooks the index view to whichever
 * fragment currently fills the main container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.DefaultPanelSlideListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import skin.SkinTheme;

import base.BaseFragment;

import app.music.fragment.AlbumFragment;
import app.music.fragment.BottomControlFragment;
import app.music.fragment.MainControlFragment;

import app.music.util.MusicSetHelper;
import app.music.util.ViewBinder;

import ui.ItemHeightUtil;

public class ActivityAlbumMusic extends BaseActivity {

    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * 打开歌手、专辑界面
     * @param context 上下文
     * @param musicSet 对应的 MusicSet
     */
    public static void start(Context context, MusicSet musicSet, boolean showBannerAd) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_BANNER_AD", showBannerAd);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    /**
     * Resolves the set in priority order: a serialized set under extra_data when extra_type is
     * "music_set", then a parcelable under KEY_MUSIC_SET, then the helper's default; each source
     * is tried only when the earlier one yields null.
     */
    private MusicSet getMusicSet(Intent intent) {
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        MusicSet musicSet = "music_set".equals(type) ? MusicSetHelper.parseMusicSet(data) : null;
        if (musicSet == null) {
            musicSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (musicSet == null) {
            musicSet = MusicSetHelper.getDefaultMusicSet(this);
        }
        return musicSet;
    }

    @Override
    protected int getSkinStyle(SkinTheme skinTheme) {
        return ItemHeightUtil.getStyle(this, skinTheme);
    }

    @Override
    public void updateLocationView() {
        // Posted to the root view so the fragment lookup happens on a later pass of the main
        // thread rather than immediately; with no fragment in the container, the index view stays
        // hidden.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null)
                    fragment.bindFloatButton(null, locationView);
                else locationView.setAllowShown(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the panel reports that it handled back, the activity stays open; only otherwise
        // does the default close run.
        if (slidingPanel.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewBinder.findViewsById(view, R.id.main_fragment_container);
        locationView = findViewById(R.id.recyclerview_location);
        // Hidden until updateLocationView binds it to a fragment.
        locationView.setAllowShown(false);
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new DefaultPanelSlideListener(slidingPanel));

        // Only on first creation; after recreation the fragment manager restores the three
        // fragments itself, and replacing them again would discard their restored state.
        if (savedInstanceState == null) {
            MusicSet musicSet = getMusicSet(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, AlbumFragment.newInstance(musicSet, false),
                            AlbumFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, BottomControlFragment.newInstance(), BottomControlFragment.class.getSimpleName())
                    .commit();
        }

        // 未要求显示banner时隐藏广告栏
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            // The flag is read with a default of true, so launches without it, such as those
            // carrying only extra_type and extra_data, keep the banner.
            View bannerLayout = findViewById(R.id.main_adv_banner_layout);
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }
}
