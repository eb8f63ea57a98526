/*
 * A plain data holder for one update entry: its version, file count, the URL to fetch and the
 * local path to save to. The file name is derived from the URL rather than stored.
 */
package com.zalrilin.qile.bean;

import android.net.Uri;

/**
 * 增量更新列表中的一项
 */
public class VersionUpdatebean {

    private int versionCode;
    private int filesCount;
    private String downloadURL;
    private String downloadFilePath;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    /**
     * 下载地址的最后一段路径作为文件名
     */
    public String getDownloadFileName() {
        return Uri.parse(downloadURL).getLastPathSegment();
    }

    @Override
    public String toString() {
        return "VersionUpdatebean{versionCode=" + versionCode + ", filesCount=" + filesCount
                + ", downloadURL=" + downloadURL + ", downloadFilePath=" + downloadFilePath + "}";
    }
}
