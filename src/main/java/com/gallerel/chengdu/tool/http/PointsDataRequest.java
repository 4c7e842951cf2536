/*
 * Builds the requests for the points, sign-in, task and token-check endpoints. Each method fills a
 * UTF-8 RequestParams with values passed through EncodingHandlerUtil.encodingParamsValue, always
 * adds time from SysUtils.getCurTime and v set to "1", and hands the result to HttpUtil.post. That
 * post then turns the query parameters into the signed request body. Nothing is sent
 * synchronously: every result reaches the caller's listener.
 */
package com.gallerel.chengdu.tool.http;

import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class PointsDataRequest {

    /**
     * Sends only the user id plus the shared time and version fields.
     */
    public static void getPointsByUserId(String userId, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n1.transit.example/TransitService/getPointsByUserId";
        HttpUtil.post(urlStr, params, listener);
    }


    /**
     * The int arguments are turned into decimal strings before encoding, so 15 points becomes
     * "15".
     */
    public static void userSign(String userId, int mPoints, int seriesignnumber, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.addQueryStringParameter("points", EncodingHandlerUtil.encodingParamsValue(String.valueOf(mPoints)));
        params.addQueryStringParameter("seriesignnumber", EncodingHandlerUtil.encodingParamsValue(String.valueOf(seriesignnumber)));

        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        String urlStr = "https://n1.transit.example/TransitService/UserSign";
        HttpUtil.post(urlStr, params, listener);
    }


    /**
     * Takes the same parameters as getPointsByUserId and differs only in the endpoint.
     */
    public static void getPointsLevel(String userId, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

        String urlStr = "https://n1.transit.example/TransitService/getPointsLevel";
        HttpUtil.post(urlStr, params, listener);
    }


    /**
     * All four values are passed as strings and encoded as given, with no numeric check on points.
     */
    public static void getReceivePoints(String userId, String points, String taskid, String useractionid, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.addQueryStringParameter("points", EncodingHandlerUtil.encodingParamsValue(points));
        params.addQueryStringParameter("taskid", EncodingHandlerUtil.encodingParamsValue(taskid));
        params.addQueryStringParameter("useractionid", EncodingHandlerUtil.encodingParamsValue(useractionid));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

        String urlStr = "https://n1.transit.example/TransitService/ReceivePoints";
        HttpUtil.post(urlStr, params, listener);
    }


    /**
     * Sends the user id and task id with the shared time and version fields.
     */
    public static void updateUserTaskRecord(String userId, String taskid, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
        params.addQueryStringParameter("taskid", EncodingHandlerUtil.encodingParamsValue(taskid));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

        String urlStr = "https://n1.transit.example/TransitService/UserTaskRecord";
        HttpUtil.post(urlStr, params, listener);
    }


    /**
     * The user id and token go under the keys r and d, not userid as in the other methods, so the
     * endpoint expects those names.
     */
    public static void userTokenVerify(String userid, String token, RequestCallBack<String> listener) {
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("r", EncodingHandlerUtil.encodingParamsValue(userid));
        params.addQueryStringParameter("d", EncodingHandlerUtil.encodingParamsValue(token));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

        String urlStr = "https://n1.transit.example/TransitService/UserTokenVerify";
        HttpUtil.post(urlStr, params, listener);
    }
}
