/*
 * Appends the app key and secret pairs to the given parameter string and AES-encrypts the result,
 * returning an empty string if encryption throws.
 */
package com.gallerel.chengdu.tool.utils;

public class CodeUtil {

	/**
	 * 把AppKey和AppSecret拼接到参数后并加密
	 */
	public static String addAuthCode2Url(String param){
		StringBuilder mMsg = new StringBuilder(param);
		// No separator is added first, so param must already end in "&", e.g. "a=1&".
		mMsg.append("app_key=YOUR_APP_KEY");
		mMsg.append("&");
		mMsg.append("app_secret=YOUR_APP_SECRET");
		String codeString = "";
		try {
			codeString = AESUtil.getInsatnce().encrypt(mMsg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codeString;
	}
	
}
