// Stand-in for the DataEye tracking SDK (com.dataeye.tracking, not on Maven Central): logs what it is given.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

public class DCTrackingAgent {

    private static final String TAG = "DataEye";

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        Log.i(TAG, "initWithAppIdAndChannelId appId = " + appId + ", channelId = " + channelId);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause");
    }
}
