/*
 * Sends form-style POST requests with the xUtils HttpUtils client and reports the result in one of
 * three ways: a raw RequestCallBack, a DynamicBox that switches between loading, error, no-data
 * and content states, or a loading dialog. Each sender joins its parameters into a name=value&
 * string, passes it with the Context to CodeUtil.addAuthCode2Url and sends the returned string as
 * the request body. The requestDataWithLoadView overloads prepare a DynamicBox and hand it to
 * postAddBodyParamss, whose callback drives the box and parses the JSON body into the caller's
 * class for INetworkCallback.success.
 */
package com.gallerel.chengdu.bashi.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.CodeUtil;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Only the Context form of post passes this to HttpUtils; every other sender uses the
	 * HttpUtils default. It is public and not final, so assigning it affects later post calls.
	 */
	public static int CONNTIMEOUT = 60000;
	public static void post(final Context context,String url, RequestParams params,final RequestCallBack<String> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils(CONNTIMEOUT);
		LogUtils.i("HttpUtil.post.url", "url = "+url);
		// Only the query-string parameters of params are read, each written as name=value then &:
		// a=1 and b=2 give a=1&b=2&, with the trailing separator kept and values not URL-encoded;
		// a null value becomes the text null.
		List<NameValuePair> params2 = params.getQueryStringParams();
		StringBuffer tempParam = new StringBuffer();
		for (NameValuePair entity : params2) {
			String name = entity.getName();
			String value = entity.getValue();
			tempParam.append(name).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(context,tempParam.toString());
		LogUtils.i("HttpUtil.post.codeParams", "codeParams = "+codeParams);
		try {
			// If building the entity throws, the trace is printed and the request is still sent,
			// without this body.
			params.setBodyEntity(new StringEntity(codeParams));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}
	/** The older form without a Context (the custom-bus and old ticket screens). */
	public static void post(String url, RequestParams params, RequestCallBack<String> requestCallBack) {
		// A null Context goes through to addAuthCode2Url; everything else is the same as the
		// Context form.
		post(null, url, params, requestCallBack);
	}
	public static void postAddBodyParams(final Context context,String url, HashMap<String, String> map,final RequestCallBack<String> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		StringBuffer tempParam = new StringBuffer();
		RequestParams params = new RequestParams();
		// HashMap iteration order is unspecified, so the pairs in the body need not follow the
		// order the caller added them; the body is then built as in post.
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String name = iterator.next().toString();
			String value = map.get(name);
			tempParam.append(name).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(context,tempParam.toString());
		try {
			params.setBodyEntity(new StringEntity(codeParams));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("HttpUtil.post.codeParams", "codeParams = "+codeParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
	}
	public static <T> void postAddBodyParamss(final Context context,final DynamicBox db,String url, HashMap<String, String> map,final Class<T> t,final INetworkCallback<T> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		StringBuffer tempParam = new StringBuffer();
		RequestParams params = new RequestParams();
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String name = iterator.next().toString();
			String value = map.get(name);
			tempParam.append(name).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(context,tempParam.toString());
		try {
			params.setBodyEntity(new StringEntity(codeParams));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("HttpUtil.post.codeParams", "codeParams = "+codeParams);
		// The box shows its loading layout on start and on each progress update, and its exception
		// layout on failure just before callBack.failure gets the library's message.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				db.showLoadingLayout();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				db.showLoadingLayout();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				db.showExceptionLayout();
				callBack.failure(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null response or an empty body shows the no-data view and calls neither
				// success nor failure.
				if(responseInfo == null){
					db.showCustomView("nodata");
				}else{
					String res = responseInfo.result;
					if(TextUtils.isEmpty(res)){
						db.showCustomView("nodata");
					}else{
						try {
							// If the body isn't a JSON object or has no "status", the catch
							// shows the "nodata" view and the body is not parsed.
							JSONObject jsonObject = new JSONObject(res);
							String str = jsonObject.getString("status");
							// Only status 101 hides all box layouts; any other status shows
							// no-data yet still falls through to parsing and success, so a body
							// with status 200 reaches callBack.success while the no-data view is
							// showing.
							if("101".equals(str)){
								db.hideAll();
							}else{
								db.showCustomView("nodata");
							}
						} catch (Exception e) {
							db.showCustomView("nodata");
							return;
						}
						// fastjson maps the whole body onto t; an exception from it is not caught
						// in this callback.
						T resp=JSON.parseObject(res, t);
						callBack.success(resp);
					}
				}
			}
		});
	}
	//直接加载view
	public static <T> void requestDataWithLoadView(final Context context,View views,View nodataview,
			final Class<T> t,String url, HashMap<String, String> map,
			final INetworkCallback<T> callBack) {
		// A new box wraps the passed views, with loading and network-error texts taken from string
		// resources.
		final DynamicBox db = new DynamicBox(context, views);
		db.setLoadingMessage(context.getResources().getString(R.string.loading));
		db.setOtherExceptionMessage(context.getResources().getString(R.string.check_network_settings));
		// Without a caller view the default layout_nodata is inflated; either way it is registered
		// under the tag nodata, the tag postAddBodyParamss shows.
		if(nodataview == null){
			View view = LayoutInflater.from(context).inflate(R.layout.layout_nodata, null, false);
			db.addCustomView(view, "nodata");
		}else{
			db.addCustomView(nodataview, "nodata");
		}
		// A click on the box resends the same url and map; the map is captured by reference, so
		// later changes the caller makes to it appear in the retried body.
		db.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postAddBodyParamss(context,db, url, map, t, callBack);
			}
		});
		postAddBodyParamss(context,db, url, map, t, callBack);
	}
	
	//直接加载view
	public static <T> void requestDataWithLoadView(final Context context,final DynamicBox db,View nodataview,
			final Class<T> t,String url, HashMap<String, String> map,
			final INetworkCallback<T> callBack) {
		// Same setup on a box the caller created; each call adds another nodata view and a new
		// click listener to it.
		db.setLoadingMessage(context.getResources().getString(R.string.loading));
		db.setOtherExceptionMessage(context.getResources().getString(R.string.check_network_settings));
		if(nodataview == null){
			View view = LayoutInflater.from(context).inflate(R.layout.layout_nodata, null, false);
			db.addCustomView(view, "nodata");
		}else{
			db.addCustomView(nodataview, "nodata");
		}
		db.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postAddBodyParamss(context,db, url, map, t, callBack);
			}
		});
		postAddBodyParamss(context,db, url, map, t, callBack);
	}
	
	//直接加载view==============直接传入整个目标控件的ID
	public static <T> void requestDataWithLoadView(final Context context,int viewId,View nodataview,
			final Class<T> t,String url, HashMap<String, String> map,
			final INetworkCallback<T> callBack) {
		// The box is built from a view id instead of a View; setup and sending match the first
		// overload.
		final DynamicBox db = new DynamicBox(context, viewId);
		db.setLoadingMessage(context.getResources().getString(R.string.loading));
		db.setOtherExceptionMessage(context.getResources().getString(R.string.check_network_settings));
		if(nodataview == null){
			View view = LayoutInflater.from(context).inflate(R.layout.layout_nodata, null, false);
			db.addCustomView(view, "nodata");
		}else{
			db.addCustomView(nodataview, "nodata");
		}
		db.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postAddBodyParamss(context,db, url, map, t, callBack);
			}
		});
		postAddBodyParamss(context,db, url, map, t, callBack);
	}
	
	//带有loading动画的
	public static <T> void postWithLodingDialog(final Context context,final boolean showDialog,String url, HashMap<String, String> map,
			final Class<T> t,final INetworkCallback<T> callBack){
		// Created on every call, but shown and dismissed only when showDialog is true.
		final ProgressLoadingDialog dialog = new ProgressLoadingDialog(context, context.getResources().getString(R.string.loading));
		HttpUtils httpUtils = new HttpUtils();
		StringBuffer tempParam = new StringBuffer();
		RequestParams params = new RequestParams();
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String name = iterator.next().toString();
			String value = map.get(name);
			tempParam.append(name).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(context,tempParam.toString());
		try {
			params.setBodyEntity(new StringEntity(codeParams));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		LogUtils.i("HttpUtil.post.codeParams", "codeParams = "+codeParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				if(showDialog){
					dialog.show();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(showDialog){
					dialog.dissmiss();
				}
				callBack.failure(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(showDialog){
					dialog.dissmiss();
				}
				String res = responseInfo.result;
				// An empty body dismisses the dialog and calls failure.
				if(!TextUtils.isEmpty(res)){
					// Unlike postAddBodyParamss, no status field is checked: any non-empty body is
					// parsed into t and passed to success.
					T resp=JSON.parseObject(res, t);
					callBack.success(resp);
				}else{
					callBack.failure("");
				}
			}
		});
	}
}
