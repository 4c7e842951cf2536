package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

/**
 * Static helpers over SharedPreferences, with values split across four files: PREF_SETTINGS,
 * "bashigongjiao_cd", SP_AUDIO_SETTING and ELECTRON_BUS_LINE_DETAILS. A getter only sees what its
 * matching saver wrote to the same file under the same key. Moving a key to another file, or
 * respelling a key string, makes values already on disk read back as defaults. Every accessor
 * reopens its file with MODE_MULTI_PROCESS and writes with commit(). commit() blocks the calling
 * thread until the write finishes, and its boolean result is ignored here.
 */
public class StorageUtil {

    /**
     * The main settings file. It holds the login token, the token-prefixed keys, GPS values and
     * account names, while many other keys use "bashigongjiao_cd" instead.
     */
    public static final String PREF_SETTINGS = "bus_settings";
    /**
     * Evaluated once when the class is loaded. A later change to the external storage path is not
     * reflected here.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();
    public static final String GPSDistDeviation = "GPSDistDeviation";
    public static final String GPSFreq = "GPSFreq";
    public static final String alipaymentCallbackURL = "alipaymentCallbackURL";
    public static final String androidApkUrl = "androidApkUrl";
    public static final String androidUpdateVersion = "androidUpdateVersion";
    public static final String yiURLFilterFaild = "yiURLFilterFaild";
    public static final String yiURLFilterSuccess = "yiURLFilterSuccess";
    public static final String WeiBoAccount = "WeiBoAccount";
    public static final String WeiXingAccount = "WeiXingAccount";
    public static final String BASHI_BUS = "bus_bashi";
    /**
     * Private keys are reachable only through the accessors in this class.
     */
    private static final String APP_FIRST_START = "app_first_start";
    /**
     * Backs saveWifiNotice and getWifiNotice; the accessor names do not match the key name.
     */
    public static final String APP_ACTIVE_CIRCLE = "app_active_circle";
    /**
     * Backs saveWifiNoticeDownload and getWifiNoticeDownload. It is a separate key from
     * APP_ACTIVE_CIRCLE, so the two flags are independent.
     */
    public static final String APP_DOWNLOAD_CIRCLE = "app_download_circle";
    /**
     * Holds the JSON string passed to saveUpdateJson, stored in "bashigongjiao_cd".
     */
    public static final String CHECK_APP_UPDATE = "check_app_update";
    /**
     * Key strings are the names already on disk. Changing the spelling here, or of "qq_exipre" or
     * "appVsersionName" below, makes saved values read as their defaults.
     */
    private static final String BUS_SETTINGS_STATE = "bus_settiong_state";
    public static final String MY_COLLECT_TOTAL = "myCollectTotal";
    public static final String ELECTRON_BUS_LINE_DETAILS = "electronBusLineDetails";
    /**
     * This key lives inside the ELECTRON_BUS_LINE_DETAILS file, not inside PREF_SETTINGS.
     */
    public static final String ELECTRON_BUS_LINE_DETAILS_KEY = "electronBusLineDetailsKey";
    private static final String REFRESH_TIME = "refresh_time";
    public static final String DOWNOAD_CACHE = "lmz_download_cache";
    /**
     * The share-account keys (bound flags, nicknames and share times) are all read and written in
     * "bashigongjiao_cd", not PREF_SETTINGS.
     */
    private static final String SP_KEY_QQ = "bund_qq";
    private static final String SP_KEY_QZONE = "bund_qzone";
    private static final String SP_KEY_SINA = "bund_sina";
    private static final String SP_KEY_WEIXIN = "bund_weixin";
    private static final String SP_KEY_WEIXINCIRCLE = "bund_weixincircle";
    private static final String SP_KEY_QQ_TIME = "share_qq_time";
    private static final String SP_KEY_QZONE_TIME = "share_qzone_time";
    private static final String SP_KEY_SINA_TIME = "share_sina_time";
    private static final String SP_KEY_WEIXIN_TIME = "share_weixin_time";
    private static final String SP_KEY_WEIXINCIRCLE_TIME = "share_weixincircle_time";
    private static final String SP_KEY_SMS_TIME = "share_sms_time";
    private static final String SP_KEY_QQ_NICK = "bund_qq_nick";
    private static final String SP_KEY_QZONE_NICK = "bund_qzone_nick";
    private static final String SP_KEY_SINA_NICK = "bund_sina_nick";
    private static final String SP_KEY_WEIXIN_NICK = "bund_weixin_nick";
    private static final String SP_KEY_WEIXINCIRCLE_NICK = "bund_weixincircle_nick";

