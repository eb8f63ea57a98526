/*
 * Requests the OAID through MdidSdkHelper.InitSdk on each getDeviceIds call. A listener forwards a
 * non-empty OAID to the AppIdsUpdater given at construction, so the result arrives through that
 * callback and not through a return value.
 */
package com.bravitor.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the device's MSA id service for the OAID and hands it to the updater.
 */
public class MiitHelper
{

    private AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater)
    {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context)
    {
        // The returned code is only logged; the OAID arrives later through OnSupport, or never if
        // the service does not answer.
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener()
        {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier)
            {
                // An unsupported device or a missing supplier returns silently, so in that case
                // the updater is never called.
                if (!isSupport || supplier == null) {
                    return;
                }
                String oaid = supplier.getOAID();
                if (oaid != null && oaid.length() > 0 && appIdsUpdater != null) {
                    appIdsUpdater.OnIdsAvalid(oaid);
                }
            }
        });
        Log.e("hz", "MdidSdkHelper.InitSdk code : " + code);
    }

    public interface AppIdsUpdater
    {
        void OnIdsAvalid(@NonNull String ids);
    }
}
