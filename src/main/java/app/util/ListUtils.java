package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    // The first item the predicate accepts, or null
    public static <T> T find(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (T t : list) {
                if (predicate.test(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    // A modifiable list holding the one item
    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    // The given items in a modifiable list
    @SafeVarargs
    public static <T> List<T> of(T... items) {
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    // Same items in the same order
    public static boolean isSameContent(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (size(a) != size(b)) {
            return false;
        }
        return size(a) == 0 || a.equals(b);
    }

    // Moves the items of source that the predicate accepts into out, in their order
    public static <T> void filterInto(List<T> source, List<T> out, Predicate<T> predicate) {
        if (source == null) {
            return;
        }
        for (Iterator<T> it = source.iterator(); it.hasNext(); ) {
            T t = it.next();
            if (predicate.test(t)) {
                out.add(t);
                it.remove();
            }
        }
    }
}
