/*
 * Static wrappers for the transit service's line, station, favourite, real-time and boarding-alert
 * endpoints. Each method fills a fresh HashMap with its own keys and passes every value through
 * EncodingHandlerUtil.encodingParamsValue. It also adds a "time" value from
 * SystemUtil.getCurTime() and a "v" of "1", then hands the map to HttpUtil. Nothing is returned,
 * so results reach the caller only through the callback it supplies. The class holds no state; the
 * only shared inputs are values read from StorageUtil at call time. All but the last method post
 * through HttpUtil.postAddBodyParams with a raw-string callback, while the metro station lookup
 * goes through HttpUtil.requestDataWithLoadView with a response class and views.
 */
package com.gallerel.chengdu.bashi.apis;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * No instance is needed: every method is static and nothing is read from or written to the class
 * itself, so calls are independent of one another.
 */
public class ElectronApis {



	/**
	 * 获取收藏列表
	 * @param context
	 * @param token
	 * @param isline
	 * @param requestCallBack
	 */
	public static void getMyCollectionListNew(Context context, String token, String isline, RequestCallBack<String> requestCallBack) {
		// The full endpoint address is written inline in each method rather than shared, so
		// changing the host or scheme means editing every method separately.
		String newUrl = "http://n2.transit.example/TransitService/GetMyCollectionListNew";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The token argument goes out under the key "userid". Key spelling and case differ between
		// endpoints (for example "userID" in favarDel and "userId" in updateTuiMEIByUserID), so
		// copy each key exactly when adding or changing a call.
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(token));
		requestParams.put("isline", EncodingHandlerUtil.encodingParamsValue(isline));
		// "time" and "v" are added to every request in this class alongside the endpoint-specific
		// keys. Because a HashMap is used, the order of the put calls does not fix the order in
		// which HttpUtil sees the entries.
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		// Returns at once; the response or failure arrives later through requestCallBack, so
		// callers must not expect any data when this method returns.
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	public static void addMyCollectionNew(Context context, MyCollectBean myCollectBean, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/addMyCollectionNew";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The whole bean is serialized with fastjson into one JSON string and sent as the single
		// "data" value. The server therefore sees the property names fastjson derives from
		// MyCollectBean, and renaming those properties changes the payload.
		requestParams.put("data", EncodingHandlerUtil.encodingParamsValue(JSON.toJSONString(myCollectBean)));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}




