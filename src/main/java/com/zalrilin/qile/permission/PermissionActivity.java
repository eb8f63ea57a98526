/*
 * Asks for the runtime permissions passed in the launching intent, reports the outcome to
 * PermissionsControl.permissionListener, then finishes. onCreate reads the extras "permission",
 * "key", "showTip" and "tip", and finishes at once if "permission" is absent. onResume either
 * reports an immediate grant or starts a system request. The result comes back through
 * onRequestPermissionsResult, which reports a grant or a denial, or shows a non-cancelable dialog
 * that leads to settings. onDestroy always passes key to PermissionsControl.fetchListener. The
 * static setPermissionActivity builds a request for storage and phone-state access.
 */
package com.zalrilin.qile.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

import java.io.Serializable;

/**
 * @Description: 该Activity的作用：
 *               1、临时申请权限，然后再释放
 *               2、配置提示
 */

public class PermissionActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are treated as
     * not granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x40;

    private static final String TAG = "PermissionActivity";

    private String[] permission;
    private String key;
    /**
     * Suppresses the check on the resume that follows our own request, so the request is not
     * re-issued in a loop. The resume after that checks again.
     */
    private boolean isRequireCheck;
    private boolean showTip;
    private PermissionsControl.TipInfo tipInfo;

    private String defaultTitle;
    private String defaultContent;
    private String defaultCancel;
    private String defaultEnsure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("permission")) {
            isRequireCheck = true;
            permission = getIntent().getStringArrayExtra("permission");
            key = getIntent().getStringExtra("key");
            // Defaults to true when the extra is absent, so a denial shows the dialog.
            showTip = getIntent().getBooleanExtra("showTip", true);
            // 配置传过来的值
            Serializable ser = getIntent().getSerializableExtra("tip");

            /* 设置权限申请页面的默认值 */
            defaultTitle = GetResource.getResourceString(this, "permission_activity_title_default");
            // Loaded even when a tip is passed, because the dialog falls back to these defaults
            // field by field.
            defaultContent = GetResource.getResourceString(this, "permission_activity_content_default");
            defaultCancel = GetResource.getResourceString(this, "permission_activity_cancle_default");
            defaultEnsure = GetResource.getResourceString(this, "permission_activity_ensure_default");

            // 如果没有传递配置进来，则使用默认提示
            if (ser == null) {
                tipInfo = new PermissionsControl.TipInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
            } else {
                // The passed extra must be a PermissionsControl.TipInfo, otherwise this cast
                // throws ClassCastException.
                tipInfo = (PermissionsControl.TipInfo) ser;
            }
        } else {
            // onDestroy still runs after this early finish, calling fetchListener with a null key.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            // If the permissions are already held, the activity reports the grant immediately and
            // closes without prompting.
            if (PermissionsControl.hasPermission(this, permission)) {
                permissionsGranted();
            } else {
                requestPermissions(permission);
                // Cleared after requesting, so the resume caused by the system prompt only resets
                // the flag in the branch below.
                isRequireCheck = false;
            }
        } else {
            // Re-arms the check, so returning from settings re-tests the permissions and reports a
            // grant or requests again.
            isRequireCheck = true;
        }
    }

    /**
     * 发起申请
     */
    private void requestPermissions(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
    }

    // 这里基本上都会回调用户
    // 除非发送异常，用户无法回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant needs three things: the request code matches, isGranted accepts every result,
        // and hasPermission re-checks the returned names.
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionsControl.isGranted(grantResults) && PermissionsControl
                .hasPermission(this, permissions)) {
            LogUtil.i(TAG, "执行了permissionsGranted");
            permissionsGranted();
        } else {
            if (showTip) {
                showMissingPermissionDialog();
            } else {
                permissionsDenied();
            }
        }

    }

    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each empty or null field of tipInfo falls back to its default separately. For example, a
        // tip with only a title set shows that title with the default message and buttons.
        builder.setTitle(TextUtils.isEmpty(tipInfo.title) ? defaultTitle : tipInfo.title);
        builder.setMessage(TextUtils.isEmpty(tipInfo.content) ? defaultContent : tipInfo.content);

        builder.setNegativeButton(TextUtils.isEmpty(tipInfo.cancel) ? defaultCancel : tipInfo.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsDenied();
                    }
                });

        builder.setPositiveButton(TextUtils.isEmpty(tipInfo.ensure) ? defaultEnsure : tipInfo.ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens settings without finishing. The activity stays open until a later
                        // resume finds the permissions granted or the user picks cancel.
                        PermissionsControl.gotoSetting(PermissionActivity.this);
                    }
                });

        // 不可取消，必须有权限
        builder.setCancelable(false);

        builder.show();
    }

    // 关闭并回调
    private void permissionsDenied() {
        LogUtil.i(TAG, "执行了permissionListener = " + PermissionsControl.permissionListener);
        if (PermissionsControl.permissionListener != null) {
            // The listener receives the array from the intent, not the names passed to the result
            // callback.
            PermissionsControl.permissionListener.permissionDenied(permission);
        }
        finish();
    }

    // 关闭并回调
    private void permissionsGranted() {
        if (PermissionsControl.permissionListener != null) {
            PermissionsControl.permissionListener.permissionGranted(permission);
        }
        finish();
    }

    // 释放临时回调
    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether the activity closed after a grant, a denial or missing
        // extras.
        PermissionsControl.fetchListener(key);
        super.onDestroy();
    }

    // ------------------------------------------下面是一个静态方法------------------------------------------

    /**
     * 申请存储和电话权限
     */
    public static void setPermissionActivity(Context context) {

        // Uses the "_set" resource strings, separate from the "_default" ones this activity falls
        // back to.
        String title = GetResource.getResourceString(context, "permission_activity_title_set");
        String content = GetResource.getResourceString(context, "permission_activity_content_set");
        String cancle = GetResource.getResourceString(context, "permission_activity_cancle_set");
        String ensure = GetResource.getResourceString(context, "permission_activity_ensure_set");

        PermissionsControl.TipInfo info = new PermissionsControl.TipInfo(title, content, cancle, ensure);

        // Asks for external-storage write and phone-state read with the tip dialog enabled. The
        // listener only logs the outcome.
        PermissionsControl.requestPermission(context, new PermissionListener() {

            @Override
            public void permissionGranted(String[] permissions) {

                LogUtil.i(TAG, "permissions" + "用户允许访问存储和电话权限");
            }

            @Override
            public void permissionDenied(String[] permissions) {

                LogUtil.i(TAG, "permissions" + "用户拒绝访问存储和电话权限");
            }
        }, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE }, true, info);
    }

}