    // 登录信息
    public static final String BUS_LOGIN_TOKEN = "login_token";
    /**
     * Used only as a suffix after the login token. It becomes a key on its own only when the token
     * is "".
     */
    public static final String BUS_QQ_TOKEN = "qq_token";
    /**
     * Used only as a suffix after the login token, the same as BUS_QQ_TOKEN.
     */
    public static final String BUS_WEIBO_TOKEN = "weibo_token";
    public static final String BUS_GEXIN_CLIENT_ID = "gexin_clientid";
    public static final String BUS_LOGIN_PHONE = "login_phone";
    /**
     * Stored without a token prefix, unlike the QQ token.
     */
    public static final String BUS_QQ_EXPIRE = "qq_exipre";
    /**
     * Used as a suffix after the QQ token; see getQQNickName.
     */
    public static final String BUS_QQ_NICK_NAME = "login_qq_name";
    public static final String BUS_LOGIN_AVATAR = "login_avatar";
    public static final String BUS_LOGIN_NAME = "login_name";
    public static final String BUS_LOGIN_NICK_NAME = "login_nick_name";
    /**
     * Read and written in "bashigongjiao_cd", not PREF_SETTINGS.
     */
    public static final String OFFLINE_STATE = "offline_state";
    public static final String MY_BUS_IDCARD = "id_card";
    public static final String TICKET_BUS_APK_NAME = "ticket_bus_apkName";
    public static final String TICKET_BUS_START_ACTIVITY = "ticket_bus_startActivity";
    public static final String TICKET_BUS_DOWN_URL = "ticket_bus_downUrl";
    public static final String TICKET_BUS_DOWN_TITLE = "ticket_bus_downTitle";
    public static final String ADD_ADVERTISEMENT_TIME = "add_advertisement_time"; //广告添加时间
    public static final String NOTICE_RESPONSE = "notice_response"; //消息通知响应
    public static final String MEDIA_ALUME_ID = "media_audio_id"; // 音频id
    public static final String NOTICE_RESPONSE_MD5 = "notice_response_md5"; //消息通知响应数据签名
    public static final String PLAYING_TRACK = "playing_track"; //播放音频
    public static final String NOTICE_PIC_IS_SHOW = "notice_pic_isShow"; //注意事项图片是否显示
    public static final String IS_SHOW_DISCOVERY_RED_POINT = "isShowDiscoveryRedPoint"; //发现页面底部按钮红点提示
    // 系统消息
    public static final String SYSTEM_MESSAGE_ADD_TIME = "systemMessageAddTime";

    //在线音频离线包下载
    public static final String SP_AUDIO_SETTING = "audio_setting";
    /**
     * These three keys live in SP_AUDIO_SETTING, a file separate from both settings files.
     */
    public static final String SP_KEY_OFF_LINE_PACKAGE_STATE = "off_line_package_state";
    public static final String SP_KEY_LISTENER_ON_DOWN_STATE = "listen_on_down_state";
    public static final String OFF_LINE_ON_CLICK_STATE = "offLinePlayOnClickState";
    //音频控制窗口离屏幕底部距离
    public static final String AUDIO_CONTROL_HEIGHT = "control_height";
    //机场线路列表获取宽度
    public static final String AIRPORT_LINE_RECYCLER_VIEW_WIDTH = "RecyclerViewWidth";

    //旅行提示
    public static final String TRAVEL_NOTICE_LIST_MD5 = "travel_notice_list_md5";
    /**
     * Despite the name, this holds an int flag, 0 or 1, not a boolean.
     */
    public static final String TRAVEL_NOTICE_IS_SHOW = "travel_notice_is_show";
    public static final String TRAVEL_NOTICE_RED_IS_ONCLICK = "travel_notice_red_isonclick";
    public static final String TRAVEL_NOTICE_JSON = "travel_notice_json";
    /**
     * Read back as -1 when nothing has been saved.
     */
    public static final String TRAVEL_NOTICE_SHOW_INDEX = "travel_notice_show_index";

