/*
 * Downloads an APK on a pooled thread and then opens the system installer for it. updatePackage
 * shows a horizontal progress dialog, derives the local file name from the URL, and hands the
 * download to HttpManager. The listener callbacks post every UI change back through a main-looper
 * Handler. On completion the dialog closes and an ACTION_VIEW intent for the file starts
 * installation; on failure the dialog closes and a toast appears.
 */
package com.zalrilin.qile.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;

/**
 * 下载新的安装包并打开安装界面，需在主线程调用
 */
public class UpdateManger {

    private static final String TAG = "UpdateManger";

    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the posts below reach the UI thread, whichever thread the
     * download callbacks run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManger(Context context) {
        mContext = context;
    }

    public void updatePackage(final String url) {
        LogUtil.i(TAG, "开始下载安装包 : " + url);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本...");
        progressDialog.setCancelable(false);
        // A maximum of 100 makes the progress value a percentage.
        progressDialog.setMax(100);
        progressDialog.show();

        // The file is named after the URL's last path segment, so ".../game_v2.apk?x=1" is saved
        // as "game_v2.apk" under the root "apk" directory.
        final String filePath = LocationPath.creatRootFile(mContext, "apk",
                Uri.parse(url).getLastPathSegment());
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                new HttpManager(mContext).downloadFile(filePath, url, new DownloadFileListener() {

                    @Override
                    public void totalLength(int totalLength) {
                        LogUtil.i(TAG, "安装包总长度 : " + totalLength);
                    }

                    @Override
                    public void downloadLength(final int downloaded, final int totalLength) {
                        // Skipped when the total length is unknown or zero, which avoids dividing
                        // by zero; the bar then stays at 0.
                        if (totalLength > 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The 100L makes the multiplication long and so avoids int
                                    // overflow: 30000000 * 100 exceeds Integer.MAX_VALUE, while
                                    // 30000000 * 100L / 60000000 = 50.
                                    progressDialog.setProgress((int) (downloaded * 100L / totalLength));
                                }
                            });
                        }
                    }

                    @Override
                    public void downloadFinish() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                LogUtil.i(TAG, "安装包下载完成 : " + filePath);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                        "application/vnd.android.package-archive");
                                // NEW_TASK is required when mContext is not an Activity, because
                                // starting an activity from any other context needs it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void downloadExection(Exception e) {
                        LogUtil.i(TAG, "安装包下载异常 : " + e);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                MakeText.toast(mContext, "下载新版本失败，请稍后重试");
                            }
                        });
                    }
                });
            }
        });
    }
}
