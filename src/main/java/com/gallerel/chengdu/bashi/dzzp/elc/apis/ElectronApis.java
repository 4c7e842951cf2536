/*
 * Static helpers that each build one request for a BashiGoService endpoint and pass it, with the
 * caller's callback, to HttpUtil.post; nothing is returned, and results reach the caller only
 * through that callback. Every value goes through EncodingHandlerUtil.encodingParamsValue before
 * it is added as a query-string parameter. Each request also carries the current
 * SysUtils.getCurTime() value as "time" and a fixed "v" of "1". The methods differ in endpoint
 * path and parameter keys, and the keys are not uniform across endpoints (lo/la against lon/lat,
 * busline/linetype against line/type), so each method must keep its own spelling.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.apis;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.tool.enity.MyCollectBean;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: ElectronApis
 * @Description: Apis Class of Elec TimeTable(电子时刻表)
 * 
 */
public class ElectronApis {
	

	
	/**
	 * Sends the user id and the isline flag exactly as given; nothing here checks for null or
	 * empty values.
	 */
	public static void getMyCollectionListNew(String userId,
			String isline,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetMyCollectionListNew";
		// Uses the no-argument RequestParams constructor; the methods from favarDel onward pass
		// "utf-8" to it instead.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userId));
		params.addQueryStringParameter("isline", EncodingHandlerUtil.encodingParamsValue(isline));
		// The time value is read at the moment of the call, so each request carries a fresh one.
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

		HttpUtil.post(url, params, callback);
	}
	
