/*
 * Static Android helpers grouped by concern: connectivity checks through ConnectivityManager, a
 * device id with fallbacks, time strings, screen size and dp conversion, opening links, recursive
 * file deletion, package lookups, soft keyboard control, margins and a double-click guard. Each
 * helper reads from the Context or View it is given; the only shared state is the last-click
 * timestamp used by isFastDoubleClick.
 */
package com.gallerel.chengdu.bashi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统相关工具：网络状态、设备标识、时间、屏幕尺寸、软键盘、已安装应用等。
 */
public class SystemUtil {

	/**
	 * Shared by every caller of isFastDoubleClick across the app; it starts at 0, so the first
	 * call always reports a slow click.
	 */
	private static long lastClickTime;

	/** 当前网络是否已连接。 */
	public static boolean isNetworkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 是否有可用的网络。 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Stricter than isNetworkEnable because it also requires isAvailable().
		return info != null && info.isAvailable() && info.isConnected();
	}

	/** 当前连接是否为WiFi。 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 设备IMEI；无权限或取不到时用 ANDROID_ID，仍取不到时为 "000000000000000"。 */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (id == null || id.length() == 0) {
			id = "000000000000000";
		}
		return id;
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss。 */
	public static String getCurTime() {
		// A new formatter is made for each call, as SimpleDateFormat keeps mutable state and
		// cannot be shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 当前时间的毫秒数（文本）。 */
	public static String getCurrentTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Returns the width and height in pixels of the default display, wrapped in a PhoneInfoBean.
	 */
	public static PhoneInfoBean getPhoneWidthAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		PhoneInfoBean bean = new PhoneInfoBean();
		bean.setDisWidth(dm.widthPixels);
		bean.setDisHeight(dm.heightPixels);
		return bean;
	}

	public static int computerScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int computerScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5, giving 5
		// instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float dp2px(Context context, float dpValue) {
		// Unrounded counterpart of dip2px: 3dp at density 1.5 returns 4.5.
		return dpValue * context.getResources().getDisplayMetrics().density;
	}

	/** 用系统浏览器打开链接。 */
	public static void OpenInterNet(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
			// otherwise startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 删除文件；是目录时连同其中的文件一起删除。 */
	public static void deletePictureByFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted first so the directory is empty when its own delete
					// runs; listFiles returns null on an I/O error, and then only the delete below
					// is tried.
					deletePictureByFile(child);
				}
			}
		}
		file.delete();
	}

	public static int getLocalVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 指定包名应用的版本号，未安装时为 0。 */
	public static int getRandomAppVersionCode(Context context, String packageName) {
		try {
			// Same lookup as getLocalVersionCode, but for any package name.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 指定包名的应用是否已安装。 */
	public static boolean isAvilible(Context context, String packageName) {
		// A null or empty package name returns false before the PackageManager is queried.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 第三方登录、分享所需的客户端是否已安装。 */
	public static boolean isInstallOauthLoginApp(Context context, SHARE_MEDIA media) {
		// Maps each social platform to its client package; any other platform is treated as
		// installed.
		if (SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {
			return isAvilible(context, "com.tencent.mm");
		} else if (SHARE_MEDIA.QQ.equals(media) || SHARE_MEDIA.QZONE.equals(media)) {
			return isAvilible(context, "com.tencent.mobileqq");
		} else if (SHARE_MEDIA.SINA.equals(media)) {
			return isAvilible(context, "com.sina.weibo");
		}
		return true;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context, View view) {
		// Focus comes first, since the input method attaches to the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 500毫秒内的第二次点击返回 true。 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Example: taps at 1000 and 1400 ms give true for the second; a third at 2000 gives false,
		// because each call, fast or not, resets the timestamp.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** 设置控件外边距（像素），布局参数不带外边距时不做处理。 */
	public static void setMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			lp.setMargins(left, top, right, bottom);
			// Only MarginLayoutParams carry margins; requestLayout makes the new margins apply on
			// the next layout pass.
			view.requestLayout();
		}
	}
}
