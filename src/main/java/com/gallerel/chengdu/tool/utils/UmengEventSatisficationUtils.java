package com.gallerel.chengdu.tool.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 类名称：umengEventSatisficationUtils
 */
public class UmengEventSatisficationUtils {
	/**
	 * @param context
	 *            上下文
	 * @param id
	 *            自定义事件id
	 * @param map
	 *            键值对
	 */
	public static void eventSatisfcation(Context context, String id,
			Map<String, String> map) {
		// Each call records the event with the value 1, with the map as its attributes.
		MobclickAgent.onEventValue(context, id, map, 1);
	}
}
