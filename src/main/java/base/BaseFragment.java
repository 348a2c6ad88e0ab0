package base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.player.AudioController;
import app.thread.ThreadManager;
import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

/**
 * Base of the music fragments. The layout getLayoutId is inflated into rootView and handed to
 * initViews; then the fragment is registered with AudioController and gets the current track,
 * play state and theme once.
 */
public abstract class BaseFragment extends Fragment implements ActivityHost, ThemeApplier {
    protected BaseActivity activity;
    // The same host; some pages name it so.
    protected BaseActivity context;
    protected View rootView;
    protected boolean isTablet;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
        this.context = this.activity;
        this.isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.destroyed = false;
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(this.rootView, inflater, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AudioController controller = AudioController.getInstance();
        controller.addListener(this);
        // The pages never ask for the current state themselves.
        onMusicChanged(controller.getCurrentMusic());
        onStateChanged(controller.isPlaying());
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onDestroyView() {
        this.destroyed = true;
        AudioController.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    public boolean isFragmentDestroyed() {
        return this.destroyed || this.activity == null || this.activity.isDestroyed() || !isAdded();
    }

    // ---- background load: loadData runs on a worker thread, onDataLoaded on the main thread ----

    public void refreshData() {
        startLoad();
    }

    protected void startLoad() {
        // The pages load from their own fields.
        final Object args = null;
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadData(args);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result may arrive after the view is gone.
                        if (!isFragmentDestroyed()) {
                            onDataLoaded(args, data);
                        }
                    }
                });
            }
        });
    }

    protected Object loadData(Object args) {
        return null;
    }

    protected void onDataLoaded(Object args, Object data) {
    }

    // ---- player callbacks (ActivityHost) ----

    /** Playback position in ms, from the host's ticker while playing. */
    public void updateProgress(int position) {
    }

    /** Tempo or pitch changed. */
    public void onTempoOffsetChanged(boolean enabled, float speed, float pitch) {
    }

    // ---- skin ----

    @Override
    public void onThemeChanged(SkinTheme theme) {
        applyTheme(theme);
    }

    public void applyTheme(SkinTheme theme) {
        if (this.rootView != null && theme != null) {
            ThemeManager.getInstance().applyTheme(this.rootView, theme, this);
        }
    }

    /** Per-tag hook of the skin engine; true when the tag was handled here. */
    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        return false;
    }

    // ---- host helpers ----

    /** Binds the host's floating button and location view to this page's list. */
    public void bindFloatButton(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    /** The toolbar "more" menu of this page. */
    public void showMenu(View anchor) {
    }

    /** Back from this page: pops it if it was added to the back stack, else the host goes back. */
    public void onBackPressed() {
        if (this.activity != null) {
            this.activity.onBackPressed();
        }
    }

    public FragmentManager getHostFragmentManager() {
        return this.activity != null ? this.activity.getSupportFragmentManager() : getParentFragmentManager();
    }

    /** True while this page is not the one shown in its pager. */
    protected boolean isPageHidden() {
        return !isResumed() || isHidden();
    }

    /** The pager shows (true) or leaves (false) this page. */
    protected void onUserVisibleChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserVisibleChanged(true);
        // A pager page resumes as it comes to the front, maybe after the tab switch looked for it:
        // the host binds its floating button to this page now.
        if (getParentFragment() != null && this.activity != null) {
            this.activity.updateLocationView();
        }
    }

    @Override
    public void onPause() {
        onUserVisibleChanged(false);
        super.onPause();
    }
}
