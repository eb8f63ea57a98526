/*
 * Checks app start, the game launch with its permission request, the splash and incremental
 * update, and the user-data funnel, all against a local GameServer under Robolectric. Most tests
 * go through AppRun to launch GameActivity and answer PermissionActivity. The update tests build
 * VersionControllerActivity directly and watch its IncreaseUpdateListener. Results are read from
 * stored preferences, files under LocationPath's root, JniHelper's static fields, dialogs and
 * server requests. tearDown clears the SDK channel and destroys any launched game, so no state set
 * by one test reaches the next.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.data.UserDataAnalysis;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.permission.PermissionActivity;
import com.zalrilin.qile.permission.PermissionListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** App start, game launch with its permission request, splash and incremental update, and the user-data funnel. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private GameServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = GameServer.get();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setChannelInfo(null);
        if (AppRun.game != null) {
            AppRun.game.destroy();
            AppRun.game = null;
        }
    }

    @Test
    public void appStartCompletesAPaidOrderLeftUnfinished() throws Exception {
        // The order is paid before the app starts, so it is left unfinished. After
        // Application.onCreate and one idle, a handler registered afterwards receives nothing,
        // which shows the start has completed it.
        VivoUnionSDK.payNextOrder(0);
        VivoUnionSDK.payV2(null, new VivoPayInfo.Builder().setCpOrderNo("left_1").setOrderAmount("600").build(),
                new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int code, OrderResultInfo info) {
                    }
                });
        ((Application) app).onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<OrderResultInfo> unfinished = new ArrayList<>();
        VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {
            @Override
            public void process(OrderResultInfo info) {
                unfinished.add(info);
            }
        });
        assertTrue(unfinished.toString(), unfinished.isEmpty());
    }

    @Test
    public void launchAsksPermissionsAndReportsFirstEnterActiveAndInstallSource() throws Exception {
        // The channel given by the SDK is stored under vivoAdidInstall as channelInfo.
        VivoUnionSDK.setChannelInfo("ad_7788");
        AppRun.launch();
        Intent asked = AppRun.permission.getIntent();
        // Both PERMISSIONS are requested, with the tip shown on denial.
        assertEquals(2, asked.getStringArrayExtra("permission").length);
        assertTrue(asked.getBooleanExtra("showTip", false));

        AppRun.idleUntil(() -> "ad_7788".equals(SharedPreferencesUtil.getSharedPreferences(app, "vivoAdidInstall").get("channelInfo")));
        AppRun.idleUntil(() -> server.received("/active").size() == 1 && server.received("first_enter").size() == 1);
        String active = server.received("/active").get(0);
        // The active report carries channelId=VIVO, an oaid key and an apkSign of 32 lowercase hex
        // digits. It is followed by one first_enter request and a user_data_analysis request with
        // type_id=1.
        assertTrue(active, active.contains("channelId=VIVO") && active.contains("\"oaid\"") && active.matches(".*\"apkSign\":\"[0-9a-f]{32}\".*"));
        AppRun.idleUntil(() -> !server.received("user_data_analysis").isEmpty());
        assertTrue(server.received("user_data_analysis").get(0).contains("type_id=1"));
    }

    @Test
    public void grantedLaunchRunsSplashAndUpdateThenStartsTheEngine() throws Exception {
        // The update zip's assets/res entries end up under Resource/res in the root path, and its
        // ARM64 entries keep their path.
        server.addUpdate(2, AppRun.zip("assets/res/a.txt", "new", "ARM64/readme.txt", "x"));
        AppRun.launch();
        AppRun.answerPermissions(true);
        VersionControllerActivity update = AppRun.splashToUpdate();
        // The splash is the content's first child, and its background is made from game_logo.
        View splash = ((ViewGroup) AppRun.game.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.game_logo, shadowOf(splash.getBackground()).getCreatedFromResId());
        AppRun.idleUntil(() -> GameActivity.updateSuccess);

        // After the update, the version file records 2, JniHelper runs version 2 from the Resource
        // folder, and the detail line shows the unzip-success text.
        String root = LocationPath.getRootPath(app);
        assertEquals("new", new String(Files.readAllBytes(new File(root, "Resource/res/a.txt").toPath())));
        assertTrue(new File(root, "ARM64/readme.txt").exists());
        assertTrue(new String(Files.readAllBytes(new File(root, "version/version.json").toPath())).contains("\"versionCode\":2"));
        assertEquals(2, JniHelper.static_runningVersion);
        assertEquals(new File(root, "Resource").getPath(), JniHelper.static_downloadResourcePath);
        TextView detail = update.findViewById(update.getResources().getIdentifier("update_detail", "id", app.getPackageName()));
        assertEquals(app.getString(R.string.unzip_file_success), detail.getText().toString());
        assertTrue(update.isFinishing());
        // The update finishes its activity and leaves an alarm scheduled.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        // A pause and resume puts the engine's GL view in place of the splash. A dialog shows at
        // first and then closes by itself.
        AppRun.game.pause().resume();
        GameActivity game = AppRun.game.get();
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionShowsTheTipWhichOpensSettingsOrHandsTheDenialBack() throws Exception {
        AppRun.launch();
        // A denial shows the default tip with its default title, message and cancel label.
        AppRun.answerPermissions(false);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_activity_title_default), shadowOf(tip).getTitle().toString());
        assertEquals(app.getString(R.string.permission_activity_content_default), shadowOf(tip).getMessage().toString());
        assertEquals(app.getString(R.string.permission_activity_cancle_default), tip.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the app-details settings for this package. The loop skips
        // started intents that name a component, such as activities started by the launch.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        do {
            settings = shadowOf(AppRun.permission.get()).getNextStartedActivity();
        } while (settings.getComponent() != null || !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        List<String> denied = new ArrayList<>();
        // A second request with a custom TipInfo uses its title and positive label, and keeps the
        // default message where the content is empty. Its negative button hands the denied
        // permission back to the listener and finishes PermissionActivity.
        PermissionsControl.requestPermission(AppRun.game.get(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                denied.add("granted");
            }

            @Override
            public void permissionDenied(String[] permissions) {
                denied.add(permissions[0]);
            }
        }, new String[] {Manifest.permission.CAMERA}, true, new PermissionsControl.TipInfo("需要相机", "", "", "去开"));
        // The request starts a new PermissionActivity, which must be built here so that
        // answerPermissions reaches it.
        AppRun.permission = Robolectric.buildActivity(PermissionActivity.class, AppRun.started(PermissionActivity.class)).setup();
        AppRun.answerPermissions(false);
        tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要相机", shadowOf(tip).getTitle().toString());
        assertEquals(app.getString(R.string.permission_activity_content_default), shadowOf(tip).getMessage().toString());
        assertEquals("去开", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Manifest.permission.CAMERA), denied);
        assertTrue(AppRun.permission.get().isFinishing());
    }

    /** Runs VersionControllerActivity on its own and returns the error dialog it shows. */
    private AlertDialog updateError() {
        // The listener only flags the error. Building the activity without an intent runs the
        // update check as in a real start.
        boolean[] error = new boolean[1];
        VersionControllerActivity.increaseUpdateListener = new IncreaseUpdateListener() {
            @Override
            public void updateFinish(int runningVersion, String downloadResourcePath) {
            }

            @Override
            public void updateError() {
                error[0] = true;
            }
        };
        Robolectric.buildActivity(VersionControllerActivity.class).setup();
        AppRun.idleUntil(() -> error[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed before it is returned so it does not stay showing into the next
        // case.
        dialog.dismiss();
        return dialog;
    }

    /**
     * Each error name n maps to the strings exection_n_title, exection_n_content and
     * exection_n_bt, and each such dialog must not be cancelable.
     */
    private void assertDialog(String name, AlertDialog dialog) {
        assertEquals(app.getString(app.getResources().getIdentifier("exection_" + name + "_title", "string", app.getPackageName())),
                shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(app.getResources().getIdentifier("exection_" + name + "_content", "string", app.getPackageName())),
                shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(app.getResources().getIdentifier("exection_" + name + "_bt", "string", app.getPackageName())),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void eachUpdateErrorShowsItsDialog() throws Exception {
        // Loads the config first, so the init case can blank its channel and the finally block can
        // reload it.
        ReadFileSDKTxt.readSDKTxt(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network gives the network dialog, and the saved network is put back
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertDialog("network", updateError());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        SDKTxtBean.getInstance().setChannel("");
        try {
            assertDialog("init", updateError());
        } finally {
            ReadFileSDKTxt.readSDKTxt(app);
        }

        // An empty update body gives the downloadfile dialog.
        server.addUpdate(2, new byte[0]);
        assertDialog("downloadfile", updateError());

        server.reset();
        // A body that is not a zip gives the unzip dialog, whose message holds ZipException.
        server.addUpdate(2, "not a zip".getBytes());
        AlertDialog unzip = updateError();
        assertEquals(app.getString(R.string.unzip_error_dialog_title), shadowOf(unzip).getTitle().toString());
        assertTrue(shadowOf(unzip).getMessage().toString().contains("ZipException"));

        server.reset();
        server.addUpdate(2, AppRun.zip("assets/a.txt", "2"));
        // Serving update_2.zip with a null body gives the updateprogress dialog.
        server.addFile("update_2.zip", null);
        assertDialog("updateprogress", updateError());

        server.reset();
        // Updates added as 3 and then 2 give the updatelist_version dialog. After 300 ms no
        // request for update_2.zip has reached the server.
        server.addUpdate(3, AppRun.zip("assets/a.txt", "3"));
        server.addUpdate(2, AppRun.zip("assets/a.txt", "2"));
        assertDialog("updatelist_version", updateError());
        Thread.sleep(300);
        assertTrue(server.received("update_2.zip").isEmpty());
    }

    @Test
    public void savedVersionDecidesTheRunningVersionAndAnOlderOneDropsOldResources() throws Exception {
        String root = LocationPath.getRootPath(app);
        // With versionCode 0 saved, version 1 runs and the Resource and ARM files left behind are
        // removed.
        LocationPath.creatRootFile(app, "Resource", "old.txt");
        LocationPath.creatRootFile(app, "ARM", "libcocos2dcpp.so");
        Files.write(new File(LocationPath.creatRootFile(app, "version", "version.json")).toPath(), "[{\"versionCode\":0}]".getBytes());
        int[] running = new int[1];
        VersionControllerActivity.increaseUpdateListener = new IncreaseUpdateListener() {
            @Override
            public void updateFinish(int runningVersion, String downloadResourcePath) {
                running[0] = runningVersion;
            }

            @Override
            public void updateError() {
            }
        };
        Robolectric.buildActivity(VersionControllerActivity.class).setup();
        // The wait uses 0 as "not yet reported", because a finished update always reports a
        // nonzero version here.
        AppRun.idleUntil(() -> running[0] != 0);
        assertEquals(1, running[0]);
        assertFalse(new File(root, "Resource/old.txt").exists());
        assertFalse(new File(root, "ARM/libcocos2dcpp.so").exists());

        // With 5 saved, version 5 runs and the files in Resource are kept.
        Files.write(new File(root, "version/version.json").toPath(), "[{\"versionCode\":5}]".getBytes());
        LocationPath.creatRootFile(app, "Resource", "kept.txt");
        // a downloaded library that does not load falls back to the packaged one
        Files.write(new File(LocationPath.creatRootFile(app, "x86", "libcocos2dcpp.so")).toPath(), "not a library".getBytes());
        running[0] = 0;
        Robolectric.buildActivity(VersionControllerActivity.class).setup();
        AppRun.idleUntil(() -> running[0] != 0);
        assertEquals(5, running[0]);
        // The test reads index 1 because the first run made the first update_res request.
        assertTrue(server.received("update_res").get(1).contains("version=5"));
        assertTrue(new File(root, "Resource/kept.txt").exists());
    }

    @Test
    public void funnelStopsOnTheServersRepeatCodeAndOnTheStoredCode() throws Exception {
        // UserDataAnalysis keeps a static instance and a saveAnalysis flag. Both are reset by
        // reflection so getInstance starts fresh, and they are reset again in finally for later
        // tests.
        Field instance = UserDataAnalysis.class.getDeclaredField("userDataAnalysis");
        Field saved = UserDataAnalysis.class.getDeclaredField("saveAnalysis");
        instance.setAccessible(true);
        saved.setAccessible(true);
        instance.set(null, null);
        saved.set(null, false);
        try {
            UserDataAnalysis analysis = UserDataAnalysis.getInstance(app);
            // The first send stores code 0 in the Analysis preferences. A repeat of type 1 gets
            // code 2 from the server, which is both stored and held in the code field.
            analysis.sendUserData(1, "1", "login success");
            AppRun.idleUntil(() -> "0".equals(SharedPreferencesUtil.getSharedPreferences(app, "Analysis").get("code")));
            assertTrue(server.received("user_data_analysis").get(0).contains("message=login success"));
            analysis.sendUserData(1, "1", "");
            AppRun.idleUntil(() -> "2".equals(SharedPreferencesUtil.getSharedPreferences(app, "Analysis").get("code")));
            assertEquals(2, analysis.code);
            // With code 2 held, the type 3 send reaches no server.
            analysis.sendUserData(3, "1", "");

            // A fresh instance reads the stored 2 and sends nothing for type 4, so after 300 ms
            // the server still holds only the first two requests.
            instance.set(null, null);
            UserDataAnalysis.getInstance(app).sendUserData(4, "1", "");
            Thread.sleep(300);
            assertEquals(2, server.received("user_data_analysis").size());
        } finally {
            instance.set(null, null);
            saved.set(null, false);
        }
    }
}
