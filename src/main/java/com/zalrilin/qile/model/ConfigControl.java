/*
 * Loads twzw_control.properties from assets with java.util.Properties and stores game_type in the
 * ConfigControlBean singleton. Read errors are logged and leave the earlier value in place.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的 twzw_control.properties 到 ConfigControlBean
 */
public class ConfigControl {

    private static final String TAG = "ConfigControl";

    public static void getConfigControl(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("twzw_control.properties");
            Properties pp = new Properties();
            pp.load(inputStream);
            // A missing key gives "" rather than null after a successful load; if the file cannot
            // be opened, game_type keeps its earlier value, which is null when nothing set it
            // before.
            ConfigControlBean.getInstance().game_type = pp.getProperty("game_type", "");
            LogUtil.i(TAG, "game_type = " + ConfigControlBean.getInstance().game_type);
        } catch (IOException e) {
            LogUtil.i(TAG, "读取控制配置异常 : " + e);
        } finally {
            // closeIO runs in finally so the asset stream is closed on failure too; inputStream is
            // still null when open itself threw.
            IOUtil.closeIO(inputStream);
        }
    }
}
