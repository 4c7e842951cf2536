/*
 * Static wrappers for the discovery endpoints: praise lookup, add and cancel, background music
 * lookup, comment listing and insertion, and notice forwarding. Each method builds a RequestParams
 * whose values all pass through EncodingHandlerUtil.encodingParamsValue. It appends the current
 * time and a version of "1", then hands the endpoint URL, the parameters and the caller's callback
 * to HttpUtil.post. The methods share no state, and because each returns void, the outcome reaches
 * the caller only through the supplied RequestCallBack.
 */
package com.gallerel.chengdu.tool.apis;

import android.content.Context;

import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * API 接口调用（工具类）
 */

public class DiscoveryApis {

    /**
     * 发现更多点赞获取
     * @param context
     * @param userId
     * @param type
     * @param typeId
     * @param FunCallback
     */
    public static void GetDiscoveryPraise(final Context context, final String userId , final int type , final int typeId , final RequestCallBack<String> FunCallback){
        // The three praise calls send an identical parameter set (type, id, userid, imei, time, v)
        // and differ only in this endpoint path, so changing a parameter means editing all three
        // in step.
        final String RequestUrl = "http://n1.service.example/BusService/GetDiscoveryPraise";
        RequestParams params = new RequestParams();
        // Numeric arguments become strings before encoding; for example, type 2 is sent as the
        // encoded form of "2".
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));//类型
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));//存储的ID
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));//用户ID
        // The device identifier is read through the given Context, which is why only the three
        // praise calls take a Context argument.
        params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(SysUtils.getImei(context)));
        // The timestamp is read at call time rather than cached, so each request carries its own
        // time value.
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        // The version marker is the literal "1", encoded like every other value.
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        // Although the values are added as query-string parameters, the request is dispatched
        // through HttpUtil.post, and FunCallback is the only channel for its result.
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 发现更多点赞插入
     * @param context
     * @param userId
     * @param type
     * @param typeId
     * @param FunCallback
     */
    public static void AddDiscoveryPraise(final Context context, final String userId , final int type , final int typeId , final RequestCallBack<String> FunCallback){
        // Same parameters as GetDiscoveryPraise; only the endpoint path differs.
        final String RequestUrl = "http://n1.service.example/BusService/AddDiscoveryPraise";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));//类型
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));//存储的ID
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));//用户ID
        params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(SysUtils.getImei(context)));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 发现更多点赞取消
     * @param context
     * @param userId
     * @param type
     * @param typeId
     * @param FunCallback
     */
    public static void CanselDiscoveryPraise(final Context context, final String userId , final int type , final int typeId , final RequestCallBack<String> FunCallback){
        // Same parameters as the other two praise calls; only the endpoint path differs.
        final String RequestUrl = "http://n1.service.example/BusService/CanselDiscoveryPraise";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));//类型
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(typeId)));//存储的ID
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));//用户ID
        params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(SysUtils.getImei(context)));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 根据ID检测是否有背景音乐
     * @param id
     * @param FunCallback
     */
    public static void GetMusicList(final int id , final RequestCallBack<String> FunCallback){
        // Sends only the id, time and version with no user or device fields, so it needs no
        // Context.
        final String RequestUrl = "http://n1.service.example/BusService/GetMusicList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 发现更多的评论获取接口
     * @param type
     * @param id
     * @param FunCallback
     */
    public static void GetDiscoveryCommentList(final int type , final int id , final RequestCallBack<String> FunCallback){
        // Comment listing is keyed by type and id alone, with no user or device fields.
        final String RequestUrl = "http://n1.service.example/BusService/GetDiscoveryCommentList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 发现更多的评论插入接口
     * @param type
     * @param id
     * @param commentContent
     * @param userid
     * @param FunCallback
     */
    public static void AddDiscoveryComment(final int type , final int id ,final String commentContent, final String userid ,final RequestCallBack<String> FunCallback){
        // The signature takes commentContent before userid, but the parameters are added with
        // userid first; both are Strings, so a caller swapping them would still compile.
        final String RequestUrl = "http://n1.service.example/BusService/AddDiscoveryComment";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userid));
        // The user-entered comment text passes through the same encoding step as the ids before it
        // is added.
        params.addQueryStringParameter("commentContent", EncodingHandlerUtil.encodingParamsValue(commentContent));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }

    /**
     * 公告消息转发
     * @param type
     * @param id
     * @param FunCallback
     */
    public static void RetransSend(final int type , final int id , final RequestCallBack<String> FunCallback){
        // Forwarding reports only the item's type and id; no user identity or device identifier is
        // sent.
        final String RequestUrl = "http://n1.service.example/BusService/RetransSend";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(type)));
        params.addQueryStringParameter("id", EncodingHandlerUtil.encodingParamsValue(String.valueOf(id)));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(RequestUrl, params, FunCallback);
    }
}
