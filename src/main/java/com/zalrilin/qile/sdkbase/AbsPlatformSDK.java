/*
 * Base for platform SDK adapters. It keeps the login, role and purchase state that the game sends
 * as JSON, starts three optional analytics SDKs (DCTrackingAgent, CrashReport, YDDataHelper), and
 * routes tracking events through the pHandler message queue. Login results go back to native code
 * through JniHelper on the GL thread. The game is expected to call init, then login, then
 * loginServer, then recharge. saveLoginInfo and returnLogin set or clear the sdk credentials, and
 * isEnterServer decides whether native code must first return to its login screen.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives defaults for every IPlatfomSDK method, so a subclass overrides only what its platform
 * needs; most lifecycle hooks are empty.
 */
public abstract class AbsPlatformSDK implements IPlatfomSDK {

	private static final String TAG = "AbsPlatformSDK";

	/**
	 * Credentials reported by the platform SDK; an empty sdkOpenid means not logged in, and
	 * returnLogin resets all three to empty.
	 */
	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";

	/**
	 * Role fields copied from the game JSON by loginServer and recharge, and read by the tracking
	 * calls in pHandler.
	 */
	public String m_channel;
	public String m_openId;
	public String m_roleId;
	public String m_roleName;
	public String m_roleLevel;
	public String m_roleVip;
	public String m_serverId;
	public String m_serverName;
	public String m_army_group_name;
	public String m_own_gem;

	/**
	 * Purchase fields filled only by recharge; m_storePrice is a decimal yuan string used by
	 * getStorePriceFen and the DataEye payment call.
	 */
	public String m_storeId;
	public String m_storeName;
	public String m_storePrice;
	public String m_change_gem;
	public String m_additional_gem;
	public String m_extra;
	public boolean m_autoLogin;
	/**
	 * True once loginServer has run; saveLoginInfo and returnLogin then call JniHelper.returnLogin
	 * before passing login info back, and login or clearPlatformLoginInfo reset it.
	 */
	public boolean isEnterServer;

	/**
	 * m_order is read by the TYPE_SHOW_PAY waiter; m_order_old keeps the last order reported, so
	 * an unchanged value counts as not yet new.
	 */
	public String m_order;
	public String m_order_old;

	/**
	 * Static keys that init fills from ConfigPublic; every YDDataHelper call runs only when all
	 * three are non-empty.
	 */
	public static String app_yd_appId;
	public static String app_yd_openKey;
	public static String app_yd_channelId;

	/**
	 * Seconds since the epoch as a string, first the local time, then replaced by the server value
	 * when the lookup succeeds.
	 */
	public String m_roleCreateTime;

