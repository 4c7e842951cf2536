package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK navigation: the Baidu Maps app is not there, so app navigation
 * throws BaiduMapAppNotSupportNaviException and web navigation opens a web page (on the stand-in
 * server) built from the NaviParaOption.
 */
public class BaiduMapNavigation {

	private static boolean supportWebNavi = true;

	public static void setSupportWebNavi(boolean support) {
		supportWebNavi = support;
	}

	public static void openBaiduMapWalkNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
	}

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		if (!supportWebNavi || para == null || context == null) {
			return;
		}
		Uri uri = new Uri.Builder().scheme("http").authority("map.example").path("/navi")
				.appendQueryParameter("origin", point(para.startPoint))
				.appendQueryParameter("origin_name", para.startName == null ? "" : para.startName)
				.appendQueryParameter("destination", point(para.endPoint))
				.appendQueryParameter("destination_name", para.endName == null ? "" : para.endName)
				.appendQueryParameter("mode", "walking")
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String point(LatLng p) {
		return p == null ? "" : p.latitude + "," + p.longitude;
	}
}
