/*
 * Rewrites URLs under one service base so that their query is replaced by a single AES-encrypted
 * signature carrying the original query plus the current time. Any other URL passes through
 * unchanged.
 */
package com.gallerel.chengdu.tool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ParamUtils {

	/**
	 * 生成签名
	 * */
	public static final String generateSignature(String url) {
		if (url != null && url.contains("http://n1.busapp.example/BashiGoService/")) {
			String[] urls = url.split("[?]");
			try {
				if (urls != null && urls.length > 1) {
					// "base?a=1" becomes "base?signature=" followed by the encryption of
					// "a=1&time=<now>".
					return urls[0] + "?signature=" + AESUtil.getInsatnce().encrypt(urls[1] + "&" + "time=" + getNowTime());
				} else {
					return url += "?signature=" + AESUtil.getInsatnce().encrypt("time=" + getNowTime());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	public static final String getNowTime() {
		// Device local time to the second; a new formatter is built on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}
}
