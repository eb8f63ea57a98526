/*
 * Schedules a broadcast that repeats every 24 hours of elapsed time, first firing one day after
 * registration. When the broadcast arrives, a notification titled with PackageBean's getApkName()
 * is posted. The receiver is registered at runtime for an action built from the package name. A
 * static instance prevents it from being registered twice. Both register and destroy build the
 * same PendingIntent, so cancel matches the alarm that was set.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.util.LogUtil;

/**
 * 定时提醒：每24小时发一条通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Non-null only between registAlarmReceiver and destoryRegisterReceiver.
     */
    private static AlarmReceiver alarmReceiver;

    private static String getAction(Context context) {
        return context.getPackageName() + ".alarm";
    }

    private static PendingIntent getPendingIntent(Context context) {
        // Request code 0 and the same action every time make the PendingIntents equal, so
        // registering again replaces the alarm and cancel finds it.
        return PendingIntent.getBroadcast(context, 0, new Intent(getAction(context)),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void registAlarmReceiver(Context context) {
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver();
            context.registerReceiver(alarmReceiver, new IntentFilter(getAction(context)));
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP measures time since boot, including sleep, and wakes the device
        // to deliver.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, getPendingIntent(context));
        LogUtil.i(TAG, "注册定时提醒");
    }

    public static void destoryRegisterReceiver(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
        if (alarmReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered on
            // this context; catching it still lets the static instance reset.
            try {
                context.unregisterReceiver(alarmReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.i(TAG, "定时提醒未注册");
            }
            alarmReceiver = null;
        }
        LogUtil.i(TAG, "注销定时提醒");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "收到定时提醒");
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(PackageBean.getInstance(context).getApkName())
                .setContentText("好久不见，快回来继续游戏吧！")
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes a new reminder replace one still shown.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
