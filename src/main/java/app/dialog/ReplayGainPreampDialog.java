/*
 * Edits two ReplayGain preamp values in the range of -15 to +15 dB, one for tracks that have a
 * gain tag and one for tracks without, each on its own seek bar. onCreateView loads the saved
 * gains and maps them onto the bars' progress. Each progress change refreshes a signed dB label.
 * OK saves both gains to MusicPreferences and registers a queue callback that applies them, and
 * reset moves both bars to their midpoint.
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

import queue.QueueEvent;

import skin.SkinTheme;

import base.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import math.MathUtils;

public class ReplayGainPreampDialog extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar withTagSeek;
    private SeekBar withoutTagSeek;
    private TextView withTagText;
    private TextView withoutTagText;

    /**
     * Linearly maps progress onto -15 to +15 dB; for example, progress 200 of max 300 gives a
     * fraction of 0.667 and a gain of about +5 dB.
     */
    private float progressToGain(SeekBar seekBar) {
        float fraction = (float) seekBar.getProgress() / seekBar.getMax();
        return MathUtils.lerp(-15, 15, fraction);
    }

    public static ReplayGainPreampDialog newInstance() {
        return new ReplayGainPreampDialog();
    }

    private static boolean applyPreamps(float gainWithTag, float gainWithoutTag, QueueEvent queueEvent) {
        // Both setters are called into locals before the OR, so the second one still runs when the
        // first reports a change.
        boolean withTagChanged = queueEvent.setPreampWithTag(gainWithTag);
        boolean withoutTagChanged = queueEvent.setPreampWithoutTag(gainWithoutTag);
        // True when either setter returned true.
        return withTagChanged || withoutTagChanged;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float fraction = (float) progress / seekBar.getMax();
        // The gain is rounded to one decimal for display; for example, 4.96 becomes round(49.6) =
        // 50, which gives 5.0 and the label "+5.0dB". Zero shows as "0.0dB" with no sign.
        float gain = Math.round(MathUtils.lerp(-15, 15, fraction) * 10F) / 10F;
        String label = (gain > 0 ? "+" : "") + gain + "dB";
        if (seekBar == withTagSeek) {
            withTagText.setText(label);
        } else if (seekBar == withoutTagSeek) {
            withoutTagText.setText(label);
        }
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(skinTheme.getAccentColor());
                seekBar.setProgressDrawable(
                        DrawableUtil.createProgressDrawable(
                                skinTheme.getImageBackgroundColor(), skinTheme.getAccentColor(), 4));
            }
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            float gainWithTag = progressToGain(withTagSeek);
            float gainWithoutTag = progressToGain(withoutTagSeek);
            Map<String, Object> map = new HashMap<>();
            map.put("preamp_with_tag", gainWithTag);
            map.put("preamp_without_tag", gainWithoutTag);
            MusicPreferences.getInstance().putAll(map);
            // The callback closes over the two gains computed at click time.
            AudioController.getInstance().setQueueCallback((queueEvent) -> applyPreamps(gainWithTag, gainWithoutTag, queueEvent));
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_reset) {
            // The midpoint maps to 0 dB; for example, max 300 gives progress 150 and a fraction of
            // 0.5.
            withTagSeek.setProgress(withTagSeek.getMax() / 2);
            withoutTagSeek.setProgress(withoutTagSeek.getMax() / 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        withTagText = view.findViewById(R.id.with_tag_text);
        withoutTagText = view.findViewById(R.id.without_tag_text);
        withTagSeek = view.findViewById(R.id.with_tag_seek);
        withTagSeek.setOnSeekBarChangeListener(this);
        withoutTagSeek = view.findViewById(R.id.without_tag_seek);
        withoutTagSeek.setOnSeekBarChangeListener(this);
        float gainWithTag = MusicPreferences.getInstance().getFloat("preamp_with_tag", 0F);
        // Turns the saved gain back into a 0..1 fraction; the later cast to int truncates, so
        // progress can land one step below the exact value.
        float pgWithTag = MathUtils.normalize(-15, 15, gainWithTag);
        withTagSeek.setProgress((int) (pgWithTag * withTagSeek.getMax()), false);
        float gainWithoutTag = MusicPreferences.getInstance().getFloat("preamp_without_tag", 0F);
        float pgWithoutTag = MathUtils.normalize(-15, 15, gainWithoutTag);
        withoutTagSeek.setProgress((int) (pgWithoutTag * withoutTagSeek.getMax()), false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }
}
