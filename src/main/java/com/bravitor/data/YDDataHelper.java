/*
 * Reports game lifecycle events (activation, register, login, role creation, order submit and
 * order result) to the YDConfig endpoints. init must run first: it stores the app id, key and
 * channel in static fields, starts the asynchronous OAID lookup and builds the device ext JSON
 * once. Each onEvent method then builds a key/value map, signs its sorted query string with
 * SignUtils.getSign16, appends "&sign=" and hands the body to HttpResponse. Every reply goes to
 * the one shared responseHandler, which only logs it. Events fired before init send null ids and
 * an empty ext.
 */
package com.bravitor.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bravitor.net.HttpResponse;
import com.bravitor.net.HttpResponseHandler;
import com.bravitor.util.MiitHelper;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class YDDataHelper
{

    private static String appid;

    /**
     * HMAC key for every request signature; it stays null until init succeeds.
     */
    private static String openKey;

    /**
     * Holds the channel enum's constant name, e.g. GAME360 becomes "GAME360". It is public because
     * PackageUtils.buildExt copies it into the ext JSON.
     */
    public static String sdkChannelId;

    /**
     * Device JSON built once by init and reused by every event; it stays "" if init never ran.
     */
    private static String ExtInfo = "";
    /**
     * Set from the MiitHelper callback, so it is null until that callback fires, and getOaid can
     * return null.
     */
    private static String oaid;
    /**
     * Never reassigned in this class, so login and register always send an empty userName.
     */
    private static String userName = "";

    public static String getOaid()
    {
        return oaid;
    }

    /**
     *  @param context 上下文对象
     *  @param init_appid app id
     *  @param init_openKey 密钥
     *  @param channel  渠道
     */
    public static void init(Context context, String init_appid, String init_openKey, YDChannel channel)
    {
        // An early return on a null context or app id leaves every static field as it was, so
        // later events still send null ids.
        if (context == null) {
            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;
        }
        if (init_appid == null) {
            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;
        }
        // A failure here is only printed, so setup continues without it.
        try {
            JLibrary.InitEntry(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        appid = init_appid;
        openKey = init_openKey;
        // String concatenation yields the enum name, or "null" for a null channel. This must
        // precede buildExt, which reads sdkChannelId.
        sdkChannelId = channel + "";
        // The callback may run after init has returned, so oaid can still be null during the first
        // events.
        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater()
        {
            @Override
            public void OnIdsAvalid(@NonNull String ids)
            {
                Log.e("hz", "OnIdsAvalid oaid : " + ids);
                oaid = ids;
            }
        });
        miitHelper.getDeviceIds(context.getApplicationContext());

        // Built last so that the ext JSON already carries sdkChannelId.
        ExtInfo = PackageUtils.buildExt(context);
    }

    /**
     *  激活事件
     */
    public static void onEventActive()
    {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();

            dataMap.put("appID", appid);
            dataMap.put("channelId", sdkChannelId);
            dataMap.put("ext", ExtInfo);

            // The sign is an HMAC over the key-sorted string, e.g.
            // "appID=a1&channelId=HUAWEI&ext={...}", and the same string plus "&sign=..." is sent
            // as the body.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));
            HttpResponse.sendHttpRequest(YDConfig.ACTIVE, PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "active error!");
        }
    }


    /**
     *  创建角色
     *  @param uid
     *  @param zoneId
     *  @param roleId
     */
    public static void onEventCreateRole(String uid, String zoneId, String roleId)
    {

        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("appID", appid);
            dataMap.put("channelId", sdkChannelId);
            dataMap.put("openId", uid);
            dataMap.put("zoneId", zoneId);
            dataMap.put("roleId", roleId);
            dataMap.put("ext", ExtInfo);

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));

            // zoneId and roleId are URL-encoded only after signing, so the sign covers the raw
            // values while the body carries the encoded ones. A null zoneId or roleId throws here
            // and is caught, so nothing is sent.
            dataMap.put("zoneId", URLEncoder.encode(dataMap.get("zoneId").toString(), YDConfig.ENCODE));
            dataMap.put("roleId", URLEncoder.encode(dataMap.get("roleId").toString(), YDConfig.ENCODE));

            HttpResponse.sendHttpRequest(YDConfig.CREATE_ROLE,
                PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "createRole error!");
        }

    }

    /**
     *  登录事件
     *  @param uid id
     */
    public static void onEventLogin(String uid)
    {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("appID", appid);
            dataMap.put("channelId", sdkChannelId);
            dataMap.put("openId", uid);
            // userName is always "" here, but its key still appears in both the signed and the
            // sent strings.
            dataMap.put("userName", userName);
            dataMap.put("ext", ExtInfo);

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));

            HttpResponse.sendHttpRequest(YDConfig.LOGIN, PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "login error!");
        }
    }
    /**
     *  注册事件
     */
    public static void onEventRegister(String uid)
    {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("appID", appid);
            dataMap.put("channelId", sdkChannelId);
            dataMap.put("openId", uid);
            dataMap.put("userName", userName);
            dataMap.put("ext", ExtInfo);

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));
            HttpResponse.sendHttpRequest(YDConfig.REGISTER, PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "regist error!");
        }
    }

    /**
     *  支付结果启动接口
     */
    public static void onEventPurchase(String uid, String orderno, int amount)
    {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            // This event carries no channelId or ext. The sorted string reads
            // "amount=..&appID=..&openId=..&orderNo=..&result=1", with result fixed to "1" and the
            // int amount written as decimal text.
            dataMap.put("appID", appid);

            dataMap.put("orderNo", orderno);
            dataMap.put("result", "1");
            dataMap.put("openId", uid);
            dataMap.put("amount", amount);

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));

            HttpResponse.sendHttpRequest(YDConfig.PAY_RESULT,
                PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "payResult error!");
        }
    }

    /**
     *  支付提交
     */
    public static void onEventPaySubmit(String uid, String orderNo, int amount)
    {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("appID", appid);
            dataMap.put("orderNo", orderNo);
            dataMap.put("amount", amount);
            // An empty productNo still appears as "productNo=" in both the signed and the sent
            // strings.
            dataMap.put("productNo", "");
            dataMap.put("openId", uid);
            dataMap.put("ext", ExtInfo);

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(dataMap), openKey));

            HttpResponse.sendHttpRequest(YDConfig.PAY_SUBMIT,
                PackageUtils.mapToString(dataMap) + "&sign=" + sign, responseHandler);
        } catch (Exception e) {
            Log.e("hz", "paySubmit error!");
        }
    }

    /**
     * Static initialization creates this handler when the class loads, so it exists before any
     * event method can run, and all six events share it.
     */
    private static HttpResponseHandler responseHandler = new HttpResponseHandler()
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onSuccess(String response)
        {
            // A reply that is not JSON, or that lacks statusCode, message or statusInfo, ends in
            // the catch and is only logged.
            try {
                JSONObject jsonObject = new JSONObject(response);
                //获取code返回码
                int code = jsonObject.getInt("statusCode");
                // statusCode 200 logs message; any other code logs statusInfo.
                if (code == 200) {
                    //成功message
                    String message = jsonObject.getString("message");
                    Log.e("hz", "message:" + message);
                } else {
                    //失败statusInfo
                    String statusInfo = jsonObject.getString("statusInfo");
                    Log.e("hz", "statusInfo:" + statusInfo);
                }

            } catch (Exception e) {

                Log.e("hz", "YDData error, caused by " + (e != null ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int code)
        {

            // Failures are logged with their code only; nothing is retried.
            Log.e("hz", "YDData errorCode:" + code);
        }
    };

}
