/*
 * Static helpers that read device identity values: Build fields, the secure Android ID, the OAID
 * held by YDDataHelper, the http.agent system property and the Wi-Fi MAC address. Each call reads
 * its value afresh and caches nothing.
 */
package com.bravitor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.bravitor.data.YDDataHelper;

public class DeviceUtils
{

    public static String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getBrand()
    {
        return Build.BRAND;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The OAID from the MSA service; null until it has answered.
     */
    public static String getIdfa()
    {
        return YDDataHelper.getOaid();
    }

    public static String getUa(Context context)
    {
        // The context argument is unused; the value comes from the http.agent system property and
        // is null when that property is unset.
        return System.getProperty("http.agent");
    }

    /**
     * The Wi-Fi MAC address, or "" when it is not available.
     */
    public static String getMacAddress(Context context)
    {
        try {
            // The Wi-Fi service is taken from the application context, and any exception here,
            // including one from a missing service, falls through to the "" return.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
