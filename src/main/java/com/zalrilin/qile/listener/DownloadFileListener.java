/*
 * The callbacks a file download reports through: total size, progress, completion and failure.
 */
package com.zalrilin.qile.listener;

/**
 * 文件下载进度
 */
public interface DownloadFileListener {

    void totalLength(int totalLength);

    void downloadLength(int downloaded, int totalLength);

    void downloadFinish();

    void downloadExection(Exception e);
}
