/*
 * Stand-in for the platform's HR string utilities.
 */
package kd.hr.hbp.common.util;

import java.util.Objects;

public class HRStringUtils {
    public static boolean equals(String left, String right) {
        return Objects.equals(left, right);
    }
}
