package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding panel of the screens that carry a banner above the mini bar; it slides the same way.
 */
public class SlidingBannerLayout extends SlidingUpPanelLayout {

    public SlidingBannerLayout(Context context) {
        super(context);
    }

    public SlidingBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
