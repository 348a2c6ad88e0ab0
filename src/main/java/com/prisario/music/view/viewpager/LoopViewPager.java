/*
 * Wraps the caller's adapter in LoopAdapter, which reports n + 2 pages when n > 1 and maps each
 * pager position back to a real page. Page 0 shows real page n-1 and page n+1 shows real page 0.
 * The getters, the setters and the listener positions translate between real and inner positions,
 * and getAdapter returns the caller's adapter. A scroll-state listener added in the constructor
 * waits for idle on an end copy, then jumps without animation to the matching real page so swiping
 * can go on in either direction.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager whose last page is followed by the first. With n > 1 pages the pager holds n + 2:
 * a copy of the last page in front and of the first page behind; settling on a copy jumps to its
 * real page. Positions given and reported are real positions (0..n-1).
 */
public class LoopViewPager extends ViewPager {

    private PagerAdapter realAdapter;
    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through the androidx method directly, so it sees raw inner positions, not
        // translated ones.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && loopAdapter != null) {
                    // The super call gives the inner position; this class's own getCurrentItem
                    // would already return a real one.
                    int position = LoopViewPager.super.getCurrentItem();
                    int count = realAdapter.getCount();
                    if (count > 1 && (position == 0 || position == count + 1)) {
                        // With n = 5, idle at 6 maps to real 0 and jumps to inner 1, while idle at
                        // 0 maps to real 4 and jumps to inner 5.
                        LoopViewPager.super.setCurrentItem(toInnerPosition(toRealPosition(position, count), count), false);
                    }
                }
            }
        });
    }

    /**
     * The real page shown at a pager position when there are realCount pages.
     */
    public static int toRealPosition(int position, int realCount) {
        if (realCount <= 1) {
            // With one page or none there are no copies, so the position is passed through, with
            // negatives raised to 0.
            return Math.max(0, position);
        }
        // Java's % keeps the sign, so with n = 5, position 0 gives -1 and is corrected to 4;
        // position 6 gives 0 and position 3 gives 2.
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    static int toInnerPosition(int realPosition, int realCount) {
        // The inverse for real positions 0..n-1: shifted past the front copy when copies exist.
        return realCount <= 1 ? realPosition : realPosition + 1;
    }

    @Override
    protected int toListenerPosition(int position) {
        // Called by ViewPager's listener wrappers so listeners receive real positions.
        return realAdapter == null ? position : toRealPosition(position, realAdapter.getCount());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Must be set before new LoopAdapter(), whose constructor reads this field to register its
        // observer.
        this.realAdapter = adapter;
        this.loopAdapter = adapter == null ? null : new LoopAdapter();
        super.setAdapter(loopAdapter);
        if (adapter != null) {
            // Starts on real page 0, which is inner 1 when there are copies, so the front copy
            // isn't shown first.
            super.setCurrentItem(toInnerPosition(0, adapter.getCount()), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Returns 0 when no adapter is set.
        return realAdapter == null ? 0 : toRealPosition(super.getCurrentItem(), realAdapter.getCount());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = realAdapter == null ? 0 : realAdapter.getCount();
        // No range check: real -1 becomes inner 0, the front copy, which then jumps to real n-1
        // once idle.
        super.setCurrentItem(toInnerPosition(item, count), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    private class LoopAdapter extends PagerAdapter {

        LoopAdapter() {
            // Forwards the caller's notifyDataSetChanged so the wrapped count and pages are
            // rechecked; the observer is tied to the adapter in place when this wrapper is built.
            realAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = realAdapter.getCount();
            // With 0 or 1 pages the count is passed through unchanged, since copies are added only
            // for more than one.
            return count > 1 ? count + 2 : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inner 1 and inner n+1 both map to real 0, so the caller's adapter can be asked for
            // the same real position twice while both are live.
            return realAdapter.instantiateItem(container, toRealPosition(position, realAdapter.getCount()));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, toRealPosition(position, realAdapter.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // the real adapter rebinds changed pages; a page whose position went away is dropped
            return realAdapter.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}
