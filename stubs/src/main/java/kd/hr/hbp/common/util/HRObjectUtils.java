/*
 * Stand-in for the platform's HR object utilities.
 */
package kd.hr.hbp.common.util;

public class HRObjectUtils {
    public static String convertObjectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
