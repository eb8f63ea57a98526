/*
 * Wraps System.currentTimeMillis so wall-clock epoch milliseconds are read from one place.
 */
package com.zalrilin.qile.util;

public class DateTime {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
