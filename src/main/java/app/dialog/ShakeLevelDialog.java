/*
 * Lets the user pick the shake sensitivity on a SeekBar and applies it only when OK is pressed.
 * The bar starts at the stored level times its max. Minus and plus move it by one within 0 to max,
 * reset moves it to half of max, and the label shows progress plus one. OK turns progress back
 * into progress divided by max, stores it, passes it to ShakeController and posts a
 * ShakeLevelChangedEvent before dismissing.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.DrawableUtil;
import util.ViewUtil;

import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import base.BaseDialogFragment;

import app.music.util.MusicPreferences;

import app.player.ShakeController;

public class ShakeLevelDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView levelText;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * Order of steps: the stored preference first, then the live controller, then the event.
     */
    private void applyLevel(float level) {
        MusicPreferences.getInstance().setShakeLevel(level);
        ShakeController.getInstance().setLevel(level);
        activity.postEvent(new ShakeLevelChangedEvent());
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The label is one-based: progress 0 shows 1, and max shows max + 1.
        levelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Both themed tags return true even when the view is not the expected type; any other tag
        // goes to the base class.
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtil.setBackground(view, DrawableUtil.createCircleSelector(0, theme.getThemeColor()));
            }
            return true;
        } else if (!"dialogSeekBar".equals(tag)) {
            return super.applyAttr(theme, tag, view);
        } else {
            if (view instanceof SeekBar) {
                SeekBar bar = (SeekBar) view;
                bar.setThumbColor(theme.getThemeColor());
                bar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getThemeColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int progress;
        int newProgress = 0;
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                // Example: with max 10 and progress 7, OK applies 0.7.
                applyLevel(((float) seekBar.getProgress()) / ((float) seekBar.getMax()));
                dismiss();
                return;
            case R.id.dialog_button_reset:
                // With max 9, reset gives (int) 4.5 = 4, so an odd max rounds down.
                newProgress = (int) (((float) seekBar.getMax()) * 0.5f);
                break;
            case R.id.shake_level_minus:
                progress = seekBar.getProgress() - 1;
                newProgress = Math.max(0, progress);
                break;
            case R.id.shake_level_plus:
                progress = seekBar.getProgress() + 1;
                newProgress = Math.min(seekBar.getMax(), progress);
                break;
            default:
                return;
        }
        // Only the bar moves here; nothing is stored until OK.
        seekBar.setProgress(newProgress, false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_shake_level, null);
        levelText = view.findViewById(R.id.shake_level_number);
        seekBar = view.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        float level = MusicPreferences.getInstance().getShakeLevel();
        // Example: a stored 0.5 with max 10 starts the bar at 5, and the cast truncates, so 0.37
        // gives 3.
        seekBar.setProgress((int) (level * ((float) seekBar.getMax())), false);
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    /**
     * Marker event with no fields.
     */
    public static class ShakeLevelChangedEvent {
    }
}
