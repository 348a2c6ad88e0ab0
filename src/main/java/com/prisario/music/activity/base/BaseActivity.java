package com.prisario.music.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;

import java.util.List;

import app.dialog.ArtworkDialog;
import app.player.AudioController;
import app.thread.ThreadManager;
import base.ActivityHost;
import base.BaseFragment;
import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

/**
 * Base of the music screens. onCreate runs initData, inflates getLayoutId into rootView, then
 * initView; the screen is registered with AudioController for player callbacks while it lives.
 */
public abstract class BaseActivity extends BActivity implements ActivityHost, ThemeApplier {
    // How often updateProgress is called while playing.
    private static final long PROGRESS_INTERVAL = 500;

    protected View rootView;
    protected boolean isLandscape;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ticking;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (AudioController.getInstance().isPlaying()) {
                dispatchProgress(AudioController.getInstance().getPlayPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId may pick a landscape layout, so this is set first.
        this.isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // true means the screen has nothing to show.
        if (initData(savedInstanceState)) {
            finish();
            return;
        }
        if (isTranslucent()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        this.rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(this.rootView);
        initView(this.rootView, savedInstanceState);
        onInitData();
        AudioController.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        updateLocationView();
    }

    /**
     * Reads the intent and state before any view exists. Returning true finishes the screen.
     */
    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    protected abstract int getLayoutId();

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    /** Called once the views are built. */
    protected void onInitData() {
    }

    /** Whether the content is laid out under a transparent status bar. */
    protected boolean isTranslucent() {
        return true;
    }

    protected void onLandscapeChanged(boolean isLandscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != this.isLandscape) {
            this.isLandscape = landscape;
            onLandscapeChanged(landscape);
        }
    }

    // ---- background load: loadData runs on a worker thread, applyData on the main thread ----

    protected Object loadData(Object args) {
        return null;
    }

    protected void applyData(Object args, Object data) {
    }

    protected void refreshData() {
        loadDataAsync(null);
    }

    protected void loadDataAsync(final Object args) {
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadData(args);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while loading.
                        if (!isFinishing() && !isDestroyed()) {
                            applyData(args, data);
                        }
                    }
                });
            }
        });
    }

    /** Reloads the screen's data; called when the library or the queue changed. */
    public void reload() {
        refreshData();
    }

    // ---- skin ----

    /** Per-tag hook of the skin engine; true when the tag was handled here. */
    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        return false;
    }

    public void applyTheme(SkinTheme theme) {
        if (theme == null) {
            return;
        }
        if (isStatusBarEnabled()) {
            Window window = getWindow();
            window.setStatusBarColor(getStatusBarColor(theme));
            window.setNavigationBarColor(getNavigationBarColor(theme));
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (getSkinStyle(theme) == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (this.rootView != null) {
            ThemeManager.getInstance().applyTheme(this.rootView, theme, this);
        }
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected int getStatusBarColor(SkinTheme theme) {
        return isTranslucent() ? Color.TRANSPARENT : Color.BLACK;
    }

    protected int getNavigationBarColor(SkinTheme theme) {
        return Color.BLACK;
    }

    /** 1 asks for dark status bar icons (light theme), 0 for light ones. */
    protected int getSkinStyle(SkinTheme theme) {
        return theme.isLightTheme() ? 1 : 0;
    }

    // ---- player callbacks (ActivityHost) ----

    @Override
    public void onListChanged() {
        reload();
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        applyTheme(theme);
    }

    /** Playback position in ms, twice a second while playing and the screen is resumed. */
    public void updateProgress(int position) {
    }

    private void setProgressTicking(boolean on) {
        if (on == this.ticking) {
            return;
        }
        this.ticking = on;
        handler.removeCallbacks(progressTask);
        if (on) {
            handler.post(progressTask);
        }
    }

    private void dispatchProgress(int position) {
        updateProgress(position);
        dispatchProgress(getSupportFragmentManager(), position);
    }

    private static void dispatchProgress(FragmentManager fm, int position) {
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                ((BaseFragment) fragment).updateProgress(position);
                dispatchProgress(fragment.getChildFragmentManager(), position);
            }
        }
    }

    /** Posts an event to every registered player listener. */
    public void postEvent(Object event) {
        AudioController.getInstance().postToListeners(event);
    }

    // ---- fragments ----

    /** Shows an overlay fragment over the content. */
    public void showFragment(BaseFragment fragment, boolean addStack, boolean animDown) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animDown) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        if (addStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Re-binds the floating button and location view to the shown list page. */
    public void updateLocationView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProgressTicking(true);
    }

    @Override
    protected void onPause() {
        setProgressTicking(false);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick (10), crop (11) and web search (12) opened by ArtworkDialog.
        if (requestCode >= 10 && requestCode <= 12) {
            ArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }
}
