/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the
 * previous one. On a crash it writes the stack trace to a file under the root crash directory,
 * logs it, and then passes the exception on. init must run before any crash, because the file path
 * needs the stored context.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * 崩溃日志捕获：写入 <root>/crash 下的文件并打印，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler crashHandler;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This guard makes init idempotent; without it a second call would store this handler as
        // its own previous handler and recurse forever on a crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // The trace is rendered to a string once, so the file and the log carry the same text.
        ex.printStackTrace(new PrintWriter(writer));
        String trace = writer.toString();
        try {
            String path = LocationPath.creatRootFile(mContext, "crash",
                    "crash_" + DateTime.currentTimeMillis() + ".txt");
            new IOUtil().writeFile(new ByteArrayInputStream(trace.getBytes(StandardCharsets.UTF_8)), path);
            LogUtil.i(TAG, "崩溃日志保存到 : " + path + "\n" + trace);
        } catch (Exception e) {
            LogUtil.i(TAG, "保存崩溃日志异常 : " + e);
        }
        // Forwarding lets the previous handler do its usual work, such as ending the process; with
        // no previous handler the method simply returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
