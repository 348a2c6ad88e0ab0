/*
 * Base of the app's dialogs. It binds the host activity on attach and builds the dialog window
 * with a themed background, dim amount and optional soft-input mode. The window is sized on every
 * start and on each configuration change. Subclasses change look and size by overriding the
 * protected hooks. Between onViewCreated and onDestroyView the dialog is registered with the audio
 * controller and its view is skinned, with applyAttr handling the tags all dialogs share.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;


import app.player.AudioController;
import app.theme.ViewThemeApplier;
import base.ActivityHost;
import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

/**
 * Root of the dialogs: a DialogFragment typed by its host activity. It sizes its window from the
 * hooks below, skins its content and gets the player callbacks while its view lives.
 */
public class FragmentDialog<T extends BActivity> extends DialogFragment implements ActivityHost, ThemeApplier {
    // Kept after dismiss: dialogs finish their work with it in background callbacks.
    public T activity;
    protected Context context;
    protected boolean landscape;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // T's bound erases this cast to BActivity, so a host that is not a BActivity fails here
        // with ClassCastException.
        this.activity = (T) context;
        // Set before onCreateDialog runs, where getBackgroundDrawable reads it.
        this.context = context;
        this.landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No content is set here: subclasses may still request window features.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getBackgroundDrawable());
            window.setDimAmount(getDimAmount());
            // A result of 0 from getDialogStyle leaves the window's soft-input mode as it is.
            if (getDialogStyle() != 0) {
                window.setSoftInputMode(getDialogStyle());
            }
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so a dialog shown again after rotation gets a size for the current
        // screen.
        applyWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // landscape is refreshed here because onAttach only set it once.
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyWindowSize();
    }

    private void applyWindowSize() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // The current configuration is read from resources and passed to the size hooks.
        Configuration configuration = getResources().getConfiguration();
        if (isFullWindow()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(getDialogSize(configuration), computeHeight(configuration));
        }
    }

    /** A rounded card in the theme's dialog color. */
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getCurrentTheme().getDialogBackground());
        // 8 dp converted to pixels; at density 2.75 this is 22 px.
        drawable.setCornerRadius(8 * this.context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected boolean isFullWindow() {
        return false;
    }

    /** Window width. */
    protected int getDialogSize(Configuration configuration) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // 90% of the shorter screen side, so the width does not change with orientation. For
        // example, 1080 x 2340 gives 972 px.
        return (int) (Math.min(width, height) * 0.9f);
    }

    /** Window height; wraps the content unless a subclass says otherwise. */
    protected int computeHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /** Soft-input mode of the window (WindowManager.LayoutParams.SOFT_INPUT_*); 0 leaves it. */
    protected int getDialogStyle() {
        return 0;
    }

    /** FragmentManager for follow-up dialogs; it outlives this dialog. */
    public FragmentManager getHostFragmentManager() {
        // Uses the activity kept from onAttach, so it still works inside callbacks that run after
        // this dialog is gone.
        return this.activity.getSupportFragmentManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is matched by removal in onDestroyView, so player callbacks stop once
        // the view is destroyed.
        AudioController.getInstance().addListener(this);
        // Passing this makes applyAttr the per-tag hook while the current theme is applied to the
        // new view.
        ThemeManager.getInstance().applyTheme(view, ThemeManager.getInstance().getCurrentTheme(), this);
    }

    @Override
    public void onDestroyView() {
        // Removed before super so no callback reaches a view being torn down.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    // ---- skin ----

    /**
     * Per-tag hook of the skin engine; handles the tags all dialogs share and returns true when
     * the tag was handled.
     */
    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag) || "dialogMessage".equals(tag) || "dialogItem".equals(tag)) {
            // Text tags on a view that is not a TextView fall through and return false.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
                return true;
            }
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                return true;
            }
        } else if ("dialogDividerColor".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        } else if ("dialogEditText".equals(tag)) {
            // Edit fields are delegated to the shared applier under its own tag, and its result is
            // returned.
            return ViewThemeApplier.instance.applyAttr(theme, "TAG_DIALOG_EDIT_TEXT", view);
        } else if ("dialogTitleIcon".equals(tag) && view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        View view = getView();
        // getView is null before the view exists or after it is destroyed, so a theme change then
        // is skipped.
        if (view != null) {
            ThemeManager.getInstance().applyTheme(view, theme, this);
        }
    }

    // ---- player callbacks (ActivityHost) ----

}
