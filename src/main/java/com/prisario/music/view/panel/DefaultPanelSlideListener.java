package com.prisario.music.view.panel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fades the panel's mini bar (its first child) out as the panel opens, and hides it once the panel
 * is fully open.
 */
public class DefaultPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    private final SlidingUpPanelLayout panelLayout;

    public DefaultPanelSlideListener(SlidingUpPanelLayout panelLayout) {
        // kept for the layout this listener belongs to
        this.panelLayout = panelLayout;
    }

    @Override
    public void onPanelSlide(View panel, float offset) {
        if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 1) {
            View bar = ((ViewGroup) panel).getChildAt(0);
            bar.setAlpha(1f - offset);
            bar.setVisibility(offset >= 1f ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
