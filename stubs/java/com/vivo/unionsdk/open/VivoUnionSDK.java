// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, not on Maven Central): a local account and an in-memory billing service.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    public static final int PAY_FAIL = -2;

    /** The billing service: every order payV2 was given. */
    private static final List<HeldOrder> orders = new ArrayList<HeldOrder>();

    private static OrderResultEventHandler orderResultEventHandler;
    private static VivoAccountCallback accountCallback;

    /** Install source; null answers "NULL". */
    private static String channelInfo;
    /** Set by payNextOrder: the next payV2 is paid and answers this code. */
    private static Integer nextPayResult;

    private static class HeldOrder {
        OrderResultInfo info;
        boolean paid;
        boolean completed;
    }

    /** Test hook: the install source getChannelInfo answers. */
    public static void setChannelInfo(String source) {
        channelInfo = source;
    }

    /** Test hook: the next payV2 pays its order and answers resultCode. */
    public static void payNextOrder(int resultCode) {
        nextPayResult = resultCode;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i(TAG, "initSdk appId = " + appId + ", debug = " + debug);
    }

    public static String getChannelInfo(Context context) {
        return channelInfo == null ? "NULL" : channelInfo;
    }

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        orderResultEventHandler = handler;
        List<OrderResultInfo> unfinished = new ArrayList<OrderResultInfo>();
        synchronized (orders) {
            for (HeldOrder order : orders) {
                if (order.paid && !order.completed) {
                    unfinished.add(order.info);
                }
            }
        }
        for (OrderResultInfo info : unfinished) {
            handler.process(info);
        }
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Unlike the real SDK, which signs the player in through vivo's account service, this stub
     * makes a random open id once and keeps it in SharedPreferences, so it survives relaunches,
     * and it answers with a fresh random auth token on every call.
     */
    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_stub_account", Context.MODE_PRIVATE);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).commit();
        }
        final String userName = "vivo_" + openId.substring(0, 8);
        final String finalOpenId = openId;
        final String authToken = UUID.randomUUID().toString().replace("-", "");
        final VivoAccountCallback callback = accountCallback;
        Log.i(TAG, "login openId = " + openId);
        if (callback == null) {
            Log.i(TAG, "login: no account callback registered");
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogin(userName, finalOpenId, authToken);
            }
        });
    }

    /**
     * This always fails here, while the real SDK reports the account's real-name status and age.
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        // The local account holds no real-name data.
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoFailed();
            }
        });
    }

    /**
     * Nothing is charged here: the order counts as paid only if payNextOrder was called, and
     * otherwise it answers PAY_FAIL. vivoSignature and the other fields are never checked, whereas
     * the real SDK opens vivo's payment and charges the player.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final HeldOrder order = new HeldOrder();
        order.info = new OrderResultInfo(payInfo.getCpOrderNo(), UUID.randomUUID().toString().replace("-", ""), payInfo.getOrderAmount());
        final int resultCode;
        synchronized (orders) {
            order.paid = nextPayResult != null;
            resultCode = order.paid ? nextPayResult : PAY_FAIL;
            nextPayResult = null;
            orders.add(order);
        }
        Log.i(TAG, "payV2 " + order.info + ", paid = " + order.paid + ", resultCode = " + resultCode);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(resultCode, order.info);
            }
        });
    }

    public static void queryOrderResult(VivoQueryOrderInfo queryInfo, final QueryOrderCallback callback) {
        OrderResultInfo found = null;
        synchronized (orders) {
            for (HeldOrder order : orders) {
                if (order.paid && order.info.getCpOrderNumber().equals(queryInfo.getCpOrderNumber())) {
                    found = order.info;
                }
            }
        }
        final int resultCode = found != null ? 0 : -1;
        final OrderResultInfo answer = found != null ? found
                : new OrderResultInfo(queryInfo.getCpOrderNumber(), queryInfo.getOrderNumber(), queryInfo.getOrderAmount());
        Log.i(TAG, "queryOrderResult " + answer + ", resultCode = " + resultCode);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, answer);
            }
        });
    }

    public static void sendCompleteOrderNotification(OrderResultInfo info) {
        synchronized (orders) {
            for (HeldOrder order : orders) {
                if (order.info.getTransNo().equals(info.getTransNo())) {
                    order.completed = true;
                }
            }
        }
        Log.i(TAG, "sendCompleteOrderNotification " + info);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
