/*
 * One callback, fired when the user taps the video skip control.
 */
package com.zalrilin.qile.listener;

/**
 * 点击跳过视频
 */
public interface SkipViewListener {

    void clickSkip();
}
