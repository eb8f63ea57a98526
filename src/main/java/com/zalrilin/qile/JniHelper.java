/*
 * The static fields carry values between the Java and native sides, and the key constants name
 * fields of the game's json parameters. The native methods throw UnsatisfiedLinkError if they are
 * called before their library is loaded.
 */
package com.zalrilin.qile;

/**
 * Java 与 C++ 游戏的桥：静态字段由 SDK 设置、游戏读取，native 方法在 libcocos2dcpp.so 中实现，
 * 由 VersionControllerActivity.loadGameLibrary 加载。
 */
public class JniHelper {

	// 增量更新后的资源版本号和额外资源目录
	public static int static_runningVersion;
	/**
	 * Holds null until something assigns it, so readers must handle the not-yet-updated case.
	 */
	public static String static_downloadResourcePath;

	// 游戏传给 SDK 的 json 参数，PARAMS_KEY_GAME 是包含其余字段的对象
	public static final String PARAMS_KEY_GAME = "game";
	/**
	 * Only the string values appear in the json, so changing a value here changes which field is
	 * read, even if the constant name stays the same.
	 */
	public static final String PARAMS_KEY_OPENT_ID = "open_id";
	public static final String PARAMS_KEY_CHANNEL = "channel";
	public static final String PARAMS_KEY_ROLE_ID = "role_id";
	public static final String PARAMS_KEY_ROLE_NAME = "role_name";
	public static final String PARAMS_KEY_ROLE_LEVEL = "role_level";
	public static final String PARAMS_KEY_ROLE_VIP = "role_vip";
	public static final String PARAMS_KEY_SERVER_ID = "server_id";
	public static final String PARAMS_KEY_SERVER_NAME = "server_name";
	public static final String PARAMS_KEY_ARMY_GROUP_NAME = "army_group_name";
	public static final String PARAMS_KEY_OWN_GEM = "own_gem";
	public static final String PARAMS_KEY_STORE_ID = "store_id";
	public static final String PARAMS_KEY_STORE_NAME = "store_name";
	public static final String PARAMS_KEY_STORE_PRICE = "store_price";
	public static final String PARAMS_KEY_CHARGE_GEM = "charge_gem";
	public static final String PARAMS_KEY_ADDITIONAL_GEM = "additional_gem";

	/**============   Java 调 C++   ===============*/
	public static native void returnLogin();

	/**
	 * Parameter types form the JNI signature the native library must match; changing a type here
	 * breaks the link the first time the method is called.
	 */
	public static native void saveLoginInfo(String openid, String token, String timeStamp, boolean autoLogin);

	public static native void shareGameCallback();

	public static native void reloadConfig();

	public static native void playVideoCallback();

	/**
	 * These two take int rather than boolean, so the matching native signature uses an int
	 * argument.
	 */
	public static native void isOpenSDKFacebook(int isOpen);

	public static native void isOpenSDKOperat(int isOpen);
}
