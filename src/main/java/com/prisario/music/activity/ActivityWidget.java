package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.WidgetTipsDialog;
import util.StatusBarUtil;

import com.prisario.music.activity.base.BaseActivity;

/**
 * Home screen widget tips (from the drawer): WidgetTipsDialog shown in the screen, under the title.
 */
public class ActivityWidget extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_widget);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Added into a container, the dialog fragment shows its view in place, not as a window.
        // After a restart the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.widget_tips_container, new WidgetTipsDialog()).commit();
        }
    }
}
