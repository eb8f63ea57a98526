/*
 * Hosts a Cocos2d-x game in an Android activity and links the engine, a platform SDK built by
 * reflection, and the activity lifecycle. onCreate applies language, crash capture, config and
 * theme, then builds platfomSDK and calls init. A successful init reaches the handler, which plays
 * the splash logo; the splash then runs the incremental update. Only a finished update sets
 * updateSuccess, which onResume needs before it starts the engine through cocos2dxInit. The static
 * fields gameActivity, platfomSDK, updateSuccess, doPay and isDeeplink carry state between these
 * steps, and most game-facing methods log and then pass one SDK call to the UI thread.
 */
package com.zalrilin.qile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.dialog.BackgroundGameDialog;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.SkipViewListener;
import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.model.ConfigControl;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.model.UpdateManger;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.sdkbase.IPlatfomSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.PrintProcessMemory;
import com.zalrilin.qile.util.SetDefaultLanguage;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.LoadVideoView;
import com.zalrilin.qile.view.LoadWebView;
import com.zalrilin.qile.view.SkipView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;



public class GameActivity extends Cocos2dxActivity {

	private static final String TAG = "GameActivity";
	/**
	 * Set at the start of onCreate; callbacks and helpers use this static reference instead of
	 * this, so it must be assigned before deviceInfo, readSDKTxt and initConfig run.
	 */
	public static GameActivity gameActivity;
	/**
	 * Stays null until the reflection in onCreate succeeds; the lifecycle forwarders call it
	 * without a null check, so they rely on that step having worked.
	 */
	public static IPlatfomSDK platfomSDK;
	/**
	 * Set true only in updateFinish and never reset here; onResume needs it true before it starts
	 * the engine.
	 */
	public static boolean updateSuccess;
	/**
	 * Set by rechargeFixedGem so that the next onPause skips the background dialog; onPause clears
	 * it after every pause.
	 */
	public static boolean doPay;
	/**
	 * Created lazily by playVideo and cleared by videoFinish; onResume and onPause resume or pause
	 * it only while it is non-null.
	 */
	public LoadVideoView m_videoView;
	/**
	 * Window decor view from onCreate; the video view is added to it so it lies over the game
	 * view.
	 */
	public ViewGroup m_viewGroup;
	/**
	 * Created by openWebView and nulled by removeWebView; while it is non-null, onKeyDown hands
	 * keys to it.
	 */
	public LoadWebView loadWebView;
	/**标记Intent是否由深链接启动应用**/
	public static boolean isDeeplink;
	public static final int STYLE_BLACK = 0x01;	//黑色主题
	public static final int STYLE_WRITE = 0x02;	//白色主题
	/**
	 * Created only when game_type is "2" and cleared when the video finishes.
	 */
	public SkipView m_skipView;
	
	
	/**
	 * Built during activity construction, so it is tied to the main looper and SDK init results
	 * from any thread are handled there: what 1 comes from initSuccess and starts the logo, what 2
	 * comes from initFail and shows a toast.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				logoAnimation();
				break;
			case 2:
				MakeText.toast(gameActivity, GetResource.getResourceString(gameActivity, "init_fail"));
				break;
			}
		}
		
	};
	
	//获得深链接的传递的参数
	private void getIntentData(Intent intent) {
		String action = intent.getAction();
		LogUtil.i(TAG, "执行了getIntentData，action = " + action);
		// Only VIEW intents are inspected; data and scheme come from getIntent(), which in
		// onCreate is the same intent as the parameter. isDeeplink becomes true only when the
		// scheme equals the package name, and it is never cleared here.
		if (Intent.ACTION_VIEW.equals(action)) {
			//得到data来进行逻辑处理
		    Uri data = getIntent().getData();
		    String scheme = getIntent().getScheme();
		    LogUtil.i(TAG, "执行了getIntentData，data = " + data.toString());
		    LogUtil.i(TAG, "执行了getIntentData，scheme = " + scheme);
		    if (getPackageName().equals(scheme)) { //由深链接启动应用
		    	isDeeplink = true;
			}
		    LogUtil.i(TAG, "执行了getIntentData，是否由深链接启动应用：" + isDeeplink);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate：savedInstanceState = " + savedInstanceState);
		LogUtil.i(TAG, "onCreate：cocos2dxInit = " + cocos2dxInit);
		// Assigned before every later step because they reach the activity through this static
		// field.
		gameActivity = this;
		getIntentData(this.getIntent());//获得深链接的传递的参数
	    LogUtil.debug(this, true);
	    LogUtil.i(TAG, "执行了onCreate");
	    /** 反射 SDK 调  SDK 中的方法 **/
	    try {
	    	// The language comes from the game_language string resource and is applied before any
	    	// view is inflated.
	    	String language = GetResource.getResourceString(this, "game_language");
	    	SetDefaultLanguage.changeAppLanguage(this,language);
	    	deviceInfo();
		    CrashHandler crashHandler = CrashHandler.getInstance();  
		    crashHandler.init(getApplicationContext());	//崩溃日志捕获
		    ReadFileSDKTxt.readSDKTxt(gameActivity);
		    // initConfig ends by setting the theme, which has to happen before setContentView in
		    // logoAnimation inflates the splash.
		    initConfig();
			// The platform class is found by name at runtime; only the three reflection exceptions
			// are caught, and on any of them platfomSDK stays null and init never runs, so there
			// is no splash and no update.
			Class<?> classPlatformSDK = Class.forName("com.zalrilin.qile.sdk.PlatformSDK");
			platfomSDK = (IPlatfomSDK) classPlatformSDK.newInstance();
	    	LogUtil.i(TAG, "反射构建实例 platfomSDK = " + platfomSDK);
	    	m_viewGroup = (ViewGroup) getWindow().getDecorView();
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
       		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        if (platfomSDK != null) {
	        	// sendUserData receives stage codes in sequence: 1 here, 2 when the update starts,
	        	// 3 when it finishes, 4 in userSDK, 5 in isNetworkAvailablei and 6 in
	        	// PlatformLogin.
	        	platfomSDK.sendUserData(1, "");
	        	platfomSDK.onCreat();
	        	// The init callbacks only post messages, so the logo animation always runs on the
	        	// handler's main thread, whatever thread reports the result.
	        	platfomSDK.init(new InitListener() {
					
					@Override
					public void initSuccess() {
						handler.sendEmptyMessage(1);
					}
					
					@Override
					public void initFail() {
						handler.sendEmptyMessage(2);
					}
				});
	    	} 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	//设备信息
	public void deviceInfo(){
		// DeviceBean is built only for the log line; any exception is caught here, so device
		// probing cannot abort onCreate.
		try {
			DeviceBean device = new DeviceBean(gameActivity);
			LogUtil.i(TAG, device.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, "deviceInfo exception");
		}
	}
	
	//读配置文件
	public void initConfig() {
		// The control config and the properties file load before setTheme, which reads
		// ConfigPublic.app_logo_style; the first-enter upload runs last.
		ConfigControl.getConfigControl(gameActivity);
		ConfigPublic.getInstance(gameActivity).getSDKconfig("twzw_public.properties");
		setTheme();
		UploadUserData.getInstance(this).firstEnter();
	}
	
	public void setTheme(){
		// Only "2" selects the light theme; empty, "1" or any other value such as "3" gives the
		// black theme.
		if (IsEmtry.isEmtry(ConfigPublic.app_logo_style)) {
        	setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
        }else if ("1".equals(ConfigPublic.app_logo_style)) {
        	setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
		}else if("2".equals(ConfigPublic.app_logo_style)) {
			setTheme(GetResource.getResourceStyleID(gameActivity, "twzwLightTheme"));
		}else {
            setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
		}
		
	}
	
	
	public void logoAnimation(){
		
		// The splash fades from alpha 0 to 1 over 1500 ms, then waits 500 ms; if a second logo
		// exists it shows for 3000 ms before the update, so the update starts about 2000 ms or
		// 5000 ms after the fade begins.
		final View view = View.inflate(this, GetResource.getResourceLayoutID(this, "twzw_splash"), null);
		view.setBackgroundResource(GetResource.getResourceDrawableID(this, "game_logo"));
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);  
		aa.setDuration(1500);
		view.startAnimation(aa);  
		aa.setAnimationListener(new Animation.AnimationListener() {  
		          
		        @Override  
		        public void onAnimationStart(Animation animation) {  
		        	LogUtil.i(TAG, "播放动画开始");
		        }  
		          
		        @Override  
		        public void onAnimationRepeat(Animation animation) {  
		        	LogUtil.i(TAG, "播放动画中");
		        }  
		          
		        @Override  
		        public void onAnimationEnd(Animation animation) {  
		        	LogUtil.i(TAG, "播放动画结束");
		        	// A Handler created here uses the main looper, so the delayed logo swap and
		        	// increaseUpdate run on the UI thread.
		        	new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// A positive resource ID counts as the second logo being present;
							// anything else skips it.
							if(GetResource.getResourceDrawableID(gameActivity, "game_logo1")>0){
								view.setBackgroundResource(GetResource.getResourceDrawableID(gameActivity, "game_logo1"));
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										increaseUpdate();
									}
								}, 3000);
								
							}else{
								increaseUpdate();
							}
						}
					}, 500);
		              
		        }  
		    });  
		// The content view is set after the animation and listener are attached; the fade plays
		// once the view is drawn.
		setContentView(view);
	}
	//增量更新
	public void increaseUpdate(){
		// Sends stage 2, then delegates to VersionControllerActivity; only updateFinish moves
		// startup forward.
		platfomSDK.sendUserData(2, "");
    	VersionControllerActivity.increaseUpdate(gameActivity, new IncreaseUpdateListener(){
			
			@Override
			public void updateFinish(int runningVersion, String downloadResourcePath) {
				// The engine is not started here; the next onResume sees this flag and calls
				// cocos2dxInit.
				updateSuccess = true;
				platfomSDK.setRunningVersion(runningVersion);	//设置额外资源版本号
				platfomSDK.setDownloadResourcePath(downloadResourcePath);	//设置额外资源目录
				// The alarm receiver is registered only after a successful update; onDestroy
				// unregisters it.
				AlarmReceiver.registAlarmReceiver(getApplicationContext());//注册定时服务
				platfomSDK.sendUserData(3, "");
			}
			
			@Override
			public void updateError() {
				//更新失败时不做处理
			}
		});
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.i(TAG, "执行了onCreateView方法");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i(TAG, "执行了onStart");
		platfomSDK.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "执行了onResume");
		
		// The engine starts at most once per activity: only before init and after the update has
		// finished; the loading dialog covers the first 3000 ms.
		if(!cocos2dxInit && updateSuccess){
			cocos2dxInit();
			LoadingDialog.showLoadingDialog(gameActivity);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LoadingDialog.stopLoadingDialog();
				}
			}, 3000);
		}
		if (m_videoView != null) {
			m_videoView.resume();
		}
		// Pairs with onPause, which shows the background dialog while the engine is running.
		if(cocos2dxInit){
			BackgroundGameDialog.stopBackgroundDialog();
		}
		platfomSDK.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(TAG, "执行了onPause");
		if (m_videoView != null) {
			m_videoView.pause();
		}
		// A pause caused by the payment flow does not show the dialog; doPay is cleared below, so
		// only the first pause after a recharge is skipped.
		if(cocos2dxInit && !doPay){
			BackgroundGameDialog.showBackgroundDialog(this);
		}
		platfomSDK.onPause();
		doPay = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(TAG, "执行了onStop");
		platfomSDK.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i(TAG, "执行了onRestart");
		platfomSDK.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "执行了onDestroy");
		AlarmReceiver.destoryRegisterReceiver(gameActivity.getApplicationContext());//注销定时服务
		// Clearing the engine flag makes onResume's check treat the engine as not started again.
		cocos2dxInit = false;
		platfomSDK.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "执行了onActivityResult");
		platfomSDK.onActivityResult(requestCode,resultCode,data);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.i(TAG, "执行了onBackPressed");
		platfomSDK.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i(TAG, "执行了onConfigurationChanged");
		platfomSDK.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i(TAG, "执行了onNewIntent");
		platfomSDK.onNewIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i(TAG, "执行了onSaveInstanceState");
		platfomSDK.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.i(TAG, "执行了onRestoreInstanceState");
		platfomSDK.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i(TAG, "执行了onWindowFocusChanged");
		platfomSDK.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		LogUtil.i(TAG, "执行了onWindowAttributesChanged");
		// This is the only forwarder that allows a null platfomSDK, so window changes before the
		// reflection in onCreate are ignored.
		if (platfomSDK != null) {
			platfomSDK.onWindowAttributesChanged(params);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i(TAG, "执行了onRequestPermissionsResult");
		platfomSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**============   游戏开始调用 方法   ===============*/
	/**
	 * 游戏开始
	 */
	public void gameStartFinish(){
		// Like most wrappers below, this passes the SDK call to runOnUiThread, which runs it at
		// once when already on the UI thread and posts it otherwise.
		LogUtil.i(TAG, "执行了gameStartFinish");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.gameStartFinish();
			}
		});
	}
	/**
	 * 是否开通SDK用户系统
	 */
	public boolean userSDK() {
		LogUtil.i(TAG, "执行了userSDK");
		// Sends stage 4 and returns the SDK answer on the caller's thread, with no hop to the UI
		// thread.
		platfomSDK.sendUserData(4, "");
		return platfomSDK.userSDK();
	}
	/**
	 * 获取openid
	 */
	public String getOpenID(){
		LogUtil.i(TAG, "执行了getOpenID");
		return platfomSDK.getOpenid();
	}
	/**
	 * 获取token
	 */
	public String getToken(){
		LogUtil.i(TAG, "执行了getToken");
		return platfomSDK.getToken();
	}
	/**
	 * 获取时间戳
	 */
	public String getTimeStamp(){
		LogUtil.i(TAG, "执行了getTimeStamp");
		return platfomSDK.getTimeStamp();
	}

	/**
	 * 平台进行登录
	 */
	public void PlatformLogin(final boolean autoLogin){
		LogUtil.i(TAG, "执行了PlatformLogin");
		// Stage 6 is sent on the calling thread before the login is posted, so it always comes
		// first.
		platfomSDK.sendUserData(6, "");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.login(autoLogin);
			}
		});

	}
	
	

	/**
	 * 向game服务器进行登录
	 */
	public void PlatformLoginServer(final String gameParams){
		LogUtil.i(TAG, "执行了PlatformLoginServer");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.loginServer(gameParams);
			}
		});
	}

	/**
	 * 充值购买钻石
	 */
	public void rechargeFixedGem(final String gameParams){
		LogUtil.i(TAG, "执行了rechargeFixedGem");
		// Set synchronously before the recharge is posted, so the payment screen's pause already
		// sees it.
		doPay = true;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.recharge(gameParams);
			}
		});
	}

	/**
	 * 平台升级
	 */
	public void PlatformLevelUp(final int level){
		LogUtil.i(TAG, "执行了PlatformLevelUp");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.updateLevel(level);
			}
		});
	}

	/**
	 * 平台更新昵称
	 */
	public void PlatformUpdateNickName(final  int serverId, final String nickName){
		LogUtil.i(TAG, "执行了PlatformUpdateNickName");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.updateNickName(serverId, nickName);
			}
		});
	}

	/**
	 * 平台充值结果
	 */
	public void PlatformRechargeResult(final boolean isSuccess, final String jsonStr){
		LogUtil.i(TAG, "执行了PlatformRechargeResult");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.rechargeResult(isSuccess, jsonStr);
			}
		});
	}

	/**
	 * 充值成功
	 */
	public void rechargeResultCallback(final int orientation,final String currencyType,final int price){
		LogUtil.i(TAG, "执行了rechargeResultCallback");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Overload of rechargeResult that takes orientation, currency type and price
				// instead of a success flag and JSON.
				platfomSDK.rechargeResult(orientation,currencyType,price);
			}
		});
	}
	/**
	 * 平台分享游戏
	 */
	public void shareGame(final String title,final String explain,final String description, final String apkUrl,final String iconUrl){
		LogUtil.i(TAG, "执行了shareGame");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.shareGame(title,explain,description,apkUrl,iconUrl);
			}
		});
		
	}
	/**
	 * 平台切换账号
	 */
	public void changeAccount(){
		LogUtil.i(TAG, "执行了changeAccount");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.changeAccount();
			}
		});
	}
	/**
	 * 平台清除登录信息
	 */
	public void clearPlatformLoginInfo(){
		LogUtil.i(TAG, "执行了clearPlatformLoginInfo");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				platfomSDK.clearPlatformLoginInfo();
			}
		});
	}
	/**
	 * 平台退出游戏
	 */
	public void PlatformExitGame(){
		LogUtil.i(TAG, "执行了PlatformExitGame");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {	
				platfomSDK.exitGame();
			}
		});
	}
	/**
	 *  是否显示 SDK 退出对话框
	 * @return true 显示退出对话框  /   false 不要显示退出对话框
	 */
	public boolean showExitGameAlert(){
		LogUtil.i(TAG, "执行了showExitGameAlert");
		
		//跑到UI线程显示
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The exit view is posted to the UI thread, while the return value comes from
				// showPlatformExit on the caller's thread straight away, without waiting for the
				// view.
				platfomSDK.showPlatformExitView();
			}
		});
		
		return platfomSDK.showPlatformExit();
	}

	/**
	 * 点击 Facebook 按钮
	 */
	public void openSDKFacebook(){
		// Called directly on the caller's thread, unlike the posted wrappers; openSDKOperat
		// behaves the same way.
		platfomSDK.openSDKFacebook();
	}

	/**
	 * 点击 客服 按钮
	 */
	public void openSDKOperat(){
		platfomSDK.openSDKOperat();
	}

	public void updateVersion(final String url){
		LogUtil.i(TAG, "执行了updateVersion,url = "+url);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A new UpdateManger is built for each call.
				UpdateManger updateManger = new UpdateManger(gameActivity);
				updateManger.updatePackage(url);					
			}
		});
	}

	
	public void openWebView(final String webUrl,final int x, final int y, final int width,final int height){
		LogUtil.i(TAG, "执行了openWebView,webUrl = "+webUrl + " ,x = " + x + " ,y = " + y + " ,width = " + width + " ,height = " + height);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					// One web view is reused; each call loads the given URL into the given x, y,
					// width and height.
					if(loadWebView == null){
						loadWebView = new LoadWebView(gameActivity);
					}
					loadWebView.loadWebView(webUrl,x,y,width,height);
				
			}
		});
	}
	
	public void removeWebView(){
		LogUtil.i(TAG, "执行了removeWebView");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Expects a web view made by openWebView; nulling it returns key handling to the
				// default path in onKeyDown.
				loadWebView.cleanWebView();
				loadWebView = null;
			}
		});		
	}

	
	/**
	 * 播放视频
	 * @param movieName
	 */
	public void playVideo(final String movieName){
		LogUtil.i(TAG, "执行了playVideo,movieName = "+movieName);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The skip button appears only when game_type is "2"; a skip runs videoFinish and
				// then closes the button.
				if("2".equals(ConfigControlBean.getInstance().game_type)){
					if(m_skipView==null){
						m_skipView=new SkipView();
					}
					m_skipView.setSkipView(gameActivity, new SkipViewListener() {
						@Override
						public void clickSkip() {
							videoFinish();
							m_skipView.closeVideoView();
						}
					});
				}
				// The video view is reused if one exists, loaded from assets, and added to the
				// decor view above the game.
				if(m_videoView == null){
					m_videoView = new LoadVideoView(gameActivity);
				}
				m_videoView.loadVideoView(LoadVideoView.SOURCE_ASSETS,movieName,new VideoViewListener() {
					
					@Override
					public void onVideoFinish() {
						// When the video ends naturally the skip button is closed and cleared, so
						// the next playVideo creates a fresh one.
						videoFinish();
						if(m_skipView!=null){
							m_skipView.closeVideoView();
							m_skipView=null;
						}
					}
				});
				m_viewGroup.addView(m_videoView);
			}
		});
		
	}
	
	public void videoFinish(){
		LogUtil.i(TAG, "执行了videoFinish");
		// The null guard makes this idempotent: if skip and natural finish both fire, the second
		// call finds m_videoView null, so playVideoCallback runs once per playback, on the GL
		// thread.
		if (m_videoView != null) {
			m_viewGroup.removeView(m_videoView);
			m_videoView = null;
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					platfomSDK.playVideoCallback();          
				}
			});
		}
	}
	
	/*****  提供给 C++ 调 Java 的方法       ********************/
	
	/**
	 * 获取平台 VersionCode
	 */
	public int getPlatformVersionCode(){
		LogUtil.i(TAG, "执行了getPlatformVersionCode");
		PackageBean bean = PackageBean.getInstance(gameActivity);
		return bean.getVersionCode();  
	}
	
	/**
	 * 获取平台 VersionName
	 */
	public String getPlatformVersionName(){
		LogUtil.i(TAG, "执行了getPlatformVersionName");
		PackageBean bean = PackageBean.getInstance(gameActivity);
		return bean.getVersionName();
	}
	
	/**
	 * 获取游戏的最高版本号 ,取当前版本v 和 平台app 的版本号 哪个是更高的返回哪一个
	 */
	public int getCurrentVersionCode(){
		LogUtil.i(TAG, "执行了getCurrentVersionCode");
		int versionCode = 0;
		PackageBean bean = PackageBean.getInstance(gameActivity);
		int app_versionCode =  bean.getVersionCode();
		// Returns the larger of the running resource version and the installed app version, e.g.
		// running 105 and app 100 give 105; equal values give that value.
		if (JniHelper.static_runningVersion >=app_versionCode ) {
			versionCode =JniHelper.static_runningVersion;
		}else{
			versionCode = app_versionCode;
		}
		return versionCode;
	}
	
	/**
	 * 获取手机 mac 地址
	 */
	public String GetDeviceMac(){
		LogUtil.i(TAG, "执行了GetDeviceMac");
		// A new DeviceBean is built on each call to read the MAC.
		DeviceBean bean = new DeviceBean(gameActivity);
		return bean.getMac();
	}

	/**
	 * 是否可用网络
	 */
	public boolean isNetworkAvailablei(){
		LogUtil.i(TAG, "执行了isNetworkAvailablei");
		// Sends stage 5 before checking connectivity.
		platfomSDK.sendUserData(5, "");
		return NetworkState.isNetworkConnect(gameActivity);
	}
	
	/**
	 * 是否使用的是WiFi网络
	 */
	public boolean isWifiAvailable(){
		LogUtil.i(TAG, "执行了isWifiAvailable");
		return NetworkState.isWifiAvailable(gameActivity);
	}
	
	/**
	 * 获取额外文件存放目录  
	 * @return 额外文件目录 
	 */
	public String getDiffResourcePath(){
		LogUtil.i(TAG, "执行了getDiffResourcePath");
		// Returns whatever path JniHelper currently holds; this method does not set it.
		return JniHelper.static_downloadResourcePath;
	}
	
	/**
	 * 拉取剩余文件，当前为空实现
	 */
	public void DownloadSurplusPack(){
		LogUtil.i(TAG, "执行了DownloadSurplusPack");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	public void openURL(final String url){
		LogUtil.i(TAG, "执行了openURL,跳转到浏览器 : url = "+url);
		
		runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Hands the URL to any app that handles VIEW; if none does, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

        });
	}
	
	public void gameGC(){
		LogUtil.i(TAG, "gameGC");
		// Runs on a cached pool thread so the caller does not block; memory is printed before and
		// after System.gc() for comparison.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				PrintProcessMemory.printMemoryInfo(gameActivity);
				System.gc();
				PrintProcessMemory.printMemoryInfo(gameActivity);
			}
		});
	}
	
	public void KOTCrash(final String msg){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Title and button text come from string resources; the message body is the
				// caller's text.
				String title = GetResource.getResourceString(gameActivity, "BaseKotActivity_kotcrash_title");
				String btmsg = GetResource.getResourceString(gameActivity, "BaseKotActivity_kotcrash_bt");
				ExectionDialog.showExectionDialog(gameActivity, title, msg, btmsg);
			}
		});
	}
	
	public String getApplicationName(){
		PackageBean packageBean = PackageBean.getInstance(this); 
		String name = packageBean.getApkName();
		LogUtil.i(TAG, "执行了getApplicationName = "+name);
		return name;
	}

	public String cppCallOther(final String funcName,final String jsonParams){
		// Only "test1" is recognised; any other name, null included, returns the empty string.
		String result = "" ;
		if(("test1").equals(funcName)){
			LogUtil.i(TAG, "执行了cppCallOther中的test1方法");
			result = "执行了cppCallOther中的test1方法";
		}
		LogUtil.i(TAG, "执行了cppCallOther = "+result);
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(TAG, "执行了onKeyDown");
		// Before the engine starts, every key is consumed; while a web view is open, it decides
		// the result.
		if(!cocos2dxInit){
			return true;
		}else if (loadWebView != null) {
			return loadWebView.onKeyDown(keyCode,event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	//返回键按下时交给平台 SDK 处理，深链接启动时直接退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = false;
	     // The super result is discarded; any event other than the first back-key down, with
	     // repeat count 0, returns false.
	     super.dispatchKeyEvent(event);
	     Log.i(TAG, "执行了dispatchKeyEvent");
	     
	     if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0) {
	    	 LogUtil.i(TAG, "执行了dispatchKeyEvent-->onKeyDown");
	    	 if (isDeeplink) {
	    		 // A deep-link launch ends the process here, so the SDK never sees that back
	    		 // press.
	    		 finish();
				 System.exit(0);
			 }
	    	 dispatch = platfomSDK.dispatchKeyEvent(event.getKeyCode(),event);
		}
		return dispatch;
	}
	
	


}
