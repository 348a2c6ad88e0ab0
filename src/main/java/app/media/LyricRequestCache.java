/*
 * Keeps a process-wide LRU cache of up to 20 lyric results, keyed by LyricRequest equality on the
 * file path and lyric path.
 */
package app.media;

import android.util.LruCache;

public class LyricRequestCache {
    /**
     * LruCache counts each entry as size 1 by default, so the 21st insertion evicts the least
     * recently used entry.
     */
    private static final LruCache<LyricRequest, Object> cache = new LruCache<>(20);

    public static void removeEntry(LyricRequest request) {
        cache.remove(request);
    }

    public static Object get(LyricRequest request) {
        return cache.get(request);
    }

    public static void put(LyricRequest request, Object lyric) {
        cache.put(request, lyric);
    }
}
