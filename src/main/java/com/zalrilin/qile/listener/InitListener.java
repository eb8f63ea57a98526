/*
 * Two callbacks, one for each outcome of SDK initialisation.
 */
package com.zalrilin.qile.listener;

/**
 * SDK 初始化结果
 */
public interface InitListener {

    void initSuccess();

    void initFail();
}
