/*
 * Produces the signature VivoSign attaches to pay info, sorting and filtering parameters before
 * hashing.
 */
package com.zalrilin.qile.sdk.vivo;

import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class VivoSignUtils {

    /**
     * vivo签名：非空参数按key升序拼成 key=value&...，再拼上 "&" + MD5(appKey)，整体取MD5（小写）
     */
    public static String getVivoSign(HashMap<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by natural String order. For example, {productName=x, appId=1,
        // extInfo=""} becomes "appId=1&productName=x".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (IsEmtry.isEmtry(entry.getValue())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append("&").append(MD5.getMD5(appKey));
        return MD5.getMD5(sb.toString());
    }
}
