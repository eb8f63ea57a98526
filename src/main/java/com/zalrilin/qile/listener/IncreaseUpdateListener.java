/*
 * Reports how an incremental update ended: the running version and resource directory, or an
 * error.
 */
package com.zalrilin.qile.listener;

/**
 * 增量更新结果
 */
public interface IncreaseUpdateListener {

    void updateFinish(int runningVersion, String downloadResourcePath);

    void updateError();
}
