/*
 * Appends app_key and app_secret parameters directly onto the given url text and AES-encrypts the
 * whole string through AESUtil. It returns the cipher text, or an empty string if encryption
 * throws.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;

public class CodeUtil {

	public static String addAuthCode2Url(Context context, String url) {
		StringBuilder sb = new StringBuilder(url);

		sb.append("app_key=YOUR_APP_KEY");

		sb.append("&");
		sb.append("app_secret=YOUR_APP_SECRET");

		String result = "";
		LogUtils.i("", "msg  :  "+ url);
		try {
			result = AESUtil.getInsance(context).encrypt(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
