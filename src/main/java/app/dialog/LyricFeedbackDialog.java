/*
 * Shows two lyric feedback choices; tapping either one closes the dialog and shows a success
 * toast, and nothing else is done with the choice.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

import skin.SkinTheme;

import base.BaseDialog;

public class LyricFeedbackDialog extends BaseDialog implements View.OnClickListener {
    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_lyric_feedback, null);
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getDialogTextColor());
                // The round selector uses a 2 dp corner radius converted to pixels, and its base
                // color depends on whether the theme is light.
                int radius = DensityUtil.dp2px(view.getContext(), 2.0f);
                ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(theme.isLightTheme() ? 218103808 : 234881023, theme.getRippleColor(), radius));
            }
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Both items share this handler and the clicked id is never checked, so either choice
        // gives the same result.
        dismiss();
        ToastUtil.show(view.getContext(), R.string.lyric_feedback_succeed);
    }
}
