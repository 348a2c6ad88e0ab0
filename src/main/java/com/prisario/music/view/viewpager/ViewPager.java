/*
 * Wraps each listener in an androidx listener that passes positions through toListenerPosition and
 * adds a byUser flag to onPageSelected. dragged becomes true when a scroll enters the dragging
 * state and false on idle or on setCurrentItem, so a selection made during a swipe reports true.
 * While disabled, both touch handlers return false without calling super.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose page listener also learns whether a page was chosen by the user's swipe
 * (true) or by setCurrentItem (false). Disabled, it ignores swipes.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean byUser);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Shared by all wrappers and written by each one's state callback; it stays false if no
     * listener has been added.
     */
    private boolean dragged;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The position reported to listeners for a pager position.
     */
    protected int toListenerPosition(int position) {
        return position;
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toListenerPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe is released, selection fires while the pager is settling, before
                // idle, so dragged is still true at this point.
                listener.onPageSelected(toListenerPosition(position), dragged);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The settling state leaves the flag alone, so a swipe keeps it true until the
                // pager goes idle.
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragged = false;
                }
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Cleared before super, so a selection that super dispatches for this programmatic change
        // reads false, even in the middle of a drag.
        dragged = false;
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, super is never consulted, so the pager can't start a drag.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
