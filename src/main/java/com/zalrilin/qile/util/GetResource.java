/*
 * Finds resources by name at runtime in the app's own package, so code needs no compile-time R
 * ids. Each typed method passes a fixed type to getIdentifier. getResourceString maps a 0 id to ""
 * instead of calling getString.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 按名称获取资源id，找不到时返回0
 */
public class GetResource {

    public static String getResourceString(Context context, String name) {
        int id = getResourceID(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static int getResourceStyleID(Context context, String name) {
        return getResourceID(context, name, "style");
    }

    public static int getResourceLayoutID(Context context, String name) {
        return getResourceID(context, name, "layout");
    }

    public static int getResourceDrawableID(Context context, String name) {
        return getResourceID(context, name, "drawable");
    }

    private static int getResourceID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
