/*
 * Shows a single alert that cannot be cancelled and whose only button ends the whole process.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrilin.qile.util.LogUtil;

/**
 * 异常提示框，按钮结束游戏
 */
public class ExectionDialog {

    private static final String TAG = "ExectionDialog";

    /**
     * Static so that a later call can see a dialog that is already showing; nothing clears the
     * field, because the only button exits the process.
     */
    private static AlertDialog dialog;

    public static void showExectionDialog(final Activity activity, String title, String content, String btmsg) {
        LogUtil.i(TAG, "showExectionDialog, title = " + title + " ,content = " + content);
        // 已经有异常框显示时，保留第一个
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(false);
        builder.setPositiveButton(btmsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // finish alone would leave the process and its native game state alive;
                // System.exit(0) then ends the process itself.
                activity.finish();
                System.exit(0);
            }
        });
        dialog = builder.show();
    }
}
