// Stand-in for the MSA device-id SDK (com.bun.miitmdid, a device service, not on Maven Central): answers at once with an OAID derived from the Android id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /** The MSA codes: 0 answered, 1008612 device not supported. */
    private static final int INIT_OK = 0;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0) {
            if (isLogOn) {
                Log.i("MSA", "InitSdk: no Android id, OAID not supported");
            }
            listener.OnSupport(false, null);
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final String oaid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        if (isLogOn) {
            Log.i("MSA", "InitSdk oaid = " + oaid);
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
