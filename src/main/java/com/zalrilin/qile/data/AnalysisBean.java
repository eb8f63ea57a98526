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
    private int type_id;
    private String last_version;
    private String message;

    public AnalysisBean(Context context) {
        mContext = context;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getLast_version() {
        return last_version;
    }

    public void setLast_version(String last_version) {
        this.last_version = last_version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
        return "" + PackageBean.getInstance(mContext).getVersionCode();
    }
}
