/*
 * Wraps one private SharedPreferences file. Each getInstance call builds a new wrapper, and every
 * setCache commits before it returns.
 */
package com.gallerel.chengdu.tool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名保存少量键值数据（SharedPreferences）。没有的键读出 0 或空串。
 */
public class SharePreferceUtil {

	private final SharedPreferences sp;

	private SharePreferceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static SharePreferceUtil getInstance(Context context, String fileName) {
		return new SharePreferceUtil(context, fileName);
	}

	public void setCache(String key, int value) {
		// commit blocks until the write has finished, unlike apply, so the value is stored by the
		// time setCache returns.
		sp.edit().putInt(key, value).commit();
	}

	public void setCache(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}
}
