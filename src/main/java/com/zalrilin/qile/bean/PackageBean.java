/*
 * Caches versionCode, versionName and the app label from PackageManager for the life of the
 * process. Only the context passed on the first getInstance call decides these values; later
 * contexts are ignored.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本和应用名，首次 getInstance 时读取
 */
public class PackageBean {

    private static PackageBean packageBean;

    private int versionCode;
    /**
     * These defaults remain if the package lookup fails, leaving versionCode 0 and both names "".
     */
    private String versionName = "";
    private String apkName = "";

    private PackageBean(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            // versionName is copied straight from PackageInfo and replaces the "" default even
            // when it is null.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label is loaded outside the try block, so it is still set when getPackageInfo threw.
        apkName = context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static synchronized PackageBean getInstance(Context context) {
        if (packageBean == null) {
            packageBean = new PackageBean(context);
        }
        return packageBean;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkName() {
        return apkName;
    }
}
