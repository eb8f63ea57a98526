/*
 * Connects the game to the vivo union SDK for login, payment, role reporting, exit and in-store
 * updates, and mirrors login, role and payment events to the Operateed/LediDialogd calls when
 * app_gid and app_qid are set. init reads the channel parameters into static fields, registers the
 * account callback, asks for permissions and, until one upload succeeds, sends a one-time install
 * attribution record. After login the vivo openId is kept in sdkOpenid, which recharge,
 * getOrderBean and postAdId then read, so login must come before payment. HTTP work runs on a
 * cached thread pool, and update results return to the handler, which opens the store.
 */
package com.zalrilin.qile.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ledi.util.Operateed;
import com.qt.ld.LediDialogd;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.data.UserDataAnalysis;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.permission.PermissionListener;
import com.zalrilin.qile.permission.PermissionsControl;
import com.zalrilin.qile.sdk.vivo.OrderBean;
import com.zalrilin.qile.sdk.vivo.RoleInfoBean;
import com.zalrilin.qile.sdk.vivo.VivoSign;
import com.zalrilin.qile.sdk.vivo.VivoSignUtils;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MD5;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields shared by every instance hold the channel parameters, so the last init call
 * decides what recharge, checkVersion and the ad uploads see.
 */
public class PlatformSDK extends AbsPlatformSDK {
	public static final int REQUEST_READ_PHONE_STATE = 1;
	private static String TAG = "PlatformSDK";
	
	/**
	 * app_id, app_cpid and app_key come from ConfigPublic in init; if any is empty, init stops
	 * early and none of the SDK callbacks are registered.
	 */
	private static String app_id;
	private static String app_cpid;
	private static String app_key;
	private static String app_account_key;
	/**
	 * app_gid and app_qid act as a switch: wherever either is empty, the Operateed or LediDialogd
	 * call is skipped and only a log line is written.
	 */
	public static String app_gid;
    public static String app_qid;
	/**
	 * Server endpoints built once, when the class loads, from HttpURL.BASE_URL; confirmLink goes
	 * into each order as its notify address.
	 */
	private static String payLink = HttpURL.BASE_URL + "/service/pay/vivo2";
	private static String confirmLink = HttpURL.BASE_URL + "/service/confirm/vivo2";
	private static String updateLink = HttpURL.BASE_URL + "/service/vivoUpdate";
	private static String app_account;
	private static String app_secret;
	private static String m_accessKey;
	
	/**
	 * Endpoints for the per-event ad trace (postAdId) and the one-time install record
	 * (postAdIdInstall).
	 */
	public static String adidLink = HttpURL.BASE_URL + "/qile/server/ad_trace.php";
	public static String adidInstallLink = HttpURL.BASE_URL + "/qile/server/ad_install.php";
	
	@Override
	public void  init(final InitListener listener) {
		super.init(listener);

		// Every parameter is read again on each init call, so later config changes take effect
		// only after init runs again.
		app_id = ConfigPublic.getParam("app_id");
		app_cpid = ConfigPublic.getParam("app_cpid");
		app_key = ConfigPublic.getParam("app_key");
		app_account = ConfigPublic.getParam("app_account");
		app_secret = ConfigPublic.getParam("app_secret");
		app_account_key = ConfigPublic.getParam("app_account_key");
		app_gid = ConfigPublic.getParam("app_gid");
		app_qid = ConfigPublic.getParam("app_qid");
		
        // Early return: listener.initSuccess is reached only through permissionGranted, so with
        // missing core parameters the listener is never told that init succeeded.
        if(IsEmtry.isEmtry(app_id)  || IsEmtry.isEmtry(app_cpid)  || IsEmtry.isEmtry(app_key)  ){
			MakeText.toast(GameActivity.gameActivity, "请检查渠道参数：app_id, app_cpid, app_key");
			return;
		}
    
		VivoUnionSDK.registerAccountCallback(GameActivity.gameActivity, new VivoAccountCallback() {
			@Override
			public void onVivoAccountLogin(String userName, String openId, String authToken) {
				LogUtil.i(TAG, "登录成功");

				// sdkTimeStamp gets the fixed text "vivo2", not a time; the three values are saved
				// together by saveLoginInfo.
				sdkOpenid = openId;
				sdkToken = authToken;
				sdkTimeStamp = "vivo2";

				saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
				
				// Both real-name callbacks are empty, so the result of this query changes nothing
				// here.
				VivoUnionSDK.getRealNameInfo(GameActivity.gameActivity, new VivoRealNameInfoCallback() {
		            //是否实名认证回调
					@Override
					public void onGetRealNameInfoSucc(boolean isRealName, int age) {}

					@Override
					public void onGetRealNameInfoFailed() {}
				});

				// Type 7 is at least 3, so sendUserData labels it with
				// JniHelper.static_runningVersion rather than the package version code.
				sendUserData(7, "login success");
				if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
					LogUtil.i(TAG, "请检查奇天参数");
				} else {
					Operateed.dologin(GameActivity.gameActivity, sdkOpenid, "");
					LogUtil.i(TAG, "执行了奇天登录成功dologin：UID = " + sdkOpenid);
				}

				// Type "1" posts the trace with an empty amount; the sign is built from the
				// sdkOpenid set just above.
				uploadAdId("1");
			}

			@Override
			public void onVivoAccountLoginCancel() {
				LogUtil.i(TAG, "登录取消");
				sendUserData(8, "login cancel");
			}

			@Override
			public void onVivoAccountLogout(int i) {
				LogUtil.i(TAG, "登出成功");
				// A vivo logout sends the game back to its login flow through the base class.
				returnLogin();
			}
		});

