/*
 * Hosts the settings screen and passes its lifecycle, theme and event callbacks on to a fixed set
 * of section controllers. initView builds the controllers in a set order, and every later hook
 * walks the same list in that order. Permission and activity results are handled here: overlay
 * results go to OverlayPermissionUtil, and a granted Bluetooth permission becomes an event
 * delivered through onPostEvent.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import event.HeadsetPlugEvent;
import overlay.OverlayPermissionUtil;
import preference.FolderPreferenceController;
import preference.GeneralPreferenceController;
import preference.LockScreenPreferenceController;
import preference.PlaybackPreferenceController;
import preference.PreferenceController;
import preference.StatusBarLyricsPreferenceController;
import skin.SkinTheme;
import util.StatusBarUtil;

/**
 * Settings (from the drawer). Each section of activity_setting is bound by one
 * PreferenceController; the screen hands them its lifecycle, posted events and skin changes.
 */
public class ActivitySetting extends BaseActivity {
    // Bluetooth auto-start asks for BLUETOOTH_CONNECT under this code.
    private static final int REQUEST_BLUETOOTH = 11;

    /**
     * Filled once in initView and empty before it, so any hook that runs earlier reaches no
     * controller.
     */
    private final List<PreferenceController> controllers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_setting);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The controllers look their rows up on this activity, so the content is set by now.
        this.controllers.add(new GeneralPreferenceController(this));
        this.controllers.add(new PlaybackPreferenceController(this));
        this.controllers.add(new LockScreenPreferenceController(this));
        this.controllers.add(new FolderPreferenceController(this));
        this.controllers.add(new StatusBarLyricsPreferenceController(this));
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // The base class applies the theme first; a null theme stops there and is not passed to
        // the controllers.
        super.applyTheme(theme);
        if (theme == null) {
            return;
        }
        for (PreferenceController controller : this.controllers) {
            controller.onEvent(theme);
        }
    }

    @Override
    public void onPostEvent(Object event) {
        // Every posted event, whatever its type, goes to each controller's onMessage after the
        // base class has seen it.
        super.onPostEvent(event);
        for (PreferenceController controller : this.controllers) {
            controller.onMessage(event);
        }
    }

    @Override
    protected void onStart() {
        // The base class runs first, then the controllers, in list order.
        super.onStart();
        for (PreferenceController controller : this.controllers) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PreferenceController controller : this.controllers) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Controllers pause before the base class does, the reverse of onResume, where the base
        // class runs first.
        for (PreferenceController controller : this.controllers) {
            controller.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay permission: 20 for desk lyrics, 25 for the lock screen.
        if (requestCode == 20 || requestCode == 25) {
            OverlayPermissionUtil.onActivityResult(this, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is cancelled, so the length is checked before
        // index 0 is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted BLUETOOTH_CONNECT turns auto-start on (PlaybackPreferenceController).
        if (requestCode == REQUEST_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Routed through onPostEvent, so the base class and every controller see the event,
            // not only the playback controller.
            onPostEvent(new HeadsetPlugEvent());
        }
    }
}
