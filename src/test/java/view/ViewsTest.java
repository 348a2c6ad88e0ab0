/*
 * Robolectric tests of list and view helpers. DragItemCallback reorders rows through the adapter's
 * ItemMoveListener and can refuse a row. LoopViewPager maps padded positions to real pages.
 * RecyclerIndexHelper finds the first row for a letter picked on RecyclerIndexBar.
 */
package view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerIndexHelper;
import com.prisario.music.view.viewpager.LoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import drag.DragItemCallback;
import drag.ItemMoveListener;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** A list adapter that reorders its items as the drag helper reports moves. */
    static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        /**
         * The test starts from a, b, c, d; each reported move swaps two entries, so a move from 0
         * to 1 gives b, a, c, d.
         */
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));

        @Override
        public void onItemMove(int from, int to) {
            Collections.swap(items, from, to);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are empty FrameLayouts: only adapter positions matter to these tests, so
            // binding does nothing.
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void dragMoveReordersTheAdaptersList() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListAdapter adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        // An exact 400 x 800 measure and layout makes LinearLayoutManager create the rows; without
        // them findViewHolderForAdapterPosition finds no holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        // The callback is given no adapter, so the swap that follows shows it reaches the adapter
        // through the RecyclerView. A null argument still allows the move.
        DragItemCallback callback = new DragItemCallback(null);
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = recyclerView.findViewHolderForAdapterPosition(1);
        callback.onMove(recyclerView, first, second);
        assertEquals(Arrays.asList("b", "a", "c", "d"), adapter.items);
    }

    @Test
    public void dragListenerCanRefuseARow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListAdapter adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        // The lambda refuses position 0, so that row's movement flags are 0.
        DragItemCallback callback = new DragItemCallback(position -> position != 0);
        assertEquals(0, callback.getMovementFlags(recyclerView, recyclerView.findViewHolderForAdapterPosition(0)));
    }

    @Test
    public void loopPagerMapsCopiesToRealPages() {
        // 3 pages are held as [copy of 2, 0, 1, 2, copy of 0]
        assertEquals(2, LoopViewPager.toRealPosition(0, 3));
        assertEquals(0, LoopViewPager.toRealPosition(1, 3));
        assertEquals(2, LoopViewPager.toRealPosition(3, 3));
        assertEquals(0, LoopViewPager.toRealPosition(4, 3));
        // With a single page, position 0 maps to page 0.
        assertEquals(0, LoopViewPager.toRealPosition(0, 1));
    }

    @Test
    public void indexLetterGoesToFirstTitleWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerIndexBar bar = new RecyclerIndexBar(context);
        // Laying the bar out gives it a height, so letterIndexAt can turn the y offset 25 into a
        // letter.
        bar.layout(0, 0, 20, 270);
        RecyclerIndexHelper helper = new RecyclerIndexHelper(new RecyclerView(context), bar);
        List<com.prisario.music.entity.MusicSet> sets = new ArrayList<>();
        for (String name : new String[]{"1999", "Abba", "Beatles", "Blur"}) {
            com.prisario.music.entity.MusicSet set = new com.prisario.music.entity.MusicSet(-4);
            set.setName(name);
            sets.add(set);
        }
        // "1999" starts with a digit and falls under "#" at position 0. "Beatles" at position 2 is
        // the first B title. No title starts with Z, which gives -1.
        helper.setData(-4, sets);
        assertEquals("B", RecyclerIndexBar.LETTERS[bar.letterIndexAt(25)]);
        assertEquals(2, helper.getPositionForLetter("B"));
        assertEquals(0, helper.getPositionForLetter("#"));
        assertEquals(-1, helper.getPositionForLetter("Z"));
    }
}
