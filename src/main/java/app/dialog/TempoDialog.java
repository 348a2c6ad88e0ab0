/*
 * Adjusts the shared audio tempo and pitch effect using two seek bars, four preset speed buttons
 * and two reset buttons. Each user change enables the effect manager and writes both values back,
 * keeping the one that did not change. Both values are fractions from 0 to 1 of their bar. The
 * labels convert them to a pitch of -12 to 12 and a speed of 0.5x to 2x. The buttons and the tempo
 * bar stay in step through indexOfSpeed, which picks a button only when the tempo equals its
 * preset.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.ColorUtil;
import util.DrawableUtil;
import app.util.FloatUtils;
import common.Logger;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.TempoEffect;
import com.prisario.music.view.SeekBar;

import effect.AudioEffectManager;
import skin.SkinTheme;
import base.BaseDialog;
import math.MathUtils;
import app.widget.SpeedSelector;

public class TempoDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SeekBar pitchSeekBar;
    private SeekBar tempoSeekBar;
    private TextView pitchText;
    private TextView tempoText;
    private SpeedSelector speedSelector;
    private final MusicStyleHelper themeDelegate = new MusicStyleHelper();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, container, false);
        speedSelector = new SpeedSelector();
        speedSelector.bindItems(view, R.id.popup_text_speed_1, R.id.popup_text_speed_2, R.id.popup_text_speed_3, R.id.popup_text_speed_4);
        speedSelector.setOnItemSelectedListener((item, index) -> {
            // Maps button index to a tempo fraction: 0 to 0, 2 to 0.75, 3 to 1, and button 1 to
            // 0.5. The label shows these as 0.5x, 1.5x, 2x and 1x.
            float tempo;
            if (index == 0) {
                tempo = 0F;
            } else if (index == 2) {
                tempo = 0.75f;
            } else if (index == 3) {
                tempo = 1f;
            } else {
                tempo = 0.5f;
            }
            // Moves the bar to match, so tempo 0.75 with max 20 gives progress 15.
            tempoSeekBar.setProgress((int) (tempoSeekBar.getMax() * tempo));
            TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
            AudioEffectManager.getInstance().setEnabled(true, true);
            AudioEffectManager.getInstance().setTempoAndPitch(context, tempo, tempoEffect.getPitch());
            return true;
        });

        pitchText = view.findViewById(R.id.popup_text_pitch);
        tempoText = view.findViewById(R.id.popup_text_tempo);

        // The manager is initialized before its effect is read below to place both bars.
        AudioEffectManager.getInstance().init(context);
        TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
        pitchSeekBar = view.findViewById(R.id.popup_seek_pitch);
        // 24 steps put the centre step 12 at pitch 0, with each step one unit of the -12 to 12
        // label range.
        pitchSeekBar.setMax(24);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setProgress(Math.round(tempoEffect.getPitch() * pitchSeekBar.getMax()));

        tempoSeekBar = view.findViewById(R.id.popup_seek_tempo);
        // 20 steps give tempo fractions in increments of 0.05, with the middle step 10 showing 1x.
        tempoSeekBar.setMax(20);
        tempoSeekBar.setOnSeekBarChangeListener(this);
        tempoSeekBar.setProgress(Math.round(tempoEffect.getTempo() * tempoSeekBar.getMax()));
        speedSelector.setSelectedIndex(indexOfSpeed(tempoEffect.getTempo()));

        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_tempo).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        themeDelegate.attach(view);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setTouchIntercept(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch interception is on while a bar is dragged and off again when it is released.
        setTouchIntercept(true);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        themeDelegate.setMusic(music);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars report a fraction of their own max, which matches the 0 to 1 scale passed to
        // setTempoAndPitch.
        float value = (float) progress / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            if (fromUser) {
                TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
                AudioEffectManager.getInstance().setEnabled(true, true);
                AudioEffectManager.getInstance().setTempoAndPitch(context, tempoEffect.getTempo(), value);
            }
            // For example, progress 6 gives 0.25 × 24 − 12 = −6.
            int pitch = (int) (value * 24f - 12);
            this.pitchText.setText(context.getString(R.string.equalizer_pitch) + ":" + pitch);
        } else {
            if (Logger.DEBUG) {
                Log.e("devlog", "onProgressChanged :" + value);
            }
            if (fromUser) {
                // Dragging onto a preset step selects that button. Any other step gives -1.
                speedSelector.setSelectedIndex(indexOfSpeed(value));
                TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
                AudioEffectManager.getInstance().setEnabled(true, true);
                AudioEffectManager.getInstance().setTempoAndPitch(context, value, tempoEffect.getPitch());
            }
            // Doubling maps the upper half, 0.5 to 1, directly onto 1x to 2x, so 0.75 shows 1.5x.
            float speed = value * 2;
            // The lower half of the bar covers 0.5x..1x, the upper half 1x..2x
            if (value <= 0.5f) {
                speed = MathUtils.lerp(0.5f, 1f, speed);
            }
            // Speeds below 1x round to hundredths and the rest to tenths. Step 1 is value 0.05,
            // which doubles to 0.1 and lerps to 0.55, shown as 0.55x. Step 11 gives 1.1x.
            float rate = speed < 1 ? 100f : 10f;
            int index = Math.round(speed * rate);
            tempoText.setText(context.getString(R.string.equalizer_speed) + ":" + (index / rate) + "x");
        }
    }

    private int indexOfSpeed(float tempo) {
        // Uses FloatUtils.isEqual instead of ==, because onProgressChanged passes quotients such
        // as 15/20f.
        if (FloatUtils.isEqual(tempo, 0f)) {
            return 0;
        } else if (FloatUtils.isEqual(tempo, 0.5f)) {
            return 1;
        } else if (FloatUtils.isEqual(tempo, 0.75f)) {
            return 2;
        } else if (FloatUtils.isEqual(tempo, 1f)) {
            return 3;
        } else {
            return -1;
        }
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            ((SeekBar) view).setThumbColor(skinTheme.getThemeColor());
            return true;
        } else if ("speedItemText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createSelectedStateList(Color.WHITE, Color.WHITE));
            float radius = DensityUtil.dp2px(view.getContext(), 6);
            int strokeColor = 0x33ffffff;
            // Both states share the same stroke. The second rectangle is filled with the theme
            // colour and the first with a fixed colour.
            view.setBackground(ColorUtil.createSelectorDrawable(DrawableUtil.createRoundRect((int) radius, 1, strokeColor, 0x26ffffff),
                    DrawableUtil.createRoundRect((int) radius, 1, strokeColor, skinTheme.getThemeColor()), null));
            return true;
        } else if ("speedItemDes".equals(tag)) {
            ((TextView) view).setTextColor(0x66ffffff);
            return true;
        }
        // Tags not handled here go to the theme delegate, not to the base class.
        return themeDelegate.applyAttr(skinTheme, tag, view);
    }

    @Override
    public boolean allowsBackgroundClick() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.popup_refresh_pitch) {
            TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
            AudioEffectManager.getInstance().setEnabled(true, true);
            // The fraction 0.5 is pitch step 12, which the label shows as 0.
            AudioEffectManager.getInstance().setTempoAndPitch(context, tempoEffect.getTempo(), 0.5F);
            pitchSeekBar.setProgressInner(pitchSeekBar.getMax() / 2);
        } else {
            TempoEffect tempoEffect = AudioEffectManager.getInstance().getTempoEffect();
            AudioEffectManager.getInstance().setEnabled(true, true);
            AudioEffectManager.getInstance().setTempoAndPitch(context, 0.5F, tempoEffect.getPitch());
            tempoSeekBar.setProgressInner(tempoSeekBar.getMax() / 2);
            speedSelector.setSelectedIndex(indexOfSpeed(0.5f));
        }
    }
}
