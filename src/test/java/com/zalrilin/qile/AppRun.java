package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;
import com.zalrilin.qile.permission.PermissionActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.GameServer;

/** The host's part (Robolectric brings up activities, grants permissions, idles the looper) shared by the start and the tests. */
public class AppRun {

    /**
     * answerPermissions sends one result per entry here, so the two results it builds match these
     * two permissions.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public static ActivityController<GameActivity> game;
    public static ActivityController<PermissionActivity> permission;

    /** Launches GameActivity from the manifest; it asks for the permissions through PermissionActivity. */
    public static GameActivity launch() throws Exception {
        GameServer.get();
        // These flags are static and outlive a test in the same JVM, so every launch resets them.
        GameActivity.updateSuccess = false;
        GameActivity.doPay = false;
        // the update's end loads the game library; a test that skips the update loads it the same way
        System.loadLibrary("cocos2dcpp");
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e0b7d2c48");
        // an installed package always has its signing certificate
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.zalrilin.qile").signatures = new Signature[] {new Signature("3082016a30820113a0030201")};
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // GameActivity starts PermissionActivity from its setup; that intent is taken from its
        // started queue.
        permission = Robolectric.buildActivity(PermissionActivity.class, started(PermissionActivity.class)).setup();
        return game.get();
    }

    /** The system's answer to PermissionActivity's request. */
    public static void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(permission.get()).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow first makes later permission checks agree with the result
            // passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        int result = grant ? 0 : -1;
        permission.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result});
        // Consumes the started intents up to the next PermissionActivity, if any, so later lookups
        // begin after them.
        started(PermissionActivity.class);
    }

    /** Launch, grant, splash, then the incremental update until the engine has started. */
    public static GameActivity launchToEngine() throws Exception {
        launch();
        answerPermissions(true);
        splashToUpdate();
        idleUntil(() -> GameActivity.updateSuccess);
        // The activity goes through onResume again after the update has finished.
        game.pause().resume();
        return game.get();
    }

    /** Runs the splash animation until VersionControllerActivity is started, and brings it up. */
    public static VersionControllerActivity splashToUpdate() {
        Intent[] update = new Intent[1];
        // started() removes what it reads, so the intent is kept in the holder at the moment the
        // condition first holds.
        idleUntil(() -> (update[0] = started(VersionControllerActivity.class)) != null);
        return Robolectric.buildActivity(VersionControllerActivity.class, update[0]).setup().get();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity started for the given class, skipping the others (the system's permission screen). */
    public static Intent started(Class<? extends Activity> activity) {
        return started(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()));
    }

    /** The next started activity's intent that is wanted, skipping the others. */
    public static Intent started(java.util.function.Predicate<Intent> wanted) {
        Intent intent;
        // Reads only GameActivity's queue, and every intent read is dropped, including the ones
        // skipped.
        while ((intent = next(game.get())) != null) {
            if (wanted.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /** Idles the main looper (and lets the worker threads run) until the condition holds, for 20 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // The 20000 ms limit is wall clock; the looper's own clock moves 100 ms per round
        // regardless.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // idleFor moves only the main looper; the real sleep gives worker threads time to
                // run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the engine thread has run what was queued before. */
    public static void drainGLThread() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The latch is counted down after everything queued on the GL thread before it. await has
        // no timeout.
        game.get().runOnGLThread(done::countDown);
        done.await();
    }

    /** What the stand-in game (libcocos2dcpp) has received so far. */
    public static String gameReceived() throws Exception {
        // COCOS2DCPP_LOG must be set; with no file yet, the result is an empty string.
        java.io.File log = new java.io.File(System.getenv("COCOS2DCPP_LOG"));
        return log.exists() ? new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Arguments alternate name and content, e.g. zip("a.txt", "x") gives one entry; an odd count
     * throws on the last name.
     */
    public static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** The game's JSON for PlatformLoginServer and rechargeFixedGem. */
    public static String gameParams(String openId, String... extra) throws Exception {
        // server_id "7" and role_id "10001" are the values the role_create_time query in GameTest
        // uses.
        org.json.JSONObject game = new org.json.JSONObject()
                .put("open_id", openId).put("channel", "qile_vivo").put("role_id", "10001").put("role_name", "勇者")
                .put("role_level", "0").put("role_vip", "1").put("server_id", "7").put("server_name", "七服")
                .put("army_group_name", "无").put("own_gem", "100");
        // extra alternates key and value and overrides a default with the same key.
        for (int i = 0; i < extra.length; i += 2) {
            game.put(extra[i], extra[i + 1]);
        }
        return new org.json.JSONObject().put("game", game).toString();
    }
}
