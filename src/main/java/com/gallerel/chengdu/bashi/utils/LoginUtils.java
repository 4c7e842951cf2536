/*
 * Reads and clears the login data stored through StorageUtil. A user counts as logged in when a
 * non-blank token is stored, and as phone-bound when a non-blank phone number is stored. loginOut
 * blanks these along with the Weibo and QQ credentials.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;

import com.gallerel.chengdu.bashi.bean.Status;

public class LoginUtils {
	/**token 失效或者未登录*/
	public static final long TOKEN_INVALID = 6;

	public static boolean isLogin(Context context) {
		String token = StorageUtil.getToken(context);
		// A value that is only whitespace counts as absent, and so do the empty strings that
		// loginOut writes.
		if (token == null || "".equals(token.trim())) {
			return false;
		}
		return true;
	}

	public static boolean isBindPhone(Context context) {
		String token = StorageUtil.getPhoneNo(context);
		if (token == null || "".equals(token.trim())) {
			return false;
		}
		return true;
	}

	/**
	 * 用于检测登录是否失效
	 */
	public static boolean checkStatus(Status status) {
		// Returns true, meaning the session must be renewed, when the status is missing or its
		// code equals TOKEN_INVALID (6).
		if (status == null || status.getStatus() == TOKEN_INVALID)
			return true;

		return false;

	}

	public static void removeSinaWeiBo(Context context) {
		StorageUtil.saveSinaWeiboToken(context, "");
	}

	public static void removeQQ(Context context) {
		StorageUtil.removeQQToken(context);
		StorageUtil.removeQQExpire(context);
		StorageUtil.removeQQNickName(context);
	}

	public static void loginOut(Context context) {
		StorageUtil.saveAvatar(context, "");
		StorageUtil.saveName(context, "");
		StorageUtil.saveNickName(context, "");
		StorageUtil.saveToken(context, "");
		StorageUtil.savePhoneNo(context, "");
		removeSinaWeiBo(context);
		removeQQ(context);
	}
}