	/**
	 * Returns the object nested under PARAMS_KEY_GAME, or null when the JSON is "{}", cannot be
	 * parsed, or lacks that key (getJSONObject throws and the catch swallows it).
	 */
	public JSONObject getGameParams(String json) {
		JSONObject pGameParams = null;
		try {
			JSONObject params = new JSONObject(json);
			if (params.length() > 0) {
				pGameParams = params.getJSONObject(JniHelper.PARAMS_KEY_GAME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pGameParams;
	}

	/**
	 * The store price string is in yuan; this is it in fen, for example "6" becomes 600 and "6.5"
	 * becomes 650.
	 */
	public int getStorePriceFen() {
		// Double.parseDouble throws for a null or non-numeric price, so recharge must have set
		// m_storePrice before this is called.
		return (int) Math.round(Double.parseDouble(m_storePrice) * 100);
	}

	/**
	 * Sets the local time at once so m_roleCreateTime is never stale from an earlier role, then
	 * queries the server on a pooled thread and overwrites it with "create_time" only if the reply
	 * parses.
	 */
	private void getRoleCreateTime() {
		m_roleCreateTime = DateTime.currentTimeMillis() / 1000 + "";
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String getRoleURL = HttpURL.ROLE_CREATE_TIME + "?server_id=" + m_serverId
						+ "&pid=" + m_roleId;
				HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
				String result = httpManager.httpGET(getRoleURL);
				LogUtil.i(TAG, "获取服务器角色result = " + result);
				if (!IsEmtry.isEmtry(result)) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						m_roleCreateTime = jsonResult.getString("create_time");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 上报用户数据的回调
	public Handler pHandler = new Handler() {
		// A Handler built with no Looper is bound to the thread that constructs this object, so
		// events sent from worker threads are handled there in the order sent.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_CREAT_ROLE:
				LogUtil.i(TAG, "执行了TYPE_CREAT_ROLE");
				// DataEye calls are gated by the same two ConfigPublic values that init checks
				// before initialising DCTrackingAgent.
				if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
					DCTrackingPoint.createAccount(m_roleId);
				}
				if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
					YDDataHelper.onEventCreateRole(sdkOpenid, m_serverId, m_roleId);
					LogUtil.i(TAG, "优点上报创角sdkOpenid = " + sdkOpenid + " ,m_serverId = " + m_serverId + " ,m_roleId = " + m_roleId);
				}
				uploadGameData(TYPE_CREAT_ROLE);
				break;
			case TYPE_ENTER_SERVER:
				LogUtil.i(TAG, "执行了TYPE_ENTER_SERVER");
				if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
					DCTrackingPoint.login(m_roleId);
				}
				uploadGameData(TYPE_ENTER_SERVER);
				// Reports the role and server to UploadUserData after the generic upload, for
				// every successful entry into a server.
				UploadUserData.getInstance(GameActivity.gameActivity).enterServer(m_roleId, m_serverId);
				break;
			case TYPE_UPDATE_LEVEL:
				LogUtil.i(TAG, "执行了TYPE_UPDATE_LEVEL");
				uploadGameData(TYPE_UPDATE_LEVEL);
				break;
			case TYPE_SHOW_PAY:
				LogUtil.i(TAG, "执行了TYPE_SHOW_PAY");
				uploadGameData(TYPE_SHOW_PAY);

				// 等待新订单号生成（最多5秒）后上报提交订单
				ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
					@Override
					public void run() {
						int delayTime = 0;
						while ((IsEmtry.isEmtry(m_order) && delayTime < 5000)
								|| (!IsEmtry.isEmtry(m_order) && m_order.equals(m_order_old) && delayTime < 5000)) {
							try {
								Thread.sleep(100);
								delayTime += 100;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Records the reported id so the next TYPE_SHOW_PAY waits for a different
						// one.
						m_order_old = m_order;
						if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
							YDDataHelper.onEventPaySubmit(sdkOpenid, m_order, getStorePriceFen());
							LogUtil.i(TAG, "优点上报提交支付订单sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order
									+ " ,money = " + getStorePriceFen());
						}
					}
				});
				break;
			case TYPE_PAY_SUCCESS:
				LogUtil.i(TAG, "执行了TYPE_PAY_SUCCESS");
				if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
					// DataEye receives the price in yuan as a double, while YDDataHelper receives
					// fen from getStorePriceFen; for "6" that is 6.0 and 600.
					DCTrackingPoint.paymentSuccess(m_roleId, m_order, Double.parseDouble(m_storePrice), "CNY", "未知");
				}
				uploadGameData(TYPE_PAY_SUCCESS);
				if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
					YDDataHelper.onEventPurchase(sdkOpenid, m_order, getStorePriceFen());
					LogUtil.i(TAG, "优点上报支付成功sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order + " ,money = " + getStorePriceFen());
				}
				break;
			case TYPE_EXITGAME_SUCCESS:
				LogUtil.i(TAG, "执行了TYPE_EXITGAME_SUCCESS");
				break;
			}
		};
	};

	@Override
	public void onCreat() {}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {
		// dataeye SDK生命周期
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.resume(GameActivity.gameActivity);
		}
	}

	@Override
	public void onPause() {
		// dataeye SDK生命周期
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.pause(GameActivity.gameActivity);
		}
	}
	@Override
	public void onStop() {}

	@Override
	public void onRestart() {}

	@Override
	public void onDestroy() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onBackPressed() {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}

	@Override
	public void onNewIntent(Intent newIntent) {}

	@Override
	public void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {}

	@Override
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	/**
	 * Platforms whose userCenter returns false cannot switch accounts in their own UI, so the game
	 * is sent back to its login screen instead.
	 */
	@Override
	public void changeAccount() {
		// 不支持换账号的sdk
		if (!userCenter()) {
			returnLogin();
		}
	}

	@Override
	public void clearPlatformLoginInfo() {
		isEnterServer = false;
	}

	@Override
	public void gameStartFinish() {
		LogUtil.i(TAG, "game初始化结束");
	}

	@Override
	public void updateLevel(int level) {
		m_roleLevel = String.valueOf(level).equals("0") ? "1" : String.valueOf(level); // 当更新玩家等级的时候，判断它的级别是不是0级，如果是0级，把它赋值为1级
		// Posting rather than calling directly makes uploadGameData run on the handler's thread,
		// like the other event types.
		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}

	@Override
	public void updateNickName(int pid, String nickName) {
		// String.valueOf turns a null name into the text "null", which counts as non-empty for the
		// wait in loginServer.
		m_roleName = String.valueOf(nickName);
	}

	/**
	 * True means a platform login is required: loginServer and recharge then reject a missing
	 * sdkOpenid, and when it is false loginServer copies the game's open id into sdkOpenid.
	 */
	@Override
	public boolean userSDK() {
		return true;
	}

	@Override
	public boolean userCenter() {
		return false;
	}

	@Override
	public boolean showPlatformExit() {
		return false;
	}

	@Override
	public void showPlatformExitView() {}

	/**
	 * Each of the three SDKs starts only when its own config values are non-empty, so a missing
	 * key disables just that SDK.
	 */
	@Override
	public void init(InitListener listener) {

		// dataeye SDK初始化
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			LogUtil.i(TAG, "执行dataeye初始化app_dataeye_key = " + ConfigPublic.app_dataeye_key + " ,app_dataeye_Sign = " + ConfigPublic.app_dataeye_Sign);
			DCTrackingAgent.initWithAppIdAndChannelId(GameActivity.gameActivity, ConfigPublic.app_dataeye_key, ConfigPublic.app_dataeye_Sign);
		}

		// 腾讯bugly初始化
		if (!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)) {
			LogUtil.i(TAG, "执行bugly初始化");
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GameActivity.gameActivity);
			strategy.setAppChannel(ConfigPublic.app_bugly_channel); // 设置渠道
			CrashReport.initCrashReport(GameActivity.gameActivity.getApplicationContext(), ConfigPublic.app_bugly_id, false, strategy);
		}

		// 优点统计SDK初始化
		app_yd_appId = ConfigPublic.getParam("app_yd_appId");
		app_yd_openKey = ConfigPublic.getParam("app_yd_openKey");
		app_yd_channelId = ConfigPublic.getParam("app_yd_channelId");
		LogUtil.i(TAG, "优点统计app_yd_appId = " + app_yd_appId + " ,app_yd_openKey = ***" + " ,app_yd_channelId = " + app_yd_channelId);
		if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
			// YDChannel.valueOf throws IllegalArgumentException if app_yd_channelId does not name
			// an enum constant exactly.
			YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(), app_yd_appId, app_yd_openKey, YDChannel.valueOf(app_yd_channelId));
			YDDataHelper.onEventActive();
			LogUtil.i(TAG, "优点初始化及上报激活");
		}
	}

	@Override
	public void login(boolean autoLogin) {
		this.m_autoLogin = autoLogin;
		isEnterServer = false;
	}

	@Override
	public void exitGame() {}

	@Override
	public void loginServer(String json) {
		// Set before the check so that returnLogin in the failure branch still makes its GL
		// runnable call JniHelper.returnLogin.
		isEnterServer = true;
		if (IsEmtry.isEmtry(sdkOpenid) && userSDK()) {
			returnLogin();
			MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
			return;
		}
		JSONObject pGameParams = getGameParams(json);
		LogUtil.i(TAG, "进入服务器游戏json : " + pGameParams.toString());
		try {
			// Logs every game parameter; getString coerces numbers to strings.
			Iterator<String> ite = pGameParams.keys();
			while (ite.hasNext()) {
				String key = ite.next();
				String value = pGameParams.getString(key);
				LogUtil.i(TAG, "进入服务器获取游戏参数 : " + key + " = " + value);
			}
			// Every key below is required: a missing one throws JSONException, leaves later fields
			// unchanged and skips the TYPE_ENTER_SERVER report.
			m_openId = pGameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_channel = pGameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_roleId = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			// Level "0" is stored as "1", the same rule as updateLevel; any other value is kept.
			m_roleLevel = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0") ? "1" : pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = pGameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = pGameParams.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = pGameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = pGameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);

			if (IsEmtry.isEmtry(sdkOpenid) && !userSDK()) {
				sdkOpenid = m_openId;
			}

			// Runs before the wait below, so the create-time lookup is already under way when
			// TYPE_ENTER_SERVER is sent.
			getRoleCreateTime();

			// Checks m_roleName once a second on a pooled thread and sends TYPE_ENTER_SERVER once
			// it is non-empty; updateNickName can fill it in meanwhile.
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				@Override
				public void run() {
					while (IsEmtry.isEmtry(m_roleName)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入服务器获取参数异常");
		}
	}

	@Override
	public void recharge(String json) {
		// Unlike loginServer, recharge keeps the level exactly as given (0 stays "0") and does not
		// read the server name.
		JSONObject pGameParams = getGameParams(json);
		LogUtil.i(TAG, "进入充值界面游戏json : " + pGameParams.toString());
		try {
			Iterator<String> ite = pGameParams.keys();
			while (ite.hasNext()) {
				String key = ite.next();
				String value = pGameParams.getString(key);
				LogUtil.i(TAG, "进入充值界面游戏参数 : " + key + " = " + value);
			}
			m_channel = pGameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = pGameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			m_roleLevel = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = pGameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = pGameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_army_group_name = pGameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = pGameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);

			m_storeId = pGameParams.getString(JniHelper.PARAMS_KEY_STORE_ID);
			m_storeName = pGameParams.getString(JniHelper.PARAMS_KEY_STORE_NAME);
			m_storePrice = pGameParams.getString(JniHelper.PARAMS_KEY_STORE_PRICE);
			m_change_gem = pGameParams.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);
			m_additional_gem = pGameParams.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM);

			// && binds tighter than ||, so the payment is refused only when userSDK is true and
			// either sdkOpenid is empty or m_openId does not contain it. Example: sdkOpenid "abc"
			// with m_openId "x_abc" passes, with "xyz" fails.
			if (IsEmtry.isEmtry(sdkOpenid) && userSDK() || !m_openId.contains(sdkOpenid) && userSDK()) {// 没有登录sdk或账号不一致
				MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
				returnLogin();
			} else {
				pHandler.sendEmptyMessage(TYPE_SHOW_PAY);// 上报输入订单号数据
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入充值界面获取参数异常");
		}

	}

	@Override
	public void rechargeResult(int money, String unit, int gem) {}
	@Override
	public void rechargeResult(boolean result, String message) {}
	@Override
	public void uploadGameData(int type) {

	}

	@Override
	public String getOpenid() {
		return sdkOpenid;
	}

	@Override
	public String getToken() {
		return sdkToken;
	}

	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}
	@Override
	public void openSDKFacebook() {}
	@Override
	public void shareGame(final String title, final String explain, final String description, final String apkUrl, final String iconUrl) {}
	@Override
	public void openSDKOperat() {}
	@Override
	public void sendUserData(int type, String msg) {}

	/**
	 * ************************************* 回调区域  ********************************************************************************
	 */
	@Override
	public void saveLoginInfo(final String sdkOpenid, final String sdkToken, final String sdkTimeStamp) {

		// Ends any video still playing before login results are handed to the game.
		if(GameActivity.gameActivity.m_videoView != null){
			GameActivity.gameActivity.videoFinish();
		}

		this.sdkOpenid = sdkOpenid;
		this.sdkToken = sdkToken;
		this.sdkTimeStamp = sdkTimeStamp;
		LogUtil.i(TAG, "SDK登录参数openId = " + sdkOpenid + " ,token = ***"
				+ " ,timesTamp = " + sdkTimeStamp);
		// The runnable reads the fields when it runs on the GL thread, not when it is posted.
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (isEnterServer) {
					JniHelper.returnLogin();
				}
				JniHelper.saveLoginInfo(AbsPlatformSDK.this.sdkOpenid, AbsPlatformSDK.this.sdkToken, AbsPlatformSDK.this.sdkTimeStamp, m_autoLogin); // SDK返回数据给游戏
			}
		});

		// 统计玩家信息
		if (!IsEmtry.isEmtry(sdkOpenid)) {
			UploadUserData.getInstance(GameActivity.gameActivity).loginSuccess(sdkOpenid);
			// 腾讯bugly设置userId
			if (!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)) {
				CrashReport.setUserId(sdkOpenid);
			}
		}

		// 优点统计登陆和注册
		if (!IsEmtry.isEmtry(sdkOpenid) && !isEnterServer) { // isEnterServer表示已经进入过服务器
			if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
				if (getYDUser(sdkOpenid)) {
					YDDataHelper.onEventLogin(sdkOpenid);
					LogUtil.i(TAG, "优点上报登录sdkOpenid = " + sdkOpenid);
				} else {
					YDDataHelper.onEventRegister(sdkOpenid);
					setYDUser(sdkOpenid);
					LogUtil.i(TAG, "优点上报注册sdkOpenid = " + sdkOpenid);
				}
			}
		}

	}

	/**
	 * True only when the "yd_user" preferences map exists and has the id as a key; a null map
	 * counts as a new user.
	 */
	private Boolean getYDUser(String sdkOpenid) {
		Map<String, String> ydData = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "yd_user");
		if (ydData != null) {
			if (ydData.containsKey(sdkOpenid)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Writes a one-entry map whose key and value are both the id, which is what getYDUser looks
	 * up.
	 */
	private void setYDUser(String sdkOpenid) {
		Map<String, String> ydData = new HashMap<String, String>();
		ydData.put(sdkOpenid, sdkOpenid);
		SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "yd_user", ydData);
	}

	@Override
	public void returnLogin() {
		if(GameActivity.gameActivity.m_videoView != null){
			GameActivity.gameActivity.videoFinish();
		}
		sdkOpenid = "";
		sdkToken = "";
		sdkTimeStamp = "";
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (isEnterServer) {
					JniHelper.returnLogin();
				}
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp, m_autoLogin); // SDK返回数据给游戏
			}
		});
	}

	@Override
	public void shareGameCallback() {
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.shareGameCallback();
			}
		});
	}

	@Override
	public void reloadConfig() {
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.reloadConfig();
			}
		});
	}

	@Override
	public void setRunningVersion(int version) {
		// Static values kept on JniHelper for native code to read; nothing here checks them.
		JniHelper.static_runningVersion = version;
	}
	@Override
	public void setDownloadResourcePath(String path) {
		JniHelper.static_downloadResourcePath = path;
	}

	@Override
	public void paySuccess() {
		// Queued as TYPE_PAY_SUCCESS, which reports the current m_order and price to DataEye,
		// uploadGameData and YDDataHelper.
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}

	@Override
	public void exitGameSuccess() {
		pHandler.sendEmptyMessage(TYPE_EXITGAME_SUCCESS);
	}

	@Override
	public void playVideoCallback() {
		// Role creation is reported when the video callback arrives, after native code has been
		// notified.
		JniHelper.playVideoCallback();
		pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);
	}

	@Override
	public void isOpenSDKFacebook(int isOpen) {
		JniHelper.isOpenSDKFacebook(isOpen);
	}
	@Override
	public void isOpenSDKOperat(int isOpen) {
		JniHelper.isOpenSDKOperat(isOpen);
	}

	/**
	 * Message codes for pHandler and the type argument given to uploadGameData.
	 */
	public static final int TYPE_CREAT_ROLE = 1; // 创建角色
	public static final int TYPE_ENTER_SERVER = 2; // 进入服务器
	public static final int TYPE_UPDATE_LEVEL = 3; // 玩家升级
	public static final int TYPE_SHOW_PAY = 4; // 显示输入订单界面
	public static final int TYPE_PAY_SUCCESS = 5;
	public static final int TYPE_EXITGAME_SUCCESS = 6;

}
