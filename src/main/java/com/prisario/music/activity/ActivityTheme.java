package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import app.adapter.ThemeAdapter;
import app.theme.BaseTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeSpec;
import picture.ImageFiles;
import result.Result;
import skin.SkinTheme;
import skin.ThemeManager;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Theme picker (from the drawer): the "add" tile then every theme in a grid. A tap on a theme
 * makes it current; a picture picked from the add tile opens the picture editor, whose save adds
 * it as a custom theme.
 */
public class ActivityTheme extends BaseActivity {
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_theme);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThemeAdapter(this);
        recyclerView.setAdapter(adapter);
        loadThemes();
    }

    private void loadThemes() {
        app.theme.ThemeManager provider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        provider.loadThemes(this, true, (Result<java.util.List<app.theme.ThemeCategory>> result) -> {
            if (result.getStatus() == Result.STATUS_OK && !isFinishing()) {
                adapter.setGroups(result.getData());
                // The add tile is at 0, so the current theme's row is one further.
                recyclerView.scrollToPosition(adapter.getSelectedPosition() + 1);
            }
        });
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        // The current theme's tile is the checked one, also after a list reload.
        adapter.setSelectedTheme((BaseTheme) theme);
    }

    @Override
    public void onPostEvent(Object event) {
        // A custom theme was added, changed or removed.
        if (event instanceof ThemeSpec) {
            loadThemes();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: the add tile's picture pick.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = ImageFiles.getPathFromUri(getApplicationContext(), data.getData());
        if (path == null) {
            ToastUtil.show(getApplicationContext(), R.string.skin_result_null);
            return;
        }
        app.theme.ThemeManager provider = (app.theme.ThemeManager) ThemeManager.getInstance().getProvider();
        PictureColorTheme theme = app.theme.ThemeManager.createPictureTheme(path, provider.getAccentColor(), 0, 0x33000000);
        ActivityImageEdit.start(this, theme);
    }
}
