/*
 * Answers login-state questions from values held in StorageUtil and clears them on logout. A
 * stored token or phone number counts as present only when it is non-null and not blank after
 * trimming. loginOut blanks the profile fields, token and phone number, then clears the
 * third-party login values through the two remove helpers.
 */
package com.gallerel.chengdu.tool.utils;

import android.content.Context;

import com.gallerel.chengdu.tool.enity.Status;

public class LoginUtils {
	/**
	 * token失效
	 * */
	public static final long TOKEN_INVALID = 6;

	public static boolean isLogin(Context context) {
		String token = StorageUtil.getToken(context);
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

	public static boolean checkStatus(Status status) {
		// A null status counts as an expired token too, so callers get true both for null and for
		// status code 6.
		if (status == null || status.getStatus() == TOKEN_INVALID) {
			return true;
		}
		return false;
	}
	public static void removeSinaWeiBo(Context context){
		
		StorageUtil.saveSinaWeiboToken(context, "");
	}
	public static void removeQQ(Context context){
		StorageUtil.removeQQToken(context);;
		StorageUtil.removeQQExpire(context);
		StorageUtil.removeQQNickName(context);
	}
	/**
	 * 退出登录
	 * */
	public static void loginOut(Context context) {
		// 清除个人信息
		StorageUtil.saveAvatar(context, "");
		StorageUtil.saveName(context, "");
		StorageUtil.saveNickName(context, "");
		StorageUtil.saveToken(context, "");
		StorageUtil.savePhoneNo(context, "");//清除手机号
		//清除微博
		removeSinaWeiBo(context);
		//清除QQ
		removeQQ(context);
		

	}

}
