/*
 * Gathers IMEI or IMSI values per SIM slot. Both public methods share one loop that checks the
 * permission, asks the TelephonyManager for the slot count, and uses a lookup chosen by API level
 * for each slot. Values come back in slot order, with null and empty values left out.
 */
package com.bravitor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * IMEI and IMSI per SIM slot; empty lists without READ_PHONE_STATE. A slot the system refuses or
 * that has no value is skipped.
 */
public class SimInfoUtils
{

    public static List<String> getImeiList(Context context)
    {
        return getSlotValues(context, false);
    }

    public static List<String> getImsiList(Context context)
    {
        return getSlotValues(context, true);
    }

    private static List<String> getSlotValues(Context context, boolean imsi)
    {
        List<String> list = new ArrayList<String>();
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount exists only from API 23, so one slot is assumed below that; a dual-SIM
        // device on API 23 or later runs two iterations.
        int phoneCount = Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1;
        for (int slot = 0; slot < phoneCount; slot++) {
            // SecurityException is caught per slot, so one refused slot keeps the values already
            // collected and still lets the later slots be tried.
            try {
                String value = imsi ? getImsi(context, tm, slot) : getImei(tm, slot);
                if (value != null && value.length() > 0) {
                    list.add(value);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static String getImei(TelephonyManager tm, int slot)
    {
        // API 26+ uses getImei(slot) and API 23 to 25 uses getDeviceId(slot); older levels call
        // the slotless getDeviceId, which is fine because phoneCount is 1 there.
        if (Build.VERSION.SDK_INT >= 26) {
            return tm.getImei(slot);
        } else if (Build.VERSION.SDK_INT >= 23) {
            return tm.getDeviceId(slot);
        }
        return tm.getDeviceId();
    }

    private static String getImsi(Context context, TelephonyManager tm, int slot)
    {
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24+ the slot is first mapped to its active subscription, and a
            // TelephonyManager bound to that subscription reads the IMSI; an empty slot gives
            // null, which the caller skips.
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            TelephonyManager slotTm = info == null ? null : tm.createForSubscriptionId(info.getSubscriptionId());
            return slotTm == null ? null : slotTm.getSubscriberId();
        }
        // Before API 24 only slot 0 can be read; on API 23 a second slot yields null here.
        return slot == 0 ? tm.getSubscriberId() : null;
    }
}
