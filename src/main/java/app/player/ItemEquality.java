/*
 * Two-item test the queue passes to its play-mode listeners for matching items.
 */
package app.player;

public interface ItemEquality<T> {
    boolean test(T oldItem, T newItem);
}
