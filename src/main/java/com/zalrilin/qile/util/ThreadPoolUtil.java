/*
 * Shares one cached pool, created at class load, that starts threads on demand and reuses idle
 * ones.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * 共用的缓存线程池
     */
    public static ExecutorService threadCachedPool() {
        return cachedPool;
    }
}
