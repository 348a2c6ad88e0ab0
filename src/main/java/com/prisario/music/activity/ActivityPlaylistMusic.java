/*
 * Shows the songs of one music set in a MusicSetFragment, with MainControlFragment in the control
 * container. The set comes from the launching intent: a "music_set" type with string data is
 * parsed first, then a parcelled MusicSet under "KEY_MUSIC_SET" as sent by start, and otherwise a
 * default set. The location view stays hidden until updateLocationView finds a fragment in the
 * main container and hands the view to it.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import base.BaseFragment;
import app.music.fragment.MainControlFragment;
import app.music.fragment.MusicSetFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;

import app.music.util.MusicSetHelper;

public class ActivityPlaylistMusic extends BaseActivity {
    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityPlaylistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    private RecyclerLocationView locationView;

    /**
     * For example, extra_type "music_set" with data that parses gives that set. If parsing returns
     * null, the parcelable extra is tried, and if that is also absent the default set is used.
     */
    private MusicSet resolveMusicSet(Intent intent) {
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        MusicSet set = null;
        if ("music_set".equals(type)) {
            set = MusicSetHelper.parseMusicSet(data);
        }
        if (set == null) {
            set = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        return set == null ? MusicSetHelper.getDefaultMusicSet(this) : set;
    }

    @Override
    public void updateLocationView() {
        // Deferred with post, so the fragment lookup runs on a later main-thread pass rather than
        // inside this call.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.bindFloatButton(null, locationView);
                } else {
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        locationView = findViewById(R.id.recyclerview_location);

        // Hidden until updateLocationView decides whether a list fragment exists.
        locationView.setAllowShown(false);
        // Fragments are added only on first creation; after recreation the FragmentManager
        // restores them itself.
        if (bundle == null) {
            MusicSet musicSet = resolveMusicSet(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MusicSetFragment.newInstance(musicSet, false), MusicSetFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }
}
