/*
 * Builds paths under a fixed folder inside the app's internal files directory. It creates folders
 * and files on demand and deletes trees recursively.
 */
package com.zalrilin.qile.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LocationPath {

    private static final String TAG = "LocationPath";

    /**
     * 游戏文件根目录
     */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "twzw";
    }

    /**
     * 在根目录下创建文件夹，fileName 不为空时再在其中创建文件；返回文件路径，否则返回文件夹路径
     */
    public static String creatRootFile(Context context, String folder, String fileName) {
        File dir = new File(getRootPath(context), folder);
        dir.mkdirs();
        if (IsEmtry.isEmtry(fileName)) {
            return dir.getAbsolutePath();
        }
        File file = new File(dir, fileName);
        try {
            // createNewFile leaves an existing file untouched, so repeated calls keep its
            // contents.
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.i(TAG, "creatRootFile exception : " + e);
        }
        return file.getAbsolutePath();
    }

    /**
     * 删除文件或文件夹（递归）
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete cannot remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
