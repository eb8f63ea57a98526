/*
 * Drives GameActivity's game-facing methods under Robolectric against a local GameServer and
 * checks their effects. These are log lines under the SDK and analytics tags, toasts, decor-view
 * children, started intents, requests recorded by the server, and what the native game received
 * through AppRun.gameReceived. Each test starts from a launched activity with permissions granted.
 * The login and enterServer helpers build the state that the pay, role and video tests need. Work
 * done on other threads is awaited with AppRun.idleUntil, and the engine thread is drained before
 * gameReceived is read.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.view.LoadVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The game's calls into GameActivity: login, enter server, recharge, video, web view, exit and lifecycle, queries, store update. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Key/value pairs appended to the game JSON by AppRun.gameParams. Index 5 holds store_price,
     * which the pay test replaces to try a decimal price.
     */
    private static final String[] STORE = {"store_id", "1", "store_name", "60元宝", "store_price", "6", "charge_gem", "60", "additional_gem", "0"};

    private GameServer server;
    private GameActivity game;
    private AbsPlatformSDK sdk;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = GameServer.get();
        // The server object comes from the shared GameServer.get(), so it is reset before each
        // launch.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        game = AppRun.launch();
        AppRun.answerPermissions(true);
        sdk = (AbsPlatformSDK) GameActivity.platfomSDK;
        // Dropping the launch's log lines means that logs(tag) only sees what the test itself
        // causes.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // isDeeplink is static and is set by the deep-link test, so it is cleared here to keep it
        // out of later tests.
        GameActivity.isDeeplink = false;
        AppRun.game.destroy();
        // Nulling the shared controller stops AppRun helpers from reaching a destroyed activity.
        AppRun.game = null;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logs(String tag) {
        // Joins each message logged for the tag, one per line, so a test can search them with
        // contains().
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private String login(boolean autoLogin) throws Exception {
        // Empties the openid from any earlier login, so the wait below ends only once a new one is
        // set.
        sdk.sdkOpenid = "";
        game.PlatformLogin(autoLogin);
        AppRun.idleUntil(() -> !game.getOpenID().isEmpty());
        // The login info reaches the game on the engine thread, so the helper drains it before
        // callers read gameReceived.
        AppRun.drainGLThread();
        return game.getOpenID();
    }

    private String enterServer() throws Exception {
        String openId = login(false);
        game.PlatformLoginServer(AppRun.gameParams(openId));
        // A server request containing type=enter_server marks the role as entered.
        AppRun.idleUntil(() -> !server.received("type=enter_server").isEmpty());
        return openId;
    }

    @Test
    public void loginReachesTheGameAndRegistersOnceThenLogsIn() throws Exception {
        // The saveLoginInfo call the game receives carries the openid and token, a fixed timeStamp
        // and the autoLogin flag as passed.
        String openId = login(true);
        assertTrue(AppRun.gameReceived().contains("saveLoginInfo openid=" + openId + " token=" + game.getToken() + " timeStamp=vivo2 autoLogin=true"));
        // The first login of an account sends one register log, one request with its openid, and
        // one ad_trace request with type=1.
        AppRun.idleUntil(() -> server.received("/log/register").size() == 1 && server.received("openid=" + openId).size() == 1
                && server.received("ad_trace").size() == 1);
        assertTrue(server.received("ad_trace").get(0).contains("type=1"));

        // A second login of the same account sends a login log and no second register log.
        assertEquals(openId, login(false));
        AppRun.idleUntil(() -> server.received("/log/login").size() == 1);
        assertEquals(1, server.received("/log/register").size());

        // changeAccount sends the game empty login info with autoLogin=false and clears the
        // openid.
        game.changeAccount();
        AppRun.drainGLThread();
        assertEquals("", game.getOpenID());
        assertTrue(AppRun.gameReceived().endsWith("saveLoginInfo openid= token= timeStamp= autoLogin=false\n"));
    }

    @Test
    public void enterServerNeedsLoginThenReportsTheRoleWithItsServerCreateTime() throws Exception {
        // Without a login, entering a server shows the login-error toast and no role_create_time
        // request is made.
        game.PlatformLoginServer(AppRun.gameParams("nobody"));
        idle();
        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("role_create_time").isEmpty());

        enterServer();
        assertEquals("1", sdk.m_roleLevel);
        // Server 7 and role 10001 are the ids that gameParams sends. The test waits until the SDK
        // holds the create time that the server answers for them.
        try (InputStream in = new URL(server.baseUrl + "/qile/server/role_create_time.php?server_id=7&pid=10001").openStream()) {
            String created = new String(in.readAllBytes());
            AppRun.idleUntil(() -> created.contains("\"" + sdk.m_roleCreateTime + "\""));
        }
        assertTrue(logs("VivoUnionSDK").contains("reportRoleInfo"));
        assertTrue(logs("Qitian").contains("roleInfo1"));

        // A level-up is reported with the new level, here 12.
        game.PlatformLevelUp(12);
        idle();
        assertTrue(logs("Qitian").contains("roleLevel = 12"));
    }

    @Test
    public void rechargeNeedsALoginOfTheSameAccount() throws Exception {
        // Paying with no login is refused with a toast.
        game.rechargeFixedGem(AppRun.gameParams("nobody", STORE));
        idle();
        assertEquals("支付失败，请先登录", ShadowToast.getTextOfLatestToast());

        login(false);
        // A JSON whose open_id differs from the logged-in account is refused too. The login is
        // cleared and payV2 is never called.
        game.rechargeFixedGem(AppRun.gameParams("another", STORE));
        AppRun.drainGLThread();
        idle();
        assertEquals("支付失败，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", game.getOpenID());
        assertFalse(logs("VivoUnionSDK").contains("payV2"));
    }

    @Test
    public void eachPayResultTakesItsPath() throws Exception {
        // With no result queued, the order logs as unpaid with result -2 and Qitian logs a
        // failure. The order number joins server id 7, the channel and the openid, and the price
        // of 6 is sent as 600 in hundredths.
        String openId = enterServer();
        game.rechargeFixedGem(AppRun.gameParams(openId, STORE));
        idle();
        assertTrue(logs("VivoUnionSDK").contains("cpOrderNumber=7_qile_vivo_" + openId + "_"));
        assertTrue(logs("VivoUnionSDK").contains("productPrice=600}, paid = false, resultCode = -2"));
        assertTrue(logs("Qitian").contains("result = fail"));
        AppRun.idleUntil(() -> server.received("order/submit").size() == 1);
        assertTrue(server.received("order/submit").get(0).contains("amount=600"));

        ShadowLog.clear();
        // payNextOrder(0) makes the next order succeed. A price of 6.5 becomes 650 in the SDK log,
        // the order result and the second submit, while the type=2 report keeps 6.5.
        VivoUnionSDK.payNextOrder(0);
        String[] decimalPrice = STORE.clone();
        decimalPrice[5] = "6.5";
        game.rechargeFixedGem(AppRun.gameParams(openId, decimalPrice));
        idle();
        assertTrue(logs("VivoUnionSDK").contains("productPrice=650}, paid = true"));
        assertTrue(logs("VivoUnionSDK").contains("sendCompleteOrderNotification"));
        assertTrue(logs("Qitian").contains("result = success"));
        assertTrue(logs("DataEye").contains("paymentSuccess"));
        AppRun.idleUntil(() -> server.received("order/result").size() == 1 && server.received("type=2").size() == 1
                && server.received("order/submit").size() == 2);
        assertTrue(server.received("type=2").get(0).contains("amount=6.5,"));
        assertTrue(server.received("order/result").get(0).contains("amount=650,"));
        assertTrue(server.received("order/submit").get(1).contains("amount=650,"));

        ShadowLog.clear();
        // With -100 queued, the log shows resultCode = 0 and the order is still completed, but no
        // Payment line reaches the Qitian log.
        VivoUnionSDK.payNextOrder(-100);
        game.rechargeFixedGem(AppRun.gameParams(openId, STORE));
        idle();
        assertTrue(logs("VivoUnionSDK").contains("resultCode = 0"));
        assertTrue(logs("VivoUnionSDK").contains("sendCompleteOrderNotification"));
        assertFalse(logs("Qitian").contains("Payment"));
    }

    @Test
    public void videoEndsBySkipOrByItselfAndReportsTheRole() throws Exception {
        enterServer();
        // the host's part: the movie in the assets lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        game.playVideo("intro.mp4");
        idle();
        // playVideo adds the video view and then the skip button, so the button is the last decor
        // child and the video the one before it.
        assertTrue(decor.getChildAt(decor.getChildCount() - 2) instanceof LoadVideoView);
        View skip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("跳过", ((Button) skip).getText().toString());
        assertTrue(logs("LoadVideoView").contains("开始播放"));
        // A skip removes both views, clears m_videoView, and sends the game playVideoCallback. It
        // also sends one role log and a createAccount event.
        skip.performClick();
        idle();
        assertNull(game.m_videoView);
        assertFalse(skip.isAttachedToWindow());
        AppRun.drainGLThread();
        assertTrue(AppRun.gameReceived().endsWith("playVideoCallback\n"));
        AppRun.idleUntil(() -> server.received("/log/role").size() == 1);
        assertTrue(logs("DataEye").contains("createAccount"));

        // With game_type 1 only the video view is added. It removes itself when the 3 s movie
        // ends: it is still present at 2.9 s and gone by 3.1 s.
        ConfigControlBean.getInstance().game_type = "1";
        try {
            int children = decor.getChildCount();
            game.playVideo("intro.mp4");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(children + 1, decor.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(children, decor.getChildCount());
            assertTrue(logs("LoadVideoView").contains("视频播放完成"));
            AppRun.idleUntil(() -> server.received("/log/role").size() == 2);
            AppRun.drainGLThread();
            assertTrue(AppRun.gameReceived().endsWith("playVideoCallback\n"));

            // A missing file adds the video view at once, which is gone after the next idle, and
            // the role log is still sent.
            game.playVideo("missing.mp4");
            assertEquals(children + 1, decor.getChildCount());
            idle();
            assertEquals(children, decor.getChildCount());
            AppRun.idleUntil(() -> server.received("/log/role").size() == 3);
        } finally {
            // game_type lives on a shared singleton, so it is restored in finally even when an
            // assertion fails.
            ConfigControlBean.getInstance().game_type = "2";
        }
    }

    @Test
    public void webViewSitsOverTheGameGoesBackAndIsRemoved() throws Exception {
        game.cocos2dxInit();
        // Two opens leave a single WebView as the last decor child, with margins 10 and 20 and a
        // size of 300x200.
        game.openWebView(server.baseUrl + "/page1", 10, 20, 300, 200);
        game.openWebView(server.baseUrl + "/page2", 10, 20, 300, 200);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(300, place.width);
        assertEquals(200, place.height);
        // Two history entries let canGoBack pass, so the back key is consumed and goBack runs
        // once.
        shadowOf(web).pushEntryToHistory(server.baseUrl + "/page1");
        shadowOf(web).pushEntryToHistory(server.baseUrl + "/page2");
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // removeWebView detaches the view and clears the activity's loadWebView field.
        game.removeWebView();
        assertFalse(web.isAttachedToWindow());
        assertNull(game.loadWebView);

        // openURL starts an ACTION_VIEW intent, found among the other started intents by its data
        // string.
        game.openURL("http://example.invalid/news");
        assertEquals(Intent.ACTION_VIEW, AppRun.started(intent -> "http://example.invalid/news".equals(intent.getDataString())).getAction());
    }

    @Test
    public void updateVersionDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // The APK is saved as apk/qile_2.apk under the root path with the served bytes, and the
        // installer opens it by file Uri with the package-archive MIME type.
        server.addFile("qile_2.apk", "apk bytes".getBytes());
        game.updateVersion(server.baseUrl + "/files/qile_2.apk");
        Intent[] install = new Intent[1];
        AppRun.idleUntil(() -> (install[0] = AppRun.started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()))) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(LocationPath.getRootPath(app), "apk/qile_2.apk");
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void lifecycleBackKeyExitDialogAndDeepLink() throws Exception {
        // After cocos2dxInit, a pause shows a dialog and a resume hides it, and both are logged
        // under the DataEye tag.
        game.cocos2dxInit();
        AppRun.game.pause();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.game.resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(logs("DataEye").contains("pause") && logs("DataEye").contains("resume"));

        // After a recharge without a login, the latest dialog is not showing after a pause.
        game.rechargeFixedGem(AppRun.gameParams("nobody", STORE));
        AppRun.game.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppRun.game.resume();

        // dispatchKeyEvent does not consume the back key here.
        assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // showExitGameAlert returns true. The alert's negative button closes it and logs the
        // cancel.
        assertTrue(game.showExitGameAlert());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertTrue(logs("PlatformSDK").contains("取消退出"));

        sdk.isEnterServer = true;
        // clearPlatformLoginInfo resets the SDK's isEnterServer flag.
        game.clearPlatformLoginInfo();
        assertFalse(sdk.isEnterServer);

        // An ACTION_VIEW intent with the app's own scheme marks the start as a deep link; create()
        // alone sets the flag.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.zalrilin.qile://open"))).create();
        assertTrue(GameActivity.isDeeplink);
    }

    @Test
    public void queriesFromTheGame() throws Exception {
        // getCurrentVersionCode returns static_runningVersion when it is set, and 1 when it is 0.
        JniHelper.static_runningVersion = 5;
        assertEquals(5, game.getCurrentVersionCode());
        JniHelper.static_runningVersion = 0;
        assertEquals(1, game.getCurrentVersionCode());
        assertEquals("1.0.0", game.getPlatformVersionName());
        assertEquals(app.getString(R.string.app_name), game.getApplicationName());
        assertTrue(game.isNetworkAvailablei());
        // cppCallOther answers an empty string for the unknown name other and a non-empty one for
        // test1.
        assertEquals("", game.cppCallOther("other", "{}"));
        assertFalse(game.cppCallOther("test1", "{}").isEmpty());

        // KOTCrash shows an alert with the crash title and the given text as its message.
        game.KOTCrash("boom");
        AlertDialog crash = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.BaseKotActivity_kotcrash_title), shadowOf(crash).getTitle().toString());
        assertEquals("boom", shadowOf(crash).getMessage().toString());
        crash.dismiss();
    }

    @Test
    public void gameStartFinishJumpsToTheStoreOnlyForANewerVersion() throws Exception {
        // The store app is installed at version code 3630. An online version name of 1.0.0, equal
        // to the app's own, only logs the update error and starts no intent with data.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.vivo.game";
        store.versionCode = 3630;
        shadowOf(app.getPackageManager()).installPackage(store);

        server.setOnlineVersion(app.getPackageName(), "2", "1.0.0");
        game.gameStartFinish();
        AppRun.idleUntil(() -> logs("PlatformSDK").contains("执行vivo更新错误"));
        assertNull(AppRun.started(intent -> intent.getData() != null));

        // A newer name, 1.0.1, starts a vivogame: Uri whose pkgName is this package.
        server.setOnlineVersion(app.getPackageName(), "2", "1.0.1");
        game.gameStartFinish();
        Intent[] jump = new Intent[1];
        AppRun.idleUntil(() -> (jump[0] = AppRun.started(intent -> intent.getData() != null)) != null);
        assertEquals("vivogame", jump[0].getData().getScheme());
        assertEquals(app.getPackageName(), jump[0].getData().getQueryParameter("pkgName"));

        PlatformSDK platform = (PlatformSDK) sdk;
        // compareVersionName is true only when the second name is newer. Parts compare as numbers
        // (9 below 10), 6.0.1 counts as newer than 6.0, 6.0 is not newer than 6.0.0, and a
        // non-numeric part gives false.
        assertTrue(platform.compareVersionName("6.9.9", "6.10.0"));
        assertTrue(platform.compareVersionName("6.0", "6.0.1"));
        assertFalse(platform.compareVersionName("6.0.1", "6.0"));
        assertFalse(platform.compareVersionName("6.0.0", "6.0"));
        assertFalse(platform.compareVersionName("6.0.0", "6.a.1"));
    }
}
