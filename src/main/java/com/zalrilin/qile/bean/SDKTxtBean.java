/*
 * A singleton holding the bundled version and channel; version stays 0 and channel stays null
 * until ReadFileSDKTxt fills them in.
 */
package com.zalrilin.qile.bean;

/**
 * twzw_sdk.txt 中的包内版本号和渠道，由 ReadFileSDKTxt 填写
 */
public class SDKTxtBean {

    private static SDKTxtBean sdkTxtBean;

    private int version;
    private String channel;

    private SDKTxtBean() {
    }

    /**
     * Lazy, synchronized creation, so all callers share one instance even on concurrent first use.
     */
    public static synchronized SDKTxtBean getInstance() {
        if (sdkTxtBean == null) {
            sdkTxtBean = new SDKTxtBean();
        }
        return sdkTxtBean;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
