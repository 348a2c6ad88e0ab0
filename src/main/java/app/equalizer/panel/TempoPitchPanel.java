/*
 * Binds the tempo and pitch sliders, the sound changer box and five effect preset groups
 * (compress, auto wah, distortion, phaser, chorus) to AudioEffectManager. Slider drags write tempo
 * and pitch as fractions of the bar's max, and every progress change, from the user or from code,
 * refreshes the readout texts. applyState redraws the boxes, groups, tempo text and sliders from
 * the manager. Clicks on the tempo row, edit and save controls go to TempoDialogs or the
 * TempoController.
 */
package app.equalizer.panel;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import common.Logger;
import util.ViewUtil;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.TempoEffect;
import com.prisario.music.view.EqualizerSingleGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import effect.AudioEffectManager;
import effect.TempoController;
import effect.TempoDialogs;

import event.EffectGroupEvent;

public class TempoPitchPanel implements EqualizerSingleGroup.OnSingleSelectListener, SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private ActivityEqualizer activity;
    /**
     * Handles the tempo text row's clicks and is switched on and off through setTempoEnabled.
     */
    private TempoController tempoController;
    private SeekBar tempoSeek;
    private SeekBar pitchSeek;
    private TextView tempoProgressText;
    private TextView pitchProgressText;
    private TextView tempoText;
    private SelectBox soundChangerBox;
    private EqualizerSingleGroup compressGroup;
    private EqualizerSingleGroup autoWahGroup;
    private EqualizerSingleGroup distortionGroup;
    private EqualizerSingleGroup phaserGroup;
    private EqualizerSingleGroup chorusGroup;

    public TempoPitchPanel(ActivityEqualizer activity) {
        this.activity = activity;
        tempoController = new TempoController(activity);
        tempoProgressText = activity.findViewById(R.id.equalizer_tempo_progress_text);
        pitchProgressText = activity.findViewById(R.id.equalizer_pitch_progress_text);
        tempoText = activity.findViewById(R.id.equalizer_tempo_text);
        tempoSeek = activity.findViewById(R.id.equalizer_seek_tempo);
        tempoSeek.setOnSeekBarChangeListener(this);
        pitchSeek = activity.findViewById(R.id.equalizer_seek_pitch);
        pitchSeek.setOnSeekBarChangeListener(this);
        activity.findViewById(R.id.equalizer_tempo_text_parent).setOnClickListener(this);
        activity.findViewById(R.id.equalizer_tempo_edit).setOnClickListener(this);
        activity.findViewById(R.id.equalizer_tempo_save).setOnClickListener(this);
        compressGroup = activity.findViewById(R.id.equalizer_compress_group);
        compressGroup.setOnSingleSelectListener(this);
        autoWahGroup = activity.findViewById(R.id.equalizer_auto_wah_group);
        autoWahGroup.setOnSingleSelectListener(this);
        distortionGroup = activity.findViewById(R.id.equalizer_distortion_group);
        distortionGroup.setOnSingleSelectListener(this);
        phaserGroup = activity.findViewById(R.id.equalizer_phaser_group);
        phaserGroup.setOnSingleSelectListener(this);
        chorusGroup = activity.findViewById(R.id.equalizer_chorus_group);
        chorusGroup.setOnSingleSelectListener(this);

        soundChangerBox = activity.findViewById(R.id.equalizer_sound_changer_box);
        soundChangerBox.setOnSelectChangedListener(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.setSeeking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.setSeeking(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
        // Both bars store their value as a 0..1 fraction of the max.
        float percent = progress * 1.0f / seekBar.getMax();
        if (seekBar == pitchSeek) {
            // Only user drags write to the manager; the other value is read from the current
            // effect so it stays as it is.
            if (isUser) {
                TempoEffect effect = AudioEffectManager.getInstance().getTempoEffect();
                AudioEffectManager.getInstance().setTempoAndPitch(activity, effect.getTempo(), percent);
            }
            // Pitch is shown in the range -12..12
            int value = (int) (percent * 24.0f - 12.0f);
            // The int cast truncates toward zero: percent 0.25 gives -6, and percent 0.3 gives 7.2
            // - 12 = -4.8, shown as -4.
            pitchProgressText.setText(String.valueOf(value));
        } else if (seekBar == tempoSeek) {
            if (isUser) {
                TempoEffect effect = AudioEffectManager.getInstance().getTempoEffect();
                AudioEffectManager.getInstance().setTempoAndPitch(activity, percent, effect.getPitch());
            }
            // Left half maps to 0.5x..1.0x, right half to 1.0x..2.0x
            if (percent <= 0.5f) {
                // At percent 0.25 this gives 0.25 / 0.5 * 0.5 + 0.5 = 0.75. Both halves give 1.0
                // at 0.5, so the scale has no jump.
                percent = percent / 0.5f * 0.5f + 0.5f;
            } else {
                // For example, percent 0.75 gives 1.5x and percent 1.0 gives 2.0x.
                percent = percent * 2.0f;
            }
            // This rounds to one decimal: 0.75 becomes 7.5, rounds to 8 and shows "0.8x".
            int value = Math.round(percent * 10.0f);
            // Dividing by 10.0f prints a float, such as "1.5x" or "1.0x".
            tempoProgressText.setText((value / 10.0f) + "x");
        }
    }

    public void applyState(EffectGroupEvent event) {
        // While effects are globally off, the box shows unchecked and every group clears its
        // selection with -1, whatever the stored presets are.
        if (event.isAll()) {
            if (AudioEffectManager.getInstance().isEffectsEnabled()) {
                soundChangerBox.setSelected(AudioEffectManager.getInstance().isSoundChangerEnabled());
                compressGroup.setSelectIndex(AudioEffectManager.getInstance().getCompressPreset());
                autoWahGroup.setSelectIndex(AudioEffectManager.getInstance().getAutoWahPreset());
                distortionGroup.setSelectIndex(AudioEffectManager.getInstance().getDistortionPreset());
                phaserGroup.setSelectIndex(AudioEffectManager.getInstance().getPhaserPreset());
                chorusGroup.setSelectIndex(AudioEffectManager.getInstance().getChorusPreset());
            } else {
                soundChangerBox.setSelected(false);
                compressGroup.setSelectIndex(-1);
                autoWahGroup.setSelectIndex(-1);
                distortionGroup.setSelectIndex(-1);
                phaserGroup.setSelectIndex(-1);
                chorusGroup.setSelectIndex(-1);
            }
        }
        if (event.isAll() || event.isTempoChanged()) {
            TempoEffect effect = AudioEffectManager.getInstance().getTempoEffect();
            tempoText.setText(effect.getText());
            // The sliders are moved unless the event is tempo-only and the effect's state is 1; in
            // that case only the tempo text is updated.
            if (event.isAll() || !event.isTempoChanged() || effect.getState() != 1) {
                tempoSeek.setProgress((int) (effect.getTempo() * tempoSeek.getMax()), true);
                pitchSeek.setProgress((int) (effect.getPitch() * pitchSeek.getMax()), true);
            }
        }
    }

    public void setTempoEnabled(boolean enabled) {
        tempoController.setEnabled(enabled);
    }

    /**
     * Each group passes its select index to the manager unchanged as its preset.
     */
    @Override
    public void onSingleSelected(ViewGroup viewGroup, View view, int index) {
        if (Logger.DEBUG) {
            Log.i("FragmentLimit", "onSingleSelected:" + index);
        }
        if (viewGroup == compressGroup) {
            AudioEffectManager.getInstance().setCompressPreset(index);
        } else if (viewGroup == autoWahGroup) {
            AudioEffectManager.getInstance().setAutoWahPreset(index);
        } else if (viewGroup == distortionGroup) {
            AudioEffectManager.getInstance().setDistortionPreset(index);
        } else if (viewGroup == phaserGroup) {
            AudioEffectManager.getInstance().setPhaserPreset(index);
        } else if (viewGroup == chorusGroup) {
            AudioEffectManager.getInstance().setChorusPreset(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, not by reference.
        if (v.getId() == R.id.equalizer_tempo_save) {
            TempoDialogs.save(activity);
        } else if (v.getId() == R.id.equalizer_tempo_edit) {
            TempoDialogs.edit(activity);
        } else if (v.getId() == R.id.equalizer_tempo_text_parent) {
            tempoController.onTextClick(v);
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        if (selectBox == soundChangerBox) {
            // All children under the tempo parent follow the box's checked state; the filter
            // matches only the sound changer box itself.
            ViewUtil.setChildrenEnabled(activity.findViewById(R.id.equalizer_tempo_parent), select, new ViewUtil.ViewFilter<View>() {
                @Override
                public boolean accept(View view) {
                    return view == selectBox;
                }
            });
            // Only user toggles are written to the manager, so calls made by applyState are not
            // written back.
            if (byUser) {
                AudioEffectManager.getInstance().setSoundChangerEnabled(select);
            }
        }
    }

}
