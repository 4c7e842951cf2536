/*
 * Builds the parameters for four startup and home-screen requests and hands each one, with the
 * caller's RequestCallBack<String>, to HttpUtil.postAddBodyParams. Each method fills a fresh
 * HashMap, runs every value through EncodingHandlerUtil.encodingParamsValue, and adds a "v" value
 * and a "time" value from SystemUtil.getCurTime(). No state is shared, and since the methods
 * return void, any response has to come back through the callback.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

public class MainApis {
	/** 获取首页通知
	*@param context
	*@param callback
	*/
	public static void GetMainNotice(Context context,RequestCallBack<String> callback){
		// GetMainNotice and GetAdvertisementList send the same three parameters (platform "1", v
		// "1" and time) and differ only in the endpoint path.
		String url="http://api.transit.example/GoService/GetNotice";
		HashMap<String, String> params=new HashMap<>();
		params.put("platform", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
	
	/** 获取启动广告列表（AdvertisementNewResponse）
	*@param context
	*@param callback
	*/
	public static void GetAdvertisementList(Context context,RequestCallBack<String> callback){
		String url="http://api.transit.example/GoService/GetAdvertisementList";
		HashMap<String, String> params=new HashMap<>();
		params.put("platform", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
	/** 获取出行通知列表
	*@param context
	*@param callback
	*/
	public static void GetTravelNoticeList(Context context,RequestCallBack<String> callback){
		// The device identifier from SystemUtil.getImei is sent as the "key" parameter; this
		// method does not check it for null or empty before encoding it.
		String imei=SystemUtil.getImei(context);
		String url="http://api.transit.example/GoService/GetNoticeList";
		HashMap<String, String> params=new HashMap<>();
		params.put("key", EncodingHandlerUtil.encodingParamsValue(imei));
		params.put("platform", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
	/**
	 * app升级检查
	 * @param context
	 * @param versionCode
	 * @param callback
	 */
	public static void ApkUpdateCheck(Context context,int versionCode,RequestCallBack<String> callback){
		String url="http://api.transit.example/GoService/ApkUpdateCheck";
		HashMap<String, String> params=new HashMap<>();
		// versionCode+"" turns the int into its decimal text, so 23 becomes "23". Unlike the other
		// three requests here, this one sends no platform parameter.
		params.put("version_code", EncodingHandlerUtil.encodingParamsValue(versionCode+""));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
}
