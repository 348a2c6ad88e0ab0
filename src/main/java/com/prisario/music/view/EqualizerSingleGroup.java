/*
 * Keeps the index of one selected child, marks it through the children's selected state, and
 * reports taps on children to a listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of preset chips of which at most one is selected; index -1 selects none.
 */
public class EqualizerSingleGroup extends LinearLayout implements View.OnClickListener {

    public interface OnSingleSelectListener {
        void onSingleSelected(ViewGroup group, View view, int index);
    }

    private OnSingleSelectListener listener;
    private int selectIndex = -1;

    public EqualizerSingleGroup(Context context) {
        super(context);
    }

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every added child, inflated or added later, gets this group as its click listener,
        // replacing any the child had.
        child.setOnClickListener(this);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int index) {
        // An index with no child, such as -1, is stored and leaves every child unselected.
        this.selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        int index = indexOfChild(v);
        setSelectIndex(index);
        if (listener != null) {
            // Called on every enabled tap, including a repeat tap on the chip already selected.
            listener.onSingleSelected(this, v, index);
        }
    }
}
