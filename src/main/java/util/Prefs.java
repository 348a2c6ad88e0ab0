package util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between screens, by key.
 */
public class Prefs {
    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    // Reads the value; remove also drops it
    public static synchronized Object get(String key, boolean remove) {
        return remove ? values.remove(key) : values.get(key);
    }
}
