/*
 * Gates logcat output: i() writes at info level only after debug(..., true), and the flag starts
 * false.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    private static boolean debug;

    public static void debug(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }
}
