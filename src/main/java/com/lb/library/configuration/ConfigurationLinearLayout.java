/*
 * LinearLayout that forwards every size change to an optional listener, passing the new width and
 * height after the superclass has handled the change.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.view.OnViewSizeChangeListener;

/**
 * A LinearLayout that reports every change of its size (e.g. on rotation) to a listener.
 */
public class ConfigurationLinearLayout extends LinearLayout {

    private OnViewSizeChangeListener listener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are simply not reported.
        if (listener != null) {
            listener.onViewSizeChanged(this, w, h);
        }
    }
}