		// 动态申请权限
		PermissionListener mPermissionListener = new PermissionListener() {
			@Override
			public void permissionGranted(String[] permissions) {
				LogUtil.i(TAG,"permissions用户允许访问存储和电话权限");
				// 继续执行
				listener.initSuccess();
				if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
					LogUtil.i(TAG, "请检查奇天参数");
					return;
				}
				//奇天平台 初始化方法
				LediDialogd.quick(GameActivity.gameActivity, app_gid, app_qid);
				LogUtil.i(TAG, "执行了奇天初始化quick: gid = " + app_gid + " ,qid = " + app_qid);
			}

			@Override
			public void permissionDenied(String[] permissions) {
				LogUtil.i(TAG,"permissions用户拒绝访问存储和电话权限");
				// Refusing the permissions ends the process: the activity is finished and the JVM
				// exits.
				GameActivity.gameActivity.finish();
				System.exit(0);
			}
		};
		PermissionsControl.requestPermission(GameActivity.gameActivity,mPermissionListener,PermissionsControl.getDefaultPermission(),true, PermissionsControl.getDefaultTipInfo());

		// The "channelInfo" entry in the "vivoAdidInstall" preferences is written only after the
		// server answers code 0, so the install upload is tried again on every init until one
		// succeeds.
		if(IsEmtry.isEmtry((String) SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "vivoAdidInstall").get("channelInfo"))) {
			LogUtil.i(TAG, "该用户执行上传广告统计");
			vivoAdidInstall();
		} else {
			LogUtil.i(TAG, "该用户已上传过广告统计");
		}
	}

	/**
	 * Gets the channel info off the main thread and stamps the install with the current epoch
	 * milliseconds; any exception, for example from the SDK call, is only logged.
	 */
	private void vivoAdidInstall() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String channelInfo = VivoUnionSDK.getChannelInfo(GameActivity.gameActivity);
					long installTimestamp = System.currentTimeMillis();
					LogUtil.i(TAG, "getChannelInfo, channelInfo:" + channelInfo + ", installTime:" + installTimestamp);
					uploadAdIdInstall(channelInfo, installTimestamp + "");
				} catch (Exception e){
					LogUtil.i(TAG, "getChannelInfo exception : " + e);
				}
			}
		});
	}

	/**
	 * 上传来源id安装
	 * channelInfo, 来源id
	 * installTimestamp, 安装时间戳
	 */
	public void uploadAdIdInstall(String channelInfo, String installTimestamp) {
		LogUtil.i(TAG, "用户来源为：channelInfo = " + channelInfo);
		String channel = "3";
		//非空验证
		if(!"NULL".equals(channelInfo) && !IsEmtry.isEmtry(channelInfo)) {
			postAdIdInstall(channel, channelInfo, "", installTimestamp);
		}
	}

	/**
	 * 发送
	 * adId 投放广告商ID
	 * installTime 安装时间戳
	 * 签名
	 */
	public void postAdIdInstall(final String channel, final String adId, String amount, final String installTime) {
		// The network call is made on a pool thread; the sign is the MD5 of key, install time,
		// adId and the channel key joined with nothing between them, in that order, and the server
		// must build it the same way.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String key = "YOUR_AD_KEY";
				String sign = MD5.getMD5(key + installTime + adId + SDKTxtBean.getInstance().getChannel());
				HashMap<String, String> map = new HashMap<>();
				map.put("key", key);
				map.put("sign", sign);
				map.put("ad_id", adId);
				map.put("channel", channel);
				map.put("amount", amount);
				map.put("channel_key", SDKTxtBean.getInstance().getChannel());
				map.put("install_time", installTime);

				String params = HttpManager.getParams(map);
				String result = new HttpManager(GameActivity.gameActivity).httpPost(adidInstallLink, params, "");
				LogUtil.i(TAG, "上传adid结果： " + result);
				try {
					// A result that is not JSON, such as an empty string from a failed request,
					// raises JSONException and is treated as a failed upload.
					JSONObject jo = new JSONObject(result);
					int code = jo.getInt("code");
					if(code == 0) { //上传成功
						LogUtil.i(TAG, "上传adid成功");
						HashMap<String, String> mapPPS = new HashMap<>();
						mapPPS.put("channelInfo", adId);
						mapPPS.put("installTime", installTime);
						// Saving adId as channelInfo is the marker that init checks to skip later
						// install uploads.
						SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "vivoAdidInstall", mapPPS);
					} else {
						LogUtil.i(TAG, "上传adid失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.i(TAG, "上传adid失败");
				}
			}
		});
	}

	@Override
	public void gameStartFinish() {
		super.gameStartFinish();

		// The update check runs only when both the store account and the secret are configured.
		if(!IsEmtry.isEmtry(app_account) && !IsEmtry.isEmtry(app_secret)) {
			LogUtil.i(TAG, "执行vivo应用更新逻辑");
			checkVersion();
		} else {
			LogUtil.i(TAG, "不执行vivo应用更新逻辑，参数为空");
		}
	}

	/**
	 * 上传来源id
	 * type, //1安装 2进来更新 3游戏更新
	 * adId, 来源id
	 */
	public void uploadAdId(String type) {
		// Unlike uploadAdIdInstall, this always posts: with no usable channel info, channel stays
		// "1" and adId is sent as it is.
		String adId = VivoUnionSDK.getChannelInfo(GameActivity.gameActivity);
		LogUtil.i(TAG, "用户来源为：adId = " + adId);
		String channel = "1";
		//非空验证
		if(!"NULL".equals(adId) && !IsEmtry.isEmtry(adId)) {
			channel = "3";
		}

		// Only type "2", sent after a successful payment, carries an amount, the current
		// m_storePrice; other types send an empty amount.
		if("2".equals(type)){
			postAdId(channel, adId, type, m_storePrice);
		} else {
			postAdId(channel, adId, type, "");
		}
	}

	public void postAdId(final String channel, final String adId, final String type, final String amount) {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String key = "YOUR_AD_KEY";
				// sdkOpenid is read when the task runs, not when it is queued, so a login change
				// in between changes both the sign and link_key.
				String sign = MD5.getMD5(key + sdkOpenid + adId + SDKTxtBean.getInstance().getChannel());
				HashMap<String, String> map = new HashMap<>();
				map.put("key", key);
				map.put("sign", sign);
				map.put("type", type);
				map.put("ad_id", adId);
				map.put("channel", channel);
				map.put("link_key", sdkOpenid);
				map.put("amount", amount);
				map.put("channel_key", SDKTxtBean.getInstance().getChannel());

				String params = HttpManager.getParams(map);
				String result = new HttpManager(GameActivity.gameActivity).httpPost(adidLink, params, "");
				LogUtil.i(TAG, "上传adid结果： " + result);
				// The reply is only checked for being empty; its content is logged but not parsed.
				if(IsEmtry.isEmtry(result)) {
					LogUtil.i(TAG, "上传adid失败");
				}
			}
		});
	}

	@Override
	public void login(boolean autoLogin) {
		super.login(autoLogin);
		VivoUnionSDK.login(GameActivity.gameActivity);
	}
	
	@Override
	public void recharge(String gameParams) {
		super.recharge(gameParams);
		// Payment needs a vivo openId from onVivoAccountLogin; without one the user sees a toast
		// and no order is created.
		if(IsEmtry.isEmtry(sdkOpenid) ){
			MakeText.toast(GameActivity.gameActivity, "支付失败，请先登录");
			return;
		}
		// getOrderBean also rewrites m_order and m_extra, which the Operateed.Payment calls in
		// this callback and in uploadGameData later read.
		VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(sdkOpenid, getOrderBean(), app_id, app_key);
		VivoUnionSDK.payV2(GameActivity.gameActivity, vivoPayInfo, new VivoPayCallback() {
			@Override
			public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
				LogUtil.i(TAG, "支付结果：onVivoPayResult = " + orderResultInfo.getTransNo());
				LogUtil.i(TAG, "支付结果：CpOrderNumber = " + orderResultInfo.getCpOrderNumber());
				// Result codes handled: 0 is success, -1 is cancel, -100 is unknown and needs a
				// query, and any other value is failure.
				if (resultCode == 0) { //成功
					LogUtil.i(TAG, "支付成功");
					// The completion notice is sent to the SDK before the game is told of success
					// through paySuccess.
					VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
					paySuccess();
					uploadAdId("2");
				} else if (resultCode == -1) { //取消
					LogUtil.i(TAG, "取消支付");
					if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
						LogUtil.i(TAG, "请检查奇天参数");
						return;
					}
					// Integer.parseInt(m_change_gem) throws NumberFormatException unless
					// m_change_gem holds integer text, so a role without that value cannot reach
					// this report.
					Operateed.Payment(
							GameActivity.gameActivity,
							m_serverId,
							m_serverName,
							m_roleName,
							m_roleId,
							m_order,
							"元宝",
							Integer.parseInt(m_change_gem),
							getStorePriceFen(),
							m_storePrice,
							m_extra,
							"fail");
					LogUtil.i(TAG, "执行了奇天支付成功Payment");
				} else if(resultCode == -100) { //未知状态
					LogUtil.i(TAG, "未知状态，请查询订单");
					// The signature is computed by VivoSignUtils over these fields with app_key;
					// the builder then repeats the same order fields it describes.
					HashMap<String, String> params = new HashMap<>();
					params.put("appId", app_id);
					params.put("cpId", app_cpid);
					params.put("cpOrderNumber", orderResultInfo.getCpOrderNumber());
					params.put("orderNumber", orderResultInfo.getTransNo());
					params.put("orderAmount", orderResultInfo.getProductPrice());
					params.put("version", "1.0.0");
					
					String signature = VivoSignUtils.getVivoSign(params, app_key);
					
					VivoQueryOrderInfo.Builder builder = new VivoQueryOrderInfo.Builder(signature);
					builder.appId(app_id)
					.cpId(app_cpid)
					.cpOrderNumber(orderResultInfo.getCpOrderNumber())
					.orderNumber(orderResultInfo.getTransNo())
					.orderAmount(orderResultInfo.getProductPrice());
					
					VivoUnionSDK.queryOrderResult(builder.build(), new QueryOrderCallback() {
					    @Override
					    public void onResult(int respCode, OrderResultInfo orderInfo) {
					        // Only a confirmed payment (respCode 0) gets the completion notice;
					        // every other reply is dropped, so the game is not told here.
					        switch (respCode) {
					            case 0:
					                VivoUnionSDK.sendCompleteOrderNotification(orderInfo);
					                break;
					            default:
					                break;
					        }
					    }
					});
				} else { //失败
					LogUtil.i(TAG, "支付失败");
					if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
						LogUtil.i(TAG, "请检查奇天参数");
						return;
					}

					Operateed.Payment(
							GameActivity.gameActivity,
							m_serverId,
							m_serverName,
							m_roleName,
							m_roleId,
							m_order,
							"元宝",
							Integer.parseInt(m_change_gem),
							getStorePriceFen(),
							m_storePrice,
							m_extra,
							"fail");
					LogUtil.i(TAG, "执行了奇天支付成功Payment");
				}
			}
		});
	}

	public OrderBean getOrderBean() {
		// The order id joins serverId, channel, openId and epoch milliseconds with underscores:
		// server "5", channel "c" and openId "u1" give "5_c_u1_" followed by the current millis;
		// m_extra carries the same text back.
		m_order = m_serverId + "_" + m_channel + "_" + sdkOpenid + "_" + System.currentTimeMillis();
		m_extra = m_order;
		// The amount is the price in fen.
		OrderBean orderBean = new OrderBean(m_order, m_extra, confirmLink, String.valueOf(getStorePriceFen()), m_storeName, m_storeName, getRoleInfoBean());
		return orderBean;
	}
	
	/**
	 * Builds the role snapshot that goes with the order, taken from the role fields of the base
	 * class; the party (guild) is always the fixed text "无".
	 */
	public RoleInfoBean getRoleInfoBean() {
		String balance = m_own_gem;
		String vip = m_roleVip;
		String roleLevel = m_roleLevel;
		String party = "无";
		String roleId = m_roleId;
		String roleName = m_roleName;
		String serverName = m_serverName;
		RoleInfoBean roleInfoBean = new RoleInfoBean(balance, vip, roleLevel, party, roleId, roleName, serverName);
		return roleInfoBean;
	}
	
	@Override
	public boolean showPlatformExit() {
		return true;
	}

	@Override
	public void uploadGameData(int type) {
		super.uploadGameData(type);

		HashMap<String, String> params = new HashMap<String, String>();
		switch(type) {
		case TYPE_ENTER_SERVER:
			// Entering a server is the only event reported to the vivo SDK itself; level-ups and
			// payments go only to Operateed.
			VivoRoleInfo roleInfo = new VivoRoleInfo(m_roleId, m_roleLevel, m_roleName, m_serverId, m_serverName);
			VivoUnionSDK.reportRoleInfo(roleInfo);

			// This return leaves the whole method, but since it comes after reportRoleInfo, the
			// vivo report has already been sent.
			if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
				LogUtil.i(TAG, "请检查奇天参数");
				return;
			}
			//奇天平台 进入到服务器
			Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
			LogUtil.i(TAG, "执行了奇天进入服务器roleInfo1");
			break;
		case TYPE_UPDATE_LEVEL:
			if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
				LogUtil.i(TAG, "请检查奇天参数");
				return;
			}
			//奇天平台 角色升级
			Operateed.roleInfo1(GameActivity.gameActivity, m_serverId, m_serverName, m_roleName, m_roleId, m_roleLevel, m_roleVip, m_roleCreateTime);
			LogUtil.i(TAG, "执行了奇天角色升级roleInfo1");
			break;
		case TYPE_PAY_SUCCESS: // 支付
			if(IsEmtry.isEmtry(app_gid) || IsEmtry.isEmtry(app_qid)) {
				LogUtil.i(TAG, "请检查奇天参数");
				return;
			}

			// Reports the order from the latest getOrderBean call as "success"; the same parseInt
			// rule for m_change_gem applies here.
			Operateed.Payment(
					GameActivity.gameActivity,
					m_serverId,
					m_serverName,
					m_roleName,
					m_roleId,
					m_order,
					"元宝",
					Integer.parseInt(m_change_gem),
					getStorePriceFen(),
					m_storePrice,
					m_extra,
					"success");
			LogUtil.i(TAG, "执行了奇天支付成功Payment");
			break;
		}
	}

	@Override
	public void showPlatformExitView() {
		super.showPlatformExitView();
		// Exit is handed to the vivo dialog; on confirm the process ends, and on cancel the game
		// keeps running.
		VivoUnionSDK.exit(GameActivity.gameActivity, new VivoExitCallback() {
			@Override
			public void onExitConfirm() {
				LogUtil.i(TAG, "确定退出");
				GameActivity.gameActivity.finish();
				System.exit(0);
			}

			@Override
			public void onExitCancel() {
				LogUtil.i(TAG, "取消退出");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void sendUserData(int type, String msg) {
		super.sendUserData(type, msg);

		// Types 0 to 2 are labelled with the installed package version code, and type 3 and up
		// with the running game version from JniHelper.
		if(type < 3) {
			UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(type, PackageBean.getInstance(GameActivity.gameActivity).getVersionCode() + "", msg);
		} else {
			UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(type, JniHelper.static_runningVersion + "", msg);
		}
	}

	/**
	 * Built with the no-argument constructor, the Handler uses the Looper of the thread that
	 * creates this object, so pool-thread results from checkVersion are handled there; what 4 must
	 * carry a Bundle with the four update fields.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					MakeText.toast(GameActivity.gameActivity ,"获取cp订单失败");
					break;
				case 3:
					LogUtil.i(TAG,"执行vivo更新错误");
					break;
				case 4:
					LogUtil.i(TAG,"执行vivo更新逻辑");
					Bundle bundle = (Bundle) msg.obj;
					String packageName = bundle.getString("packageName");
					String token = bundle.getString("token");
					String versionCode = bundle.getString("versionCode");
					String versionName = bundle.getString("versionName");
					// The update jump runs on the handler thread, with the store token and version
					// that checkVersion received.
					jumpToAppStoreDetailUpdate (GameActivity.gameActivity, packageName, token, versionCode, versionName);
					break;
			}
		}
	};

	private void checkVersion() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// The request sends the store account and secret together with a millisecond
				// timestamp, this package name, and the Android release and model, all signed by
				// VivoUpdateSign with app_account_key.
				Map<String, String> params = new HashMap<>();
				params.put("channel_key", SDKTxtBean.getInstance().getChannel());
				params.put("account", app_account);
				params.put("secret", app_secret);
				String time = DateTime.currentTimeMillis() + "";
				params.put("timestamp", time); //(毫秒)
				String method = "getOnlineVersion";
				params.put("method", method);
				params.put("packageName", GameActivity.gameActivity.getPackageName()); //检测到的包名
				String androidVersion = Build.VERSION.RELEASE;
				String model = Build.MODEL;
				params.put("androidVersion", androidVersion); //检测到的系统版本号
				params.put("model", model); //检测到的设备型号

				String sign = VivoUpdateSign.getSign(app_account, GameActivity.gameActivity.getPackageName(), time, method, androidVersion, model, app_account_key);
				params.put("sign", sign); //签名
				String result = new HttpManager(GameActivity.gameActivity).httpPost(updateLink, HttpManager.getParams(params), "");

				// An empty reply or the literal "error" means the check failed, and the handler
				// only logs it.
				if (IsEmtry.isEmtry(result) || "error".equals(result)) {
					handler.sendEmptyMessage(3);
					return;
				}

				// {"code":"0","data":{"accessKey":"","appId":"","badgeNum":"0","packageName":"","token":"","versionCode":"6","versionName":"6.0.0"},"message":""}
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					if ("0".equals(code)) {
						String data = json.getString("data");
						JSONObject jsonData = new JSONObject(data);
						String packageName = "";
						String token = "";
						// Missing fields fall back to an empty package name or token and version
						// "0"; since "0" is never newer than a real local version, no update is
						// offered.
						String versionCode = "0";
						String versionName = "0";
						if (jsonData.has("packageName")) {
							packageName = jsonData.getString("packageName");
						}
						if (jsonData.has("token")) {
							token = jsonData.getString("token");
						}
						if (jsonData.has("versionCode")) {
							versionCode = jsonData.getString("versionCode");
						}
						if (jsonData.has("versionName")) {
							versionName = jsonData.getString("versionName");
						}
						//比较版本号
						String localVersionName = PackageBean.getInstance(GameActivity.gameActivity).getVersionName();
						// Compares version names, not codes: an update is offered only when the
						// server's versionName is strictly newer than the installed one.
						boolean ifUpdate = compareVersionName(localVersionName, versionName);
						if (ifUpdate) {
							//跳转到应用商店详情更新
							Bundle bundle = new Bundle();
							bundle.putString("packageName", packageName);
							bundle.putString("token", token);
							bundle.putString("versionCode", versionCode);
							bundle.putString("versionName", versionName);
							Message message = new Message();
							message.what = 4;
							message.obj = bundle;
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		});
	}

	// 更新安装
	// token与包名从服务端获取
	// sp参数是厂商名 vivo 联想 魅族等 渠道得拿到厂商名
	// cpPkgName CP方包名，为了区分来源，请统一按照sp参数进行规范。这样下载完CP往公司返回不是乱的
	public static void jumpToAppStoreDetailUpdate(Context context, String pkgName, String token, String versionCode, String versionName) {
		try {
			// Returns 0 when the vivo game store is not installed, so older stores and devices
			// without one skip the jump with no message.
			int targetVersionCode = PlatformSDK.getStoreVersionCode(context, "com.vivo.game");
			if(targetVersionCode >= 3630) {
				Uri uriV2 = new Uri.Builder()
						.scheme("vivogame")
						.authority("game.vivo.com")
						.appendPath("openjump")
						.appendQueryParameter("j_type", "1") // 渠道标识，统一按照vivo商店给的标识来
						.appendQueryParameter("action", "1")   //1代表下载
						.appendQueryParameter("update", "1") // 1代表走更新路径
						.appendQueryParameter("pkgName", pkgName)
						.appendQueryParameter("t_from", GameActivity.gameActivity.getPackageName()) //cp方包名
						.appendQueryParameter("spPkgName", "gamecp.vivo.com.cn") //sp包名
						.appendQueryParameter("cpPkgName", GameActivity.gameActivity.getPackageName()) //cp方包名
						.appendQueryParameter("downloadToken", token)
						.build();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uriV2.toString()));
				// NEW_TASK lets the store open as its own task; the activity is started from
				// GameActivity.gameActivity, not from the context parameter.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GameActivity.gameActivity.startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure, such as no app able to handle the vivogame link, is only logged, and
			// the game goes on.
			LogUtil.i(TAG,"自更新失败e = " + e);
		}
	}


	/**
	 * Looks through every installed package and returns the versionName of the matching one; it
	 * returns an empty string for an empty name or a package that is not installed.
	 */
	private static String getPackageVersionName(Context context, String targetPkgName) {
		String versionName = "";
		if(!IsEmtry.isEmtry(targetPkgName)) {
			//拿到所有已安装的应用集合
			List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
			for(PackageInfo pInfo : packageInfo) {
				if(targetPkgName.equals(pInfo.packageName)) {
					versionName = pInfo.versionName;
				}
			}
		}

		LogUtil.i(TAG, "包名为 = " + targetPkgName + " ,版本名 = " + versionName);
		return versionName;
	}

	/**
	 * Same scan as getPackageVersionName but returns versionCode; 0 means the package was not
	 * found or no name was given.
	 */
	private static int getStoreVersionCode(Context context, String targetPkgName) {
		int versionCode = 0;
		if(!IsEmtry.isEmtry(targetPkgName)) {
			//拿到所有已安装的应用集合
			List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
			for(PackageInfo pInfo : packageInfo) {
				if(targetPkgName.equals(pInfo.packageName)) {
					versionCode = pInfo.versionCode;
				}
			}
		}

		LogUtil.i(TAG, "包名为 = " + targetPkgName + " ,版本号 = " + versionCode);
		return versionCode;
	}

	/**
	 *
	 * 判断版本名
	 *
	 * @param localVersion 本地的版本号
	 *
	 * @param newVersion 从服务器接收到的版本号
	 *
	 */
	public boolean compareVersionName(String localVersion, String newVersion) {
		LogUtil.i(TAG, "判断版本名： localVersion = " + localVersion + " ,newVersion = " + newVersion);
		// Segments are split on literal dots, so "1.10.2" becomes the three parts 1, 10 and 2,
		// compared as numbers and not as text.
		String[] localVersionArray = localVersion.split("\\.");
		String[] newVersionArray = newVersion.split("\\.");
		// The shorter version is padded with ".0" segments so both have the same length: local
		// "1.2" against new "1.2.1" becomes "1.2.0", and the third segment 1 > 0 returns true.
		if (localVersionArray.length < newVersionArray.length) {
			int cha = newVersionArray.length - localVersionArray.length;
			for(int i=0;i<cha;i++) {
				localVersion = localVersion + ".0";
			}
			localVersionArray = localVersion.split("\\.");
		} else if (localVersionArray.length > newVersionArray.length) {
			int cha = localVersionArray.length - newVersionArray.length;
			for(int i=0;i<cha;i++) {
				newVersion = newVersion + ".0";
			}
			newVersionArray = newVersion.split("\\.");
		}

		try {

			// The first segment that differs decides the result; if every segment is equal, the
			// loop ends and the method returns false, so the same version is never treated as an
			// update.
			for (int i = 0;i < newVersionArray.length; i++) {
				int newSegment = Integer.parseInt(newVersionArray[i]);
				int localSegment = Integer.parseInt(localVersionArray[i]);
				if (newSegment > localSegment ) {
					return true;
				}
				if (newSegment < localSegment) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}


		return false;
	}
}
