/*
 * Extracts a zip archive on the calling thread into a target directory and reports progress,
 * failure or completion through the UnZipListener. An entry whose first path segment equals the
 * listener's modifyZipFilesPath() is moved under <target>/Resource with that segment dropped.
 * Every other entry keeps its archive path under the target. The first exception stops extraction
 * and reports the entry being handled, and unzipFinish is then skipped. The archive is closed
 * after unZipError on the failure path and before unzipFinish on success.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 在调用线程解压更新包：modifyZipFilesPath() 指定的目录（assets）解压到 <目标>/Resource，其余保持原路径
 */
public class ZipControl {

    private static final String TAG = "ZipControl";

    public void unZipFile(Context context, String zipFilePath, String unZipFilePath,
                          UnZipListener listener) {
        // Declared outside the try so the catch can name the failing entry; it stays "" when
        // opening the archive itself fails.
        String currentFile = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            int totalFiles = zipFile.size();
            int unzippedFiles = 0;
            String modifyPath = listener.modifyZipFilesPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                currentFile = entry.getName();
                int index = currentFile.indexOf('/');
                File target;
                // index > 0 needs a non-empty first segment. With modifyPath "assets", the entry
                // "assets/img/a.png" goes to <target>/Resource/img/a.png, while "img/a.png" goes
                // to <target>/img/a.png. A null modifyPath never matches.
                if (index > 0 && currentFile.substring(0, index).equals(modifyPath)) {
                    target = new File(unZipFilePath + File.separator + "Resource",
                            currentFile.substring(index + 1));
                } else {
                    target = new File(unZipFilePath, currentFile);
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created first because a file entry can come before, or
                    // without, its directory entry.
                    target.getParentFile().mkdirs();
                    // writeFile signals failure with false instead of throwing, so the failure is
                    // turned into an IOException to reach the shared error path.
                    if (!new IOUtil().writeFile(zipFile.getInputStream(entry), target.getPath())) {
                        throw new IOException("write failed: " + target.getPath());
                    }
                }
                // Directory entries are counted too, so the count reaches totalFiles
                // (zipFile.size()) at the last entry.
                unzippedFiles++;
                listener.finishUnzipNumber(unzippedFiles, totalFiles, currentFile);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "解压异常 : " + e + " ,文件 : " + currentFile);
            listener.unZipError(e.toString(), currentFile);
            return;
        } finally {
            IOUtil.closeIO(zipFile);
        }
        LogUtil.i(TAG, "解压完成 : " + zipFilePath);
        listener.unzipFinish(unZipFilePath);
    }
}
