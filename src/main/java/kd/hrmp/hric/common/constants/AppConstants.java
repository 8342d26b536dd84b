/*
 * Constants shared by the implementation-centre plug-ins.
 */
package kd.hrmp.hric.common.constants;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class AppConstants {
    /**
     * Compared with counts: a count above it means a repeat.
     */
    public static final Long LONG_ONE = 1L;

    /**
     * Operations that change a cached base config, so its cache entries must be evicted.
     */
    public static final List<String> CLEAR_CACHE_OP_LIST = ImmutableList.of("save", "delete", "enable", "disable");
}
