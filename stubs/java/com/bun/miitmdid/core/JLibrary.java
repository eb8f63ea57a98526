// Stand-in for the MSA device-id SDK (com.bun.miitmdid, a device service, not on Maven Central): library entry.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("MSA", "InitEntry");
    }
}
