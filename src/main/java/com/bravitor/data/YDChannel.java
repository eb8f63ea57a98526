package com.bravitor.data;

/**
 * Each constant's name becomes the channelId string reported to the server, because init stores
 * channel + "", so renaming a constant changes the reported value.
 */
public enum  YDChannel
{

    // 酷派
    COOLPAD,

    // 金立
    GIONEE,

    // B站
    BILIBILI,

    // HTC
    HTC,

    // 联想
    LENOVO,

    // 搜狗
    SOGOU,

    // 头条
    TOUTIAO,

    // nubia
    NUBIA,

    // 爱奇艺
    IQIYI,

    // 4399
    M4399,

    // 百度
    BAIDU,

    // 安智
    ANZHI,

    // 斗鱼
    DOUYU,

    // MEIZU（魅族）
    MEIZU,

    // 360
    GAME360,

    // midas
    MIDAS,

    // VIVO
    VIVO,

    // samsung
    SAMSUNG,

    // OPPO
    OPPO,

    // XIAOMI（小米）
    XIAOMI,

    // 阿里游戏
    ALIGAME,

    // huawei
    HUAWEI

}
