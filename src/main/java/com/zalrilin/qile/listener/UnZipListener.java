/*
 * Unzip callbacks: progress per file, completion, an error tied to a file, and a query for the
 * remapped directory.
 */
package com.zalrilin.qile.listener;

/**
 * 解压进度
 */
public interface UnZipListener {

    void finishUnzipNumber(int unzippedFiles, int totalFiles, String currentFile);

    void unzipFinish(String filePath);

    /**
     * 该目录下的文件解压到 Resource 目录
     */
    String modifyZipFilesPath();

    void unZipError(String error, String currentFile);
}
