/*
 * Defers inflating a ViewStub until its content is needed, then swaps it with an anchor view.
 * Subclasses fill the inflated view in onInflated, which runs once, on the first show. A loading
 * progress bar, looked up through the anchor's parent, appears only if loading lasts longer than
 * one second. setLoading(false) hides that bar and drops it, so later loading calls do nothing.
 * When the set's id is -2, show and hideLoaded leave the anchor's visibility as it is.
 */
package app.equalizer.panel;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import com.prisario.music.entity.MusicSet;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

public abstract class LazyContentView {
    private MusicSet musicSet;
    private View anchorView;
    private ViewStub stub;
    private View loadedView;
    private ProgressBar progressBar;
    /**
     * Posted with a delay by setLoading. It checks for null because the bar may have been dropped
     * by the time it runs.
     */
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public LazyContentView(View anchorView, MusicSet musicSet, ViewStub stub) {
        this.anchorView = anchorView;
        this.musicSet = musicSet;
        this.stub = stub;
        View parent = (View) anchorView.getParent();
        if (parent != null) {
            // The bar is found by id under the anchor's parent, so it must sit in that parent's
            // view tree.
            progressBar = (ProgressBar) parent.findViewById(R.id.loading_progress_bar);
            if (progressBar != null) {
                Drawable drawable = progressBar.getIndeterminateDrawable();
                if (drawable != null) {
                    // Tints the spinner white by drawing the tint over its own pixels (SRC_ATOP).
                    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE));
                }
            }
        }
    }

    protected abstract void onInflated(View view, MusicSet musicSet);

    public void hideLoaded() {
        if (loadedView != null) {
            loadedView.setVisibility(View.GONE);
            // For a set with id -2 the anchor is not brought back.
            if (musicSet.getId() != -2) {
                anchorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void applyTheme(SkinTheme skin) {
        if (loadedView != null) {
            // Only views tagged "emptyButton" are themed: they get the theme's text colour and a
            // rounded background built from two dp sizes and the text and accent colours.
            ThemeManager.getInstance().register(loadedView, new ThemeApplier() {
                @Override
                public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
                    if ("emptyButton".equals(tag)) {
                        ((TextView) view).setTextColor(skinTheme.getTextColor());
                        ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 120.0F), DensityUtil.dp2px(view.getContext(), 1.0F), skinTheme.getTextColor(), skinTheme.getAccentColor()));
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setLoading(boolean loading) {
        if (progressBar != null) {
            // A pending show is removed first, so repeated calls do not stack. For example,
            // setLoading(true) followed by setLoading(false) within one second means the bar never
            // appears.
            progressBar.removeCallbacks(showTask);
            if (loading) {
                progressBar.postDelayed(showTask, 1000L);
            } else {
                progressBar.setVisibility(View.GONE);
                // Once loading ends, the bar is dropped and no later setLoading call can show it
                // again.
                progressBar = null;
            }
        }
    }

    public void show() {
        if (loadedView == null) {
            // A ViewStub can inflate only once, so the inflated view is kept and reused on every
            // later show.
            loadedView = stub.inflate();
            onInflated(loadedView, musicSet);
            // Theming runs right after inflation, so the new view matches the current theme on its
            // first display.
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
        }
        loadedView.setVisibility(View.VISIBLE);
        if (musicSet.getId() != -2) {
            anchorView.setVisibility(View.GONE);
        }
    }
}
