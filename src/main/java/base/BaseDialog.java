package base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.base.BaseActivity;

import app.thread.ThreadManager;
import skin.ThemeManager;

/**
 * Dialog anchored at the bottom of the screen, full width, with rounded top corners.
 */
public abstract class BaseDialog extends FragmentDialog<BaseActivity> {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /** Called once the content view is built. */
    protected void onViewCreated(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(allowsBackgroundClick());
        }
    }

    @Override
    protected int getDialogSize(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isDarkTheme() ? 0xFF2A2A2A : ThemeManager.getInstance().getCurrentTheme().getDialogBackground());
        drawable.setCornerRadii(getCornerRadii());
        return drawable;
    }

    /** Eight x/y radii from the top-left corner; only the top corners are rounded by default. */
    protected float[] getCornerRadii() {
        float r = 12 * getResources().getDisplayMetrics().density;
        return new float[]{r, r, r, r, 0, 0, 0, 0};
    }

    public boolean isDarkTheme() {
        return !ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    /** Whether a tap outside the dialog closes it. */
    public boolean allowsBackgroundClick() {
        return true;
    }

    /** While true (a drag inside the content), a tap outside does not close the dialog. */
    public void setTouchIntercept(boolean intercept) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(!intercept && allowsBackgroundClick());
        }
    }

    /** Whether back (and an outside tap) may close the dialog. */
    public void onCancelChanged(boolean canBack) {
        setCancelable(canBack);
    }

    // ---- background load: loadInBackground runs on a worker thread, onDataLoaded on the main thread ----

    protected void reload() {
        loadData(null);
    }

    protected void loadData(final Object tag) {
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadInBackground(tag);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once the dialog's view is gone.
                        if (getView() != null) {
                            onDataLoaded(tag, data);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object tag) {
        return null;
    }

    protected void onDataLoaded(Object tag, Object data) {
    }
}
