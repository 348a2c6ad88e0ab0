/*
 * Binds the volume and boost sliders and four rotary controls (rotate, reverse, balance, sample
 * rate), each with its own enable box, to SimultaneousPlayManager and AudioEffectManager. Slider
 * and dial changes are written as fractions of each control's max. applyState redraws all of them
 * on a full event, and onVolumeUpdate, as a SimultaneousPlayManager.VolumeListener, refreshes the
 * volume bar.
 */
package app.equalizer.panel;

import android.view.View;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.player.SimultaneousPlayManager;

import effect.AudioEffectManager;

import event.EffectGroupEvent;

public class VolumeBalancePanel implements SeekBar.OnSeekBarChangeListener, RotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener, SimultaneousPlayManager.VolumeListener {
    private ActivityEqualizer activity;
    private SeekBar volumeSeek;
    private SeekBar boostSeek;
    private RotateStepBar rotateBar;
    private RotateStepBar reverseBar;
    private RotateStepBar balanceBar;
    private RotateStepBar sampleRateBar;
    private SelectBox rotateBox;
    private SelectBox reverseBox;
    private SelectBox balanceBox;
    private SelectBox sampleRateBox;

    public VolumeBalancePanel(ActivityEqualizer activity) {
        this.activity = activity;
        volumeSeek = activity.findViewById(R.id.equalizer_seek_volume);
        volumeSeek.setOnSeekBarChangeListener(this);
        boostSeek = activity.findViewById(R.id.equalizer_seek_boost);
        boostSeek.setOnSeekBarChangeListener(this);
        rotateBar = activity.findViewById(R.id.equalizer_rotate);
        rotateBar.setOnRotateChangedListener(this);
        rotateBox = activity.findViewById(R.id.equalizer_rotate_box);
        rotateBox.setOnSelectChangedListener(this);
        reverseBar = activity.findViewById(R.id.equalizer_reverse);
        reverseBar.setOnRotateChangedListener(this);
        reverseBox = activity.findViewById(R.id.equalizer_reverse_box);
        reverseBox.setOnSelectChangedListener(this);
        balanceBar = activity.findViewById(R.id.equalizer_balance);
        balanceBar.setOnRotateChangedListener(this);
        balanceBox = activity.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        sampleRateBar = activity.findViewById(R.id.equalizer_sample_rate);
        sampleRateBar.setOnRotateChangedListener(this);
        sampleRateBox = activity.findViewById(R.id.equalizer_sample_rate_box);
        sampleRateBox.setOnSelectChangedListener(this);
    }

    @Override
    public void onRotateChanged(RotateStepBar stepBar, int progress) {
        // Converts the dial step to a 0..1 fraction: step 5 of max 10 gives 0.5. Dial changes are
        // written with no user check.
        float fraction = ((float) progress) / stepBar.getMax();
        if (stepBar == rotateBar) {
            AudioEffectManager.getInstance().setRotate(fraction);
        } else if (stepBar == reverseBar) {
            AudioEffectManager.getInstance().setReverse(fraction);
        } else if (stepBar == balanceBar) {
            AudioEffectManager.getInstance().setBalance(fraction);
        } else if (stepBar == sampleRateBar) {
            AudioEffectManager.getInstance().setSampleRate(fraction);
        }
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
            float volume = ((float) progress) / seekBar.getMax();
            // Unlike the other handlers, this one picks the bar by view id rather than by
            // reference.
            if (R.id.equalizer_seek_volume == seekBar.getId()) {
                // Volume goes to the player manager, not to the effect manager.
                SimultaneousPlayManager.getInstance().setVolume(volume);
            } else if (R.id.equalizer_seek_boost == seekBar.getId()) {
                AudioEffectManager.getInstance().setBoost(volume, true);
            }
        }
    }

    @Override
    public void onVolumeUpdate() {
        // Skipped while the volume bar is pressed, so an outside volume change does not move the
        // bar under the user's finger.
        if (!volumeSeek.isPressed()) {
            volumeSeek.setProgress((int) (SimultaneousPlayManager.getInstance().getVolume() * volumeSeek.getMax()), false);
        }
    }

    public void applyState(EffectGroupEvent event) {
        // Only full events are handled, so any other event leaves this panel as it is.
        if (event.isAll()) {
            // Each stored 0..1 value is scaled back to its control's max and truncated; for
            // example, volume 0.5 with max 100 gives 50.
            volumeSeek.setProgress((int) (SimultaneousPlayManager.getInstance().getVolume() * volumeSeek.getMax()), true);
            boostSeek.setProgress((int) (AudioEffectManager.getInstance().getBoost() * boostSeek.getMax()), true);
            rotateBar.setProgress((int) (AudioEffectManager.getInstance().getRotate() * rotateBar.getMax()));
            reverseBar.setProgress((int) (AudioEffectManager.getInstance().getReverse() * reverseBar.getMax()));
            balanceBar.setProgress((int) (AudioEffectManager.getInstance().getBalance() * balanceBar.getMax()));
            sampleRateBar.setProgress((int) (AudioEffectManager.getInstance().getSampleRate() * sampleRateBar.getMax()));
            // While effects are globally off, all four boxes show unchecked, but the dials still
            // show the stored values.
            if (AudioEffectManager.getInstance().isEffectsEnabled()) {
                rotateBox.setSelected(AudioEffectManager.getInstance().isRotateEnabled());
                reverseBox.setSelected(AudioEffectManager.getInstance().isReverseEnabled());
                balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
                sampleRateBox.setSelected(AudioEffectManager.getInstance().isSampleRateEnabled());
            } else {
                rotateBox.setSelected(false);
                reverseBox.setSelected(false);
                balanceBox.setSelected(false);
                sampleRateBox.setSelected(false);
            }
        }
    }

    @Override
    public void onRotateStop(RotateStepBar stepBar, boolean isMove) {
        // Seeking is set to the inverse of the isMove flag.
        activity.setSeeking(!isMove);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        // Each box enables or disables its own dial whether the change came from the user or from
        // code; only user changes are written to the manager.
        if (selectBox == rotateBox) {
            if (byUser) {
                AudioEffectManager.getInstance().setRotateEnabled(select);
            }
            rotateBar.setEnabled(select);
        } else if (selectBox == reverseBox) {
            if (byUser) {
                AudioEffectManager.getInstance().setReverseEnabled(select);
            }
            reverseBar.setEnabled(select);
        } else if (selectBox == balanceBox) {
            if (byUser) {
                AudioEffectManager.getInstance().setBalanceEnabled(select);
            }
            balanceBar.setEnabled(select);
        } else if (selectBox == sampleRateBox) {
            if (byUser) {
                AudioEffectManager.getInstance().setSampleRateEnabled(select);
            }
            sampleRateBar.setEnabled(select);
        }
    }
}
