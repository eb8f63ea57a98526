/*
 * Sends three kinds of event to UPLOAD_USER_DATA as GET requests: first enter, login and entering
 * a server. Each public method builds a map with its type and fields, and send adds the channel
 * and Android ID on a pooled thread before issuing the request. The only persisted state is the
 * first-enter flag in SharedPreferences, which stops later firstEnter calls once a report has had
 * a reply.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.bravitor.util.DeviceUtils;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报首次进入、登录成功、进入服务器到游戏服务器
 */
public class UploadUserData {

    private static final String TAG = "UploadUserData";
    private static final String SP_NAME = "UploadUserData";
    private static final String SP_FIRST_ENTER = "firstEnter";

    /**
     * Replaced on every getInstance call, so send uses whichever context was passed most recently.
     */
    private static Context mContext;
    private static UploadUserData uploadUserData;

    private UploadUserData() {
    }

    public static synchronized UploadUserData getInstance(Context context) {
        mContext = context;
        if (uploadUserData == null) {
            uploadUserData = new UploadUserData();
        }
        return uploadUserData;
    }

    /**
     * 每次安装只上报一次，服务器有回复后才记录
     */
    public void firstEnter() {
        // The flag becomes "1" only after a reply arrives, so two calls made before the first
        // reply both send.
        if ("1".equals(SharedPreferencesUtil.getSharedPreferences(mContext, SP_NAME).get(SP_FIRST_ENTER))) {
            LogUtil.i(TAG, "已上报过首次进入");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "first_enter");
        send(params, true);
    }

    public void loginSuccess(String openid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "login");
        params.put("openid", openid);
        send(params, false);
    }

    public void enterServer(String roleId, String serverId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "enter_server");
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        send(params, false);
    }

    private void send(final Map<String, String> params, final boolean firstEnter) {
        // The context is captured now, so a later getInstance call with another context does not
        // change the one this request uses.
        final Context context = mContext;
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Added after the caller's fields, so these two keys overwrite any same-named
                // keys; the channel is null if ReadFileSDKTxt has not run.
                params.put("channel_key", SDKTxtBean.getInstance().getChannel());
                params.put("device_id", DeviceUtils.getAndroidId(context));
                String getURL = HttpURL.UPLOAD_USER_DATA + "?" + HttpManager.getParams(params);
                String result = new HttpManager(context).httpGET(getURL);
                LogUtil.i(TAG, "上报 " + params.get("type") + " 结果 : " + result);
                // Any reply that IsEmtry accepts as non-empty counts as received, whatever its
                // content; otherwise the flag stays unset and a later firstEnter call reports
                // again.
                if (firstEnter && !IsEmtry.isEmtry(result)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(SP_FIRST_ENTER, "1");
                    SharedPreferencesUtil.setSharedPreferences(context, SP_NAME, map);
                }
            }
        });
    }
}
