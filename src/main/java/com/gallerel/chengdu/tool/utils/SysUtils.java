/*
 * Forwards each call to bashi's SystemUtil or SysUtils and returns their result unchanged. isOPen
 * is the only method here that has its own logic, and it queries LocationManager directly.
 */
package com.gallerel.chengdu.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

/**
 * 旧版本的系统工具：与程序的 bashi.utils.SystemUtil / SysUtils 相同的工作，交给它们去做。
 */
public class SysUtils {

	public static String getCurTime() {
		return SystemUtil.getCurTime();
	}

	public static String getCurrentTimeMillis() {
		return SystemUtil.getCurrentTimeMillis();
	}

	public static String getImei(Context context) {
		return SystemUtil.getImei(context);
	}

	/**
	 * The version name and the e-mail check come from bashi SysUtils, not from SystemUtil like the
	 * other calls.
	 */
	public static String getLocalVersionName(Context context) {
		return com.gallerel.chengdu.bashi.utils.SysUtils.getLocalVersionName(context);
	}

	public static boolean isEmail(String email) {
		return com.gallerel.chengdu.bashi.utils.SysUtils.isEmail(email);
	}

	public static boolean isNetworkEnable(Context context) {
		return SystemUtil.isNetworkEnable(context);
	}

	public static boolean isAvilible(Context context, String packageName) {
		return SystemUtil.isAvilible(context, packageName);
	}

	/**
	 * Returns the bashi PhoneInfoBean type, so callers of this class also depend on the bashi bean
	 * package.
	 */
	public static PhoneInfoBean getPhoneWidthAndHeight(Activity activity) {
		return SystemUtil.getPhoneWidthAndHeight(activity);
	}

	public static int computerScreenWidth(Context context) {
		return SystemUtil.computerScreenWidth(context);
	}

	public static void OpenInterNet(Context context, String url) {
		SystemUtil.OpenInterNet(context, url);
	}

	public static void showSoftInput(Context context, View view) {
		SystemUtil.showSoftInput(context, view);
	}

	public static void hideSoftInput(Context context, View view) {
		SystemUtil.hideSoftInput(context, view);
	}

	/** GPS 或网络定位是否已打开。 */
	public static boolean isOPen(Context context) {
		// The system service is cast straight to LocationManager. The network provider is checked
		// only when the GPS provider is off, because || short-circuits.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
