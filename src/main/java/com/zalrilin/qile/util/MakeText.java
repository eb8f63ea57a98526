/*
 * Creates a new main-looper Handler on each call; the toast is shown asynchronously, possibly
 * after toast() returns.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MakeText {

    /**
     * 在主线程弹出提示，任意线程都可调用
     */
    public static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
