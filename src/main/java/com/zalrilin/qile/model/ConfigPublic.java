/*
 * Loads a properties file from the app's assets into a static list of single-entry maps, then
 * copies five known keys into public static fields. All state is static and shared by every
 * caller, so the last loaded file wins. getInstance must run before getSDKconfig, because
 * getSDKconfig reads assets through the context it stores. getParam searches the list and returns
 * an empty string when nothing has loaded or the key is absent.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * @Description: 读取 assets 中的配置文件参数
 */
public class ConfigPublic {
    private static final String TAG = "ConfigPublic";
    private static ConfigPublic sdkConfig;
    /**
     * Replaced on every getInstance call, so getSDKconfig uses the context passed most recently.
     */
    private static Context mContext;
    /**
     * Holds one map per property, each with a single key. It stays null until a load gets past
     * parsing, and each later successful load replaces it.
     */
    public static List<Map<String, String>> listConfig;
    public static String app_logo_style;
    public static String app_dataeye_Sign;
    public static String app_dataeye_key;
    public static String app_bugly_id;
    public static String app_bugly_channel;

    private ConfigPublic() {
    }

    /**
     * Stores the context on every call but creates the shared instance only once.
     */
    public static ConfigPublic getInstance(Context mctx) {

        mContext = mctx;
        if (sdkConfig == null) {
            synchronized (ConfigPublic.class) {
                if (sdkConfig == null) {
                    sdkConfig = new ConfigPublic();
                }
            }
        }
        return sdkConfig;
    }

    /**
     * 读取 assets 中指定的配置文件
     */
    public void getSDKconfig(String config) {

        InputStream mInputStream = null;
        try {
            AssetManager assetManager = mContext.getAssets();

            // If the asset is missing, open throws IOException. The catch then runs, leaving
            // listConfig and the five fields as they were.
            mInputStream = new BufferedInputStream(assetManager.open(config));

            Properties pp = new Properties();
            pp.load(mInputStream);
            // Properties is a Hashtable, so entries come out in hash order rather than file order.
            // Keys are unique, so each key lands in at most one map.
            Iterator it = pp.entrySet().iterator();
            listConfig = new ArrayList<Map<String, String>>();

            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                Map<String, String> m_config = new HashMap<String, String>();
                m_config.put(key, value);

                listConfig.add(m_config);
                LogUtil.i(TAG, "读取配置文件数据:" + key);
            }

            // The five fields are refreshed only after a successful parse.
            getDefaultConfig();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "读取配置文件数据异常 : " + config);
            MakeText.toast(mContext, GetResource.getResourceString(mContext, "check_config_error"));
        }finally{

            // Closes the stream whether or not loading failed.
            if(mInputStream!=null){
                try{
                    mInputStream.close();
                    mInputStream = null;
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any key missing from the file sets its field to an empty string.
     */
    public void getDefaultConfig() {

        app_logo_style = getParam("app_logo_style");
        app_dataeye_Sign = getParam("app_dataeye_Sign");
        app_dataeye_key = getParam("app_dataeye_key");
        app_bugly_id = getParam("app_bugly_id");
        app_bugly_channel = getParam("app_bugly_channel");
    }

    /**
     * 根据key值从配置文件中获取对应的value，找不到时返回空字符串
     */
    public static String getParam(String key) {

        String value = "";

        if (listConfig != null) {
            // Linear scan that stops at the first map holding the key. With 20 properties, a
            // lookup for an absent key checks all 20 maps.
            for (int i = 0; i < listConfig.size(); i++) {
                if (listConfig.get(i).containsKey(key)) {
                    value = listConfig.get(i).get(key);
                    LogUtil.i(TAG, "sdk param : " + key);
                    break;
                }
            }
        }

        LogUtil.i(TAG, "getParam读取配置参数 ：" + key);

        return value;
    }

}
