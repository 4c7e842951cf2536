/*
 * Forwards info and debug messages to android.util.Log only while the shared DEBUG flag is true.
 */
package com.gallerel.chengdu.bashi.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出。
 */
public class LogUtils {

	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
