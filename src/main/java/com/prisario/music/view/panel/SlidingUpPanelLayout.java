/*
 * Holds the panel's offset between 0 and 1 and turns it into the translationY of child 1. The
 * travel range is the panel's height minus its first child's height. onInterceptTouchEvent records
 * the down point and takes over the gesture once a move over the panel exceeds the touch slop.
 * onTouchEvent then changes the offset relative to its value at the down event and, on release,
 * snaps to 0 or 1. Each offset change is passed to the listeners in the order they were added.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Child 0 is the content, child 1 the panel. Collapsed, only the top of the panel (its first
 * child, the mini bar) shows at the bottom; dragging it up or down moves the panel and a release
 * settles on the nearer end. Back collapses an expanded panel.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public interface PanelSlideListener {
        /** offset: 0 collapsed .. 1 expanded */
        void onPanelSlide(View panel, float offset);
    }

    /**
     * Adding the same listener twice makes it run twice per change.
     */
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * Always clamped to 0..1 by setOffset; 0 is collapsed and 1 expanded.
     */
    private float offset;
    private float downY;
    /**
     * The offset when the finger went down, so a drag moves the panel relative to where it started
     * instead of jumping.
     */
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getRange() {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        View bar = panel instanceof android.view.ViewGroup && ((android.view.ViewGroup) panel).getChildCount() > 0
                ? ((android.view.ViewGroup) panel).getChildAt(0) : null;
        int collapsedHeight = bar != null ? bar.getHeight() : 0;
        // A panel 800 high with a 120-high bar gives a range of 680; with no first child, the
        // whole panel height is the range.
        return Math.max(0, panel.getHeight() - collapsedHeight);
    }

    public boolean isExpanded() {
        // Exactly 0.5 counts as collapsed, which matches where a release snaps.
        return offset > 0.5f;
    }

    private void setOffset(float offset) {
        this.offset = Math.max(0f, Math.min(1f, offset));
        View panel = getPanel();
        if (panel != null) {
            // Offset 0.25 with range 680 translates the panel down by 680 × 0.75 = 510.
            panel.setTranslationY(getRange() * (1f - this.offset));
            for (PanelSlideListener listener : listeners) {
                listener.onPanelSlide(panel, this.offset);
            }
        }
    }

    public void expand() {
        setOffset(1f);
    }

    public void collapse() {
        setOffset(0f);
    }

    /**
     * Collapses an expanded panel; true when back was used up doing so.
     */
    public boolean handleBackPressed() {
        if (isExpanded()) {
            collapse();
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The range depends on measured heights, which are zero before layout, so the translation
        // is reapplied after each layout.
        setOffset(offset);
    }

    private boolean isOnPanel(MotionEvent ev) {
        View panel = getPanel();
        // getTop ignores translation, so the panel's visible top edge is its top plus
        // translationY.
        return panel != null && ev.getY() >= panel.getTop() + panel.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = ev.getY();
                downOffset = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a vertical move that starts over the panel and passes the slop starts a
                // drag; once dragging is true, returning it steals the remaining events from the
                // children.
                if (isOnPanel(ev) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int range = getRange();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event outside the panel is declined, so this view gets no further events
                // for that gesture.
                return isOnPanel(ev);
            case MotionEvent.ACTION_MOVE:
                if (range > 0) {
                    // Moving the finger up (downY > y) raises the offset: with range 680 and
                    // offset 0 at down, dragging up 340 px gives 0.5.
                    setOffset(downOffset + (downY - ev.getY()) / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps to the nearer end; exactly 0.5 goes to collapsed.
                setOffset(offset > 0.5f ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }
}
