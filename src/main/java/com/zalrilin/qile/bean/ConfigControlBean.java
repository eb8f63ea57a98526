/*
 * A lazily created singleton holding the game_type control value; ConfigControl writes it and
 * other code reads it.
 */
package com.zalrilin.qile.bean;

/**
 * twzw_control.properties 中的控制参数，由 ConfigControl 填写
 */
public class ConfigControlBean {

    private static ConfigControlBean configControlBean;

    // "2" 时播放视频显示跳过按钮
    public String game_type;

    private ConfigControlBean() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ConfigControlBean getInstance() {
        if (configControlBean == null) {
            configControlBean = new ConfigControlBean();
        }
        return configControlBean;
    }
}
