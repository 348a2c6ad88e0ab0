/*
 * Binds the equalizer screen's ten band sliders, its enable box, its reverb preset group and its
 * preset name row to the shared AudioEffectManager singleton. User input flows outward: slider
 * drags become band gains, box toggles turn the equalizer on or off, and reverb taps set a preset.
 * State flows back in through applyState, which redraws the controls from the manager. The
 * constructor wires every listener and registers the seek group and text row with a
 * ViewTouchHelper tied to the enable box.
 */
package app.equalizer.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.ViewUtil;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.view.EqualizerSingleGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import effect.AudioEffectManager;
import effect.EffectNameDialog;
import effect.EffectTextHelper;

import event.EffectGroupEvent;

import java.util.ArrayList;
import java.util.List;

public class EqualizerPanel implements SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, EqualizerSingleGroup.OnSingleSelectListener {
    /**
     * Holds the ten band bars in band order, so a bar's list index is the band index passed to the
     * manager.
     */
    private final List<SeekBar> seekBars = new ArrayList<>(10);
    private ViewTouchHelper touchHelper;
    private ViewGroup seekGroup;
    private ViewGroup textParent;
    private SelectBox effectBox;
    private ActivityEqualizer activity;
    private EffectTextHelper effectTextHelper;
    private EqualizerSingleGroup reverbGroup;

    public EqualizerPanel(ActivityEqualizer activity) {
        this.activity = activity;
        textParent = activity.findViewById(R.id.equalizer_text_parent);
        textParent.setOnClickListener(this);
        effectTextHelper = new EffectTextHelper(this.activity, textParent);
        seekGroup = activity.findViewById(R.id.equalizer_seek_group);
        // The seek group is expected to hold at least nineteen children, because the loop reads
        // child positions 0, 2, ..., 18.
        seekBars.clear();
        // Band rows sit at the even child positions of the seek group
        for (int i = 0; i < 10; i++) {
            View itemView = seekGroup.getChildAt(i * 2);
            SeekBar seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            // Band gains run from -15 to 15, matching the gain formula in onProgressChanged and
            // the inverse formula in applyState.
            seekBar.setRange(-15, 15);
            seekBar.setOnSeekBarChangeListener(this);
            seekBars.add(seekBar);
            TextView frequencyText = itemView.findViewById(R.id.equalizer_item_text);
            frequencyText.setText(AudioEffectManager.getInstance().getBandLabel(i));
        }
        effectBox = activity.findViewById(R.id.equalizer_box);
        effectBox.setOnSelectChangedListener(this);
        reverbGroup = activity.findViewById(R.id.equalizer_reverb_group);
        reverbGroup.setOnSingleSelectListener(this);

        touchHelper = new ViewTouchHelper(this.activity);
        touchHelper.setSelectBox(effectBox);
        touchHelper.addViews(seekGroup, textParent);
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
        if (isUser) {
            // indexOf finds the band by reference, so a bar not created here gives -1 and is
            // ignored. For example, progress 75 of max 100 gives 75 * 30 / 100 - 15 = 7.5.
            int index = seekBars.indexOf(seekBar);
            if (index >= 0) {
                // Map the seek position onto a gain between -15 and 15
                AudioEffectManager.getInstance().setEqualizerBandGain(activity, index, ((float) progress) * 30.0f / seekBar.getMax() - 15.0f);
            }
        }
    }

    public ViewTouchHelper getTouchHelper() {
        return touchHelper;
    }

    /**
     * A full event resyncs the enable box and reverb group; either a full or an equalizer event
     * resyncs the name row and sliders. While effects are globally off, the box shows unchecked
     * and no reverb item is selected (index -1), whatever the stored settings are.
     */
    public void applyState(EffectGroupEvent event) {
        if (event.isAll()) {
            if (AudioEffectManager.getInstance().isEffectsEnabled()) {
                effectBox.setSelected(AudioEffectManager.getInstance().isEqualizerEnabled());
                reverbGroup.setSelectIndex(AudioEffectManager.getInstance().getReverbPreset());
            } else {
                effectBox.setSelected(false);
                reverbGroup.setSelectIndex(-1);
            }
        }
        if (event.isAll() || event.isEqualizerChanged()) {
            EqualizerEffect equalizerEffect = AudioEffectManager.getInstance().getEqualizerEffect();
            // Preset id 1 always gets the localized "custom" name, whatever name it held before.
            if (equalizerEffect.getPresetId() == 1) {
                equalizerEffect.setName(activity.getString(R.string.custom));
            }
            effectTextHelper.updateEffect(equalizerEffect);
            // On an equalizer-only change to preset 1, the sliders are left where they are and
            // only the name row is refreshed.
            if (!event.isAll() && event.isEqualizerChanged() && equalizerEffect.getPresetId() == 1) {
                return;
            }
            for (int i = 0; i < seekBars.size(); i++) {
                // This inverts the gain mapping. A gain of 7.5 with max 100 gives (22.5 / 30) *
                // 100 = 75; the int cast truncates any fraction.
                int level = (int) (((equalizerEffect.getBandGain(i) + 15.0f) / 30.0f) * seekBars.get(i).getMax());
                seekBars.get(i).setProgress(level, true);
            }
        }
    }

    @Override
    public void onSingleSelected(ViewGroup viewGroup, View view, int index) {
        // The select index is passed to the manager unchanged as the reverb preset.
        if (reverbGroup == viewGroup) {
            AudioEffectManager.getInstance().setReverbPreset(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the preset name row opens the naming dialog.
        if (v == textParent) {
            EffectNameDialog.show(activity);
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        // The name row and sliders are enabled only while the box is checked. Only user toggles
        // are written to the manager, so setSelected calls from applyState do not write the value
        // back.
        if (selectBox == effectBox) {
            ViewUtil.setEnabled(textParent, select);
            ViewUtil.setEnabled(seekGroup, select);
            if (byUser) {
                AudioEffectManager.getInstance().setEqualizerEnabled(select);
            }
        }
    }
}
