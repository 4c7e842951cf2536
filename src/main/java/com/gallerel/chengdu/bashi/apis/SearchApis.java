/*
 * Two request helpers for the discovery page: one fetches location entries, the other reports a
 * click on one. Both build a HashMap of encoded values with the shared "v" and "time" fields and
 * post it through HttpUtil.postAddBodyParams, so the server's answer reaches the caller only
 * through the callback.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

public class SearchApis {
    /** 发现-地点信息
     * @param context 上下文
     * @param callback 回调
     */
    public static void getDPoint(Context context, RequestCallBack<String> callback){
        // The request carries no caller data, only "v" set to "1" and the current time.
        String urlStr = "http://n2.transit-app.example/BashiGoService/DPoint";
        HashMap<String, String> requestparams = new HashMap<String, String>();
        requestparams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        requestparams.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        HttpUtil.postAddBodyParams(context, urlStr, requestparams, callback);
    }

    /** 发现-点击次数
     * @param context 上下文
     * @param dtype 发现点击类型
     * @param dpointId 发现点击ID
     * @param callback 回调
     */
    public static void DPointClick(Context context,int dtype,String dpointId,RequestCallBack<String> callback){
        String urlStr = "http://n2.transit-app.example/BashiGoService/DPointClick";
        HashMap<String, String> requestparams = new HashMap<String, String>();
        // dtype is sent as its decimal string and dpointId as given, so a click of type 2 on point
        // "17" sends "2" under "dtype" and "17" under "dpointid".
        requestparams.put("dtype", EncodingHandlerUtil.encodingParamsValue(String.valueOf(dtype)));
        requestparams.put("dpointid", EncodingHandlerUtil.encodingParamsValue(dpointId));
        requestparams.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        requestparams.put("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        HttpUtil.postAddBodyParams(context, urlStr, requestparams, callback);
    }
}
