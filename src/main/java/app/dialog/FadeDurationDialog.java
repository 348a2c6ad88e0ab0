/*
 * Shows a seek bar for a fade length of 0 to 12 whole seconds. On confirm it saves the length in
 * milliseconds, turns gapless playback on only when the length is zero, and passes the length to
 * the audio controller. On opening, the gapless flag is read first, so a stored length is ignored
 * while gapless is on. onCreateView, onProgressChanged and onClick all apply the same one-step
 * offset between bar progress and seconds.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DrawableUtil;

import com.prisario.music.view.SeekBar;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import skin.SkinTheme;
import base.BaseDialogFragment;

public class FadeDurationDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar durationSeekBar;
    private TextView durationText;
    private String secondsLabel;

    public static FadeDurationDialog newInstance() {
        return new FadeDurationDialog();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar sits one step above the seconds shown, so progress 4 reads as 3 seconds. Its
        // lowest step would read -1 and goes back to the 0 seconds step.
        if (progress < 1) {
            seekBar.setProgress(1);
            return;
        }
        durationText.setText((progress - 1) + " " + secondsLabel);
    }
    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(skinTheme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(skinTheme.getImageBackgroundColor(), skinTheme.getThemeColor(), 4));
            }
            // Returns true for this tag even when the view is not a SeekBar, so the base class
            // never styles it.
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_confirm) {
            dismiss();
            // Removes the one-step offset and converts to milliseconds, so progress 6 gives 5000
            // ms and progress 1 gives 0.
            int duration = (durationSeekBar.getProgress() - 1) * 1000;
            MusicPreferences.getInstance().putInt("fade_duration", duration);
            // onCreateView depends on this flag when the dialog opens again, because a zero length
            // is stored as gapless on.
            MusicPreferences.getInstance().putBoolean("gapless_playback", duration == 0);
            AudioController.getInstance().setFadeDuration(duration);
        } else if (view.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_volume_fade_duration, null);
        durationText = view.findViewById(R.id.fade_duration_text);
        secondsLabel = context.getString(R.string.seconds);
        // Gapless defaults to true, so the first opening shows 0 seconds. With gapless off and no
        // stored length, the 3000 ms default becomes 3 seconds at progress 4.
        int duration = MusicPreferences.getInstance().getBoolean("gapless_playback", true) ? 0 :
                (MusicPreferences.getInstance().getInt("fade_duration", 3000) / 1000);
        durationSeekBar = view.findViewById(R.id.fade_duration_seek);
        // With the one-step offset, a max of 13 spans 0 to 12 seconds.
        durationSeekBar.setMax(13);
        // The listener is attached before the first setProgress, and durationText and secondsLabel
        // are already set, so that call can fill in the label.
        durationSeekBar.setOnSeekBarChangeListener(this);
        durationSeekBar.setProgress(duration + 1);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        return view;
    }
}
