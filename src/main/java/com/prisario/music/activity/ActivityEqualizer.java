package com.prisario.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;

import app.equalizer.panel.EqualizerPanel;
import app.equalizer.panel.TempoPitchPanel;
import app.equalizer.panel.VolumeBalancePanel;
import effect.AudioEffectManager;
import event.EffectGroupEvent;
import sound.EffectGroupRegistry;
import util.StatusBarUtil;

/**
 * Equalizer screen: the equalizer, tempo/pitch and volume panels of the current effect group,
 * one under the other in activity_equalizer. Each effect change is handed to the panels.
 */
public class ActivityEqualizer extends BaseActivity implements EffectGroupRegistry.EffectGroupListener {

    /**
     * True while one of the panels is being dragged.
     */
    private boolean seeking;
    private ViewGroup scrollView;
    private EqualizerPanel equalizerPanel;
    private TempoPitchPanel tempoPitchPanel;
    private VolumeBalancePanel volumeBalancePanel;

    /**
     * Edits a group; the caller has made it the current group already.
     */
    public static void open(Activity activity, EffectGroup group) {
        AndroidUtil.start(activity, ActivityEqualizer.class);
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
        // The page does not scroll away under a dragged bar.
        if (this.scrollView != null) {
            this.scrollView.requestDisallowInterceptTouchEvent(seeking);
        }
        // The tempo label skipped while a bar was dragged catches up.
        if (!seeking && this.tempoPitchPanel != null) {
            this.tempoPitchPanel.applyState(new EffectGroupEvent(EffectGroupEvent.TEMPO_CHANGED));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_equalizer);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        this.scrollView = view.findViewById(R.id.equalizer_scroll);
        this.equalizerPanel = new EqualizerPanel(this);
        this.tempoPitchPanel = new TempoPitchPanel(this);
        this.volumeBalancePanel = new VolumeBalancePanel(this);
        onEffectGroupChanged(new EffectGroupEvent(EffectGroupEvent.TYPE_ALL));
        EffectGroupRegistry.register(this);
    }

    @Override
    public void onEffectGroupChanged(EffectGroupEvent event) {
        // The bar under the finger already shows the value being written.
        if (this.seeking && !event.isAll()) {
            return;
        }
        this.equalizerPanel.applyState(event);
        this.tempoPitchPanel.applyState(event);
        this.volumeBalancePanel.applyState(event);
        AudioEffectManager manager = AudioEffectManager.getInstance();
        this.tempoPitchPanel.setTempoEnabled(manager.isEffectsEnabled() && manager.isSoundChangerEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system volume may have been changed elsewhere.
        this.volumeBalancePanel.onVolumeUpdate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps on the switched-off equalizer offer to switch it on; the helper never consumes.
        if (this.equalizerPanel != null) {
            this.equalizerPanel.getTouchHelper().onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        EffectGroupRegistry.unregister(this);
        super.onDestroy();
    }
}
