/*
 * Logs memory figures through LogUtil, so nothing is printed unless debug logging is on.
 */
package com.zalrilin.qile.util;

import android.app.ActivityManager;
import android.content.Context;

public class PrintProcessMemory {

    private static final String TAG = "PrintProcessMemory";

    /**
     * 打印系统和当前进程的内存信息
     */
    public static void printMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Integer division converts bytes to kb, so 3,000,000 bytes logs as 2929kb.
        LogUtil.i(TAG, "系统可用内存 = " + info.availMem / 1024 + "kb ,总内存 = "
                + info.totalMem / 1024 + "kb ,低内存阈值 = " + info.threshold / 1024
                + "kb ,是否低内存 = " + info.lowMemory);
        // These describe this process's Java heap: maxMemory is the ceiling, totalMemory the
        // currently reserved amount, and freeMemory the free part of that reservation.
        Runtime runtime = Runtime.getRuntime();
        LogUtil.i(TAG, "进程最大内存 = " + runtime.maxMemory() / 1024 + "kb ,已分配 = "
                + runtime.totalMemory() / 1024 + "kb ,空闲 = "
                + runtime.freeMemory() / 1024 + "kb");
    }
}
