package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog.ResumePlayDialog;
import app.music.fragment.GuideFragment;
import app.music.fragment.LibraryFragment;
import app.music.fragment.MainControlFragment;
import app.music.fragment.SidebarFragment;
import app.music.util.MusicPreferences;
import app.playlist.MusicManager;
import app.player.AudioController;

import base.BaseFragment;

/**
 * Launcher screen: the library with the mini player below it, and the sidebar in a drawer.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Found before the fragments are added: SidebarFragment asks for it in its view setup.
        drawerLayout = view.findViewById(R.id.main_drawer_layout);
        floatButton = view.findViewById(R.id.main_float_button);
        locationView = view.findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_sidebar, new SidebarFragment(), SidebarFragment.class.getSimpleName())
                    .commit();
            // First start with an empty library: scan the device's media store for songs.
            if (MusicPreferences.getInstance().isFirstStart()) {
                MusicPreferences.getInstance().setFirstStart(false);
                if (MusicManager.getInstance().getMusicList(-1).isEmpty()) {
                    ScanMusicActivity.start(this, true);
                }
            }
            showResumeDialog();
        }
    }

    /**
     * Offers to resume the song left from the last session, unless the user said not to ask.
     */
    private void showResumeDialog() {
        AudioController controller = AudioController.getInstance();
        // At a cold start the last queue is still being restored: look again once it is.
        if (!controller.isReady()) {
            drawerLayout.postDelayed(this::showResumeDialog, 100);
            return;
        }
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()
                && !controller.isPlaying() && controller.getListSize() > 0
                && MusicPreferences.getInstance().getBoolean("resume_play_dialog", true)) {
            ResumePlayDialog.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Closes the drawer and any overlay over the library.
     */
    public void showLibrary() {
        drawerLayout.closeDrawer(GravityCompat.START);
        getSupportFragmentManager().popBackStack();
    }

    public void showGuide() {
        showFragment(new GuideFragment(), true, false);
    }

    /**
     * Settings that change the library tabs or the floating button (e.g. the shuffle button
     * setting) rebuild the tabs and re-bind the button.
     */
    public void refresh() {
        Fragment library = getSupportFragmentManager().findFragmentByTag(LibraryFragment.class.getSimpleName());
        if (library instanceof LibraryFragment) {
            ((LibraryFragment) library).refreshTabs();
        }
        updateLocationView();
    }

    @Override
    public void updateLocationView() {
        // Posted so that the current page's fragment exists before it binds the button.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).bindFloatButton(floatButton, locationView);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
