package com.zalrilin.qile.bean;

import android.content.Context;
import android.os.Build;

import com.bravitor.util.DeviceUtils;

public class DeviceBean {

    private Context mContext;

    public DeviceBean(Context context) {
        mContext = context;
    }

    public String getMac() {
        return DeviceUtils.getMacAddress(mContext);
    }

    /**
     * 首选的CPU ABI，取不到时为空字符串
     */
    public String getCpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @Override
    public String toString() {
        return "DeviceBean{model=" + DeviceUtils.getModel() + ", osVersion="
                + DeviceUtils.getOSVersion() + ", cpu=" + getCpu() + ", mac=" + getMac() + "}";
    }
}
