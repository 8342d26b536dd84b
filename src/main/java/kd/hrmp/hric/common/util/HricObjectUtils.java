/*
 * Object checks of the implementation centre, handed on to the platform's ObjectUtils.
 */
package kd.hrmp.hric.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class HricObjectUtils {
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }
}
