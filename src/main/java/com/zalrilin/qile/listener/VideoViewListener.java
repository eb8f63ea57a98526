/*
 * A single callback marking the end of video playback.
 */
package com.zalrilin.qile.listener;

/**
 * 视频播放结束（完成或出错）
 */
public interface VideoViewListener {

    void onVideoFinish();
}
