/*
 * Conversions for queries: the given non-null filters as the array a query takes.
 */
package kd.hrmp.hric.common.util;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.orm.query.QFilter;

public class ConvertUtils {
    public static QFilter[] getQFilter(QFilter[] qFilters) {
        return Arrays.stream(qFilters).filter(Objects::nonNull).toArray(QFilter[]::new);
    }
}
