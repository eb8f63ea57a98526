/*
 * Signs an update query as the MD5 of fields joined with no separators, so field order must match
 * exactly.
 */
package com.zalrilin.qile.sdk;

import com.zalrilin.qile.util.MD5;

public class VivoUpdateSign {

    /**
     * vivo更新查询签名：按顺序拼接各字段，密钥放最后，取MD5
     */
    public static String getSign(String account, String packageName, String time, String method, String androidVersion, String model, String accountKey) {
        return MD5.getMD5(account + packageName + time + method + androidVersion + model + accountKey);
    }
}
