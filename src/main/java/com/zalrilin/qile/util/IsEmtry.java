/*
 * Shared null-or-empty test; a whitespace-only string counts as not empty.
 */
package com.zalrilin.qile.util;

public class IsEmtry {

    /**
     * null 或空字符串返回 true
     */
    public static boolean isEmtry(String value) {
        return value == null || value.length() == 0;
    }
}
