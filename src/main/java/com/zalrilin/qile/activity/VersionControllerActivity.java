/*
 * Runs an incremental resource update before a game starts. On launch the activity checks the
 * network, works out the current version from the bundled SDK data and a saved version.json, and
 * asks an update server for a list of newer patches. Each patch is downloaded and unzipped on a
 * cached thread pool. Worker threads report progress and errors as messages to mHandler. After
 * each unzip the reached version is written to version.json. Once every patch is unpacked, or none
 * is needed, the handler clears outdated files, loads the native game library and notifies the
 * static listener before closing.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.bean.VersionUpdatebean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.model.ZipControl;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionControllerActivity extends Activity {
	private static final String TAG = "VersionControllerActivity";
	/**
	 * Static reference to the live activity, set in onCreate. Worker threads use it as the Context
	 * for resources, dialogs and HTTP calls, so it must be set before cheakVersion runs.
	 */
	public static VersionControllerActivity versionController;

	/**
	 * Message codes for mHandler: 0 starts the game, 4 and 6 drive progress, and each of the
	 * others shows an error dialog.
	 */
	private static final int handler_enter_game = 0;
	private static final int handler_init_fail = 1;
	private static final int handler_getserver_updatelist_fail = 2;
	private static final int handler_download_updatefile_fail = 3;

	private static final int handler_update_view_show = 4;
	private static final int handler_updatelist_version_fail = 5;
	private static final int handler_update_progress = 6;
	private static final int handler_update_progress_fail = 7;
	private static final int handler_unzip_file_fail = 8;
	private static final int handler_network_fail = 9;

	// 文件路径
	private static String root_path;
	/**
	 * These paths come from initFilePath. Because they are static, they keep their values across
	 * activity instances in the same process.
	 */
	private static String resource_path;
	private static String assets_ex_path;
	private static String resoure_ex_path;
	private static String libs_path;
	private static String download_Path;
	private static String save_version_file;

	// 包内版本号和通讯地址
	private static int version_running;
	/**
	 * These, together with version_running, must be non-empty for initData to succeed. The URL is
	 * a format string that is filled with the channel and the version.
	 */
	private static String channel_running;
	private static String updateResURL_running;

	// 增量更新监听器
	public static IncreaseUpdateListener increaseUpdateListener;

	// 更新界面
	public UpdateProgressView updateProgressView;

	// 升级列表
	private ArrayList<VersionUpdatebean> updateList;

	// 线程更新过程标识，当失败时停止后继操作
	private boolean updateFail;

	/**
	 * Counts finished unzips. Game entry fires once this reaches updateList.size().
	 */
	private int successUnzip = 0;

	// 增量更新一些异常信息
	public Handler mHandler = new Handler() {
		// Runs on the looper of the thread that built the handler, which is the one creating the
		// activity. Dialog and view calls therefore run there even when the messages come from
		// pool threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handler_enter_game:
				delectUpdateOldResources();// 判断当前包版本号，与保存的版本号比对，如果当前包版本号大，则删除旧版本一些游戏资源
				deleteDownloadFile(download_Path);// 删除下载更新文件夹
				loadGameLibrary();// 加载游戏so

				// One second later the listener gets the last version reached and the Resource
				// path, then the activity finishes. increaseUpdateListener must be non-null by
				// this point.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						increaseUpdateListener.updateFinish(version_running,
								resource_path);
						finish();
					}
				}, 1000);
				break;
			case handler_init_fail:
				showExectionDialog(getResourceString("exection_init_title"),
						getResourceString("exection_init_content"),
						getResourceString("exection_init_bt"));
				break;
			case handler_getserver_updatelist_fail:
				showExectionDialog(
						getResourceString("exection_updatelist_title"),
						getResourceString("exection_updatelist_content"),
						getResourceString("exection_updatelist_bt"));
				break;
			case handler_download_updatefile_fail:
				showExectionDialog(
						getResourceString("exection_downloadfile_title"),
						getResourceString("exection_downloadfile_content"),
						getResourceString("exection_downloadfile_bt"));
				break;
			case handler_network_fail:
				showExectionDialog(getResourceString("exection_network_title"),
						getResourceString("exection_network_content"),
						getResourceString("exection_network_bt"));
				break;
			case handler_update_view_show:
				// Payload built by messageUpdateViewShow. The keys read here must match the ones
				// it puts.
				Bundle updateViewShow = msg.getData();
				String tip = updateViewShow.getString("tip");
				int percent = updateViewShow.getInt("percent");
				String detail = updateViewShow.getString("detail");

				updateProgressView.updateViewShow(tip, percent, detail);
				break;
			case handler_updatelist_version_fail:
				showExectionDialog(
						getResourceString("exection_updatelist_version_title"),
						getResourceString("exection_updatelist_version_content"),
						getResourceString("exection_updatelist_version_bt"));
				break;
			case handler_update_progress:
				updateProgress();
				break;
			case handler_update_progress_fail:
				showExectionDialog(
						getResourceString("exection_updateprogress_title"),
						getResourceString("exection_updateprogress_content"),
						getResourceString("exection_updateprogress_bt"));
				break;
			case handler_unzip_file_fail:
				// obj carries the unZipError text joined with the file name. It is shown as the
				// dialog body instead of a resource string.
				String errorShow = (String) msg.obj;
				showExectionDialog(
						getResourceString("unzip_error_dialog_title"),
						errorShow,
						getResourceString("unzip_error_dialog_bt"));
			}
		};
	};

	/**
	 * 获取到已经保存的版本号后，判断是否当前包版本号更大，如果是更大表示用户安装的是新的安装包，那么就删除已经更新的旧资源，让游戏使用新资源库
	 */
	private void delectUpdateOldResources() {
		// A missing file, an empty file or an empty array skips deletion entirely.
		LogUtil.i(TAG, "执行了delectUpdateOldResources");
		try {
			File versionfile = new File(save_version_file);// 查询本地是否保存版本号
			if (versionfile.exists() && versionfile.isFile()) {
				IOUtil ioUtil = new IOUtil();
				String versionJson = ioUtil.readFile(versionfile);
				if (versionJson.length() > 0) {
					int updateCode = 0;
					JSONArray versionJsonArray = new JSONArray(versionJson);
					if (versionJsonArray.length() > 0) {
						JSONObject jsonObject = versionJsonArray
								.getJSONObject(0);
						// Both keys are accepted. When both exist, "version" wins because it is
						// read second. saveNewVersion writes only "versionCode".
						if (jsonObject.has("versionCode"))
							updateCode = jsonObject.getInt("versionCode");
						if (jsonObject.has("version"))
							updateCode = jsonObject.getInt("version");

						PackageBean packageBean = PackageBean
								.getInstance(VersionControllerActivity.this);
						int originalCode = packageBean.getVersionCode();
						LogUtil.i(TAG, "delectUpdateOldResources check updateCode = "
								+ updateCode);
						LogUtil.i(TAG, "delectUpdateOldResources check originalCode = "
								+ originalCode);
						// Example: saved 5 and package 6 deletes; saved 6 and package 6 keeps
						// everything.
						if (originalCode > updateCode) {// 删除旧资源
							// These are the same three .so paths that loadGameLibrary probes. Once
							// they are deleted, it falls back to the packaged library.
							String filePath_ARM = LocationPath.getRootPath(this)
									+ File.separator
									+ "ARM"
									+ File.separator
									+ "libcocos2dcpp.so";
							String filePath_x86 = LocationPath.getRootPath(this)
									+ File.separator
									+ "x86"
									+ File.separator
									+ "libcocos2dcpp.so";

							String filePath_ARM64 = LocationPath
									.getRootPath(this) + File.separator
									+ "ARM64" + File.separator
									+ "libcocos2dcpp.so";

							LocationPath.deleteFile(resource_path);
							LocationPath.deleteFile(libs_path);
							LocationPath.deleteFile(filePath_ARM);
							LocationPath.deleteFile(filePath_x86);
							LocationPath.deleteFile(filePath_ARM64);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "执行了delectUpdateOldResources异常 ： " + e);
		}
	}

	/**
	 * 更新异常弹窗
	 * 
	 * @param content
	 */
	private void showExectionDialog(String title, String content,
			String btmsg) {
		// The static activity is the dialog context. The listener is then told of the error, and
		// every error code in the handler routes through here.
		ExectionDialog.showExectionDialog(versionController,
				title, content, btmsg);
		increaseUpdateListener.updateError();
	}

	/**
	 * 获取string资源文件字符串
	 * 
	 * @param value
	 * @return
	 */
	private String getResourceString(String value) {
		return GetResource.getResourceString(versionController,
				value);
	}

	public static void increaseUpdate(Context context,
			IncreaseUpdateListener listener) {
		// The listener is stored statically before the activity starts, because the handler calls
		// it on finish and on every error. Start the update through this method rather than
		// starting the activity directly.
		increaseUpdateListener = listener;
		Intent intent = new Intent(context, VersionControllerActivity.class);
		context.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen awake while this window is shown, for the whole download and unzip.
		getWindow().setFlags(                    
		  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Order matters here. versionController and the paths must be set before cheakVersion,
		// because loadSaveVersion reads save_version_file and the worker threads use
		// versionController.
		versionController = this;
		initFilePath();
		updateProgressView = UpdateProgressView
				.getInstance(VersionControllerActivity.this);
		updateProgressView.initUpdateView();
		cheakVersion();
	}

	/**
	 * 初始化文件路径
	 */
	private void initFilePath() {
		// root path
		root_path = LocationPath.getRootPath(VersionControllerActivity.this);
		// creat Resource file under root file
		resource_path = LocationPath.creatRootFile(
				VersionControllerActivity.this, "Resource", "");
		// creat Assets_Ex file under root file
		assets_ex_path = LocationPath.creatRootFile(
				VersionControllerActivity.this, "Assets_Ex", "");
		// creat Resource_Ex file under root file
		resoure_ex_path = LocationPath.creatRootFile(
				VersionControllerActivity.this, "Resource_Ex", "");

		// creat libs file under root file
		libs_path = LocationPath.creatRootFile(VersionControllerActivity.this,
				"libs", "");
		// creat download file under root file
		download_Path = LocationPath.creatRootFile(
				VersionControllerActivity.this, "download", "");
		// creat Json fiel under root file
		save_version_file = LocationPath.creatRootFile(
				VersionControllerActivity.this, "version", "version.json");
	}

	// 检查更新
	public void cheakVersion() {
		// Each launch has exactly one outcome: a network error dialog, an init error dialog, or
		// the server check.
		if (!NetworkState.isNetworkConnect(VersionControllerActivity.this)) {// 网络检测
			mHandler.sendEmptyMessage(handler_network_fail);
		} else if (initData()) {// 数据初始化，（版本号，包渠道，请求更新列表地址）
			checkServerVersion();
		} else {// 数据初始化错误
			mHandler.sendEmptyMessage(handler_init_fail);
		}
	}

	/**
	 * 初始化数据
	 */
	public boolean initData() {
		// Package values are loaded first, so that loadSaveVersion can raise version_running when
		// the saved value is higher.
		loadPackageVersion();
		loadSaveVersion();
		if (version_running != 0 && !IsEmtry.isEmtry(channel_running)
				&& !IsEmtry.isEmtry(updateResURL_running))
			return true;
		else
			return false;
	}

	/**
	 * 读取包内版本号、渠道信息和更新后台地址
	 */
	private void loadPackageVersion() {
		// Version and channel come from the SDKTxtBean singleton, and the update URL comes from a
		// constant.
		SDKTxtBean sdkTxtBean = SDKTxtBean.getInstance();
		version_running = sdkTxtBean.getVersion();
		channel_running = sdkTxtBean.getChannel();
		updateResURL_running = HttpURL.UPDATE_RES_URL;
	}

	/**
	 * Keeps the higher of the saved and packaged versions: packaged 3 with saved 7 gives 7, and
	 * packaged 8 with saved 7 gives 8. Only "versionCode" is read here. If that key is missing,
	 * the JSONException is caught and the packaged value stays.
	 */
	private void loadSaveVersion() {
		try {
			File versionfile = new File(save_version_file);// 查询本地是否保存版本号，如果版本号也不存在，表示是首次启动更新,从包内读取版本号
			if (versionfile.exists() && versionfile.isFile()) {
				IOUtil ioUtil = new IOUtil();
				String versionJson = ioUtil.readFile(versionfile);
				if (versionJson.length() > 0) {
					JSONArray versionJsonArray = new JSONArray(versionJson);
					if (versionJsonArray.length() > 0) {
						JSONObject jsonObject = versionJsonArray
								.getJSONObject(0);
						int updateCode = jsonObject.getInt("versionCode");

						int local = 0;
						if (updateCode > version_running) {
							local = updateCode;
						} else {
							local = version_running;
						}
						this.version_running = local;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求服务器对比版本，开始UI提示
	 */
	private void checkServerVersion() {
		// This runs on the main thread from onCreate, so the view is updated directly. Only the
		// HTTP request moves to the pool.
		updateProgressView.updateViewShow(
				GetResource.getResourceString(
						VersionControllerActivity.this,
						"version_checkserver"), 0, "");

		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			public void run() {
				// The format string receives the channel first and then the version as a string.
				String urlString = String.format(updateResURL_running,
						channel_running, String.valueOf(version_running));
				HttpManager httpManager = new HttpManager(versionController);
				String json = httpManager.httpGET(urlString);
				try {
					JSONArray array = new JSONArray(json);
					// Each array element becomes one patch with its version, file count and URL.
					// Its local path is the download folder plus the file name the bean derives. A
					// non-empty list goes to updateProgress through the handler; an empty one goes
					// straight to game start.
					if (array.length() > 0) {
						updateList = new ArrayList<VersionUpdatebean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							VersionUpdatebean versionUpdatebean = new VersionUpdatebean();
							versionUpdatebean.setVersionCode(jsonObject
									.getInt("version"));
							versionUpdatebean.setFilesCount(jsonObject
									.getInt("filesCount"));
							versionUpdatebean.setDownloadURL(jsonObject
									.getString("versionCheckURL"));
							String downloadFilePath = download_Path
									+ File.separator
									+ versionUpdatebean.getDownloadFileName();
							versionUpdatebean
									.setDownloadFilePath(downloadFilePath);
							updateList.add(versionUpdatebean);
							LogUtil.i(
									TAG,
									"增量更新列表 : "
											+ versionUpdatebean.toString());
						}
						LogUtil.i(TAG, "" + updateList.size());
						mHandler.sendEmptyMessage(handler_update_progress);
					} else {
						mHandler.sendEmptyMessage(handler_enter_game);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					updateFail = true;
					mHandler.sendEmptyMessage(handler_enter_game);
				}
			}
		});
	}

	/**
	 * 开始请求增量更新文件，UI提示
	 */
	private void updateProgress() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			public void run() {
				// Patches are taken in list order. No further entry is started once an earlier
				// step has set updateFail.
				if (updateList.size() > 0) {
					for (int i = 0; i < updateList.size() && !updateFail; i++) {
						messageUpdateViewShow(GetResource.getResourceString(
								versionController,
								"version_checkfile"), 0, "");
						VersionUpdatebean updateBean = updateList.get(i);
						downloadFile(updateBean);
					}
				} else {
					mHandler.sendEmptyMessage(handler_enter_game);
				}
			}
		});
	}

	/**
	 * 下载增量更新文件
	 * 
	 * @param updateBean
	 */
	private void downloadFile(VersionUpdatebean updateBean) {
		final int versionCode = updateBean.getVersionCode();
		String downloadURL = updateBean.getDownloadURL();
		final String downloadFilePath = updateBean.getDownloadFilePath();

		// Each patch must be newer than the version already reached, and version_running advances
		// per patch, so the list must be strictly ascending. Starting from 3, [4, 5] passes, but
		// [5, 4] fails on 4.
		if (versionCode <= version_running) {// 版本号逻辑错误 返回初始包更新错误
			updateFail = true;
			mHandler.sendEmptyMessage(handler_updatelist_version_fail);
			return;
		}

		// This is set before the download completes. saveNewVersion later stores whatever
		// version_running holds when an unzip finishes.
		version_running = updateBean.getVersionCode();

		HttpManager httpDownloadManager = new HttpManager(versionController);
		httpDownloadManager.downloadFile(downloadFilePath, downloadURL,
				new DownloadFileListener() {

					@Override
					public void totalLength(int totalLength) {
						LogUtil.i(TAG, "下载开始");
						// A zero total length is treated as a failed download.
						if (totalLength != 0) {
							LogUtil.i(TAG, "更新文件总长度 : " + totalLength);
							String tip = GetResource.getResourceString(
									versionController,
									"version_downloadfile_tip");
							int percent = 0;
							String detail = GetResource
									.getResourceString(
											versionController,
											"version_downloadfile_name")
									+ updateBean.getDownloadFileName()
									+ GetResource
											.getResourceString(
													versionController,
													"version_downloadfile_size")
									+ totalLength / 1024 + "kb";

							messageUpdateViewShow(tip, percent, detail);
						} else {
							updateFail = true;
							mHandler.sendEmptyMessage(handler_download_updatefile_fail);
						}
					}

					@Override
					public void downloadLength(int downloaded, int totalLength) {// 下载长度
						if (totalLength != 0) {
							// Float division keeps the percent from truncating to 0: 512 of 2048
							// bytes gives 25.
							int percent = (int) (((float) downloaded / totalLength) * 100);
							messageUpdateViewShow("", percent, "");
						} else {
							mHandler.sendEmptyMessage(handler_download_updatefile_fail);
						}
					}

					@Override
					public void downloadFinish() {// 下载结束

						LogUtil.i(TAG, "下载完成");
						// Unzipping starts only from this callback, so a patch counts toward
						// successUnzip only after both its download and its unzip succeed.
						unZipFile(downloadFilePath);
					}

					@Override
					public void downloadExection(Exception e) {// 下载异常
																	// 返回下载错误
						LogUtil.i(TAG, "下载异常");
						updateFail = true;
						mHandler.sendEmptyMessage(handler_update_progress_fail);
					}
				});
	}

	/**
	 * 解压文件
	 * 
	 * @param filePath
	 */
	private void unZipFile(String filePath) {
		// Extracts into root_path, the same tree that holds Resource, libs and the per-ABI .so
		// folders.
		new ZipControl().unZipFile(versionController,
				filePath, root_path, new UnZipListener() {

					@Override
					public void finishUnzipNumber(int totalFiles,
							int totalFileLength, String currentUnzipFile) {
						String tip = GetResource.getResourceString(
								versionController,
								"unzip_file_tip");
						// The percent is the first count divided by the second. For example, 3 and
						// 12 give 25.
						int percent = (int) (((float) totalFiles / totalFileLength) * 100);
						messageUpdateViewShow(tip, percent, currentUnzipFile);
					}

					@Override
					public void unzipFinish(String filePath) {
						LogUtil.i(TAG, "解压完成");
						String detail = GetResource.getResourceString(
								versionController,
								"unzip_file_success");
						messageUpdateViewShow("", 100, detail);
						// Progress is saved after each patch, so on the next launch
						// loadSaveVersion resumes from the last unpacked version.
						saveNewVersion(version_running);
						successUnzip++;
						// Game entry waits until the count reaches the list size. Using ">=" means
						// it also fires if more unzips finish than were listed.
						if(successUnzip >= updateList.size()){
							mHandler.sendEmptyMessage(handler_enter_game);
						}
					}

					@Override
					public String modifyZipFilesPath() {
						return "assets";
					}

					@Override
					public void unZipError(String error,
							String currentUnzipFile) {
						LogUtil.i(TAG, "解压文件失败error = " + error);
						updateFail = true;
						Message message = new Message();
						message.what = handler_unzip_file_fail;
						// The error text and the current file name are joined with no separator.
						message.obj = error + currentUnzipFile;
						mHandler.sendMessage(message);
					}
				});

	}

	/**
	 * 更新进度条，handler只能在UI线程中执行才能支持
	 * 
	 * @param tip
	 * @param percent
	 * @param detail
	 */
	private void messageUpdateViewShow(String tip, int percent, String detail) {
		// Worker threads call this instead of touching updateProgressView directly. Each call
		// builds a new Message and Bundle.
		Message message = new Message();
		message.what = handler_update_view_show;
		Bundle data = new Bundle();
		data.putString("tip", tip);
		data.putInt("percent", percent);
		data.putString("detail", detail);
		message.setData(data);
		mHandler.sendMessage(message);
	}

	/**
	 * 获取手机cpu
	 * 
	 * @return
	 */
	public String getCPU() {
		String cpuUse;

		DeviceBean deviceBean = new DeviceBean(VersionControllerActivity.this);
		// Matching uses the upper-cased string, and "X86" is checked before "ARM". Empty or
		// unrecognized values fall back to "ARM", so only "ARM" or "x86" is ever returned.
		String cpu = deviceBean.getCpu().trim().toUpperCase();
		LogUtil.i(TAG, "获取手机cpu : " + cpu);
		if (IsEmtry.isEmtry(cpu)) {
			cpuUse = "ARM";
		} else if (cpu.contains("X86")) {
			cpuUse = "x86";
		} else if (cpu.contains("ARM")) {
			cpuUse = "ARM";
		} else {
			cpuUse = "ARM";
		}
		LogUtil.i(TAG, "游戏使用cpu : " + cpu);

		return cpuUse;
	}

	/**
	 * 删除已经更新的文件
	 * 
	 * @param downloadPath
	 */
	public void deleteDownloadFile(String downloadPath) {
		// On game entry this receives download_Path, which removes the downloaded patch archives.
		LocationPath.deleteFile(downloadPath);
	}

	/**
	 * 更新文件解压完成后，保存最新版本号到本地version文件
	 * 
	 * @param newVersion
	 */
	private void saveNewVersion(int newVersion) {
		// Writes [{"versionCode":N}], the shape that loadSaveVersion and delectUpdateOldResources
		// read back. The write result is only logged.
		try {
			JSONArray newVersionArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("versionCode", newVersion);
			newVersionArray.put(jsonObject);
			byte[] newVersionJson = newVersionArray.toString().trim()
					.getBytes();
			InputStream inputStream = new ByteArrayInputStream(newVersionJson);
			IOUtil ioUtil = new IOUtil();
			boolean success = ioUtil.writeFile(inputStream, save_version_file);
			if (success) {
				LogUtil.i(TAG, "更新完成,成功保存最新版本号到本地");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载游戏so
	 */
	private void loadGameLibrary() {
		// Probes the ARM, x86 and ARM64 copies of the library under the root folder, which
		// unzipped patches can supply. originalSoPath is used only in log lines.
		String originalSoPath = LocationPath.getRootPath(this)
				+ File.separator + "lib" + File.separator + "libcocos2dcpp.so";
		String gameSoPath_ARM = LocationPath.getRootPath(this)
				+ File.separator + "ARM" + File.separator + "libcocos2dcpp.so";
		String gameSoPath_x86 = LocationPath.getRootPath(this)
				+ File.separator + "x86" + File.separator + "libcocos2dcpp.so";

		String gameSoPath_ARM64 = LocationPath.getRootPath(this)
				+ File.separator + "ARM64" + File.separator
				+ "libcocos2dcpp.so";

		boolean gameSoName_ARM = false;
		boolean gameSoName_x86 = false;
		boolean gameSoName_ARM64 = false;

		File armfile = new File(gameSoPath_ARM);
		if (armfile.exists()) {
			gameSoName_ARM = true;
		}

		File x86file = new File(gameSoPath_x86);
		if (x86file.exists()) {
			gameSoName_x86 = true;
		}

		File arm64file = new File(gameSoPath_ARM64);
		if (arm64file.exists()) {
			gameSoName_ARM64 = true;
		}

		try {
			int targetSdkVersion = getApplicationInfo().targetSdkVersion;
			LogUtil.i(TAG, "加载so获取当前包的targetSdkVersion = "
					+ targetSdkVersion);
			// Order of choice: ARM64 on an ARM device when that file exists and targetSdkVersion
			// is at least 28; then the file matching the CPU; then any ARM file; then any x86
			// file; otherwise the packaged library by name. getCPU never returns "ARM64", so ARM64
			// is tried only on devices reported as ARM.
			if (getCPU().equals("ARM") && gameSoName_ARM64
					&& targetSdkVersion >= 28) {
				LogUtil.i(TAG, "加载so路径 : " + gameSoPath_ARM64);
				System.load(gameSoPath_ARM64);
			} else if (getCPU().equals("ARM") && gameSoName_ARM) {
				LogUtil.i(TAG, "加载so路径 : " + gameSoPath_ARM);
				System.load(gameSoPath_ARM);
			} else if (getCPU().equals("x86") && gameSoName_x86) {
				LogUtil.i(TAG, "加载so路径 : " + gameSoPath_x86);
				System.load(gameSoPath_x86);
			} else if (gameSoName_ARM) {
				LogUtil.i(TAG, "加载so路径 : " + gameSoPath_ARM);
				System.load(gameSoPath_ARM);
			} else if (gameSoName_x86) {
				LogUtil.i(TAG, "加载so路径 : " + gameSoPath_x86);
				System.load(gameSoPath_x86);
			} else {
				LogUtil.i(TAG, "加载so路径 : " + originalSoPath);
				System.loadLibrary("cocos2dcpp");
			}
		} catch (Throwable e) {
			LogUtil.i(TAG, "加载so异常 : " + e);
			if (gameSoName_ARM) {
				LogUtil.i(TAG, "加载so异常，默认加载路径 : " + gameSoPath_ARM);
				System.load(gameSoPath_ARM);
			} else {
				LogUtil.i(TAG, "加载so异常，默认加载路径 : " + originalSoPath);
				System.loadLibrary("cocos2dcpp");
			}
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it cannot dismiss the update screen. Only when GameActivity
		// exists with isDeeplink set does it close both activities and end the process.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (GameActivity.gameActivity != null
					&& GameActivity.isDeeplink) {

				GameActivity.gameActivity.finish();
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
