/*
 * Runs at application start: it loads twzw_public.properties through ConfigPublic and reads the
 * vivo app id, cp id and key into static fields. The vivo union SDK is initialized only when
 * IsEmtry does not report the app id as empty. An order-result handler is registered in every
 * case. For each unfinished order, the handler shows a toast, signs a query with the app key, asks
 * the SDK for the order result, and sends a completion notification only when the result code is
 * 0.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;

import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdk.vivo.VivoSignUtils;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.util.HashMap;

public class PlatformApplication extends Application {

    private static final String TAG = "PlatformApplication";

    /**
     * Filled once in onCreate and read later by the order handler, possibly long after startup.
     */
    private static String app_id;
    private static String app_cpid;
    private static String app_key;

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取配置文件数据
        ConfigPublic.getInstance(this).getSDKconfig("twzw_public.properties");

        // 初始化SDK
        app_id = ConfigPublic.getParam("app_id");
        app_cpid = ConfigPublic.getParam("app_cpid");
        app_key = ConfigPublic.getParam("app_key");

        if (!IsEmtry.isEmtry(app_id)) {
            VivoUnionSDK.initSdk(this, app_id, false);
            String channelInfo = VivoUnionSDK.getChannelInfo(this);
            LogUtil.i(TAG, "用户来源为：channelInfo = " + channelInfo);
        }

        // 处理未完成订单：查询订单结果，支付成功时通知vivo
        VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {

            @Override
            public void process(OrderResultInfo orderResultInfo) {
                LogUtil.i(TAG, "执行了process: " + orderResultInfo.toString());

                MakeText.toast(PlatformApplication.this, "未完成订单：" + orderResultInfo.getTransNo());
                // The signed fields mirror the values given to the builder below, plus a fixed
                // version "1.0.0". VivoSignUtils computes the signature over this map using
                // app_key.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("appId", app_id);
                hashMap.put("cpId", app_cpid);
                hashMap.put("cpOrderNumber", orderResultInfo.getCpOrderNumber());
                hashMap.put("orderNumber", orderResultInfo.getTransNo());
                hashMap.put("orderAmount", orderResultInfo.getProductPrice());
                hashMap.put("version", "1.0.0");
                String signature = VivoSignUtils.getVivoSign(hashMap, app_key);

                VivoQueryOrderInfo.Builder builder = new VivoQueryOrderInfo.Builder(signature);
                builder.appId(app_id).cpId(app_cpid).cpOrderNumber(orderResultInfo.getCpOrderNumber()).orderNumber(orderResultInfo.getTransNo())
                        .orderAmount(orderResultInfo.getProductPrice());
                VivoQueryOrderInfo vivoQueryOrderInfo = builder.build();
                // The callback's orderResultInfo parameter shadows the outer one, so the
                // notification uses the info returned by the query.
                VivoUnionSDK.queryOrderResult(vivoQueryOrderInfo, new QueryOrderCallback() {
                    @Override
                    public void onResult(int resultCode, OrderResultInfo orderResultInfo) {
                        switch (resultCode) {
                            // Only result code 0 leads to the completion notification. Every other
                            // code is ignored and the order stays unfinished.
                            case 0:
                                VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

}
