/*
 * Sends a one-time activation record to the analysis endpoint and remembers the server's answer.
 * getInstance keeps one shared instance, and on first creation it reads the stored code from the
 * "Analysis" preferences. A positive stored code sets saveAnalysis, so sendUserData returns
 * without sending. Otherwise sendUserData builds query parameters from analysisBean and the
 * caller's values, then issues a GET on a pooled thread. It stores the returned code and msg in
 * memory, and in preferences if nothing was stored yet.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataAnalysis {

    public static final String TAG = "UserDataAnalysis";

    /**
     * Replaced on every getInstance call, so the preference helpers and the HTTP request use the
     * context from the most recent call.
     */
    private static Context mContext;

    private static UserDataAnalysis userDataAnalysis;

    /**
     * Written by the pooled thread once a response parses, and read by sendUserData on the
     * caller's thread; it is 0 until then.
     */
    public int code;
    public String msg;

    /**
     * Set only when the instance is first created, so a code saved later by sendUserData does not
     * block sends through this instance.
     */
    private static boolean saveAnalysis;

    /**
     * Built while getInstance creates the instance, after the context is stored, so it holds the
     * context from the first call.
     */
    public AnalysisBean analysisBean = new AnalysisBean(mContext);

    private UserDataAnalysis() {
    }

    public static UserDataAnalysis getInstance(Context context) {
        mContext = context;
        if (userDataAnalysis == null) {
            synchronized (UserDataAnalysis.class) {
                if (userDataAnalysis == null) {
                    userDataAnalysis = new UserDataAnalysis();
                    int code = getSPFCode();
                    if (code > 0) {
                        saveAnalysis = true;
                    }
                }
            }
        }
        return userDataAnalysis;
    }

    public void sendUserData(final int type_id, final String last_version, final String message) {

        LogUtil.i(TAG, "执行sendUserData上传，type_id = " + type_id);

        if (saveAnalysis) {
            LogUtil.i(TAG, "执行sendUserData已经保存了数据,不重复发送Analysis");
            return;
        }

        // Blocks repeats only in memory, based on the most recently parsed response.
        if (code == 2 || code == 3) {
            LogUtil.i(TAG, "执行sendUserData激活信息已上传，不执行重复上传");
            return;
        }

        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel_key", analysisBean.getChannel_key());
                params.put("type_id", "" + type_id);
                params.put("phone", analysisBean.getPhone());
                params.put("system_version", analysisBean.getSystem_version());
                params.put("device_id", analysisBean.getDevice_id());
                params.put("mac", analysisBean.getMac());
                params.put("original_version", analysisBean.getOriginal_version());
                params.put("last_version", last_version);
                params.put("message", message);
                String getURL = HttpURL.USER_DATA_ANALYSIS
                        + "?" + HttpManager.getParams(params);
                String result = new HttpManager(mContext).httpGET(getURL);
                LogUtil.i(TAG, "sendUserData result " + "： " + result);
                // An empty result from a failed or non-200 request makes the JSONObject
                // constructor throw, which leaves code and msg unchanged.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                    // Keeps only the first stored answer; a later response never overwrites a
                    // nonzero stored code.
                    if (getSPFCode() == 0) {
                        setSPFCode(code, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "sendUserData result JSONException");
                }

            }
        });
    }

    private static int getSPFCode() {
        int code = 0;
        Map<String, String> map = SharedPreferencesUtil.getSharedPreferences(mContext, "Analysis");
        // A missing file or key yields 0, which getInstance treats as not yet saved.
        if (!map.isEmpty() && map.containsKey("code")) {
            code = Integer.parseInt(map.get("code"));
        }

        return code;
    }

    private static void setSPFCode(int code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("code", "" + code);
        map.put("msg", msg);
        SharedPreferencesUtil.setSharedPreferences(mContext, "Analysis", map);
    }
}
