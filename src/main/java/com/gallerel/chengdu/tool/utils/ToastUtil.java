package com.gallerel.chengdu.tool.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类名称：ToastUtil 功能描述：Toast工具类
 */
public class ToastUtil {
	/**
	 * 方法描述：Show toast message
	 * 
	 * @param context
	 *            Context
	 * @param message
	 *            显示Toast信息内容
	 */
	public static void showToastMessage(Context context, String message) {
		// Short-duration toast; it needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