	/**
	 * 获取附近公交车地铁线路
	 * @param longitude
	 * @param latitude
	 * @param context
	 * @param requestCallBack
	 */
	public static void getLocationLines(String longitude, String latitude, Context context, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/LocationLines";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// This endpoint takes coordinates as "lo" and "la", whereas the station list and map
		// endpoints use "lon" and "lat". The strings are sent as given, with no range or format
		// check here.
		requestParams.put("lo", EncodingHandlerUtil.encodingParamsValue(longitude));
		requestParams.put("la", EncodingHandlerUtil.encodingParamsValue(latitude));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	public static void getReversal(Context context, String lineNumber, String busDirection, String nowLongitude, String nowLatitude, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/Reversal";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("linenumber", EncodingHandlerUtil.encodingParamsValue(lineNumber));
		// The direction argument travels under the key "type", while the current position uses the
		// same "lo"/"la" keys as getLocationLines.
		requestParams.put("type", EncodingHandlerUtil.encodingParamsValue(busDirection));
		requestParams.put("lo", EncodingHandlerUtil.encodingParamsValue(nowLongitude));
		requestParams.put("la", EncodingHandlerUtil.encodingParamsValue(nowLatitude));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 获取附近的公交车地铁的站点列表
	 * @param context
	 * @param lo 经度
	 * @param la 纬度
	 * @param requestCallBack
	 */
	public static void getNearLocationStationList(Context context, String lo, String la, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetLocationStationList";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Same request shape as getNearGetLocationStationMap and getNearByStationList; only the
		// endpoint path differs.
		requestParams.put("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		requestParams.put("lat", EncodingHandlerUtil.encodingParamsValue(la));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 获取当前位置附近的站点地图
	 * @param context
	 * @param lo 经度
	 * @param la 纬度
	 * @param requestCallBack
	 */
	public static void getNearGetLocationStationMap(Context context, String lo, String la, RequestCallBack<String> requestCallBack) {
		// Parameters are identical to getNearLocationStationList; only the path selects this
		// endpoint.
		String newUrl = "http://n2.transit.example/TransitService/GetLocationStationMap";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		requestParams.put("lat", EncodingHandlerUtil.encodingParamsValue(la));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	public static void getBusLineByGpsNumber(Context context, String busCardID, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetBusLineByGpsNumber";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The busCardID argument is sent as "gpsnumber", the same key that GetPoints,
		// GetRealTimeForDetail and GetMoreBus use for their vehicle numbers.
		requestParams.put("gpsnumber", EncodingHandlerUtil.encodingParamsValue(busCardID));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/***
	 * 获取线路详情
	 *
	 * @param context
	 * @param lineName
	 * @param lineType
	 * @param token
	 * @param requestCallBack
	 */
	public static void GetBusLineDetail(Context context, String lineName, int lineType, String token, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetBusLineDetailAndMetroLine";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("busline", EncodingHandlerUtil.encodingParamsValue(lineName));
		// lineType is an int converted with String.valueOf before encoding, so a value of 1 is
		// sent as the text "1".
		requestParams.put("linetype", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		// The caller's token goes out as "userid", matching getMyCollectionListNew.
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(token));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	public static void GetPoints(Context context, String lineName, int lineType, String GPSNumber, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetPoints";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("line", EncodingHandlerUtil.encodingParamsValue(lineName));
		// Here "type" carries the line type, whereas in getReversal the same key carries the
		// direction argument.
		requestParams.put("type", EncodingHandlerUtil.encodingParamsValue(String.valueOf(lineType)));
		requestParams.put("gpsnumber", EncodingHandlerUtil.encodingParamsValue(GPSNumber));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 查询
	 * @param context
	 * @param key
	 * @param requestCallBack
	 */
	public static void Research(Context context, String key, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/ResearchBusMetro";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("key", EncodingHandlerUtil.encodingParamsValue(key));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 通过站点获取经过站点的线路
	 * @param context
	 * @param stationName
	 * @param requestCallBack
	 */
	public static void GetBusLinesByStation(Context context, String stationName, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetBusLineByStation";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("station", EncodingHandlerUtil.encodingParamsValue(stationName));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 取消收藏
	 * @param context
	 * @param userID
	 * @param collectionContent
	 * @param collectionType
	 * @param lineType
	 * @param requestCallBack
	 */
	public static void favarDel(Context context, String userID, String collectionContent, String collectionType, String lineType, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/CancelCollectionLine";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// This endpoint expects camel-case keys (userID, collectionContent, collectionType,
		// lineType). All four values are caller strings forwarded unchanged apart from encoding.
		requestParams.put("userID", EncodingHandlerUtil.encodingParamsValue(userID));
		requestParams.put("collectionContent", EncodingHandlerUtil.encodingParamsValue(collectionContent));
		requestParams.put("collectionType", EncodingHandlerUtil.encodingParamsValue(collectionType));
		requestParams.put("lineType", EncodingHandlerUtil.encodingParamsValue(lineType));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}
	/**
	 * 收藏置顶
	 */
	public static void SetCollectionTop(Context context, String collectionID, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/SetCollectionTop";
		
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The collection id is sent under the all-lower-case key "collectionid".
		requestParams.put("collectionid", EncodingHandlerUtil.encodingParamsValue(collectionID));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	public static void getRealTime(Context context, String params, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetMultipleRealTimeNumber";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// params is a string the caller builds beforehand. It is forwarded whole as "ltgstr" and
		// is not parsed or checked here.
		requestParams.put("ltgstr", EncodingHandlerUtil.encodingParamsValue(params));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/***
	 * 公交路线详情实时信息
	 */
	public static void GetRealTimeForDetail(Context context, String line,String gpsnumber,int type, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetRealTimeForDetail";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("line", EncodingHandlerUtil.encodingParamsValue(line));
		requestParams.put("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsnumber));
		// type+"" turns the int into its decimal text, so 3 becomes "3", the same result
		// String.valueOf gives in GetPoints.
		requestParams.put("type", EncodingHandlerUtil.encodingParamsValue(type+""));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/***
	 * 获取更多车辆
	 */
	public static void GetMoreBus(Context context, String line,String gpsnumber,int type, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetMoreBus";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Takes the same three arguments and sends the same keys as GetRealTimeForDetail; only the
		// endpoint path differs.
		requestParams.put("line", EncodingHandlerUtil.encodingParamsValue(line));
		requestParams.put("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsnumber));
		requestParams.put("type", EncodingHandlerUtil.encodingParamsValue(type+""));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 根据用户id更新tuiMEI
	 * 
	 * @param userId
	 * @param tuiMEI
	 * @param l
	 */
	public static void updateTuiMEIByUserID(Context context, String userId, String tuiMEI, RequestCallBack<String> l) {
		String newUrl = "http://n2.transit.example/TransitService/UpdateTuiMEI";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// This endpoint uses the camel-case key "userId" for the caller's user id argument.
		requestParams.put("userId", EncodingHandlerUtil.encodingParamsValue(userId));
		requestParams.put("tuiMEI", EncodingHandlerUtil.encodingParamsValue(tuiMEI));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, l);
	}

	/**
	 * 设置上车提醒
	 * @param context
	 * @param lineNumber
	 * @param gpsNumber 车辆编号
	 * @param lineType
	 * @param dist
	 * @param l
	 */
	public static void setOnBusAlarm(Context context, String lineNumber, String gpsNumber, String lineType, String dist,  RequestCallBack<String> l) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads. It formats in the device's default time zone on a 24-hour clock, down to
		// seconds.
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// actdateTime records the device's local time of the request and is sent in addition to
		// the separate "time" value from SystemUtil.getCurTime().
		String actdateTime = dateformat2.format(new Date());
		String newUrl = "http://n2.transit.example/TransitService/WarnGetOn";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("lineNumber", EncodingHandlerUtil.encodingParamsValue(lineNumber));
		requestParams.put("gpsNumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		requestParams.put("actdateTime", EncodingHandlerUtil.encodingParamsValue(actdateTime));
		requestParams.put("lineType", EncodingHandlerUtil.encodingParamsValue(lineType));
		// The user id is not a parameter. It is read from StorageUtil.getToken at call time, as is
		// the "tuimei" value from StorageUtil.getGexinClientID, so both reflect whatever is stored
		// when the alert is set.
		requestParams.put("userID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		// dist is a caller-supplied string sent as given; no unit or numeric check happens here.
		requestParams.put("dist", EncodingHandlerUtil.encodingParamsValue(dist));
		requestParams.put("tuimei", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getGexinClientID(context)));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, l);
	}

	/**
	 * 取消上车提醒
	 * @param context
	 * @param gpsNumber
	 * @param requestCallBack
	 */
	public static void cancelOnBusAlarm(Context context, String gpsNumber, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/CancelWarnGetOn";
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Sends the same stored token and client id as setOnBusAlarm, but under the lower-case
		// keys "userid" and "tuimei". If the stored values change between the two calls, the
		// cancel carries the new ones.
		requestParams.put("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		requestParams.put("tuimei", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getGexinClientID(context)));
		requestParams.put("gpsnumber", EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 获取当前位置附近的公交车地铁站
	 * @param context
	 * @param lo
	 * @param la
	 * @param requestCallBack
	 */
	public static void getNearByStationList(Context context, String lo, String la, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetStationListByNearGps";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Same parameter set as getNearLocationStationList but a different endpoint path.
		requestParams.put("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		requestParams.put("lat", EncodingHandlerUtil.encodingParamsValue(la));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}

	/**
	 * 获取当前位置附近的站点地图
	 * @param context
	 * @param lo
	 * @param la
	 * @param requestCallBack
	 */
	public static void getNearByStationMap(Context context, String lo, String la, RequestCallBack<String> requestCallBack) {
		// Same parameter set as getNearGetLocationStationMap but a different endpoint path.
		String newUrl = "http://n2.transit.example/TransitService/GetNearByStationMap";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("lon", EncodingHandlerUtil.encodingParamsValue(lo));
		requestParams.put("lat", EncodingHandlerUtil.encodingParamsValue(la));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}


	/**
	 * 根据线路名获取地铁线路信息
	 */
	public static void getMetroBasicInfo(Context context, String line, RequestCallBack<String> requestCallBack) {
		String newUrl = "http://n2.transit.example/TransitService/GetMetroLineListByLineName";

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("line", EncodingHandlerUtil.encodingParamsValue(line));
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.postAddBodyParams(context, newUrl, requestParams, requestCallBack);
	}


	/**
	 * 根据站名获取地铁站信息
	 */
	public static void GetMetroStationInfoResult(Context context, String name, DynamicBox dBox, View noDataView, final INetworkCallback<MetroLineDetailsMapExitResponse> networkCallback) {
		String newUrl = "http://n2.transit.example/TransitService/GetMetroStationInfoResult";

		HashMap<String, String> requestParams = new HashMap<>();
		requestParams.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		requestParams.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		requestParams.put("name", EncodingHandlerUtil.encodingParamsValue(name));

		// Unlike the other methods, this one takes no raw-string callback.
		// HttpUtil.requestDataWithLoadView receives the response class plus the DynamicBox and
		// no-data view and delivers a typed MetroLineDetailsMapExitResponse to networkCallback.
		// How those views are shown or hidden is decided inside HttpUtil.
		HttpUtil.requestDataWithLoadView(context, dBox, noDataView, MetroLineDetailsMapExitResponse.class, newUrl, requestParams, networkCallback);
	}
}
