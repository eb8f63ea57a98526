/*
 * Keeps at most one cover dialog in a static field. Showing returns early while one is visible,
 * and stopping dismisses the dialog and clears the field so the next show builds a new one.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.zalrilin.qile.util.LogUtil;

/**
 * 游戏从后台返回时盖住游戏画面的黑色全屏对话框
 */
public class BackgroundGameDialog {

    private static final String TAG = "BackgroundGameDialog";

    /**
     * The static field keeps the dialog, and through it the activity, reachable until
     * stopBackgroundDialog clears it.
     */
    private static Dialog dialog;

    public static void showBackgroundDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LogUtil.i(TAG, "showBackgroundDialog");
        // The black full-screen theme hides the game view, and setCancelable(false) stops the back
        // key from closing it, so only stopBackgroundDialog removes it.
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void stopBackgroundDialog() {
        if (dialog != null) {
            LogUtil.i(TAG, "stopBackgroundDialog");
            dialog.dismiss();
            dialog = null;
        }
    }
}
