/*
 * Extends SystemUtil so its static helpers can be reached through this class too, and adds the app
 * version name, an e-mail pattern check, two-decimal formatting, a local IPv4 lookup and screen
 * brightness control through system settings or the current window.
 */
package com.gallerel.chengdu.bashi.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 系统工具的另一个入口：共用 SystemUtil 的方法，另加版本名与邮箱校验。
 */
public class SysUtils extends SystemUtil {

	/** 本应用的版本名，取不到时为空串。 */
	public static String getLocalVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 保留两位小数，如 12 → "12.00"。 */
	public static String DecimalFormat(double value) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale is; 3.14159
		// gives "3.14".
		return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(value);
	}

	/** 本机第一个非回环的 IPv4 地址，没有网络时为空串。 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Four address bytes mark IPv4, so IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces ends the search with the empty string.
			e.printStackTrace();
		}
		return "";
	}

	/** 系统是否开着自动亮度。 */
	public static boolean isAutoBrightness(ContentResolver resolver) {
		try {
			return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	public static void stopAutoBrightness(Activity activity) {
		// Changes the system-wide mode, unlike setScreenBrightness, which only touches this
		// window.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** 当前界面的亮度（0-255），只改本窗口，不改系统设置。 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness is a 0-1 fraction: 128 becomes about 0.502.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/** 系统设置里的屏幕亮度（0-255）。 */
	public static int getScreenBrightness(Activity activity) {
		// Falls back to 255 when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
