/*
 * Cache access of the implementation centre, kept in the platform's cache.
 */
package kd.hrmp.hric.common.util;

import kd.bos.cache.AppCache;

public class HricCacheUtils {
    public static void remove(String key) {
        AppCache.remove(key);
    }
}
