/*
 * Sends a user's reply to the server as one POST with every value in the query string. Only
 * failure is shown to the user, as a short toast, and the success callback does nothing.
 */
package com.gallerel.chengdu.bashi.interactive.net;

import android.content.Context;
import android.widget.Toast;

import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public final class NetworkService {

	/**
	 * 
	 * @param infoType
	 *            评论的信息类型
	 * @param infoID
	 *            评论的信息ID
	 */
	public static void sendReply(final Context context, int infoType, int infoID,
			String content, int actionType, int parentID, String userID) {
		// Params are built with utf-8 so the reply text is encoded that way; numeric arguments
		// become strings by concatenation with "", e.g. infoID 42 becomes "42".
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("NewType", infoType + "");
		params.addQueryStringParameter("NewID", infoID + "");
		params.addQueryStringParameter("Content", content);
		params.addQueryStringParameter("ActionType", actionType + "");
		params.addQueryStringParameter("ParentID", parentID + "");
		params.addQueryStringParameter("UserID", userID);
		params.addQueryStringParameter("v", "1");
		// Each request also carries v=1 and the current time taken from SysUtils.
		params.addQueryStringParameter("time", SysUtils.getCurTime());
		String url = "http://n1.transit.example/BashiGoService/AddSysCommentInfo";
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "回复发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
