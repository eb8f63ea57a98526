/*
 * Reads or wholly replaces a private SharedPreferences file as a string map.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * 读取整个文件的数据，没有数据时返回空Map
     */
    public static Map<String, String> getSharedPreferences(Context context, String name) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // String.valueOf turns any stored type into text, so an int 5 becomes "5".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * 用map替换整个文件的数据
     */
    public static void setSharedPreferences(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