	/**
	 * 
	 * @Description: 新的我的收藏接口
	 * @param  @param bean
	 * @param  @param callback
	 * @return void
	 */
	public static void addMyCollectionNew(MyCollectBean bean,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/addMyCollectionNew";
		RequestParams params = new RequestParams();
		// fastjson serializes the bean through its getters into one JSON string, sent whole as the
		// "data" parameter, so a field added to MyCollectBean changes the payload without any
		// change here.
		String s = JSON.toJSONString(bean);
		params.addQueryStringParameter("data", EncodingHandlerUtil.encodingParamsValue(s));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params,callback);
	}

	// LocationLines	获取周边线路接口
	public static void getLocationLines(String lo, String la,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/LocationLines";
		RequestParams params = new RequestParams();
		// This endpoint takes the coordinates under "lo" and "la", while
		// getNearLocationStationList and getNearGetLocationStationMap use "lon" and "lat".
		params.addQueryStringParameter("lo", EncodingHandlerUtil.encodingParamsValue(lo));
		params.addQueryStringParameter("la", EncodingHandlerUtil.encodingParamsValue(la));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);

	}
	
	/**
	* 获取反转到指定站点线路的数据
	* @param @param linenumber
	* @param @param type
	* @param @param lo
	* @param @param la
	* @param @param callback
	 */
	public static void getReversal(String linenumber,String type,String lo,String la,
			RequestCallBack<String> callback){
		String url="http://api.transit.example/BashiGoService/Reversal";
		RequestParams params = new RequestParams();
		// All four values are passed through as strings; type here is a String, whereas
		// GetBusLineDetail and GetPoints take an int line type.
		params.addQueryStringParameter("linenumber", EncodingHandlerUtil.encodingParamsValue(linenumber));
		params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(type));
		params.addQueryStringParameter("lo", EncodingHandlerUtil.encodingParamsValue(lo));
		params.addQueryStringParameter("la", EncodingHandlerUtil.encodingParamsValue(la));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);
		
	}

	// 查询周边站点接口GetLocationStationList
	public static void getNearLocationStationList(String lo, String la,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetLocationStationList";
		RequestParams params = new RequestParams();
		// The lo and la arguments are sent under the keys "lon" and "lat".
		params.addQueryStringParameter("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		params.addQueryStringParameter("lat", EncodingHandlerUtil.encodingParamsValue(la));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);

	}

	// 获取周边线路地图接口GetLocationStationMap
	public static void getNearGetLocationStationMap(String lo, String la,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetLocationStationMap";
		RequestParams params = new RequestParams();
		// Sends the same parameters as getNearLocationStationList; only the endpoint path differs.
		params.addQueryStringParameter("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		params.addQueryStringParameter("lat", EncodingHandlerUtil.encodingParamsValue(la));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);

	}
	
	/** GetBusLineByGpsNumber 搜索：根据车载GPS号查线路接口参数 */
	public static void getBusLineByGpsNumber(String gpsmun,RequestCallBack<String> callback){
		String url="http://api.transit.example/BashiGoService/GetBusLineByGpsNumber";
		RequestParams params = new RequestParams();
		// The gpsmun argument is sent under the key "gpsnumber".
		params.addQueryStringParameter("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsmun));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);
	}

	/**
	 * GetBusLineDetail 获取公交线路上下行、停靠点 HTTP请求接口
	 * 
	 * @param @param busline
	 * @param @param lineType
	 * @param @param userid
	 * @param @param callback
	 */
	public static void GetBusLineDetail(String busline, int lineType,
			String userid, RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetBusLineDetail";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("busline", EncodingHandlerUtil.encodingParamsValue(busline));
		// The int line type is turned into text with String.valueOf before encoding, e.g. lineType
		// 1 becomes "1".
		params.addQueryStringParameter("linetype", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		// The user id comes from the caller here, unlike setOnBusAlarm, which reads the stored
		// token itself.
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(userid));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);
	}

	/**
	 * GetPoints 获取线路公交车当前位置 HTTP请求接口
	 * 
	 * @param @param busline
	 * @param @param lineType
	 * @param @param gpsnumber
	 * @param @param callback
	 */
	public static void GetPoints(String busline, int lineType, String gpsnumber,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetPoints";
		RequestParams params = new RequestParams();
		// This endpoint takes the line under "line" and the type under "type", not the "busline"
		// and "linetype" keys used by GetBusLineDetail.
		params.addQueryStringParameter("line", EncodingHandlerUtil.encodingParamsValue(busline));
		params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		params.addQueryStringParameter("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsnumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);

	}
	/** 查询接口 Research */
	public static void Research(String key, RequestCallBack<String> callback){
		String url="http://api.transit.example/BashiGoService/Research";
	RequestParams params = new RequestParams();
	// The search key is the only request-specific parameter; it is sent as the caller typed it.
	params.addQueryStringParameter("key", EncodingHandlerUtil.encodingParamsValue(key));
	params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
	params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
	HttpUtil.post(url, params, callback);
}

	/**
	 * GetBusLineByStation
	 * 
	 * @param @param stationname
	 * @param @param callback
	 */
	public static void GetBusLinesByStation(String stationname,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/GetBusLineByStation";
		RequestParams params = new RequestParams();
		// The station name is sent under the key "station".
		params.addQueryStringParameter("station", EncodingHandlerUtil.encodingParamsValue(stationname));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);
	}

	/**
	 * 取消收藏 CancelCollectionLine
	 */
	public static void favarDel(String userID, String collectionContent,
			String collectionType, String lineType,
			RequestCallBack<String> listener) {
		String url = "http://api.transit.example/BashiGoService/CancelCollectionLine";
		// Every argument, lineType included, is a String here, and the user id key is spelled
		// "userID" with capitals.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userID", EncodingHandlerUtil.encodingParamsValue(userID));
		params.addQueryStringParameter("collectionContent", EncodingHandlerUtil.encodingParamsValue(collectionContent));
		params.addQueryStringParameter("collectionType", EncodingHandlerUtil.encodingParamsValue(collectionType));
		params.addQueryStringParameter("lineType", EncodingHandlerUtil.encodingParamsValue(lineType));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, listener);
	}

	/**
	 * Method Name: SetCollectionTop
	 * 设置收藏为置顶
	 * */
	public static void SetCollectionTop(String collectionid, RequestCallBack<String> listener){
		String url="http://api.transit.example/BashiGoService/SetCollectionTop";
		RequestParams params = new RequestParams("utf-8");
		// The collection id alone identifies the entry; no user id is sent with it.
		params.addQueryStringParameter("collectionid", EncodingHandlerUtil.encodingParamsValue(collectionid));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, listener);
	}
	
	/**
	 * 批量更新实时车辆位置 GetMultipleRealTimeNumber
	 * 多参数: busline-gpsnumber-linetype,busline-gpsnumber-linetype,....
	 * 
	 */
	public static void getRealTime(String ltgstr ,RequestCallBack<String> listener)
	{
		String url="http://api.transit.example/BashiGoService/GetMultipleRealTimeNumber";
		RequestParams params = new RequestParams("utf-8");
		// The whole comma-separated list is encoded as one value, so the caller must build the
		// full string; this method does not check its format.
		params.addQueryStringParameter("ltgstr", EncodingHandlerUtil.encodingParamsValue(ltgstr));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, listener);
	}
	
	/**
	 * 查询线路车辆实时具体位置接口 RealTimeForDetail
	 * 
	 * @param @param lineName
	 * @param @param gpsNumber
	 * @param @param lineType
	 * @param @param listener
	 */
	public static void GetRealTimeForDetail(String lineName,
			String gpsNumber, int lineType, RequestCallBack<String> listener) {

	String	url = "http://api.transit.example/BashiGoService/GetRealTimeForDetail";
		RequestParams params = new RequestParams("utf-8");

		// Sends the same three values under the same keys as GetMoreBus; only the endpoint path
		// differs.
		params.addQueryStringParameter("line", EncodingHandlerUtil.encodingParamsValue(lineName));
		params.addQueryStringParameter("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, listener);
	}
	
	/**
	 * GetMoreBus
	 * @param lineName
	 * @param gpsNumber
	 * @param lineType
	 * @param listener
	 */
	public static void GetMoreBus(String lineName,
			String gpsNumber, int lineType, RequestCallBack<String> listener) {

	String	url = "http://api.transit.example/BashiGoService/GetMoreBus";
		RequestParams params = new RequestParams("utf-8");

		// Mirrors GetRealTimeForDetail: same keys, same int-to-text conversion of the line type.
		params.addQueryStringParameter("line", EncodingHandlerUtil.encodingParamsValue(lineName));
		params.addQueryStringParameter("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, listener);
	}
	
	
	

	/**
	 * 更新用户个推client_id
	 * @param @param userId
	 * @param @param clientId
	 * @param @param l
	 */
	public static void updateTuiMEIByUserID(String userId,
			String clientId, RequestCallBack<String> l) {
		String url = "http://api.transit.example/BashiGoService/UpdateTuiMEI";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userId", EncodingHandlerUtil.encodingParamsValue(userId));
		// The client id is sent under the key "tuiMEI" and the user id under "userId".
		params.addQueryStringParameter("tuiMEI", EncodingHandlerUtil.encodingParamsValue(clientId));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, l);
	}

	/**
	 * 上车提醒接口 WarnGetOn
	 * 
	 * @param @param context
	 * @param @param lineNumber
	 * @param @param gpsNumber
	 * @param @param lineType
	 * @param @param dist
	 * @param @param l
	 */
	public static void setOnBusAlarm(Context context, String lineNumber,
			String gpsNumber, String lineType, String dist,
			RequestCallBack<String> l) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads; it uses the device's default time zone and a 24-hour clock. This actdateTime is
		// sent in addition to the separate "time" parameter.
		SimpleDateFormat dateformat2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String actdateTime = dateformat2.format(new Date());
		String url = "http://api.transit.example/BashiGoService/WarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lineNumber", EncodingHandlerUtil.encodingParamsValue(lineNumber));
		params.addQueryStringParameter("gpsNumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("actdateTime", EncodingHandlerUtil.encodingParamsValue(actdateTime));
		params.addQueryStringParameter("lineType", EncodingHandlerUtil.encodingParamsValue(lineType));
		// The user id sent is the token stored by StorageUtil, not a value from the caller;
		// context is used only for this lookup and the client id below.
		params.addQueryStringParameter("userID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		params.addQueryStringParameter("dist", EncodingHandlerUtil.encodingParamsValue(dist));
		// The stored client id goes under the lower-case key "tuimei".
		params.addQueryStringParameter("tuimei", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getGexinClientID(context)));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, l);
	}

	/**
	 * 取消上车提醒接口-CancelWarnGetOn
	 * 
	 * @param @param context
	 * @param @param gpsNumber
	 * @param @param callback
	 */
	public static void cancelOnBusAlarm(Context context, String gpsNumber,
			RequestCallBack<String> callback) {
		String url = "http://api.transit.example/BashiGoService/CancelWarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		// Sends the same stored token and client id as setOnBusAlarm, but under the lower-case
		// keys "userid" and "tuimei", together with only the GPS number; no line or line type is
		// sent.
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		params.addQueryStringParameter("tuimei", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getGexinClientID(context)));
		params.addQueryStringParameter("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, callback);
	}

}
