/*
 * Switches a RecyclerView between its list and a lazily inflated empty view. Text, image, button
 * and theme settings can be made before the stub is inflated; the first showEmptyView applies
 * them, and later setters update the inflated view directly. The empty content stays invisible
 * until its size is known, and it is then placed with a top margin that centers it. Every switch
 * between list and empty view is posted to the RecyclerView's message queue, so the switches run
 * in the order they were called.
 */
package app.equalizer.panel;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import common.Logger;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import com.lb.library.configuration.ConfigurationLinearLayout;

import app.view.OnViewSizeChangeListener;

import skin.SkinTheme;
import skin.ThemeManager;

public class RecyclerEmptyModel implements OnViewSizeChangeListener {
    private ViewStub viewStub;
    private RecyclerView recyclerView;
    private boolean showExtraText;
    private String emptyText;
    private View.OnClickListener buttonListener;
    private int emptyImageRes;
    private ConfigurationLinearLayout linearLayout;
    private View emptyView;
    private boolean showButton;
    private String emptyButtonText;
    private SkinTheme theme;
    private int offset;
    private ProgressBar progressBar;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The progress bar is found in the RecyclerView's parent, and its indeterminate drawable is
     * tinted white over its own colors. A RecyclerView with no parent, or a parent without that
     * bar, leaves progressBar null.
     */
    public RecyclerEmptyModel(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
        View parent = (View) recyclerView.getParent();
        if (parent != null) {
            progressBar = parent.findViewById(R.id.loading_progress_bar);
            if (progressBar != null) {
                Drawable drawable = progressBar.getIndeterminateDrawable();
                if (drawable != null) {
                    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE));
                }
            }
        }
    }

    /**
     * Styles views by tag for ThemeManager and returns true only for the two tags it handles. The
     * button gets accent-colored text and icons plus a rounded background whose colors depend on
     * isLightTheme, and the image gets a translucent dark or light tint. Any other view returns
     * false.
     */
    private static boolean applyThemeToView(SkinTheme skinTheme, Object tag, View view) {
        if ("emptyButton".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(skinTheme.getAccentColor());
            TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(skinTheme.getAccentColor()));
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 100f),
                    DensityUtil.dp2px(view.getContext(), 1f), skinTheme.isLightTheme() ? 0x1a000000 : 0x33ffffff,
                    skinTheme.getImageBackgroundColor()));
            return true;
        } else if ("empty_image".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(skinTheme.isLightTheme() ? 0x33000000 : 0x80ffffff));
            return true;
        }
        return false;
    }

    /**
     * Derives the top margin as (parentHeight - (80dp + offset) - contentHeight) / 2, clamped at
     * 0. At 3x density with offset 0, a 1000px parent and 300px content give (1000 - 240 - 300) /
     * 2 = 230. Nothing is applied while the parent height is still 0.
     */
    private void centerEmptyView() {
        if (linearLayout != null && linearLayout.getParent() != null) {
            View parent = (View) linearLayout.getParent();
            int height = parent.getHeight();
            int linearHeight = linearLayout.getHeight();
            int imageHeight = DensityUtil.dp2px(linearLayout.getContext(), 80f) + offset;
            int margin = Math.max(0, (height - imageHeight - linearHeight) / 2);
            if (height > 0 && imageHeight > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                params.topMargin = margin;
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                linearLayout.setLayoutParams(params);
                // The content was hidden at inflation, so it becomes visible only once it has been
                // placed.
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        if (Logger.DEBUG) {
            Log.i("RecyclerEmptyModel", "onViewSizeChanged width:" + width + " height:" + height);
        }
        if (width > 0 && height > 0) {
            // Posted so the margin is computed after the current layout pass, when the parent and
            // content heights are final; zero sizes are skipped.
            view.post(this::centerEmptyView);
        }
    }

    /**
     * reset content view
     */
    public void showRecyclerView() {
        // Does nothing before the empty view has been inflated, because the list has not been
        // hidden yet at that point.
        if (emptyView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setTheme(SkinTheme theme) {
        // Stored so that a later first inflation uses this theme instead of the current global
        // one.
        this.theme = theme;
        if (emptyView != null) {
            ThemeManager.getInstance().applyTheme(emptyView, theme, RecyclerEmptyModel::applyThemeToView);
        }
    }

    public void setEmptyImage(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
        if (emptyView != null) {
            ImageView emptyImage = emptyView.findViewById(R.id.empty_image);
            // A resource of 0 clears the image instead of loading a resource.
            if (emptyImageRes != 0) {
                emptyImage.setImageResource(emptyImageRes);
            } else {
                emptyImage.setImageDrawable(null);
            }
        }
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        if (emptyView != null) {
            TextView view = emptyView.findViewById(R.id.empty_text);
            view.setText(this.emptyText);
        }
    }

    public void setEmptyShown(boolean emptyShown) {
        if (emptyShown) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
    }

    public void setButtonVisible(boolean visible) {
        // Read only when the stub is first inflated, so changing it after the empty view exists
        // has no effect on the button.
        showButton = visible;
    }

    public void showEmptyView() {
        // A ViewStub can be inflated only once, so every stored setting is applied here on the
        // first call, and later calls only swap visibility.
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            linearLayout = emptyView.findViewById(R.id.empty_linear_layout);
            // Kept invisible but laid out so its size can be measured; the size listener then
            // centers and shows it.
            linearLayout.setVisibility(View.INVISIBLE);
            linearLayout.setOnViewSizeChangeListener(this);
            TextView emptyButton = emptyView.findViewById(R.id.empty_button);
            if (showButton) {
                if (this.emptyButtonText != null) {
                    emptyButton.setText(emptyButtonText);
                }
                emptyButton.setVisibility(View.VISIBLE);
                if (buttonListener != null) {
                    emptyButton.setOnClickListener(buttonListener);
                }
            } else {
                emptyButton.setVisibility(View.GONE);
            }
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(showExtraText ? View.VISIBLE : View.GONE);
            if (this.emptyText != null) {
                TextView view = emptyView.findViewById(R.id.empty_text);
                view.setText(emptyText);
            }
            if (emptyImageRes != 0) {
                ImageView emptyImage = emptyView.findViewById(R.id.empty_image);
                emptyImage.setImageResource(emptyImageRes);
            }
            setTheme(this.theme == null ? ThemeManager.getInstance().getCurrentTheme() : theme);
        }
        // Runs even when the view was already inflated, and it goes through the same queue as
        // showRecyclerView, so the later of the two calls wins.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
