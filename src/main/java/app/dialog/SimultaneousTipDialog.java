/*
 * Shows a themed tip about simultaneous playback with one OK button that only closes it. The
 * message has two numbered lines when DeviceUtils.isSupported() is true, and only the second line
 * otherwise. The header image ratio is set through updateImageSquare, which onCreateView calls
 * once and which overrides a base-class hook.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import common.DeviceUtils;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import com.prisario.music.view.square.SquareUtil;
import com.prisario.music.view.square.SquareImageView;

import skin.SkinTheme;

import base.BaseDialogFragment;

public class SimultaneousTipDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Null until onCreateView, so updateImageSquare does nothing on earlier calls.
     */
    private SquareImageView imageView;

    public static SimultaneousTipDialog newInstance() {
        return new SimultaneousTipDialog();
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("dialogButtonOK".equals(tag)) {
            // The OK button gets a rounded selector filled with the theme color and 4 dp corners;
            // the second color is passed as it stands.
            ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(theme.getThemeColor(), 452984831, DensityUtil.dp2px(view.getContext(), 4.0f)));
            return true;
        } else if (!"dialogImage".equals(tag)) {
            return super.applyAttr(theme, tag, view);
        } else {
            view.setBackgroundColor(theme.getThemeColor());
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_simultaneous_tip, null);
        imageView = view.findViewById(R.id.dialog_title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // When supported, this gives "1、first" and "2、second" on two lines; otherwise the second
        // message appears alone, without a number.
        String message = DeviceUtils.isSupported() ? "1、" + activity.getString(R.string.simultaneous_play_dialog_msg_1) + "\n2、" + activity.getString(R.string.simultaneous_play_dialog_msg_2) : activity.getString(R.string.simultaneous_play_dialog_msg_2);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        updateImageSquare(landscape);
        return view;
    }

    // The ratio follows the dialog's current landscape state, not the passed value
    @Override
    protected void updateImageSquare(boolean isLandscape) {
        if (imageView != null) {
            // Passes 0.24 in landscape and 0.3 otherwise, with 0 as the first argument.
            imageView.setSquare(SquareUtil.createRatio(0, landscape ? 0.24f : 0.3f));
        }
    }
}
