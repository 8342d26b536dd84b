/*
 * Stand-in for the platform's cache: an in-memory map of keys to values.
 */
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static void put(String key, String value) {
        VALUES.put(key, value);
    }

    public static String get(String key) {
        return VALUES.get(key);
    }

    public static void remove(String key) {
        VALUES.remove(key);
    }
}
