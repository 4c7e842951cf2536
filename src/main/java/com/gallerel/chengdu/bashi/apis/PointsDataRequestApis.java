/*
 * Static request helpers for points: reading a user's points and level, daily sign-in, claiming
 * task points, recording task lookups and token checks. Each method fills a new HashMap, encodes
 * every value with EncodingHandlerUtil.encodingParamsValue, adds "v" set to "1" and a "time" taken
 * from SystemUtil.getCurTime() at call time, and posts the map through HttpUtil.postAddBodyParams
 * with the caller's callback. Four methods send the same keys as the same-named methods in
 * PersonalApis, but take the time from SystemUtil rather than SysUtils. The class keeps no state,
 * so calls are independent and answers arrive only through the callback.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * PointsDataRequestApis
 * 取积分、签到等积分相关接口
 */
public class PointsDataRequestApis {
    /**
     * 取用户积分
     * @param context
     * @param userId
     * @param listener
     */
    public static void getPointsByUserId(Context context,String userId, RequestCallBack<String> listener){
        // Only the user id varies between calls; the user's points come back through listener.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/getPointsByUserId";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /** 用户签到
     * @param context 上下文
     * @param userId 用户ID
     * @param mPoints 签到得到的积分
     * @param seriesignnumber 连续签到第几天
     * @param listener 回调
     */
    public static void userSign(Context context, String userId, int mPoints, int seriesignnumber , RequestCallBack<String> listener){
        // mPoints and seriesignnumber are ints sent as decimal strings, so a sign-in on the third
        // day in a row worth 5 points sends "5" under "points" and "3" under "seriesignnumber";
        // the client supplies both values and nothing here checks them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("points", EncodingHandlerUtil.encodingParamsValue(String.valueOf(mPoints)));
        params.put("seriesignnumber",EncodingHandlerUtil.encodingParamsValue(String.valueOf(seriesignnumber)));
        // The timestamp comes from SystemUtil, not SysUtils as in PersonalApis, and is read afresh
        // for each call.
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/UserSign";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /** 获取积分等级
     * @param context 上下文
     * @param userId 用户id
     * @param listener　回调
     */
    public static void getPointsLevel(Context context, String userId, RequestCallBack<String> listener){
        // Sends the same three keys as PersonalApis.getPointsLevel.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/getPointsLevel";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /** 领取积分
     * @param context 上下文
     * @param userId 用户ID
     * @param points 领取积分
     * @param taskid 任务ID
     * @param useractionid 行为ID
     * @param listener 回调
     */
    public static void getReceivePoints(Context context, String userId, String points, String taskid, String useractionid, RequestCallBack<String> listener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        // points arrives as a string and is encoded without any numeric check, so the caller must
        // pass the text it wants the server to read.
        params.put("points", EncodingHandlerUtil.encodingParamsValue(points));
        params.put("taskid",EncodingHandlerUtil.encodingParamsValue(taskid));
        params.put("useractionid", EncodingHandlerUtil.encodingParamsValue(useractionid));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v",EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/ReceivePoints";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /** 更新用户任务查询记录
     * @param context 上下文
     * @param userId 用户id
     * @param taskid 任务id
     * @param listener　回调
     */
    public static void updateUserTaskRecord(Context context, String userId, String taskid, RequestCallBack<String> listener){
        // Same four keys as PersonalApis.updateUserTaskRecord.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.put("taskid", EncodingHandlerUtil.encodingParamsValue(taskid));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/UserTaskRecord";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }

    /**
     * userTokenVerify（token验证）
     *
     * @param context
     * @param userid
     * @param token
     * @param listener
     */
    public static void userTokenVerify(Context context, String userid, String token, RequestCallBack<String> listener){
        HashMap<String, String> params = new HashMap<String, String>();
        // As in PersonalApis.userTokenVerify, the user id goes under "r" and the token under "d";
        // both copies must keep these key names in step.
        params.put("r", EncodingHandlerUtil.encodingParamsValue(userid));
        params.put("d",EncodingHandlerUtil.encodingParamsValue(token));
        params.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
        params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n2.transit-app.example/BashiGoService/UserTokenVerify";
        HttpUtil.postAddBodyParams(context, urlStr, params, listener);
    }
}
