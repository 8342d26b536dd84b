/*
 * Base config service: the separator of the cache key made of a config's number and its type.
 */
package kd.hrmp.hric.bussiness.service;

public class BaseConfigServiceHelper {
    /**
     * Stands between the base config number and the config type in a cache key.
     */
    public static final String SPLIT = "_";
}
