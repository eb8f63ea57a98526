/*
 * Parses twzw_sdk.txt as a properties file and stores its trimmed version and channel in
 * SDKTxtBean. IO and number-format errors are logged.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的 twzw_sdk.txt（包内版本号和渠道）到 SDKTxtBean
 */
public class ReadFileSDKTxt {

    private static final String TAG = "ReadFileSDKTxt";

    public static void readSDKTxt(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("twzw_sdk.txt");
            Properties pp = new Properties();
            pp.load(inputStream);
            SDKTxtBean sdkTxtBean = SDKTxtBean.getInstance();
            // The value is trimmed before parsing, so "version= 12 " gives 12 and a missing key
            // gives 0; a non-integer such as "1.2" throws NumberFormatException.
            sdkTxtBean.setVersion(Integer.parseInt(pp.getProperty("version", "0").trim()));
            // version is set first, so a bad version throws before this line runs and leaves the
            // channel unset.
            sdkTxtBean.setChannel(pp.getProperty("channel", "").trim());
            LogUtil.i(TAG, "包内版本号 = " + sdkTxtBean.getVersion() + " ,渠道 = " + sdkTxtBean.getChannel());
        } catch (IOException | NumberFormatException e) {
            LogUtil.i(TAG, "读取twzw_sdk.txt异常 : " + e);
        } finally {
            IOUtil.closeIO(inputStream);
        }
    }
}
