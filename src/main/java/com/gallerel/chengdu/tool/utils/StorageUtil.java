/*
 * Keeps the app's small persistent values (settings flags, login profile strings, social-login
 * tokens, server-supplied strings and a refresh counter) in one SharedPreferences file, plus a
 * helper that writes a Bitmap to a file as PNG. Every accessor reopens the file named by
 * PREF_SETTINGS with MODE_MULTI_PROCESS, reads or writes one key, and saves with commit(), which
 * writes before returning. Some keys are built at call time from other stored values: the QQ,
 * Weibo and "now on" keys are prefixed with the login token, and the nickname keys with the social
 * token, so the order of saves and removals matters.
 */
package com.gallerel.chengdu.tool.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.gallerel.chengdu.tool.config.ConstantData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MODE_MULTI_PROCESS, which every accessor below passes, was added in API level 11 (Honeycomb);
 * the annotation tells lint that using it at that level is intended.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StorageUtil {

	/**
	 * Private so the class only serves as a holder of static helpers and key constants and is
	 * never instantiated.
	 */
	private StorageUtil() {

	}

	/** 是否有外部存储设备sdcard */
	public static boolean hasExternalStorage() {
		// Only the fully mounted, writable state counts; a card that is mounted read-only,
		// unmounted or shared reports a different state string and yields false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/** 外部存储sdcard存放路径 */
	public static final String EXTERNAL_STORAGE = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Name of the single preferences file behind every accessor in this class; renaming it would
	 * make all saved values unreachable, since getSharedPreferences would then open a fresh, empty
	 * file.
	 */
	public static final String PREF_SETTINGS = "bus_settings";

	/**
	 * Public key names used verbatim as preference keys by the matching getters and setters below,
	 * all holding strings that default to empty when absent; the string values, not the field
	 * names, are what sits on disk, so changing a value loses what was saved under the old one.
	 */
	public static final String WeiBoAccount = "WeiBoAccount";
	public static final String WeiXingAccount = "WeiXingAccount";
	public static final String alipaymentCallbackURL = "alipaymentCallbackURL";
	public static final String androidApkUrl = "androidApkUrl";
	public static final String androidUpdateVersion = "androidUpdateVersion";
	public static final String yiURLFilterFaild = "yiURLFilterFaild";
	public static final String yiURLFilterSuccess = "yiURLFilterSuccess";
	public static final String GPSDistDeviation = "GPSDistDeviation";
	public static final String GPSFreq = "GPSFreq";
	public static final String DZGJIMAGE_DATA = "dzgj_data";// 到站播报推荐图片
	public static final String GJHZIMAGE_DATA = "gjhd_data";// 公交互动推荐图片
	public static final String DISCOVERY_DATA = "discovery_data";// 发现推荐图片
	/**
	 * Private keys are reached only through this class's accessors. Each key must always be
	 * written with one type: getString on a key holding a boolean, or getBoolean on one holding a
	 * string, throws ClassCastException.
	 */
	private static final String BUS_SETTINGS_STATE = "bus_settiong_state";
	// 存储提醒到站的震动和声音
	private static final String BUS_SETTINGS_VIOCE = "bus_settings_vioce";
	private static final String BUS_SETTINGS_VIBRATION = "bus_settiong_vibration";

	/**
	 * Login profile keys; the value stored under BUS_LOGIN_TOKEN also prefixes the keys of the QQ
	 * token, the Weibo token and the "now on" value, tying those entries to whichever login token
	 * is current.
	 */
	public static final String BUS_LOGIN_NAME = "login_name";
	public static final String BUS_LOGIN_TOKEN = "login_token";
	public static final String BUS_LOGIN_PHONE = "login_phone";
	public static final String BUS_LOGIN_NICK_NAME = "login_nick_name";
	public static final String BUS_LOGIN_REAL_NAME = "login_real_name";
	public static final String BUS_LOGIN_AVATAR = "login_avatar";
	/**
	 * Unlike the string-valued login keys around it, this key holds a boolean, written by
	 * saveAppState and read by getAppState.
	 */
	public static final String BUS_LOGIN_STATE = "APP_LOGIN_STATE_20141128";
	public static final String BUS_QQ_TOKEN = "qq_token";
	public static final String BUS_WEIBO_TOKEN = "weibo_token";
	/**
	 * The QQ and Weibo expiry keys, like BUS_WEIBO_UID, are used without any token prefix, so one
	 * value is kept no matter which login token is current.
	 */
	public static final String BUS_QQ_EXPIRE = "qq_exipre";
	public static final String BUS_WEIBO_EXPIRE = "weibo_exipre";
	public static final String BUS_SINA_NICK_NAME = "login_sina_name";
	// 判断是否是新浪用户登录
	public static final String BUS_SINA_IS_LOGIN = "login_sina_is_login";
	public static final String BUS_QQ_NICK_NAME = "login_qq_name";
	public static final String BUS_WEIBO_UID = "uid";

	public static final String BUS_GEXIN_CLIENT_ID = "gexin_clientid";
	/**
	 * Used only as a prefix: the red-point getter and setter append a caller-supplied type,
	 * keeping one value per type.
	 */
	private static final String BUS_REDPOINT = "bus_redpoint";
	/**
	 * Prefixed with the login token when used, while BUS_NOW_ON_STEPS below is not, so the steps
	 * value is shared across logins but the "now on" value is per login.
	 */
	private static final String BUS_NOW_ON = "bus_now_on";
	private static final String BUS_NOW_ON_STEPS = "bus_now_on_steps";
	// 运营活动消息个数
	private static final String BUS_SETTINGS_IS_ACTIVITY = "settings_is_activity_num";

	// 设置上线 下线
	private static final String BUS_SETTINGS_IS_OFFLINE = "settings_is_offline";
	private static final String BUS_SETTINGS_MY_SHARE_INFO = "settings_my_share_info";
	private static final String BUS_SETTINGS_MY_ALARM_INFO = "settings_my_alarm_info";
	private static final String BUS_SETTINGS_PUSH = "setting_push";
	private static final String APP_FIRST_START = "app_first_start";
	private static final String COLLECT_MASK = "bus_collect_mask";
	// 存储refresh_time
	private static final String REFRESH_TIME = "refresh_time";

	/**
	 * Reads from the key BUS_REDPOINT + type; for type "msg" that is "bus_redpointmsg". A type
	 * never saved returns empty, and a null type concatenates as the text "null", giving
	 * "bus_redpointnull".
	 */
	public static String getSettiongRedPoint(Context context, String type) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_REDPOINT + type, "");
		return result;
	}

	/**
	 * Writes under the same composed key as the getter, so a save and a later read must pass the
	 * identical type string.
	 */
	public static void saveSettiongRedPoint(Context context, String type,
			String redPoint) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_REDPOINT + type, redPoint);
		editor.commit();
	}

	/**
	 * Voice alert flag for arrival reminders; reads false until first saved.
	 */
	public static boolean getSettiongVioce(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PREF_SETTINGS, Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_SETTINGS_VIOCE, false);
	}
	
	public static void saveSettiongVioce(Context context,boolean isVioce) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_SETTINGS_VIOCE, isVioce);
		editor.commit();
	}
	/**
	 * Vibration flag, kept under its own key apart from the voice flag; both default to false, so
	 * a fresh install has both off.
	 */
	public static boolean getSettiongVibration(Context context) {
		SharedPreferences sp =context.getSharedPreferences(PREF_SETTINGS, Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_SETTINGS_VIBRATION, false);
	}

	public static void saveSettiongVibration(Context context,boolean isVioce) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_SETTINGS_VIBRATION, isVioce);
		editor.commit();
	}
	
	
	/**
	 * Returns the state string last saved by saveSettiongState, or empty if none was saved.
	 */
	public static String getSettiongState(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_SETTINGS_STATE, "");
		return result;
	}

	/**
	 * Overwrites any previous state string in place.
	 */
	public static void saveSettiongState(Context context, String activity) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_SETTINGS_STATE, activity);
		editor.commit();
	}

	/**
	 * Besides being the login token, this value is the prefix for several other keys, so every
	 * token-prefixed accessor calls this first and opens the file a second time.
	 */
	public static String getToken(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_TOKEN, "");
		return result;
	}

	/**
	 * Changing the stored token moves every token-prefixed key: after saving a new value,
	 * getQQToken, getSinaWeiboToken and getBusNowOn look under new keys and return empty until
	 * saved again, while entries under the old prefix stay in the file. To clear them, call the
	 * matching remove methods while the old token is still stored.
	 */
	public static void saveToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_TOKEN, token);
		editor.commit();
	}

	public static String getName(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_NAME, "");
		return result;
	}

	/**
	 * Passing null removes the key, as putString with a null value acts like remove, so a later
	 * getName returns empty.
	 */
	public static void saveName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_NAME, name);
		editor.commit();
	}

	public static String getPhoneNo(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_PHONE, "");
		return result;
	}

	public static void savePhoneNo(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_PHONE, phone);
		editor.commit();
	}

	public static String getNickName(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_NICK_NAME, "");
		return result;
	}

	public static void saveNickName(Context context, String nickName) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_NICK_NAME, nickName);
		editor.commit();
	}

	public static String getRealName(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_REAL_NAME, "");
		return result;
	}

	public static void saveRealName(Context context, String RealName) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_REAL_NAME, RealName);
		editor.commit();
	}

	public static String getAvatar(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_LOGIN_AVATAR, "");
		return result;
	}

	public static void saveAvatar(Context context, String avatar) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_LOGIN_AVATAR, avatar);
		editor.commit();
	}

	/**
	 * Stored under a fixed key with no login prefix, so the client id stays the same across token
	 * changes.
	 */
	public static String getGexinClientID(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_GEXIN_CLIENT_ID, "");
		return result;
	}

	public static void saveGexinClientID(Context context, String clientid) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_GEXIN_CLIENT_ID, clientid);
		editor.commit();
	}

	/**
	 * The key is the current login token followed by BUS_WEIBO_TOKEN; with login token "abc" the
	 * value goes under "abcweibo_token".
	 */
	public static void saveSinaWeiboToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(getToken(context) + BUS_WEIBO_TOKEN, token);
		editor.commit();
	}

	/**
	 * Must run while the same login token is stored as at save time, or it removes a different key
	 * and leaves the old entry in place. Call removeSinaWeiboNickName first, because that method
	 * finds its entry through the Weibo token this one deletes.
	 */
	public static void removeSinaWeiboToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(getToken(context) + BUS_WEIBO_TOKEN);
		editor.commit();
	}

	/**
	 * UID and expiry are written under fixed keys, unlike the Weibo token, so one value is shared
	 * by every login token.
	 */
	public static void saveSinaWeiboUid(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_WEIBO_UID, token);
		editor.commit();
	}

	public static void saveSinaWeiboExpire(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_WEIBO_EXPIRE, token);
		editor.commit();
	}

	/**
	 * Removing a key that is not present leaves the file unchanged and raises no error.
	 */
	public static void removeSinaWeiboExpire(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(BUS_WEIBO_EXPIRE);
		editor.commit();
	}

	/**
	 * The result depends on the login token at call time; with token "abc" it reads
	 * "abcweibo_token" and returns empty if nothing is stored there.
	 */
	public static String getSinaWeiboToken(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(getToken(context) + BUS_WEIBO_TOKEN, "");
		return result;
	}

	public static String getSinaWeiboUid(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_WEIBO_UID, "");
		return result;
	}

	public static String getSinaWeiboExpire(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_WEIBO_EXPIRE, "");
		return result;
	}

	// QQ access_token
	public static void saveQQToken(Context context, String token) {
		// Same token-prefixed scheme as the Weibo token: with login token "abc" this is stored
		// under "abcqq_token".
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(getToken(context) + BUS_QQ_TOKEN, token);
		editor.commit();
	}

	public static String getQQToken(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(getToken(context) + BUS_QQ_TOKEN, "");
		return result;
	}

	/**
	 * Order matters: removeQQNickName derives its key from the QQ token, so run it before this
	 * method, otherwise the nickname entry keeps its key and stays in the file.
	 */
	public static void removeQQToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(getToken(context) + BUS_QQ_TOKEN);
		editor.commit();
	}

	/**
	 * Expiry kept under a fixed key with no login prefix, so it is not cleared or moved when the
	 * login token changes.
	 */
	public static void saveQQExpire(Context context, String expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_QQ_EXPIRE, expire);
		editor.commit();
	}

	public static String getQQExpire(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_QQ_EXPIRE, "");
		return result;
	}

	public static void removeQQExpire(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(BUS_QQ_EXPIRE);
		editor.commit();
	}

	/**
	 * The key is built from two stored values: login token "abc" makes getQQToken read
	 * "abcqq_token"; if that holds "t1", the nickname lands under "t1login_qq_name". Save the QQ
	 * token before the nickname, or the nickname is filed under a key later reads won't use.
	 */
	public static void saveQQNickName(Context context, String expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(getQQToken(context) + BUS_QQ_NICK_NAME, expire);
		editor.commit();
	}

	/**
	 * Returns empty whenever the login token or the QQ token has changed since the nickname was
	 * saved, because either change alters the composed key.
	 */
	public static String getQQNickName(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(getQQToken(context) + BUS_QQ_NICK_NAME, "");
		return result;
	}

	public static void removeQQNickName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(getQQToken(context) + BUS_QQ_NICK_NAME);
		editor.commit();
	}

	/**
	 * Same two-step key as the QQ nickname but built from the Weibo token: if getSinaWeiboToken
	 * returns "w9", the key is "w9login_sina_name".
	 */
	public static void saveSinaWeiboNickName(Context context, String expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(getSinaWeiboToken(context) + BUS_SINA_NICK_NAME,
				expire);
		editor.commit();
	}

	public static String getSinaWeiboNickName(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(getSinaWeiboToken(context) + BUS_SINA_NICK_NAME,
				"");
		return result;
	}

	/**
	 * Needs the Weibo token still stored to build the right key, so call this before
	 * removeSinaWeiboToken.
	 */
	public static void removeSinaWeiboNickName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.remove(getSinaWeiboToken(context) + BUS_SINA_NICK_NAME);
		editor.commit();
	}

	/**
	 * Takes a boxed Boolean that putBoolean unboxes, so a null argument throws
	 * NullPointerException before anything is written.
	 */
	public static void saveAppState(Context context, Boolean expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_LOGIN_STATE, expire);
		editor.commit();
	}

	/**
	 * Defaults to false when nothing was saved, boxed into the Boolean return.
	 */
	public static Boolean getAppState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_LOGIN_STATE, false);
	}

	/**
	 * Offline flag, false until saved; the same null rule as saveAppState applies to the argument.
	 */
	public static void saveSettingOfflineState(Context context, Boolean expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_SETTINGS_IS_OFFLINE, expire);
		editor.commit();
	}

	public static Boolean getSettingOfflineState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_SETTINGS_IS_OFFLINE, false);
	}

	/**
	 * Saved under BUS_SETTINGS_MY_ALARM_INFO, which getSettingAlarmHelpInfo reads with a false
	 * default.
	 */
	public static void saveSettingAlramHelpInfo(Context context, Boolean expire) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_SETTINGS_MY_ALARM_INFO, expire);
		editor.commit();
	}

	public static Boolean getSettingAlarmHelpInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_SETTINGS_MY_ALARM_INFO, false);
	}

	/**
	 * Per-login value: the key is the login token plus BUS_NOW_ON, so it reads back empty after
	 * the token changes.
	 */
	public static void saveBusNowOn(Context context, String msg) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(getToken(context) + BUS_NOW_ON, msg);
		editor.commit();
	}

	public static String getBusNowOn(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(getToken(context) + BUS_NOW_ON, "");
		return result;
	}

	/**
	 * Reads only the file; this getter does not touch ConstantData.BUS_STEPS, which only
	 * saveBusNowOnSteps sets here.
	 */
	public static String getBusNowOnSteps(Context context) {
		String result = "";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_NOW_ON_STEPS, "");
		return result;
	}

	/**
	 * Updates ConstantData.BUS_STEPS first, then persists, so code reading the static field sees
	 * the new value at once without a file read, and the field holds it whether or not the commit
	 * succeeds.
	 */
	public static void saveBusNowOnSteps(Context context, String msg) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		ConstantData.BUS_STEPS = msg;
		Editor editor = sp.edit();
		editor.putString(BUS_NOW_ON_STEPS, msg);
		editor.commit();
	}

	/**
	 * The count is kept as a string with default "0", so callers must parse it; a non-numeric
	 * saved value is returned unchanged.
	 */
	public static String getSettingActivityNum(Context context) {
		String result = "0";
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		result = sp.getString(BUS_SETTINGS_IS_ACTIVITY, "0");
		return result;
	}

	public static void saveSettingActivityNum(Context context, String msg) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_SETTINGS_IS_ACTIVITY, msg);
		editor.commit();
	}

	/**
	 * Push is the one flag here that defaults to true: getSettingPush reports enabled until false
	 * is explicitly saved.
	 */
	public static void saveSettingPush(Context context, Boolean push) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(BUS_SETTINGS_PUSH, push);
		editor.commit();
	}

	public static Boolean getSettingPush(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(BUS_SETTINGS_PUSH, true);
	}

	/**
	 * Stores whatever JSON string the caller passes; no parsing or checking happens here, and
	 * getShareObj returns it as is or empty.
	 */
	public static void saveShareObj(Context context, String shareObjJson) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(BUS_SETTINGS_MY_SHARE_INFO, shareObjJson);
		editor.commit();
	}

	public static String getShareObj(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(BUS_SETTINGS_MY_SHARE_INFO, "");
	}

	/**
	 * Deletes any existing file first, then streams the bitmap into a new one as PNG, which is
	 * lossless, so Bitmap.compress ignores the quality 90. Open and write errors are caught and
	 * printed, so the method returns normally either way and callers can only check the file to
	 * learn the outcome. A null file or bitmap throws NullPointerException, which is not caught.
	 */
	public static void saveBitmap(File f, Bitmap bm) {
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GPS frequency is kept as a string, empty when never saved, and callers convert it to a
	 * number.
	 */
	public static String getGPSFreq(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(GPSFreq, "");
	}

	public static void saveGPSFreq(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(GPSFreq, value);
		editor.commit();
	}

	public static String getWeiBoAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(WeiBoAccount, "");
	}

	public static void saveWeiBoAccount(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(WeiBoAccount, value);
		editor.commit();
	}

	public static String getWeiXingAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(WeiXingAccount, "");
	}

	public static void saveWeiXingAccount(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(WeiXingAccount, value);
		editor.commit();
	}

	public static String getalipaymentCallbackURL(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(alipaymentCallbackURL, "");
	}

	public static void savealipaymentCallbackURL(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(alipaymentCallbackURL, value);
		editor.commit();
	}

	/**
	 * APK URL and update version are stored as unparsed strings; comparing versions is left to
	 * callers.
	 */
	public static String getandroidApkUrl(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(androidApkUrl, "");
	}

	public static void saveandroidApkUrl(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(androidApkUrl, value);
		editor.commit();
	}

	public static String getandroidUpdateVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(androidUpdateVersion, "");
	}

	public static void saveandroidUpdateVersion(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(androidUpdateVersion, value);
		editor.commit();
	}

	public static String getyiURLFilterFaild(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(yiURLFilterFaild, "");
	}

	public static void saveyiURLFilterFaild(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(yiURLFilterFaild, value);
		editor.commit();
	}

	public static String getyiURLFilterSuccess(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(yiURLFilterSuccess, "");
	}

	public static void saveyiURLFilterSuccess(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(yiURLFilterSuccess, value);
		editor.commit();
	}

	public static String getGPSDistDeviation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(GPSDistDeviation, "");
	}

	public static void saveGPSDistDeviation(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(GPSDistDeviation, value);
		editor.commit();
	}

	/**
	 * Recommended-image data for three screens, each under its own fixed key; saveGJHDImageData
	 * and getGJHDImageData both use the GJHZIMAGE_DATA field, so that pair stays matched.
	 */
	public static void saveDZGJImageData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(DZGJIMAGE_DATA, value);
		editor.commit();
	}

	public static String getDZGJImageData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(DZGJIMAGE_DATA, "");
	}

	public static void saveGJHDImageData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(GJHZIMAGE_DATA, value);
		editor.commit();
	}

	public static String getGJHDImageData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(GJHZIMAGE_DATA, "");
	}

	public static void saveDiscoveryImageData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString(DISCOVERY_DATA, value);
		editor.commit();
	}
	
	public static String getDiscoveryImageData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getString(DISCOVERY_DATA, "");
	}

	// 收藏蒙版漏出标记
	public static boolean getColelctMaskState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(COLLECT_MASK, false);
	}

	public static void saveColelctMaskState(Context context, boolean state) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(COLLECT_MASK, state);
		editor.commit();
	}
	
	/**
	 * Defaults to false when never saved, so an install that has not yet called this method reads
	 * the same as one that saved false.
	 */
	public static void saveAPPFirstStart(Context context, boolean state) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putBoolean(APP_FIRST_START, state);
		editor.commit();
	}
	
	public static boolean getAPPFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(APP_FIRST_START, false);
	}
	
	//记录上次处理时间
	public static void saveRefreshTime(Context context, int state) {
		// Stored with putInt; a getString read of this key, or a string saved under it elsewhere,
		// would throw ClassCastException.
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putInt(REFRESH_TIME, state);
		editor.commit();
	}
	
	//读取上次处理时间
	public static int getRefreshTime(Context context) {
		// Returns 0 when nothing was saved, which callers cannot tell apart from a saved 0.
		SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
				Context.MODE_MULTI_PROCESS);
		return sp.getInt(REFRESH_TIME, 0);
	}

}
