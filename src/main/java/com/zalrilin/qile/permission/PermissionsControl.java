/*
 * Handles runtime permission requests. If every permission is already held, the listener is called
 * at once. Otherwise the listener is stored under a new numeric key, and PermissionActivity is
 * started with the permissions, the key, the tip flag and the tip text. fetchListener takes a
 * listener back out by key and also clears the public permissionListener field. The remaining
 * helpers evaluate request results, open the app's system details page, and supply a default
 * permission set and blank tip text.
 */
package com.zalrilin.qile.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.zalrilin.qile.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 动态权限申请：没有权限时打开PermissionActivity申请
 */
public class PermissionsControl {

    private static final String TAG = "PermissionsControl";

    /** PermissionActivity回调的当前监听 */
    public static PermissionListener permissionListener;

    /**
     * Holds pending listeners by key; an entry stays until fetchListener is called with that key.
     */
    private static HashMap<String, PermissionListener> listenerMap = new HashMap<String, PermissionListener>();

    /**
     * Pre-incremented, so the first key is "1" and later requests count up from there.
     */
    private static int keyIndex;

    public static void requestPermission(Context context, PermissionListener listener, String[] permissions,
            boolean showTip, TipInfo tip) {
        if (hasPermission(context, permissions)) {
            LogUtil.i(TAG, "已有权限");
            listener.permissionGranted(permissions);
            return;
        }
        String key = String.valueOf(++keyIndex);
        listenerMap.put(key, listener);
        // Overwritten by every new request, so it only ever refers to the most recent pending
        // listener.
        permissionListener = listener;

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        intent.putExtra("showTip", showTip);
        intent.putExtra("tip", tip);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtil.i(TAG, "打开PermissionActivity申请权限, key = " + key);
        context.startActivity(intent);
    }

    // 取出并释放监听
    public static PermissionListener fetchListener(String key) {
        permissionListener = null;
        return listenerMap.remove(key);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(int[] grantResults) {
        // An absent or empty result array is treated as not granted rather than as vacuously
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 打开系统设置中的应用详情
    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static String[] getDefaultPermission() {
        return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
    }

    // 字段为空，PermissionActivity会使用默认提示
    public static TipInfo getDefaultTipInfo() {
        return new TipInfo("", "", "", "");
    }

    /**
     * Serializable so it can travel as an Intent extra to PermissionActivity.
     */
    public static class TipInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
