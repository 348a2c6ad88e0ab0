/*
 * Asks whether to resume playback, and keeps only one such dialog on screen through the static
 * shown flag. The flag is set when the content view is created and cleared in onDestroyView, and
 * show() is ignored while it is true. OK starts playback through AudioController, cancel only
 * closes, and both write resume_play_dialog=false when the extra checkbox is selected. A
 * back-enabled cancel state dismisses the dialog at once.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.ColorUtil;
import util.ViewUtil;

import skin.SkinTheme;

import base.BaseDialog;

import app.music.util.MusicPreferences;
import app.player.AudioController;

public class ResumePlayDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared by every instance; it is true from content creation until the view is destroyed.
     */
    public static boolean shown = false;

    /**
     * Holds a selected state, toggled by taps on the extra layout, that decides whether the
     * preference is written on close.
     */
    private ImageView extraSelect;

    public static ResumePlayDialog newInstance() {
        return new ResumePlayDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resume_play, null);
        extraSelect = view.findViewById(R.id.dialog_extra_select);
        view.findViewById(R.id.dialog_extra_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        shown = true;
        return view;
    }

    @Override
    protected float getDimAmount() {
        // Dims the window behind the dialog by 0.6.
        return 0.6f;
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogResumePlayIcon".equals(tag)) {
            boolean lightTheme = skinTheme.isLightTheme();
            ((ImageView) view).setImageResource(lightTheme ? R.drawable.ic_dialog_resume_play_w : R.drawable.ic_dialog_resume_play);
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            // The unselected tint is translucent black on light themes and translucent white on
            // dark ones; the selected tint is the accent color.
            int color = skinTheme.isLightTheme() ? 0x4D000000 : 0x66ffffff;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(color, skinTheme.getAccentColor()));
            }
            return true;
        }
        if ("dialogMessage".equals(tag)) {
            int color = skinTheme.isLightTheme() ? 0x80000000 : 0x99ffffff;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(color, skinTheme.getAccentColor()));
            }
            return true;
        }
        if ("dialogButtonCancel".equals(tag)) {
            int bg = skinTheme.isLightTheme() ? 0x1A000000 : 0x1affffff;
            int stroke = skinTheme.isLightTheme() ? 0x0D000000 : 0x33ffffff;
            // A 48dp corner radius makes the buttons pill-shaped at normal button heights.
            int radius = DensityUtil.dp2px(view.getContext(), 48f);
            int textColor = skinTheme.isLightTheme() ? 0x8A000000 : 0xffffffff;
            ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(stroke, bg, radius));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        }
        if ("dialogButtonResume".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 48f);
            ViewUtil.setBackground(view,
                    DrawableUtil.createRoundSelector(skinTheme.getAccentColor(), 0x1affffff, radius));
            // The accent is near black on light themes and white on dark ones.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.isLightTheme() ? 0xffffffff : 0xDE000000);
            }
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
            // The preference is written only when the checkbox is selected, so leaving it
            // unselected keeps the stored value as it was.
            if (extraSelect.isSelected()) {
                MusicPreferences.getInstance().putBoolean("resume_play_dialog", false);
            }
        } else if (id == R.id.dialog_button_ok) {
            dismiss();
            if (extraSelect.isSelected()) {
                MusicPreferences.getInstance().putBoolean("resume_play_dialog", false);
            }
            // Playback starts only from OK; cancel just closes the dialog.
            AudioController.getInstance().play();
        } else if (id == R.id.dialog_extra_layout) {
            extraSelect.setSelected(!extraSelect.isSelected());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the call while another instance's view is still alive.
        if (!shown) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onCancelChanged(boolean canBack) {
        super.onCancelChanged(canBack);
        if (canBack) {
            // State-loss dismissal lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss();
        }
    }
}
