/*
 * Keeps only the context as state and reads every value when its getter is called. The channel
 * comes from SDKTxtBean, so it is null until ReadFileSDKTxt has run.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.bravitor.util.DeviceUtils;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;

/**
 * UserDataAnalysis 上报的数据，设备和包信息在读取时获取
 */
public class AnalysisBean {

    private Context mContext;

    public AnalysisBean(Context context) {
        mContext = context;
    }

    public String getChannel_key() {
        return SDKTxtBean.getInstance().getChannel();
    }

    public String getPhone() {
        return DeviceUtils.getModel();
    }

    public String getSystem_version() {
        return DeviceUtils.getOSVersion();
    }

    public String getDevice_id() {
        return DeviceUtils.getAndroidId(mContext);
    }

    public String getMac() {
        return DeviceUtils.getMacAddress(mContext);
    }

    public String getOriginal_version() {
        // String concatenation turns the int into text, so versionCode 37 gives "37", and a failed
        // package lookup gives "0".
        return "" + PackageBean.getInstance(mContext).getVersionCode();
    }
}
