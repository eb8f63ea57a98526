/*
 * Contract between the game's activity and a platform SDK, in three groups. The first group
 * forwards activity lifecycle and input events. The second covers calls the game makes: init,
 * login, recharge, exit, sharing and data upload. The third covers callbacks through which results
 * are handed back. Several game calls take a JSON string as their only argument.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.listener.InitListener;

/**
 * GameActivity 通过该接口调用平台 SDK，AbsPlatformSDK 提供默认实现
 */
public interface IPlatfomSDK {

	/**============   生命周期   ===============*/
	void onCreat();

	/**
	 * These mirror the host activity's callbacks of the same name; the create hook is spelled
	 * onCreat and, unlike Activity.onCreate, takes no Bundle.
	 */
	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onNewIntent(Intent newIntent);

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onWindowFocusChanged(boolean hasFocus);

	void onWindowAttributesChanged(WindowManager.LayoutParams params);

	boolean dispatchKeyEvent(int keyCode, KeyEvent event);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	/**============   游戏调用   ===============*/
	void init(InitListener listener);

	void login(boolean autoLogin);

	void loginServer(String json);

	void recharge(String json);

	/**
	 * Two overloads: one reports an amount, unit and gem count, the other a boolean outcome with a
	 * message.
	 */
	void rechargeResult(int money, String unit, int gem);

	void rechargeResult(boolean result, String message);

	void changeAccount();

	void clearPlatformLoginInfo();

	void gameStartFinish();

	void updateLevel(int level);

	void updateNickName(int pid, String nickName);

	boolean userSDK();

	boolean userCenter();

	boolean showPlatformExit();

	void showPlatformExitView();

	void exitGame();

	void uploadGameData(int type);

	/**
	 * These three getters pair with the three values that saveLoginInfo receives.
	 */
	String getOpenid();

	String getToken();

	String getTimeStamp();

	void openSDKFacebook();

	void shareGame(String title, String explain, String description, String apkUrl, String iconUrl);

	void openSDKOperat();

	void sendUserData(int type, String msg);

	/**============   回调   ===============*/
	void saveLoginInfo(String sdkOpenid, String sdkToken, String sdkTimeStamp);

	void returnLogin();

	void shareGameCallback();

	void reloadConfig();

	void setRunningVersion(int version);

	void setDownloadResourcePath(String path);

	void paySuccess();

	void exitGameSuccess();

	void playVideoCallback();

	/**
	 * Integer flags paired with openSDKFacebook and openSDKOperat.
	 */
	void isOpenSDKFacebook(int isOpen);

	void isOpenSDKOperat(int isOpen);
}
