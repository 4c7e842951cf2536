package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
