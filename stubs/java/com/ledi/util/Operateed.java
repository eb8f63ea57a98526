// Stand-in for the Qitian (奇天) operations SDK (com.ledi.util, not on Maven Central): logs what it is given.
package com.ledi.util;

import android.app.Activity;
import android.util.Log;

public class Operateed {

    private static final String TAG = "Qitian";

    public static void dologin(Activity activity, String uid, String s) {
        Log.i(TAG, "dologin uid = " + uid + ", s = " + s);
    }

    public static void Payment(Activity activity, String serverId, String serverName, String roleName, String roleId, String orderId,
            String currencyName, int gem, int amountFen, String price, String extra, String result) {
        Log.i(TAG, "Payment serverId = " + serverId + ", serverName = " + serverName + ", roleName = " + roleName + ", roleId = " + roleId
                + ", orderId = " + orderId + ", currencyName = " + currencyName + ", gem = " + gem + ", amountFen = " + amountFen
                + ", price = " + price + ", extra = " + extra + ", result = " + result);
    }

    public static void roleInfo1(Activity activity, String serverId, String serverName, String roleName, String roleId, String roleLevel,
            String roleVip, String createTime) {
        Log.i(TAG, "roleInfo1 serverId = " + serverId + ", serverName = " + serverName + ", roleName = " + roleName + ", roleId = " + roleId
                + ", roleLevel = " + roleLevel + ", roleVip = " + roleVip + ", createTime = " + createTime);
    }
}
