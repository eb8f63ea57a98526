/*
 * A single Robolectric test walks the game's start in order. It registers an update, launches to
 * the engine, then makes the game's calls one by one (login, server entry, a purchase, a level-up
 * and the exit dialog). After each call it waits for the server request or state it produces, and
 * at the end it prints every request the server received.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalrilin.qile.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;

/**
 * The start: the app in its host. Robolectric creates PlatformApplication and GameActivity from the manifest; this
 * class does the system's part and the stand-in game's part (the calls the C++ game makes).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.get();
        // The update is registered before launch so that the launch's update step can find it.
        server.addUpdate(2, AppRun.zip("assets/res/start.txt", "resource from the update", "assets/config.json", "{}"));

        System.out.println("== launch, permission, splash, update, engine ==");
        GameActivity game = AppRun.launchToEngine();
        System.out.println("== engine view: " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName() + ", resource path "
                + game.getDiffResourcePath() + ", running version " + game.getCurrentVersionCode());

        System.out.println("== game: PlatformLogin ==");
        game.userSDK();
        game.PlatformLogin(false);
        // Login answers asynchronously, so the test waits until an open id exists, then drains the
        // GL thread so that work posted there runs before the id is read.
        AppRun.idleUntil(() -> !game.getOpenID().isEmpty());
        AppRun.drainGLThread();
        String openId = game.getOpenID();

        System.out.println("== game: PlatformLoginServer ==");
        game.PlatformLoginServer(AppRun.gameParams(openId));
        // Other uploads may reach the same path first, so the wait also requires an "enter_server"
        // upload, not just any request.
        AppRun.idleUntil(() -> !server.received("upload_user_data").isEmpty()
                && server.received("upload_user_data").toString().contains("enter_server"));

        System.out.println("== game: rechargeFixedGem ==");
        // The params are key/value pairs; here a price of 6 buys 60 gems with no bonus.
        game.rechargeFixedGem(AppRun.gameParams(openId, "store_id", "1", "store_name", "60元宝", "store_price", "6",
                "charge_gem", "60", "additional_gem", "0"));
        AppRun.idleUntil(() -> !server.received("order/submit").isEmpty());

        System.out.println("== game: PlatformLevelUp ==");
        game.PlatformLevelUp(5);
        // Idling the main looper runs whatever the level-up posted there before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== game: showExitGameAlert, the player cancels ==");
        game.showExitGameAlert();
        // The dialog is shown asynchronously, so the test waits until it exists before pressing
        // it.
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the player's cancel, so the game keeps running after this.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== the servers received ==");
        for (String request : server.received) {
            System.out.println("  " + request);
        }
    }
}
