/*
 * Shows the effect group screen as one list: the first row is the header built by
 * EffectGroupHeader, and the other rows are the groups from AudioEffectManager. initView fills
 * both once, then registers with EffectGroupRegistry. After that, each group event refreshes the
 * header and either rebuilds or just restyles the list; onDestroy unregisters.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import app.adapter.EffectGroupAdapter;
import app.equalizer.panel.EffectGroupHeader;
import effect.AudioEffectManager;
import event.EffectGroupEvent;
import sound.EffectGroupRegistry;

/**
 * Sound effect groups (from now playing): EffectGroupHeader (name, switch, volume, boost, with
 * the title bar) as the first row of the list, then the groups with their "use" pills.
 */
public class ActivityEffectGroup extends BaseActivity implements EffectGroupRegistry.EffectGroupListener {
    private EffectGroupHeader header;
    private EffectGroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.effect_group_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The header is built before the adapter because the adapter takes its view as the list's
        // first row, and the toolbar is looked up inside that view.
        this.header = new EffectGroupHeader(this, list);
        Toolbar toolbar = this.header.getHeaderView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_effect_group);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        this.adapter = new EffectGroupAdapter(this, this.header.getHeaderView());
        list.setAdapter(this.adapter);
        this.adapter.setGroups(AudioEffectManager.getInstance().getGroups());
        // TYPE_ALL fills every part of the header once, since no event has arrived yet.
        this.header.updateGroup(new EffectGroupEvent(EffectGroupEvent.TYPE_ALL));
        EffectGroupRegistry.register(this);
    }

    @Override
    public void onEffectGroupChanged(EffectGroupEvent event) {
        this.header.updateGroup(event);
        this.header.updateBoost();
        // Only a change to the set of groups reloads the list; other events just redraw which
        // group is in use.
        if (event.isGroupChanged()) {
            this.adapter.setGroups(AudioEffectManager.getInstance().getGroups());
        } else {
            this.adapter.refreshUsageState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system volume may have been changed elsewhere.
        this.header.updateVolume();
    }

    @Override
    protected void onDestroy() {
        EffectGroupRegistry.unregister(this);
        super.onDestroy();
    }
}
