package mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.player.ItemEquality;

/**
 * Play order and loop type of the queue. It listens to every queue change, so the shuffle order
 * it keeps follows the queue. Order type 0 is random, 1 is the list order. Loop type 0 plays the
 * queue once, 1 loops the queue, 2 repeats the current song.
 */
public class PlayMode<T> {
    public static final int ORDER_RANDOM = 0;
    public static final int ORDER_LIST = 1;
    public static final int LOOP_OFF = 0;
    public static final int LOOP_ALL = 1;
    public static final int LOOP_ONE = 2;

    private final int orderType;
    private final int loopType;
    private final Random random = new Random();
    /**
     * Shuffled play order, random mode only. It holds the queue's own item instances.
     */
    private final List<T> order = new ArrayList<>();
    private ItemEquality<T> itemEquality;

    private PlayMode(int orderType, int loopType) {
        this.orderType = orderType;
        this.loopType = loopType;
    }

    public static <T> PlayMode<T> of(int orderType, int loopType) {
        return new PlayMode<>(orderType == ORDER_RANDOM ? ORDER_RANDOM : ORDER_LIST,
                loopType == LOOP_OFF || loopType == LOOP_ONE ? loopType : LOOP_ALL);
    }

    public int getOrderType() {
        return orderType;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setItemEquality(ItemEquality<T> itemEquality) {
        this.itemEquality = itemEquality;
    }

    /**
     * Only the random order keeps a list of its own.
     */
    public boolean hasOwnList() {
        return orderType == ORDER_RANDOM;
    }

    public List<T> getList() {
        return new ArrayList<>(order);
    }

    // ========== queue callbacks ==========
    public void onCleared(List<T> items, int cursor, T current) {
        order.clear();
    }

    /**
     * A new content is shuffled with the current item first.
     */
    public void onDataReset(List<T> items, int cursor, T current) {
        order.clear();
        if (!hasOwnList()) {
            return;
        }
        List<T> rest = new ArrayList<>(items);
        if (current != null) {
            rest.remove(cursor);
        }
        Collections.shuffle(rest, random);
        if (current != null) {
            order.add(current);
        }
        order.addAll(rest);
    }

    public void onCursorChanged(List<T> items, int cursor, T current) {
        if (hasOwnList() && order.size() != items.size()) {
            onDataReset(items, cursor, current);
        }
    }

    /**
     * Appended items go to random places after the current one, so they are all still to come.
     */
    public void onAppended(List<T> items, List<T> added, int cursor, T current) {
        if (!hasOwnList()) {
            return;
        }
        for (T item : added) {
            int from = indexInOrder(current) + 1;
            order.add(from + random.nextInt(order.size() - from + 1), item);
        }
    }

    /**
     * Inserted items play next, in the order given, in random mode too.
     */
    public void onInserted(List<T> items, List<T> inserted, int cursor, T current) {
        if (!hasOwnList()) {
            return;
        }
        if (order.isEmpty()) {
            onDataReset(items, cursor, current);
            return;
        }
        order.addAll(indexInOrder(current) + 1, inserted);
    }

    public void onItemsChanged(List<T> items, List<T> removed, int cursor, T current) {
        if (!hasOwnList()) {
            return;
        }
        for (T item : removed) {
            for (int i = 0; i < order.size(); i++) {
                if (order.get(i) == item) {
                    order.remove(i);
                    break;
                }
            }
        }
    }

    public void onSwapped(List<T> items, int from, int to) {
    }

    // ========== navigation ==========

    /**
     * @param auto true for an end-of-track or error skip, false for a user "next". A user next
     *             always moves on; repeat-one and play-once only hold an automatic advance.
     */
    public StepResult getNextIndex(List<T> items, int cursor, boolean auto) {
        int size = items.size();
        if (size == 0) {
            return new StepResult(0, true);
        }
        if (auto && loopType == LOOP_ONE) {
            return new StepResult(cursor, false);
        }
        if (hasOwnList()) {
            syncOrder(items, cursor);
            int pos = indexInOrder(items.get(cursor)) + 1;
            if (pos >= order.size()) {
                if (auto && loopType == LOOP_OFF) {
                    return new StepResult(indexInItems(items, order.get(0)), true);
                }
                pos = 0;
            }
            return new StepResult(indexInItems(items, order.get(pos)), false);
        }
        int next = cursor + 1;
        if (next >= size) {
            return new StepResult(0, auto && loopType == LOOP_OFF);
        }
        return new StepResult(next, false);
    }

    public StepResult getPreviousIndex(List<T> items, int cursor) {
        int size = items.size();
        if (size == 0) {
            return new StepResult(0, true);
        }
        if (hasOwnList()) {
            syncOrder(items, cursor);
            int pos = indexInOrder(items.get(cursor)) - 1;
            if (pos < 0) {
                pos = order.size() - 1;
            }
            return new StepResult(indexInItems(items, order.get(pos)), false);
        }
        return new StepResult(cursor == 0 ? size - 1 : cursor - 1, false);
    }

    /**
     * Rebuilds the order when it no longer holds the queue, e.g. after an edit it did not see.
     */
    private void syncOrder(List<T> items, int cursor) {
        if (order.size() != items.size() || indexInOrder(items.get(cursor)) == -1) {
            onDataReset(items, cursor, items.get(cursor));
        }
    }

    private int indexInOrder(T item) {
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private int indexInItems(List<T> items, T item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (itemEquality != null ? itemEquality.test(items.get(i), item) : items.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayMode)) return false;
        PlayMode<?> other = (PlayMode<?>) o;
        return orderType == other.orderType && loopType == other.loopType;
    }

    @Override
    public int hashCode() {
        return orderType * 31 + loopType;
    }

    @Override
    public String toString() {
        return "PlayMode{order=" + orderType + ", loop=" + loopType + '}';
    }

    /**
     * The index to move to. isEnd is true when an automatic advance reached the end of a queue
     * that plays once.
     */
    public static class StepResult {
        private final int index;
        private final boolean end;

        public StepResult(int index, boolean end) {
            this.index = index;
            this.end = end;
        }

        public int getIndex() {
            return index;
        }

        public boolean isEnd() {
            return end;
        }
    }
}
