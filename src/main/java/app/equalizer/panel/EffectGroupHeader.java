/*
 * Builds and drives the header of the effect group screen: the current group's name, an effects
 * on/off switch, a volume slider for the simultaneous player, a boost toggle and an entry to the
 * equalizer screen. User actions are written straight to AudioEffectManager or
 * SimultaneousPlayManager. The activity pushes outside changes back in through updateGroup,
 * updateVolume and updateBoost. While the slider is dragged, the hosting RecyclerView is kept from
 * taking the gesture.
 */
package app.equalizer.panel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.StatusBarUtil;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.lb.library.AndroidUtil;

import event.EffectGroupEvent;

import effect.AudioEffectManager;

import app.player.SimultaneousPlayManager;

import util.ConnectionUtil;

import skin.ThemeManager;

public class EffectGroupHeader implements SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private ActivityEffectGroup activity;
    private TextView groupName;
    private SelectBox selectBox;
    private SeekBar volumeSeek;
    private TextView boostButton;
    private View headerView;
    private RecyclerView recycler;

    public EffectGroupHeader(ActivityEffectGroup activity, RecyclerView list) {
        this.activity = activity;
        this.recycler = list;
        // Inflating against the list with attachToRoot false gives the header the list's layout
        // params but leaves adding it to the caller.
        headerView = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, list, false);
        StatusBarUtil.setStatusBarSpace(headerView.findViewById(R.id.status_bar_space));
        groupName = (TextView) headerView.findViewById(R.id.effect_group_name);
        selectBox = (SelectBox) headerView.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(this);
        volumeSeek = (SeekBar) headerView.findViewById(R.id.effect_group_volume_seek);
        volumeSeek.setMax(SimultaneousPlayManager.getInstance().getMaxVolume());
        // The player's volume is a fraction scaled to the slider range. For example, 0.5 with a
        // max of 15 gives progress 7 after the cast truncates.
        volumeSeek.setProgress((int) (SimultaneousPlayManager.getInstance().getVolume() * volumeSeek.getMax()));
        volumeSeek.setOnSeekBarChangeListener(this);
        boostButton = (TextView) headerView.findViewById(R.id.effect_group_boost);
        boostButton.setOnClickListener(this);
        // Sets the boost button's initial state from the manager before any click can toggle it.
        updateBoost();
        ((TextView) headerView.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) headerView.findViewById(R.id.effect_group_tip_2)).append(" : ");
        // The add-custom entry and the boost button share one onClick, which tells them apart by
        // view id.
        headerView.findViewById(R.id.add_custom).setOnClickListener(this);
        ThemeManager.getInstance().register(headerView, activity);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void updateGroup(EffectGroupEvent event) {
        // A nonzero name resource takes priority; otherwise the group's stored name string is
        // shown.
        if (event.isGroupChanged()) {
            EffectGroup group = AudioEffectManager.getInstance().getCurrentGroup();
            if (group.getNameRes() != 0) {
                groupName.setText(group.getNameRes());
            } else {
                groupName.setText(group.getName());
            }
        }
        if (event.isSelectionChanged()) {
            // The switch and the name label both mirror the same enabled flag, so they stay in
            // step.
            selectBox.setSelected(AudioEffectManager.getInstance().isEffectsEnabled());
            groupName.setSelected(AudioEffectManager.getInstance().isEffectsEnabled());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hands touch interception back to the list once the drag ends.
        recycler.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the list from intercepting the drag as its own scroll while the thumb is held.
        recycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write the volume. Programmatic setProgress calls from the constructor
        // and updateVolume arrive with fromUser false, so they do not echo back into the player.
        // For example, progress 7 of max 14 gives 0.5.
        if (fromUser) {
            float volume = progress / ((float) seekBar.getMax());
            SimultaneousPlayManager.getInstance().setVolume(volume);
        }
    }

    public void updateVolume() {
        // Skipped while the slider is pressed, so an outside volume change does not move the thumb
        // under the user's finger.
        if (!volumeSeek.isPressed()) {
            volumeSeek.setProgress((int) (SimultaneousPlayManager.getInstance().getVolume() * volumeSeek.getMax()));
        }
    }

    public void updateBoost() {
        boostButton.setSelected(AudioEffectManager.getInstance().isBoostEnabled());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_custom:
                // Without a network connection the click does nothing and gives no message.
                if (ConnectionUtil.isNetworkAvailable()) {
                    AndroidUtil.start(activity, ActivityEqualizer.class);
                }
                break;
            case R.id.effect_group_boost:
                // The button is flipped first and its new state is then written to the manager, so
                // the view and the manager agree.
                boostButton.setSelected(!boostButton.isSelected());
                AudioEffectManager.getInstance().setBoostEnabled(boostButton.isSelected());
                break;
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        // Only user changes are written to the manager, so updateGroup does not write back.
        if (selectBox == this.selectBox && byUser) {
            AudioEffectManager.getInstance().setEnabled(select, true);
        }
    }
}
