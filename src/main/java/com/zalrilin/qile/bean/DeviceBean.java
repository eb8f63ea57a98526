/*
 * Wraps a context to expose the MAC address and CPU ABI, and builds a one-line description from
 * DeviceUtils values. Every getter reads its value at call time.
 */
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
        return Build.CPU_ABI != null ? Build.CPU_ABI : "";
    }

    @Override
    public String toString() {
        // When Wi-Fi info is unavailable the MAC is "", so the string then ends with "mac=}".
        return "DeviceBean{model=" + DeviceUtils.getModel() + ", osVersion="
                + DeviceUtils.getOSVersion() + ", cpu=" + getCpu() + ", mac=" + getMac() + "}";
    }
}
