/*
 * Keeps at most one spinner dialog in a static field. Showing ignores calls while it is visible,
 * and stopping dismisses the dialog and forgets it, so a show after a stop creates a fresh dialog.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zalrilin.qile.util.LogUtil;

/**
 * 引擎启动时的加载框
 */
public class LoadingDialog {

    private static final String TAG = "LoadingDialog";

    /**
     * The static reference keeps the dialog and its activity reachable until stopLoadingDialog
     * runs.
     */
    private static ProgressDialog dialog;

    public static void showLoadingDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LogUtil.i(TAG, "showLoadingDialog");
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key does not close it; stopLoadingDialog is the only way to
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void stopLoadingDialog() {
        if (dialog != null) {
            LogUtil.i(TAG, "stopLoadingDialog");
            dialog.dismiss();
            dialog = null;
        }
    }
}
