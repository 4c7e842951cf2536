/*
 * Wraps the app's voting, suggestion, travel-demand, share-log and line-rating requests. Each
 * static method builds a new HashMap of parameters, encodes every value with
 * EncodingHandlerUtil.encodingParamsValue, and passes the map with its endpoint URL to one of
 * HttpUtil's helpers. Methods taking a RequestCallBack<String> go through postAddBodyParams. Those
 * taking an INetworkCallback<T> go through requestDataWithLoadView or postWithLodingDialog,
 * together with the Class of T. Every request carries a "v" value and a "time" value from
 * SysUtils.getCurTime(), and the class holds no state, so no call order is required.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.bean.EvaluatePeopleResponse;
import com.gallerel.chengdu.bashi.bean.LineEvaluateTagListResponse;
import com.gallerel.chengdu.bashi.bean.LineEvaluteResponse;
import com.gallerel.chengdu.bashi.bean.MySuggestionTianFu;
import com.gallerel.chengdu.bashi.bean.NewDistrictTravelDemandBean;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;
import com.gallerel.chengdu.bashi.bean.ShareRequestBean;
import com.gallerel.chengdu.bashi.bean.StarBusListResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

public class NewDistrictApis {

	/**
	 * 获取投票列表
	 * 
	 * @param context
	 * @param keyWord
	 *            登录用户openid
	 * @param iNetworkcallback
	 *            网络返回接口
	 */
	public static void getVote(Context context, String keyWord, RequestCallBack<String> iNetworkcallback) {
		// The caller's keyWord is sent under the key "uid". This request and voteIt send "v" as
		// "2", while every other request in this class sends "1".
		String url = "http://api.transit.example/GoService/Vote";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(keyWord));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("2"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, iNetworkcallback);

	}

	/**
	 * 判断投票选项是否存在
	 * 
	 * @param context
	 * @param uid
	 *            登录用户的openid
	 * @param item
	 *            投票选项的id
	 * @param callback
	 */
	public static void IsVoteExist(Context context, String uid, String item, RequestCallBack<String> callback) {
		String url = "http://api.transit.example/GoService/VoteExist";
		HashMap<String, String> params = new HashMap<String, String>();
		// uid and item go out as given apart from encoding; the method itself checks neither of
		// them for null or empty.
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
		params.put("item", EncodingHandlerUtil.encodingParamsValue(item));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}

	/**
	 * 获取投票结果
	 * 
	 * @param context
	 * @param lineid
	 *            投票所在线路的编号
	 * @param iNetworkcallback
	 *            网络回调
	 */
	public static void getVoteResult(Context context, String lineid, RequestCallBack<String> iNetworkcallback) {
		String url = "http://api.transit.example/GoService/GetLineItemResultList";
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the line number is sent here. getLineItemInfoList, by contrast, also sends a user
		// id.
		params.put("lineid", EncodingHandlerUtil.encodingParamsValue(lineid));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, iNetworkcallback);

	}

	/**
	 * 获取我的建议
	 *
	 * @param context
	 *            上下文
	 * @param id
	 *            我的id
	 * @param iNetworkCallback
	 *            网络回调接口
	 */
	public static void getSuggestion(Context context, String id, DynamicBox dBox,
									 View dataView, INetworkCallback<MySuggestionTianFu> iNetworkCallback) {
		String url = "http://api.transit.example/GoService/Suggestion";
		HashMap<String, String> params = new HashMap<String, String>();
		// The id argument is sent under the key "uid". The DynamicBox and the data view are handed
		// to requestDataWithLoadView along with MySuggestionTianFu.class, the same type the
		// INetworkCallback is declared with.
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(id));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.requestDataWithLoadView(context, dBox, dataView, MySuggestionTianFu.class, url, params,
				iNetworkCallback);
	}

	/**
	 * 获取投票结果的投票人列表
	 * 
	 * @param context
	 * @param uid
	 *            登录用户的id
	 * @param lineid
	 *            线路id
	 * @param iNetworkcallback
	 * 
	 */
	public static void getLineItemInfoList(Context context, String uid, String lineid, RequestCallBack<String> iNetworkcallback) {
		String url = "http://api.transit.example/GoService/GetLineItemInfoList";
		HashMap<String, String> params = new HashMap<String, String>();
		// The uid argument is sent under "userid" rather than "uid", the key that the voting
		// requests above use for the login id.
		params.put("userid", EncodingHandlerUtil.encodingParamsValue(uid));
		params.put("lineid", EncodingHandlerUtil.encodingParamsValue(lineid));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, iNetworkcallback);

	}

	/**
	 * 获取用户投票列表
	 * 
	 * @param context
	 * @param dbox
	 * @param iNetworkcallback
	 */
	public static void getUserVoteList(Context context, DynamicBox dbox, INetworkCallback<OpinionCollection> iNetworkcallback) {
		String url = "http://api.transit.example/GoService/UserVoteList";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		// The user id is not a parameter of this method: it is read from
		// StorageUtil.getToken(context) at call time, so the request uses whichever token is
		// stored then. The data view is passed as null, and OpinionCollection.class matches the
		// callback's declared type.
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		HttpUtil.requestDataWithLoadView(context, dbox, null, OpinionCollection.class, url, params, iNetworkcallback);
	}

	/**
	 * 提交投票
	 * 
	 * @param context
	 * @param uid
	 *            openid
	 * @param lineid
	 *            线路id
	 * @param itemid
	 *            选项id
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param open
	 *            是否公开我的投票
	 * @param iNetworkcallback
	 *            网络请求回调
	 */
	public static void voteIt(Context context, String uid, String lineid, String itemid, String lon, String lat, String open, RequestCallBack<String> iNetworkcallback) {
		String url = "http://api.transit.example/GoService/VoteIt";
		HashMap<String, String> params = new HashMap<String, String>();
		// The line id goes out under "line", not "lineid" as in getVoteResult and
		// getLineItemInfoList. lon, lat and open are strings, so callers must format the
		// coordinates and the public flag themselves; each value is encoded exactly as given.
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
		params.put("line", EncodingHandlerUtil.encodingParamsValue(lineid));
		params.put("item", EncodingHandlerUtil.encodingParamsValue(itemid));
		params.put("lon", EncodingHandlerUtil.encodingParamsValue(lon));
		params.put("lat", EncodingHandlerUtil.encodingParamsValue(lat));
		params.put("open", EncodingHandlerUtil.encodingParamsValue(open));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("2"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, iNetworkcallback);
	}

	/**
	 * 提交出行需求
	 * @param context
	 * @param nDtdb
	 * @param iNetworkCallBack
	 */
	public static void AddUserRequirment(Context context, NewDistrictTravelDemandBean nDtdb, RequestCallBack<String> iNetworkCallBack) {
		String url = "http://api.transit.example/GoService/AddUserRequirment";
		HashMap<String, String> params = new HashMap<>();
		// The whole NewDistrictTravelDemandBean is turned into one JSON string by fastjson and
		// sent as the single "data" parameter. The bean's field names therefore become the names
		// the server receives.
		params.put("data", EncodingHandlerUtil.encodingParamsValue(JSON.toJSONString(nDtdb)));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params, iNetworkCallBack);
	}
	
	
	/**
	 * 获取需求列表
	 * 
	 * @param context
	 * @param uid
	 *            用户id
	 * @param pageSize
	 *            每页的条数
	 * @param pageIndex
	 *            第几页的索引
	 * @param callback
	 */
	public static void getCommandPeople(Context context, String uid, int pageSize, int pageIndex,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/GoService/UserRequirementList";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
		// pageSize + "" and pageIndex + "" produce decimal text, so pageSize 20 and pageIndex 1
		// become "20" and "1". The values are not range-checked, so zero or negative numbers are
		// sent as they are.
		params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(pageSize + ""));
		params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(pageIndex + ""));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	/**
	 * 获取最新的投票人列表
	 * @param context
	 * @param uid
	 * @param lon
	 * @param lat
	 * @param ps
	 * @param pi
	 * @param callback
	 */
	public static void getVotePeople(Context context,String uid,String lon,String lat,int ps,int pi,RequestCallBack<String> callback){
		String url = "http://api.transit.example/GoService/Voters";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
		params.put("lon", EncodingHandlerUtil.encodingParamsValue(lon));
		params.put("lat", EncodingHandlerUtil.encodingParamsValue(lat));
		// Paging here uses the short keys "ps" and "pi" instead of "pagesize" and "pageindex"; for
		// example, ps 10 and pi 2 are sent as "10" and "2". The location and paging values are
		// passed through without checks.
		params.put("ps", EncodingHandlerUtil.encodingParamsValue(ps + ""));
		params.put("pi", EncodingHandlerUtil.encodingParamsValue(pi + ""));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
	
	/**
	 * 获取服务端分配给我的openid的用户名称
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public static void getVoterInfo(Context context,String uid,RequestCallBack<String> callback){
		String url = "http://api.transit.example/GoService/VoteUser";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		// Sends only the login id; the user name comes back through the String callback.
		params.put("uid", EncodingHandlerUtil.encodingParamsValue(uid));
		HttpUtil.postAddBodyParams(context, url, params, callback);
	}
	
	/**
	 * Logs a share event. The ShareRequestBean is serialized to JSON by fastjson and sent as
	 * "data". The callback given to postAddBodyParams is null and the method returns void, so the
	 * caller receives no response from this request.
	 */
	public static void addTfShareDataLog(Context context,ShareRequestBean bean){
		String url = "http://api.transit.example/GoService/AddTfDataLog";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", EncodingHandlerUtil.encodingParamsValue(JSON.toJSONString(bean)));
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, params,null);
	}
	
	/**
	 * 获取五星线路列表
	 * @param context 
	 * @param pageindex 分页起始页
	 * @param pageSize 分页大小
	 * @param callback 回掉
	 */
	public static void getFiveStarsBusList(Context context, int pageindex, int pageSize,INetworkCallback<StarBusListResponse> callback){  
		// Sends paging as "pageindex" and "pagesize" (1 and 15 become "1" and "15") and goes
		// through postWithLodingDialog with false as its second argument.
		// StarBusListResponse.class matches the callback's declared type. The method's own
		// parameter order is page index first, then page size.
		String url="http://api.transit.example/GoService/GetStarBusList";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1")); 
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(pageindex+""));
		params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(pageSize+"")); 
		HttpUtil.postWithLodingDialog(context, false, url, params, StarBusListResponse.class, callback);
	}
	/** 获取用户的评价详情 
	*@param context
	*@param uid 用户id
	*@param id 线路编号
	*@param callback
	*/
	public static void getLineEvaluateInfo(Context context,String uid,String id,INetworkCallback<LineEvaluteResponse> callback){
		// uid goes under "userid" and the line number under "id"; submitAppraise sends its user
		// and line ids under the same two keys.
		String url="http://api.transit.example/GoService/UserAppraise";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1")); 
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("userid", EncodingHandlerUtil.encodingParamsValue(uid));
		params.put("id", EncodingHandlerUtil.encodingParamsValue(id));
		HttpUtil.postWithLodingDialog(context, false, url, params, LineEvaluteResponse.class, callback);
	}
	
	/** 获取标签列表 
	*@param context
	*@param number 标签类别
	*@param callback
	*/
	public static void getTagList(Context context,String number,INetworkCallback<LineEvaluateTagListResponse> callback){
		String url="http://api.transit.example/GoService/GetTagList";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1")); 
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		// The category argument is sent as "number", and LineEvaluateTagListResponse.class is the
		// same type the callback is declared with.
		params.put("number", EncodingHandlerUtil.encodingParamsValue(number));
		HttpUtil.postWithLodingDialog(context, false, url, params, LineEvaluateTagListResponse.class, callback);
	}
	
	/** 提交用户线路评价 
	*@param context
	*@param id
	*@param tagid
	*@param starnumber
	*@param userid
	*@param lon
	*@param lat
	*@param isopen
	*@param callBack
	*/
	public static void submitAppraise(Context context,String id,String tagid,String starnumber,String userid,String lon,String lat,String isopen,RequestCallBack<String> callBack){
		// Every rating field is a String, including starnumber, tagid and isopen, so the caller
		// decides their text form and each is only encoded before sending. The reply comes back
		// through a String callback rather than a typed one.
		String url="http://api.transit.example/GoService/SubmitAppraise";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("id", EncodingHandlerUtil.encodingParamsValue(id));
		params.put("tagid", EncodingHandlerUtil.encodingParamsValue(tagid));
		params.put("starnumber", EncodingHandlerUtil.encodingParamsValue(starnumber));
		params.put("userid", EncodingHandlerUtil.encodingParamsValue(userid));
		params.put("lon", EncodingHandlerUtil.encodingParamsValue(lon));
		params.put("lat", EncodingHandlerUtil.encodingParamsValue(lat));
		params.put("isopen", EncodingHandlerUtil.encodingParamsValue(isopen));
		HttpUtil.postAddBodyParams(context, url, params, callBack);
	}
	/** 按关键字查询线路 
	*@param context
	*@param keyWord 搜索关键字
	*@param callback
	*/
	public static void searchAppraiseBusLine(Context context,String keyWord,INetworkCallback<StarBusListResponse> callback){
		// The search text is sent under "key" and is not trimmed or checked for empty. Results use
		// StarBusListResponse, the same type as getFiveStarsBusList.
		String url="http://api.transit.example/GoService/SearchAppraiseBusLine";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1")); 
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("key", EncodingHandlerUtil.encodingParamsValue(keyWord));
		HttpUtil.postWithLodingDialog(context, false, url, params, StarBusListResponse.class, callback);
	}
	
	/** 获取最新的评价者列表 
	*@param context
	*@param pageindex
	*@param pageSize
	*@param lon
	*@param lat
	*@param callback
	*/
	public static void getAppraiseUser(Context context, int pageindex, int pageSize,String lon,String lat,INetworkCallback<EvaluatePeopleResponse> callback){
		// Uses the same paging keys as getFiveStarsBusList, plus the caller's lon and lat strings.
		// For example, pageindex 1 and pageSize 20 go out as "1" and "20", with
		// EvaluatePeopleResponse.class matching the callback.
		String url="http://api.transit.example/GoService/GetAppraiseUser";
		HashMap<String, String> params=new HashMap<>();
		params.put("v", EncodingHandlerUtil.encodingParamsValue("1")); 
		params.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.put("pageindex", EncodingHandlerUtil.encodingParamsValue(pageindex+""));
		params.put("pagesize", EncodingHandlerUtil.encodingParamsValue(pageSize+""));
		params.put("lon", EncodingHandlerUtil.encodingParamsValue(lon));
		params.put("lat", EncodingHandlerUtil.encodingParamsValue(lat));
		HttpUtil.postWithLodingDialog(context, false, url, params, EvaluatePeopleResponse.class, callback);
	}
}