    //---------------------获取GPS打点偏移值
    public static String getGPSDistDeviation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Returns "" when nothing was saved. The value is kept as a string, so any numeric parsing
        // is up to the caller.
        return sp.getString(GPSDistDeviation, "");
    }
    //---------------------保存GPS打点偏移值
    public static void saveGPSDistDeviation(Context context, String GPSDistDeviation) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Passing null to putString removes the key, after which the getter returns "" again. The
        // same holds for every string saver in this class.
        editor.putString(StorageUtil.GPSDistDeviation, GPSDistDeviation);
        editor.commit();
    }

    //---------------------获取GPS打点频率
    public static String getGPSFreq(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Kept as a string like the deviation; "" when absent.
        return sp.getString(GPSFreq, "");
    }
    //---------------------保存GPS打点频率
    public static void saveGPSFreq(Context context, String GPSFreq) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.GPSFreq, GPSFreq);
        editor.commit();
    }

    //---------------------获取支付宝接口返回的服务器端跳转的URL
    public static String getalipaymentCallbackURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(alipaymentCallbackURL, "");
    }

    //---------------------保存支付宝接口返回的服务器端跳转的URL
    public static void savealipaymentCallbackURL(Context context, String alipaymentCallbackURL) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.alipaymentCallbackURL, alipaymentCallbackURL);
        editor.commit();
    }

    //---------------------保存广播控制窗口离屏幕底部距离
    public static void saveControlHeight(Context context, int height) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Stored in PREF_SETTINGS, not SP_AUDIO_SETTING, even though it concerns the audio control
        // window.
        editor.putInt(AUDIO_CONTROL_HEIGHT, height);
        editor.commit();
    }

    //---------------------获取广播控制窗口离屏幕底部距离
    public static int getControlHeight(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Defaults to 0, so a saved 0 cannot be told apart from nothing saved.
        return sp.getInt(AUDIO_CONTROL_HEIGHT, 0);
    }

    //---------------------获取安装包下载地址
    public static String getandroidApkUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(StorageUtil.androidApkUrl, "");
    }

    //---------------------保存安装包下载地址
    public static void saveandroidApkUrl(Context context, String androidApkUrl) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.androidApkUrl, androidApkUrl);
        editor.commit();
    }

    //---------------------获取更新版本号
    public static String getandroidUpdateVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(StorageUtil.androidUpdateVersion, "");
    }

    //---------------------保存更新版本号
    public static void saveandroidUpdateVersion(Context context, String
            androidUpdateVersion) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.androidUpdateVersion, androidUpdateVersion);
        editor.commit();
    }

    public static String getBashiBus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(BASHI_BUS, "");
    }

    public static void saveBashiBus(Context context, String bashiBus) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BASHI_BUS, bashiBus);
        editor.commit();
    }

    //---------------------获取微博账号
    public static String getWeiBoAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(WeiBoAccount, "");
    }


    //---------------------保存微博账号
    public static void saveWeiBoAccount(Context context, String WeiBoAccount) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.WeiBoAccount, WeiBoAccount);
        editor.commit();
    }


    //---------------------获取微信账号
    public static String getWeiXingAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(WeiXingAccount, "");
    }

    //---------------------微信配置账号
    public static void saveWeiXingAccount(Context context, String WeiXingAccount) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.WeiXingAccount, WeiXingAccount);
        editor.commit();
    }


    //---------------------保存URL过滤失败地址
    public static void saveyiURLFilterFaild(Context context, String yiURLFilterFaild) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.yiURLFilterFaild, yiURLFilterFaild);
        editor.commit();
    }

    //---------------------读取URL过滤失败地址
    public static String getyiURLFilterFaild(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(yiURLFilterFaild, "");
    }


    //---------------------保存URL过滤成功地址
    public static void saveyiURLFilterSuccess(Context context, String yiURLFilterSuccess) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(StorageUtil.yiURLFilterSuccess, yiURLFilterSuccess);
        editor.commit();
    }

    //---------------------读取URL过滤成功地址
    public static String getyiURLFilterSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(yiURLFilterSuccess, "");
    }

    //---------------------定制公交首页的广告图片数据（GetBeginTimeInfo 的原始返回）
    public static final String DZGJIMAGE_DATA = "dzgj_data";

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

    public static void saveAPPFirstStart(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Writes exactly what the caller passes; nothing in this class sets or clears it on its
        // own.
        editor.putBoolean(APP_FIRST_START, isFirst);
        editor.commit();
    }

    public static boolean getAPPFirstStart(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Defaults to false, so a fresh install reads false until a value is saved.
        return sp.getBoolean(APP_FIRST_START, false);
    }

    public static void saveWifiNotice(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Writes APP_ACTIVE_CIRCLE, the same key that getWifiNotice reads.
        editor.putBoolean(APP_ACTIVE_CIRCLE, state);
        editor.commit();
    }

    public static boolean getWifiNoticeDownload(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Reads APP_DOWNLOAD_CIRCLE, a different key from the one behind getWifiNotice; false when
        // never saved.
        return sp.getBoolean(APP_DOWNLOAD_CIRCLE, false);
    }

    public static void saveWifiNoticeDownload(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(APP_DOWNLOAD_CIRCLE, state);
        editor.commit();
    }

    public static boolean getWifiNotice(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Reads APP_ACTIVE_CIRCLE; false when never saved.
        return sp.getBoolean(APP_ACTIVE_CIRCLE, false);
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // "" means no login token. The token-prefixed keys below then fall back to their bare
        // suffix as the key.
        return sp.getString(BUS_LOGIN_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Changing this value moves every token-prefixed key (Weibo token, QQ token and, through
        // the QQ token, the QQ nickname) to a new slot. Entries saved under the previous token
        // stay in the file.
        editor.putString(BUS_LOGIN_TOKEN, token);
        editor.commit();
    }

    public static String getSettiongState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // The key on disk is "bus_settiong_state"; "" when never saved.
        return sp.getString(BUS_SETTINGS_STATE, "");
    }

    public static void saveSettiongState(Context context, String settiongState) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_SETTINGS_STATE, settiongState);
        editor.commit();
    }

    public static String getVersionName(Context context) {
        // Version data is kept in "bashigongjiao_cd", not PREF_SETTINGS, under the key
        // "appVsersionName".
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString("appVsersionName", "");
    }

    public static void saveVersionName(Context context, String versionName) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString("appVsersionName", versionName);
        editor.commit();
    }

    public static int getVersionCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // 0 when no version code has been saved, so any real code compares greater.
        return sp.getInt("appVsersionCode", 0);
    }

    public static void saveVersionCode(Context context, int versionCode) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putInt("appVsersionCode", versionCode);
        editor.commit();
    }

    public static boolean getAppState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // false when never saved.
        return sp.getBoolean("app_state", false);
    }

    public static void saveAppState(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean("app_state", state);
        editor.commit();
    }

    //login判断是否登录状态;
    public static boolean getLoginState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // Defaults to false. It is a separate flag from the login token in PREF_SETTINGS, and
        // nothing here keeps the two in step.
        return sp.getBoolean("is_login",false);
    }

    public static void saveLoginState(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean("is_login", state);
        editor.commit();
    }

    public static boolean getSina(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // The Sina bound flag lives in "bashigongjiao_cd" and is independent of the token-prefixed
        // Weibo token in PREF_SETTINGS.
        return sp.getBoolean(SP_KEY_SINA,false);
    }
    public static void saveSina(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_SINA, state);
        editor.commit();
    }

    public static String getSinaNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // "" when no nickname has been saved.
        return  sp.getString(SP_KEY_SINA_NICK,"");
    }
    public static void saveSinaNick(Context context, String nick) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_SINA_NICK, nick);
        editor.commit();
    }

    public static String getSinaTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // The share time is stored as a plain string; "" when never saved.
        return sp.getString(SP_KEY_SINA_TIME,"");
    }
    public static void saveSinaTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_SINA_TIME, time);
        editor.commit();
    }

    public static boolean getQZone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_KEY_QZONE,false);
    }
    public static void saveQZone(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_QZONE, state);
        editor.commit();
    }

    public static String getQZoneNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_QZONE_NICK,"");
    }
    public static void saveQZoneNick(Context context, String nick) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_QZONE_NICK, nick);
        editor.commit();
    }

    public static String getQZoneTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_QZONE_TIME,"");
    }
    public static void saveQZoneTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_QZONE_TIME, time);
        editor.commit();
    }

    public static boolean getQQ(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_KEY_QQ,false);
    }
    public static void saveQQ(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_QQ, state);
        editor.commit();
    }

    public static String getQQNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_QQ_NICK,"");
    }
    public static void saveQQNick(Context context, String nick) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_QQ_NICK, nick);
        editor.commit();
    }

    public static String getQQTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_QQ_TIME,"");
    }
    public static void saveQQTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_QQ_TIME, time);
        editor.commit();
    }

    public static boolean getWeiXin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_KEY_WEIXIN,false);
    }
    public static void saveWeiXin(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_WEIXIN, state);
        editor.commit();
    }

    public static String getWeiXinNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_WEIXIN_NICK,"");
    }
    public static void saveWeiXinNick(Context context, String nick) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_WEIXIN_NICK, nick);
        editor.commit();
    }

    public static String getWeiXinTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_WEIXIN_TIME,"");
    }
    public static void saveWeiXinTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_WEIXIN_TIME, time);
        editor.commit();
    }

    public static boolean getWeiXinCircle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_KEY_WEIXINCIRCLE,false);
    }
    public static void saveWeiXinCircle(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_WEIXINCIRCLE, state);
        editor.commit();
    }

    public static String getWeiXinCircleNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_WEIXINCIRCLE_NICK,"");
    }
    public static void saveWeiXinCircleNick(Context context, String nick) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_WEIXINCIRCLE_NICK, nick);
        editor.commit();
    }

    public static String getWeiXinCircleTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_WEIXINCIRCLE_TIME,"");
    }
    public static void saveWeiXinCircleTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_WEIXINCIRCLE_TIME, time);
        editor.commit();
    }

    public static String getSmsTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_SMS_TIME,"");
    }
    public static void saveSmsTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SP_KEY_SMS_TIME, time);
        editor.commit();
    }


    public static String getGexinClientID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Stored in PREF_SETTINGS without a token prefix, so it survives a change of login token.
        return sp.getString(BUS_GEXIN_CLIENT_ID, "");
    }

    public static void saveGexinClientID(Context context, String clientid) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_GEXIN_CLIENT_ID, clientid);
        editor.commit();
    }

    public static String getPhoneNo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Not token-prefixed; the value stays after the login token changes.
        return sp.getString(BUS_LOGIN_PHONE, "");
    }

    public static void savePhoneNo(Context context, String phone_no) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_LOGIN_PHONE, phone_no);
        editor.commit();
    }

    public static void saveSinaWeiboToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // The key is the current login token followed by "weibo_token", so each login token gets
        // its own slot. With token "abc" the key is "abcweibo_token"; with no token saved it is
        // just "weibo_token".
        editor.putString(getToken(context)+BUS_WEIBO_TOKEN, token);
        editor.commit();
    }

    public static void removeSinaWeiboToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Builds the same token-prefixed key as saveSinaWeiboToken, so it removes only the entry
        // for the login token stored right now. Call it before the login token is changed or
        // cleared, otherwise the entry stays in the file under its former key.
        editor.remove(getToken(context)+BUS_WEIBO_TOKEN);
        editor.commit();
    }

    public static String getQQToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // The QQ token is read under the current login token as prefix, e.g. "abcqq_token" for
        // login token "abc". After the login token changes this returns "" until a value exists
        // under the new prefix.
        return sp.getString(getToken(context)+BUS_QQ_TOKEN, "");
    }

    public static void removeQQToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Same token-prefixed key as getQQToken. Run it before the login token changes, or the
        // entry under the old prefix is left in place.
        editor.remove(getToken(context)+BUS_QQ_TOKEN);
        editor.commit();
    }

    public static String getQQExpire(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // Unlike the QQ token and the QQ nickname, the expiry key has no token prefix, so one
        // value is shared by every login.
        return sp.getString(BUS_QQ_EXPIRE, "");
    }

    public static void removeQQExpire(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.remove(BUS_QQ_EXPIRE);
        editor.commit();
    }

    public static String getQQNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // The key chains two lookups: the login token, then the QQ token stored under it, then the
        // suffix "login_qq_name". With login token "abc" and QQ token "q1" stored as
        // "abcqq_token", the key is "q1login_qq_name".
        return sp.getString(getQQToken(context)+BUS_QQ_NICK_NAME, "");
    }

    public static void removeQQNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // This depends on getQQToken, so it must run before removeQQToken. Once the QQ token is
        // gone the key collapses to plain "login_qq_name", and the saved nickname entry is not
        // touched.
        editor.remove(getQQToken(context)+BUS_QQ_NICK_NAME);
        editor.commit();
    }

    public static String getAvatar(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // The avatar, name and nickname keys are not token-prefixed, so there is one set
        // regardless of which login token is stored.
        return sp.getString(BUS_LOGIN_AVATAR, "");
    }

    public static void saveAvatar(Context context, String avatar) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_LOGIN_AVATAR, avatar);
        editor.commit();
    }

    public static String getName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(BUS_LOGIN_NAME, "");
    }

    public static void saveName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_LOGIN_NAME, name);
        editor.commit();
    }

    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(BUS_LOGIN_NICK_NAME, "");
    }

    public static void saveNickName(Context context, String nickName) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(BUS_LOGIN_NICK_NAME, nickName);
        editor.commit();
    }

    public static void saveRefreshTime(Context context, int refreshTime) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putInt(REFRESH_TIME, refreshTime);
        editor.commit();
    }

    public static int getRefreshTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // 30 when never saved, the value the settings page shows for it.
        return sp.getInt(REFRESH_TIME, 30);
    }

    /**
     * 存放收藏总条数
     * @param context
     * @param total
     */
    public static void saveCollectTotal(Context context, int total){
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putInt(MY_COLLECT_TOTAL, total);
        editor.commit();
    }

    public static int getCollectTotal(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREF_SETTINGS,
                Context.MODE_MULTI_PROCESS);
        // 0 when never saved, the same as an actual total of zero.
        return sp.getInt(MY_COLLECT_TOTAL, 0);
    }

    //保存电子线路详情数据JSON字符串
    public static void saveElectronLineDetailsData(Context context, String data){
        // This value lives in its own preference file named by ELECTRON_BUS_LINE_DETAILS, apart
        // from both settings files. Reads and writes of those files never see it.
        SharedPreferences sp = context.getSharedPreferences(ELECTRON_BUS_LINE_DETAILS,
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(ELECTRON_BUS_LINE_DETAILS_KEY, data);
        editor.commit();
    }

    public static String getElectronLineDetailsData(Context context){
        SharedPreferences sp = context.getSharedPreferences(ELECTRON_BUS_LINE_DETAILS,
                Context.MODE_MULTI_PROCESS);
        // The default here is null, not "" as in the other string getters, so callers must check
        // for null when nothing has been saved.
        return sp.getString(ELECTRON_BUS_LINE_DETAILS_KEY, null);
    }

    public static boolean getOffline(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // Read from "bashigongjiao_cd"; false when never saved.
        return sp.getBoolean(OFFLINE_STATE,false);
    }

    public static void saveOffline(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(OFFLINE_STATE, state);
        editor.commit();
    }

    public static void saveBusCard(Context context, String idCard){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(MY_BUS_IDCARD, idCard);
        editor.commit();
    }

    public static String getBusCard(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",
                Context.MODE_MULTI_PROCESS);
        // "" when no card has been saved.
        return sp.getString(MY_BUS_IDCARD,"");
    }

    public static void saveTicketBusApkName(Context context,String apkName){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // The stored value is whatever string is passed; "" comes back when none was saved.
        editor.putString(TICKET_BUS_APK_NAME, apkName);
        editor.commit();
    }

    public static String getTicketBusApkName(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
       return sp.getString(TICKET_BUS_APK_NAME,"");
    }

    public static void saveTicketBusStartActivity(Context context,String apkName){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // The argument is stored under TICKET_BUS_START_ACTIVITY; the parameter name does not
        // affect the key.
        editor.putString(TICKET_BUS_START_ACTIVITY, apkName);
        editor.commit();
    }

    public static String getTicketBusStartActivity(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        return sp.getString(TICKET_BUS_START_ACTIVITY,"");
    }

    public static void saveTicketBusDownUrl(Context context,String apkName){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // The argument is stored under TICKET_BUS_DOWN_URL, whatever the parameter is called.
        editor.putString(TICKET_BUS_DOWN_URL, apkName);
        editor.commit();
    }

    public static String getTicketBusDownUrl(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        return sp.getString(TICKET_BUS_DOWN_URL,"");
    }

    public static void saveTicketBusDownTitle(Context context,String apkName){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // The argument is stored under TICKET_BUS_DOWN_TITLE, whatever the parameter is called.
        editor.putString(TICKET_BUS_DOWN_TITLE, apkName);
        editor.commit();
    }

    public static String getTicketBusDownTitle(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        return sp.getString(TICKET_BUS_DOWN_TITLE,"");
    }

    public static void saveAdvertisementAddTime(Context context,String time){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(ADD_ADVERTISEMENT_TIME, time);
        editor.commit();
    }

    public static String getAdvertisementAddTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when never saved; the time format is whatever the caller wrote.
        return sp.getString(ADD_ADVERTISEMENT_TIME,"");
    }

    public static void saveNoticeResponse(Context context,String response){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // This response and its MD5 below are separate keys written by separate commits, so
        // nothing in this class keeps them in step.
        editor.putString(NOTICE_RESPONSE, response);
        editor.commit();
    }

    public static String getNoticeResponse(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when nothing saved.
        return sp.getString(NOTICE_RESPONSE,"");
    }

    public static void saveAlumeId(Context context,String id){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(MEDIA_ALUME_ID, id);
        editor.commit();
    }

    public static String getAlumeId(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        return sp.getString(MEDIA_ALUME_ID,"");
    }

    public static void saveNoticeResponseMd5(Context context,String md5){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(NOTICE_RESPONSE_MD5, md5);
        editor.commit();
    }

    public static String getNoticeResponseMd5(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when never saved, so any real MD5 compares unequal to it.
        return sp.getString(NOTICE_RESPONSE_MD5,"");
    }
    public static void savePlayTrack(Context context,String playTrack){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(PLAYING_TRACK, playTrack);
        editor.commit();
    }

    public static String getPlayTrack(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        return sp.getString(PLAYING_TRACK,"");
    }

    public static void saveNoticePicIsShow(Context context,boolean isShow){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(NOTICE_PIC_IS_SHOW, isShow);
        editor.commit();
    }

    public static boolean getNoticePicIsShow(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the picture counts as shown until false has been saved.
        return sp.getBoolean(NOTICE_PIC_IS_SHOW,true);
    }

    public static void saveDiscoveryRedPointShowStatus(Context context,boolean isShow){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(IS_SHOW_DISCOVERY_RED_POINT, isShow);
        editor.commit();
    }

    public static boolean getDiscoveryRedPointShowStatus(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the red point shows until false has been saved.
        return sp.getBoolean(IS_SHOW_DISCOVERY_RED_POINT,true);
    }

    /**
     * 系统消息添加时间
     * @param context
     * @param addTime
     */
    public static void saveSystemMessageAddTime(Context context, String addTime){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(SYSTEM_MESSAGE_ADD_TIME, addTime);
        editor.commit();
    }

    public static String getSystemMessageAddTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when never saved; the format is whatever the caller wrote.
        return sp.getString(SYSTEM_MESSAGE_ADD_TIME,"");
    }

    public static void saveOffLinePackageState(Context context,boolean isOpen){
        // The audio settings use the SP_AUDIO_SETTING file, so clearing "bashigongjiao_cd" does
        // not reset them.
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_OFF_LINE_PACKAGE_STATE, isOpen);
        editor.commit();
    }

    public static boolean getOffLinePackageState(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        // false when never saved.
        return sp.getBoolean(SP_KEY_OFF_LINE_PACKAGE_STATE,false);
    }

    public static void saveListenOnDownState(Context context,boolean isOpenDown){
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_LISTENER_ON_DOWN_STATE, isOpenDown);
        editor.commit();
    }

    public static boolean getListenOnDownState(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        // false when never saved.
        return sp.getBoolean(SP_KEY_LISTENER_ON_DOWN_STATE,false);
    }

    public static void saveOffLinePlayerState(Context context,boolean isOpenPlay){
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(OFF_LINE_ON_CLICK_STATE, isOpenPlay);
        editor.commit();
    }

    public static boolean getOffLinePlayerState(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_AUDIO_SETTING,Context.MODE_MULTI_PROCESS);
        // false when never saved.
        return sp.getBoolean(OFF_LINE_ON_CLICK_STATE,false);
    }

    public static void saveTravelNoticeListMd5(Context context,String md5String){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(TRAVEL_NOTICE_LIST_MD5, md5String);
        editor.commit();
    }

    public static String getTravelNoticeListMd5(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when never saved, so the first fetched list always differs from it.
        return sp.getString(TRAVEL_NOTICE_LIST_MD5,"");
    }

    public static void saveTravelNoticeRedFlag(Context context,int isShowRedFlag){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Only 0 and 1 are given meaning (see the getter), but any int is stored as passed.
        editor.putInt(TRAVEL_NOTICE_IS_SHOW, isShowRedFlag);
        editor.commit();
    }

    /**
     * isShowRedFlag == 0 不显示
     * isShowRedFlag == 1 显示
     * @param context
     * @return
     */
    public static int getTravelNoticeRedFlag(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // Absence reads as 0, i.e. hidden.
        return sp.getInt(TRAVEL_NOTICE_IS_SHOW,0);
    }

    public static void saveTravelNoticeIsOnClickFlag(Context context,boolean isOnClick){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putBoolean(TRAVEL_NOTICE_RED_IS_ONCLICK, isOnClick);
        editor.commit();
    }

    public static boolean getTravelNoticeIsOnClickFlag(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // false when never saved.
        return sp.getBoolean(TRAVEL_NOTICE_RED_IS_ONCLICK,false);
    }

    public static void saveTravelNoticeJsonData(Context context,String jsonString){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(TRAVEL_NOTICE_JSON, jsonString);
        editor.commit();
    }

    public static String getTravelNoticeJsonData(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when none was saved. The JSON is stored as is and is not parsed here.
        return sp.getString(TRAVEL_NOTICE_JSON,"");
    }

    public static void saveTravelNoticeShowIndex(Context context,int index){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putInt(TRAVEL_NOTICE_SHOW_INDEX, index);
        // Any int is stored as passed; keep -1 free, because the getter uses it to mean nothing
        // saved.
        editor.commit();
    }

    public static int getTravelNoticeShowIndex(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // The default is -1 so that 0 stays a valid saved index.
        return sp.getInt(TRAVEL_NOTICE_SHOW_INDEX,-1);
    }

    public static void saveUpdateJson(Context context,String jsonStr){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString(CHECK_APP_UPDATE, jsonStr);
        editor.commit();
    }

    public static String getUpdateJson(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // "" when none was saved. The JSON is stored as is, with no parsing here.
        return sp.getString(CHECK_APP_UPDATE,"");
    }

    public static void saveAirportLineRecyclerViewWidth(Context context,int width){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        // Stored in "bashigongjiao_cd" as an int.
        editor.putInt(AIRPORT_LINE_RECYCLER_VIEW_WIDTH, width);
        editor.commit();
    }

    public static int getAirportLineRecyclerViewWidth(Context context){
        SharedPreferences sp = context.getSharedPreferences("bashigongjiao_cd",Context.MODE_MULTI_PROCESS);
        // 0 when the width was never saved, so callers cannot treat 0 as a real width.
        return sp.getInt(AIRPORT_LINE_RECYCLER_VIEW_WIDTH,0);
    }
}
