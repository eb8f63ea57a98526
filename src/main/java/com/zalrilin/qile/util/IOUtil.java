/*
 * Stream and file helpers built on 1024-byte copy loops. readFile opens a file and decodes it
 * through readInputStream, writeFile copies a stream into a path, and closeIO closes any number of
 * resources. Failures are logged and turned into "" or false instead of being thrown, so callers
 * such as ZipControl must check the results. readInputStream leaves its stream open, while
 * writeFile closes the stream it is given as well as its own.
 */
package com.zalrilin.qile.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    private static final String TAG = "IOUtil";

    /**
     * 读取文件内容（UTF-8），失败时返回空字符串
     */
    public String readFile(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // readInputStream catches its own read errors and returns "", so this catch only sees
            // open failures such as a missing file.
            return readInputStream(inputStream);
        } catch (IOException e) {
            LogUtil.i(TAG, "readFile exception : " + e);
            return "";
        } finally {
            closeIO(inputStream);
        }
    }

    /**
     * 读取流内容（UTF-8），不关闭流
     */
    public String readInputStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // All bytes are gathered before one decode, so a multi-byte UTF-8 character split
            // across two buffers still decodes intact.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.i(TAG, "readInputStream exception : " + e);
            return "";
        }
    }

    /**
     * 把流写入文件，写完关闭两端，返回是否成功
     */
    public boolean writeFile(InputStream inputStream, String path) {
        OutputStream outputStream = null;
        try {
            // Truncates an existing file; the parent folder must already exist, or this throws and
            // the method returns false.
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "writeFile exception : " + e);
            return false;
        } finally {
            closeIO(inputStream, outputStream);
        }
    }

    /**
     * Null entries are skipped, so never-assigned variables can be passed; a failing close is
     * printed and the loop moves on.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
