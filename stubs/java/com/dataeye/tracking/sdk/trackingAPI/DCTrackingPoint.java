// Stand-in for the DataEye tracking SDK (com.dataeye.tracking, not on Maven Central): logs what it is given.
package com.dataeye.tracking.sdk.trackingAPI;

import android.util.Log;

public class DCTrackingPoint {

    private static final String TAG = "DataEye";

    public static void createAccount(String accountId) {
        Log.i(TAG, "createAccount accountId = " + accountId);
    }

    public static void login(String accountId) {
        Log.i(TAG, "login accountId = " + accountId);
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currency, String payType) {
        Log.i(TAG, "paymentSuccess accountId = " + accountId + ", orderId = " + orderId + ", amount = " + amount
                + ", currency = " + currency + ", payType = " + payType);
    }
}
