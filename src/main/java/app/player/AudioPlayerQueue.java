/*
 * Keeps an ordered list of items with a cursor on the current one, and reports each change of the
 * list or the cursor to a PlayMode listener. That listener also chooses the next and previous
 * index. Changes to the cursor go through setCursor, which clamps a bad index to 0 and refreshes
 * currentItem, so currentItem is either items.get(cursor) or null when the list is empty. Most
 * public methods first require the main thread, and each returns a QueueResult that says whether
 * the current item changed and whether the list changed.
 */
package app.player;

import android.util.Log;

import common.Logger;
import app.util.ListUtils;
import util.MusicUtil;

import app.thread.ThreadManager;

import mode.PlayMode;
import mode.PlayModeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayerQueue<T> {
    /**
     * Passed to every listener through setItemEquality; the queue's own matching uses equals or
     * MusicUtil.isEqual instead.
     */
    private final ItemEquality<T> comparator;

    /**
     * Owned list; getItems hands out this same instance, so edits made through it reach no
     * listener.
     */
    private final List<T> items;
    /**
     * Cached items.get(cursor), refreshed only by setCursor, which is why in-place updates call
     * setCursor(cursor) again afterwards.
     */
    private T currentItem;
    private int cursor;
    /**
     * Starts as PlayModeUtil.create() and is replaced by setListener or shuffleItems.
     */
    private PlayMode<T> listener;

    public AudioPlayerQueue(ItemEquality<T> comparator) {
        this.comparator = comparator;
        items = new ArrayList<>();
        listener = PlayModeUtil.create();
        listener.setItemEquality(comparator);
    }

    /**
     * Any out-of-range index, such as -1 or size(), falls back to 0: with 3 items setCursor(5)
     * gives cursor 0 and the first item, and with no items it gives cursor 0 and a null
     * currentItem.
     */
    private void setCursor(int index) {
        cursor = index;
        if (ListUtils.isOutOfRange(items, cursor)) {
            cursor = 0;
            currentItem = items.isEmpty() ? null : items.get(cursor);
        } else {
            currentItem = items.get(cursor);
        }
    }

    /**
     * The queue has no locking, so confining mutations to the main thread is what keeps items,
     * cursor and currentItem consistent.
     */
    private void checkThread() {
        if (!ThreadManager.isMainThread())
            throw new IllegalThreadStateException("Cannot run in work thread!");

    }

    private void clearAll() {
        items.clear();
        // On the now empty list this sets cursor 0 and currentItem null before the listener is
        // told.
        setCursor(0);
        listener.onCleared(items, cursor, currentItem);
    }

    public QueueResult addAndSelect(T item) {
        checkThread();
        boolean first = items.isEmpty();
        // indexOf uses equals, so an item already present is selected rather than added a second
        // time.
        int index = items.indexOf(item);
        boolean added = false;
        if (index == -1) {
            items.add(item);
            index = items.size() - 1;
            added = true;
        }
        // Selection happens when the queue was empty or the item sits elsewhere; if cursor is 2
        // and the item is already at 2, the call returns (false, false) with no callback.
        boolean selected = first || cursor != index;
        if (selected)
            setCursor(index);

        // Only a newly added item is reported; a move to an existing item sends no cursor callback
        // from here.
        if (added)
            listener.onAppended(items, ListUtils.singletonList(item), cursor, currentItem);
        return QueueResult.of(selected, added);
    }

    /**
     * The new listener gets the equality test and, when items exist, a full reset so it can
     * rebuild its own state.
     */
    public void setListener(PlayMode<T> listener) {
        this.listener = listener;
        listener.setItemEquality(comparator);
        if (!items.isEmpty()) {
            this.listener.onDataReset(items, cursor, currentItem);
        }
    }

    public QueueResult selectAt(int index) {
        checkThread();
        setCursor(index);
        // Reports a cursor change even when the index is the same or was clamped to 0.
        listener.onCursorChanged(items, cursor, currentItem);
        return QueueResult.of(true, false);
    }

    public QueueResult setItems(List<T> newItems, int index) {
        checkThread();
        boolean reset;
        // The list is replaced only when ListUtils.isSameContent says it differs; otherwise only
        // the cursor moves and the listener gets onCursorChanged instead of onDataReset.
        if (reset = !ListUtils.isSameContent(items, newItems)) {
            items.clear();
            items.addAll(newItems);
        }
        setCursor(index);
        if (reset) {
            listener.onDataReset(items, cursor, currentItem);
        } else {
            listener.onCursorChanged(items, cursor, currentItem);
        }
        return QueueResult.of(true, reset);
    }

    public QueueResult setItemsSelect(List<T> newItems, T item) {
        // An item not in newItems gives indexOf -1, which becomes 0, so the first item is
        // selected.
        return setItems(newItems, Math.max(0, newItems.indexOf(item)));
    }

    /**
     * Installs playMode as the listener and starts at a random index in [0, size). An empty input
     * clears the list and leaves cursor 0 and currentItem null, with no listener callback.
     */
    public QueueResult shuffleItems(List<T> newItems, PlayMode<T> playMode) {
        listener = playMode;
        playMode.setItemEquality(comparator);
        boolean empty = ListUtils.size(newItems) == 0;
        items.clear();
        if (!empty) {
            items.addAll(newItems);
            setCursor(new Random().nextInt(items.size()));
            listener.onDataReset(items, cursor, currentItem);
        } else {
            setCursor(0);
        }

        if (Logger.DEBUG)
            Log.e("lebing", "shuffle mCursor:" + cursor + "mCursorData:" + currentItem);

        return QueueResult.of(true, true);
    }

    public int size() {
        return items.size();
    }

    public QueueResult swapItems(int from, int to) {
        checkThread();
        // Equal or out-of-range indices return EMPTY, whose succeed flag is false.
        if (from != to && !ListUtils.isOutOfRange(items, from) && !ListUtils.isOutOfRange(items, to)) {
            Collections.swap(items, from, to);
            listener.onSwapped(items, from, to);
            // The cursor follows the item that was current: with cursor 1, swapItems(1, 4) moves
            // it to 4. The listener is told about the swap before the cursor is adjusted.
            if (cursor == from) {
                setCursor(to);
            } else if (cursor == to) {
                setCursor(from);
            }
            return QueueResult.of(false, false);
        }
        return QueueResult.EMPTY;
    }

    /**
     * Each item equal to the given one is passed to consumer as (stored, given); no listener
     * callback is made. dataChanged is true only when the cursor's item was among the matches.
     */
    public QueueResult updateItem(T item, ItemPairConsumer<T> consumer) {
        checkThread();
        if (item == null || items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        List<Integer> matches = new ArrayList<>();
        for (int j = 0; j < items.size(); j++) {
            if (item.equals(items.get(j))) {
                matches.add(j);
            }
        }
        boolean cursorChanged = matches.contains(cursor);
        boolean queueChanged = !matches.isEmpty();
        for (int index : matches) {
            consumer.accept(items.get(index), item);
        }
        if (cursorChanged) {
            setCursor(cursor);
        }
        return QueueResult.of(cursorChanged, queueChanged);
    }

    /**
     * The cursor check uses equals through contains, while pairing uses MusicUtil.isEqual.
     * Cost is the size of items times the size of aimItems.
     */
    public QueueResult updateMatching(List<T> aimItems, ItemPairConsumer<T> consumer) {
        checkThread();
        if (aimItems == null || aimItems.isEmpty() || items.isEmpty()) {
            return QueueResult.EMPTY;
        }

        T currentData = getCurrent();
        // Evaluated before the consumer runs, so edits made by the consumer do not affect this
        // flag.
        boolean cursorChanged = currentData != null && aimItems.contains(currentData);

        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < aimItems.size(); j++) {
                if (MusicUtil.isEqual(aimItems.get(j), items.get(i))) {
                    consumer.accept(items.get(i), aimItems.get(j));
                }
            }
        }
        if (cursorChanged) {
            // Re-reads items.get(cursor) so currentItem reflects whatever the consumer did to that
            // slot.
            setCursor(cursor);
        }
        // Only cursor information is reported; the list flag is always false here, even when pairs
        // were updated.
        return QueueResult.of(cursorChanged, false);
    }

    /**
     * Найти все позиции удовлетворяющие условию
     *
     * @param updater суждение
     */
    public QueueResult updateWhere(ItemPredicate<T> updater) {
        // The predicate may change items as a side effect; every index is tested, and only a match
        // at the cursor marks the current item as changed.
        checkThread();
        boolean cursorChanged = false;
        for (int i = 0; i < items.size(); i++) {
            if (updater.test(items.get(i), i)) {
                if (cursor == i)
                    cursorChanged = true;
            }
        }
        if (cursorChanged) {
            setCursor(cursor);
        }
        return QueueResult.of(cursorChanged, false);
    }

    public QueueResult append(T item) {
        checkThread();
        boolean dataAdd = items.isEmpty();
        items.add(item);
        // Only the first item moves the cursor, so appending to a non-empty queue keeps the
        // current item.
        if (dataAdd)
            setCursor(0);
        listener.onAppended(items, ListUtils.singletonList(item), cursor, currentItem);
        return QueueResult.of(dataAdd, true);
    }

    public QueueResult appendAll(List<T> list) {
        checkThread();
        if (list == null || list.isEmpty()) {
            // Unlike EMPTY, this result has succeed set to true.
            return QueueResult.of(false, false);
        }

        boolean dataAdd = this.items.isEmpty();
        items.addAll(list);
        if (dataAdd)
            setCursor(0);
        listener.onAppended(items, list, cursor, currentItem);
        return QueueResult.of(dataAdd, true);
    }

    public QueueResult insertNext(T item) {
        checkThread();
        if (items.isEmpty()) {
            items.add(item);
            setCursor(0);
            listener.onInserted(items, ListUtils.singletonList(item), cursor, currentItem);
            return QueueResult.of(true, true);
        }

        // The item goes right after the cursor: with [a, b, c] and cursor 1, inserting x gives [a,
        // b, x, c]. The cursor index does not change, so the current item stays the same.
        if (cursor == size() - 1) {
            items.add(item);
        } else {
            items.add(cursor + 1, item);
        }
        listener.onInserted(items, ListUtils.singletonList(item), cursor, currentItem);
        return QueueResult.of(false, true);
    }

    public QueueResult insertAllNext(List<T> list) {
        checkThread();
        // With an empty queue the whole list becomes the queue and the first element becomes
        // current.
        if (items.isEmpty()) {
            items.addAll(list);
            setCursor(0);
            listener.onInserted(items, list, cursor, currentItem);
            return QueueResult.of(true, true);
        }

        if (cursor == size() - 1) {
            items.addAll(list);
        } else {
            items.addAll(cursor + 1, list);
        }
        listener.onInserted(items, list, cursor, currentItem);
        return QueueResult.of(false, true);
    }

    public QueueResult removeItems(List<T> aimItems) {
        checkThread();
        if (items.isEmpty() || ListUtils.size(aimItems) == 0) {
            return QueueResult.EMPTY;
        }

        T currentData = getCurrent();
        // The HashSet lookup relies on hashCode and equals being consistent for T.
        Set<T> aimSet = new HashSet<>(aimItems);
        List<T> removed = new ArrayList<>();
        // Matching items are collected into removed, and the rest of the method treats them as
        // gone from items.
        ListUtils.filterInto(this.items, removed, o -> aimSet.contains(o));
        boolean queueChanged = !removed.isEmpty();
        boolean cursorChanged = false;
        if (queueChanged) {
            // The current item's new position: with [a, b, c], cursor 2 and a removed, index
            // becomes 1 and the cursor follows c. cursorChanged stays false there because the item
            // itself is unchanged.
            int index = items.indexOf(currentData);
            cursorChanged = cursor != index;
            if (cursorChanged) {
                // Only when the current item was removed (index -1) is a change reported;
                // setCursor then clamps to 0.
                cursorChanged = index == -1;
                setCursor(index);
            }
            listener.onItemsChanged(items, removed, cursor, currentItem);
        }

        return QueueResult.of(cursorChanged, queueChanged);
    }

    public QueueResult clear() {
        checkThread();
        // An empty queue returns EMPTY and sends no onCleared callback.
        if (items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        clearAll();
        return QueueResult.of(true, true);
    }

    public PlayMode<T> getListener() {
        return listener;
    }

    public T getCurrent() {
        return currentItem;
    }

    public int getCursor() {
        return cursor;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    // ========== 播放模式代理操作 ==========
    public QueueResult moveToNext(boolean auto) {
        checkThread();
        if (Logger.DEBUG) {
            Log.e("AudioPlayerQueue", "moveToNext oldCursor->" + cursor);
            Log.e("AudioPlayerQueue", "moveToNext useMode->" + auto);
        }

        if (items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        int oldCursor = cursor;
        PlayMode.StepResult result = listener.getNextIndex(items, cursor, auto);
        setCursor(result.getIndex());
        // At the end the cursor is still set to the returned index, but succeed is false;
        // dataChanged shows whether the cursor actually moved.
        if (result.isEnd()) {
            QueueResult queueResult = new QueueResult();
            queueResult.succeed = false;
            queueResult.dataChanged = oldCursor != cursor;
            queueResult.queueChanged = false;
            return queueResult;
        }
        return QueueResult.of(true, false);
    }

    public QueueResult moveToPrevious() {
        checkThread();
        if (items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        // Always reports success once the queue is non-empty, whatever index the listener returns.
        PlayMode.StepResult result = listener.getPreviousIndex(items, cursor);
        setCursor(result.getIndex());

        return QueueResult.of(true, false);
    }

    public QueueResult removeAt(int target) {
        return removeWhere((o, i) -> i == target);
    }

    public QueueResult removeContained(List<T> aimItems) {
        // List.contains is a linear equals search, once for each queued item.
        return removeWhere((o, i) -> aimItems.contains(o));
    }

    public QueueResult removeWhere(IndexPredicate<T> aim) {
        checkThread();
        if (aim == null || items.isEmpty()) {
            return QueueResult.EMPTY;
        }

        T currentData = getCurrent();
        List<T> extraction = new ArrayList<>();
        // index tracks each item's original position, assuming filterInto tests each item once in
        // list order.
        AtomicInteger index = new AtomicInteger(0);
        AtomicInteger deltaCursor = new AtomicInteger(cursor);
        AtomicBoolean cursorMoved = new AtomicBoolean(false);

        ListUtils.filterInto(items, extraction, o -> {
            int idx = index.get();
            boolean contained = aim.test(o, idx);
            if (contained) {
                // The cursor field stays fixed during the walk; all shifts accumulate in
                // deltaCursor.
                int currentCursor = cursor;
                // Each removed position before the cursor shifts it back by one. Removing the
                // cursor's own item only marks a move, so the following item slides into that
                // slot. Example: [a, b, c, d], cursor 2, removing indices 0 and 2 leaves [b, d]
                // with cursor 1, which is d.
                if (idx < currentCursor) {
                    deltaCursor.decrementAndGet();
                    cursorMoved.set(true);
                } else if (idx == currentCursor && !cursorMoved.get()) {
                    cursorMoved.set(true);
                }
            }
            index.incrementAndGet();
            return contained;
        });

        boolean cursorChanged = cursorMoved.get(),
                queueChanged = !extraction.isEmpty();
        if (cursorChanged) {
            setCursor(deltaCursor.get());
        }

        // The listener is called even when nothing matched and extraction is empty.
        listener.onItemsChanged(items, extraction, cursor, currentItem);

        // The current-item flag compares the old and new current items with MusicUtil.isEqual
        // rather than using cursorMoved.
        return QueueResult.of(!MusicUtil.isEqual(currentData, getCurrent()), queueChanged);
    }

    /**
     * EMPTY has all three flags false, including succeed, while of() always sets succeed true.
     * moveToNext builds a failed result directly.
     */
    public static class QueueResult {
        public static final QueueResult EMPTY = new QueueResult();
        private boolean succeed;
        private boolean dataChanged;
        private boolean queueChanged;

        public static QueueResult of(boolean current, boolean queue) {
            QueueResult queueResult = new QueueResult();
            queueResult.succeed = true;
            queueResult.dataChanged = current;
            queueResult.queueChanged = queue;
            return queueResult;
        }

        public boolean getDataChanged() {
            return dataChanged;
        }

        public boolean getQueueChanged() {
            return queueChanged;
        }

        public boolean getSucceed() {
            return succeed;
        }

        @Override
        public String toString() {
            return "QueueResult{" +
                    "succeed=" + succeed +
                    ", dataChanged=" + dataChanged +
                    ", queueChanged=" + queueChanged +
                    '}';
        }
    }

    /**
     * Used by updateWhere; it gets each item together with its index.
     */
    public interface ItemPredicate<T> {
        boolean test(T item, int index);
    }

    /**
     * Receives the stored item first and the incoming item second.
     */
    public interface ItemPairConsumer<T> {
        void accept(T oldItem, T newItem);
    }

    /**
     * Used by removeWhere; returning true removes the item at that original index.
     */
    public interface IndexPredicate<T> {
        boolean test(T item, int index);
    }
}
