package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK (third-party sign-in). There are no QQ, WeChat or Weibo
 * clients here, so sign-in completes on the main thread with an identity taken from JVM system
 * properties: umeng.login.uid, umeng.login.name, umeng.login.token and umeng.login.avatar.
 */
public class UMShareAPI {
	/** action passed with the result of doOauthVerify */
	private static final int ACTION_AUTH = 0;
	/** action passed with the result of getPlatformInfo */
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Authorises with the platform: the listener gets the user id ("uid", "openid") and
	 * "access_token".
	 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid());
		data.put("openid", uid());
		data.put("access_token", token());
		complete(platform, ACTION_AUTH, data, listener);
	}

	/**
	 * Reads the profile: the listener gets the name ("screen_name", "nickname"), the avatar
	 * ("profile_image_url", "headimgurl") and, as Weibo gives it here, "access_token".
	 */
	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid());
		data.put("openid", uid());
		data.put("access_token", token());
		data.put("screen_name", name());
		data.put("nickname", name());
		data.put("profile_image_url", avatar());
		data.put("headimgurl", avatar());
		complete(platform, ACTION_GET_PROFILE, data, listener);
	}

	/**
	 * Results of other apps' screens would finish a flow here; the stand-in has already
	 * answered, so there is nothing left to do.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}

	private static String uid() {
		return System.getProperty("umeng.login.uid", "10001");
	}

	private static String name() {
		return System.getProperty("umeng.login.name", "test user");
	}

	private static String token() {
		return System.getProperty("umeng.login.token", "token-" + uid());
	}

	private static String avatar() {
		return System.getProperty("umeng.login.avatar", "");
	}
}
