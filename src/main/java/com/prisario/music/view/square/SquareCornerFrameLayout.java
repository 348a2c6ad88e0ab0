/*
 * Measures the same way as SquareFrameLayout and clips itself and its children to a rounded
 * rectangle with 8dp corners.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A SquareFrameLayout whose content is clipped to rounded corners.
 */
public class SquareCornerFrameLayout extends SquareFrameLayout {

    public SquareCornerFrameLayout(Context context) {
        this(context, null);
    }

    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels once, at construction; at density 3 that is 24 px.
        final float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the current size each time it is requested, so it
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
