/*
 * Static request builders for content-item interactions: listing replies, adding comments, adding,
 * cancelling and checking a praise, and updating click or share counts. Each method fills a fresh
 * HashMap whose values all pass through EncodingHandlerUtil.encodingParamsValue. It then adds "v"
 * = "1" and a "time" from SystemUtil.getCurTime() and posts the map with
 * HttpUtil.postAddBodyParams. Results reach the caller only through the supplied RequestCallBack.
 * The three praise calls identify the user from StorageUtil.getToken and SystemUtil.getImei read
 * at call time and use an https address, while the others use http.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

public class InteractiveApis {
	
	public static void getContentInfoReplayList(Context context, String contentinfoid, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetContentInfoReplayList";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Only the content id is sent; no user or device identity is attached, unlike the praise
		// calls.
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}
	
	
	
	
	/***
	 * 增加评论
	 * 
	 * @param contentinfoid
	 * @param content
	 * @param actionType
	 * @param parentID
	 */
	public static void addContentInfoComment(Context context, String contentinfoid, String content, String actionType, String parentID, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/AddContentInfoComment";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// No user or device id is added here. actionType and parentID are forwarded as the caller
		// gives them, so any distinction between a top-level comment and a reply comes from those
		// values.
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		requestParams.put("content", EncodingHandlerUtil.encodingParamsValue(content));
		requestParams.put("actionType", EncodingHandlerUtil.encodingParamsValue(actionType));
		requestParams.put("parentID", EncodingHandlerUtil.encodingParamsValue(parentID));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
		
	}

	

	/***
	 * 保存心赞
	 * 
	 * @param contentinfoid
	 */
	public static void addContentInfoPraise(Context context, String contentinfoid, RequestCallBack<String> requestCallBack) {
		// This and the two praise methods below use the https scheme, while the other endpoints in
		// this class use http; keep the scheme when editing an address.
		String newUrl = "https://n2.transit.example/TransitService/AddContentInfoPraise";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		// User and device identifiers come from StorageUtil.getToken and SystemUtil.getImei at
		// call time rather than from arguments. As a result, add, cancel and check for the same
		// content send the same identity as long as those stored values are unchanged.
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		requestParams.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
		
	}
	
	/***
	 * 取消心赞
	 * 
	 * @param contentinfoid
	 */
	public static void cancelContentInfoPraise(Context context, String contentinfoid, RequestCallBack<String> requestCallBack) {
		String newUrl = "https://n2.transit.example/TransitService/CancelContentInfoPraise";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Sends exactly the keys addContentInfoPraise sends, so the two must stay in step if the
		// identity keys change.
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		requestParams.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}
	
	/***
	 * 检查心赞的状态
	 * 
	 * @param contentinfoid
	 */
	public static void checkContentInfoPraiseState(Context context, String contentinfoid, RequestCallBack<String> requestCallBack) {
		String newUrl = "https://n2.transit.example/TransitService/CheckContentInfoPraiseState";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Uses the same content id and identity keys as the add and cancel calls, so the state it
		// reports refers to the identity currently stored.
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		requestParams.put("imei", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getImei(context)));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}
	
	/**
	 * oprtype comes before contentinfoid in the signature but both are plain strings, so swapped
	 * arguments compile without error. oprtype is forwarded unchecked.
	 */
	public static void updateClickShareCount(Context context, String oprtype, String contentinfoid, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/UpdateClickShareCount";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("contentinfoid", EncodingHandlerUtil.encodingParamsValue(contentinfoid));
		requestParams.put("oprtype", EncodingHandlerUtil.encodingParamsValue(oprtype));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}
}
