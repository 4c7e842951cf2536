/*
 * Wraps the bus service's HTTP endpoints and the app-side flows built on them: favourites,
 * boarding ("on bus") state, boarding reminders and the alarm service. Callers must run init and
 * setHandler first, since nearly every method reads the static Context and sends message codes to
 * the static Handler. It also reads the static lat/lng, which other code writes. It keeps a few
 * caches in memory: real-time points keyed by line and type, the collected-line list, and
 * FAVAR_TYPE. The on-bus state lives in StorageUtil as the concatenation of line name and line
 * type, and local reminds live in DatabaseApi.
 */
package com.gallerel.chengdu.bashi.dzzp.apis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo.Station;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfoResponse;
import com.gallerel.chengdu.bashi.dzzp.bean.CollectionParams;
import com.gallerel.chengdu.bashi.dzzp.bean.RealTimePoint;
import com.gallerel.chengdu.bashi.dzzp.bean.RemindStep;
import com.gallerel.chengdu.bashi.dzzp.service.AlarmService;
import com.gallerel.chengdu.tool.db.FavoriteObject;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.bashi.bean.Status;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.MapUtils;
import com.gallerel.chengdu.tool.utils.MessageID;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面的所有http请求
 */
public class Apis {
	/**
	 * Tag used for the debug logs written by uninitAlarm and calculateLeatest.
	 */
	public static String Name = Apis.class.getSimpleName();

	/**
	 * Set by init and used for toasts, resources, storage, network checks and starting the login
	 * activity, so nothing works before init runs.
	 */
	static Context mContext;
	/**
	 * Target for the MSG_ codes at the bottom of this class. Every flow method sends to it, so
	 * setHandler must be called before any of them.
	 */
	static Handler mHandler;

	/**
	 * Collected lines as last set by setmCollectionBusLines; ifBusLineCollectionExsit tests
	 * membership by line name plus line type.
	 */
	private static List<BusLineRealInfo> mCollectionBusLines;

	/**
	 * Public slot that other code reads and writes; nothing in this class touches it.
	 */
	public static String mCurrentNearGPSNum;

	/**
	 * Cache of real-time results keyed by the pair (line number, type); addRealTimePoint keeps at
	 * most one entry per pair, and setUpClock reads from it.
	 */
	private static List<RealTimePoint> timePoints;

	/**
	 * Stores the context and replaces both caches with fresh empty lists, so calling it again
	 * drops any cached points and collected lines.
	 */
	public static void init(Context mContext) {
		Apis.mContext = mContext;
		mCollectionBusLines = new ArrayList<BusLineRealInfo>();
		timePoints = new ArrayList<RealTimePoint>();
	}

	/**
	 * Must be called before any flow method, because they call mHandler.sendEmptyMessage without a
	 * null check.
	 */
	public static void setHandler(Handler mHandler) {
		Apis.mHandler = mHandler;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * Linear search on both keys. It returns the first match or null, and with addRealTimePoint's
	 * replacement there is at most one match.
	 */
	public static RealTimePoint getRealTimePoint(String linenum, int type) {
		for (RealTimePoint realTimePoint : timePoints) {
			if (realTimePoint.getLinenum().equals(linenum)) {
				if (realTimePoint.getType() == type) {
					return realTimePoint;
				}
			}
		}
		return null;
	}

	/**
	 * Acts as an upsert. An existing entry with the same line number and type is removed first,
	 * then the new point is appended at the end, so the list order changes on every replacement.
	 */
	public static void addRealTimePoint(RealTimePoint timePoint) {
		for (RealTimePoint realTimePoint : timePoints) {
			if (realTimePoint.getLinenum().equals(timePoint.getLinenum())) {
				if (realTimePoint.getType() == timePoint.getType()) {
					// Breaking right after the remove stops the for-each loop before it would step
					// the iterator again over the changed list.
					timePoints.remove(realTimePoint);
					break;
				}
			}
		}
		timePoints.add(timePoint);
	}

	/**
	 * Removes at most one entry, the one matching both line and type; it does nothing when there
	 * is no match.
	 */
	public static void removeTimePoint(String line, int type) {
		for (RealTimePoint realTimePoint : timePoints) {
			if (realTimePoint.getLinenum().equals(line)) {
				if (realTimePoint.getType() == type) {
					timePoints.remove(realTimePoint);
					break;
				}
			}
		}
	}

	/**
	 * Same key test as getRealTimePoint, reduced to a boolean.
	 */
	public static boolean ifRealTimePointExsit(String linenum, int type) {
		boolean ifExsit = false;
		for (RealTimePoint realTimePoint : timePoints) {
			if (realTimePoint.getLinenum().equals(linenum)) {
				if (realTimePoint.getType() == type) {
					ifExsit = true;
					break;
				}
			}
		}
		return ifExsit;
	}

	/**
	 * Returns false for a null line or a null list, as after setmCollectionBusLines(null).
	 * Otherwise it is true only if some non-null entry has an equal line name and the same line
	 * type. For example, line "102" type 0 does not match a collected "102" type 1.
	 */
	public static boolean ifBusLineCollectionExsit(BusLineRealInfo line) {
		boolean ifExsit = false;
		if (null == line || null == mCollectionBusLines) {
			return ifExsit;
		}
		for (BusLineRealInfo bus : mCollectionBusLines) {
			if (null != bus
					&& bus.getLineName().equals(line.getLineName())
					&& bus.getLineType() == line.getLineType()) {
				ifExsit = true;
				break;
			}
		}
		return ifExsit;
	}

	public static List<BusLineRealInfo> getmCollectionBusLines() {
		return mCollectionBusLines;
	}

	/**
	 * Replaces the reference outright; the uplifts in upBus and setUpClock use it to install the
	 * list from a fresh GetCollectionLineRealInfo response.
	 */
	public static void setmCollectionBusLines(
			List<BusLineRealInfo> mCollectionBusLines) {
		Apis.mCollectionBusLines = mCollectionBusLines;
	}

	/**
	 * Every request in this class follows the same pattern: utf-8 params, each value passed
	 * through EncodingHandlerUtil, a current "time" value and "v"=1, then an HttpUtil.post. Here
	 * the coordinates are turned into strings by concatenation, so the "lo" (longitude) and "la"
	 * (latitude) values use Java's default double text, for example "104.06".
	 */
	public static void searchNearbyStations(String userid, double lat,
			double lng, RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/LocationStation";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lo",
				EncodingHandlerUtil.encodingParamsValue(lng + ""));
		params.addQueryStringParameter("la",
				EncodingHandlerUtil.encodingParamsValue(lat + ""));
		params.addQueryStringParameter("userId",
				EncodingHandlerUtil.encodingParamsValue(userid));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 搜索公交路线
	 * 
	 * @param lineName
	 *            线路名称
	 */
	public static void searchLines(String lineName,
			RequestCallBack<String> responseHandler) {
		// Sends the line name as typed, with no trimming or empty check, and the caller's callback
		// handles the response.
		String url = "http://api.transit.example/BusService/selectLine";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lineName",
				EncodingHandlerUtil.encodingParamsValue(lineName));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 查询站点详情
	 * 
	 * @param gpsnumber
	 *            站点编号
	 */
	public static void searchBusBoardDetail(String gpsnumber,
			RequestCallBack<String> responseHandler) {
		// Posts only when SysUtils reports a network. Without one, nothing is sent and the
		// callback is never called, so the caller gets no onFailure.
		if (SysUtils.isNetworkEnable(mContext)) {
			String url = "http://api.transit.example/BusService/GetGetBusboardDetail";
			RequestParams params = new RequestParams("utf-8");
			params.addQueryStringParameter("gpsnum",
					EncodingHandlerUtil.encodingParamsValue(gpsnumber));
			params.addQueryStringParameter("time", EncodingHandlerUtil
					.encodingParamsValue(SysUtils.getCurTime()));
			params.addQueryStringParameter("v",
					EncodingHandlerUtil.encodingParamsValue("1"));
			HttpUtil.post(url, params, responseHandler);
		}
	}

	/**
	 * 查询实时详情
	 * 
	 * @param lineNum
	 *            线路编号
	 * @param GPS
	 *            站点编号
	 */
	public static void searchRealTimeBusLines(String lineNum, String GPS,
			RequestCallBack<String> responseHandler) {
		// Uses the same endpoint as queryRealTimeBus but has no empty-argument guard and returns
		// nothing.
		String url = "http://api.transit.example/BusService/BusRealTimePointApi";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("GPSNum",
				EncodingHandlerUtil.encodingParamsValue(GPS));
		params.addQueryStringParameter("lineNum",
				EncodingHandlerUtil.encodingParamsValue(lineNum));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 添加收藏 当前线路如果已收藏，则删除
	 * 
	 * @param line
	 *            当前线路
	 */
	public static void addCollection(BusLineRealInfo line,
			RequestCallBack<String> responseHandler) {
		// When there is no login, checkLogin sends MSG_LOGIN and this returns without calling the
		// callback.
		if (!checkLogin()) {
			return;
		}
		// The request body for adding a favourite: collection type 1, GPSNum "0" and zero
		// coordinates, with the token sent as the user ID.
		CollectionParams collectionParams = new CollectionParams();
		collectionParams.setCollectionContent(line.getLineName());
		collectionParams.setCollectionType(1);
		collectionParams.setGPSNum("0");
		collectionParams.setLineType(line.getLineType());
		collectionParams.setLongitude(0);
		collectionParams.setLatitude(0);
		collectionParams.setUserID(StorageUtil.getToken(mContext));
		String favorityKey = line.getLineName();

		// Toggles against the in-memory list: a line that is not collected is added, and one that
		// is collected is removed through the CancelCollectionLine overload with collection type
		// "1" and the line type as text.
		if (!ifBusLineCollectionExsit(line)) {
			favarAdd(JSON.toJSONString(collectionParams), responseHandler);
		} else {
			favarDel(StorageUtil.getToken(mContext), favorityKey, "1", line.getLineType()+"",
					responseHandler);
		}
	}

	/**
	 * Shared marker written by favarAdd, favarDel and isFavar just before each post. addFavite
	 * checks it inside its callback, so a later call to any of these changes what that callback
	 * sees.
	 */
	public static String FAVAR_TYPE;
	/**
	 * 添加收藏
	 * 
	 * @param jsonData
	 *            CollectionParams对应的json字符
	 */
	public static void favarAdd(String jsonData,
			RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/addMyCollection";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("data",
				EncodingHandlerUtil.encodingParamsValue(jsonData));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		FAVAR_TYPE = "favar";
		HttpUtil.post(url, params, responseHandler);
	}
	/**
	 * 删除收藏
	 * 
	 * @param userid
	 *            用户ID
	 * @param collectionContent
	 *            收藏内容
	 * @param collectionType
	 *            收藏类型
	 * @param lineType
	 *            收藏线路类型 (上下行)
	 */
	public static void favarDel(String userid, String collectionContent,
			String collectionType, String lineType,
			RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/CancelCollectionLine";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userID",
				EncodingHandlerUtil.encodingParamsValue(userid));
		params.addQueryStringParameter("collectionContent",
				EncodingHandlerUtil.encodingParamsValue(collectionContent));
		params.addQueryStringParameter("collectionType",
				EncodingHandlerUtil.encodingParamsValue(collectionType));
		params.addQueryStringParameter("lineType",
				EncodingHandlerUtil.encodingParamsValue(lineType));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		FAVAR_TYPE = "del_favar";
		HttpUtil.post(url, params, responseHandler);
	}
	/**
	 * 删除收藏
	 * 
	 * @param userid
	 *            用户ID
	 * @param content
	 *            收藏内容
	 * @param colletionType
	 *            收藏类型 （0是站点，1是路线）
	 * @param responseHandler
	 */
	public static void favarDel(String userid, String content,
			int colletionType, RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/DeleteMyCollection";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userID",
				EncodingHandlerUtil.encodingParamsValue(userid));
		params.addQueryStringParameter("content",
				EncodingHandlerUtil.encodingParamsValue(content));
		params.addQueryStringParameter("colletionType",
				EncodingHandlerUtil.encodingParamsValue(colletionType + ""));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		FAVAR_TYPE = "del_favar";
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 查询该线路或者站点是否添加到收藏
	 * 
	 * @param context
	 * @param uid
	 *            用户ID
	 * @param content
	 *            收藏内容
	 * @param colletionType
	 *            收藏类型 0代表站点，1代表路线
	 * @param responseHandler
	 */
	public static void isFavar(Context context, String uid, String content,
			int colletionType, RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/CheckMyCollectionIsNotExist";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userID",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(mContext)));
		params.addQueryStringParameter("collectionType",
				EncodingHandlerUtil.encodingParamsValue(colletionType + ""));
		params.addQueryStringParameter("content",
				EncodingHandlerUtil.encodingParamsValue(content));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		FAVAR_TYPE = "check_favar";
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * Running count of favourites that favarit loads from and writes back to the "myCollectTotal"
	 * preference.
	 */
	static int collectNumber;
	/**
	 * 获取收藏的公交线路列表
	 * 
	 * @param responseHandler
	 * @param lng
	 *            经度 double型
	 * @param lat
	 *            纬度 double型
	 */
	public static void searchCollectionLines(String userId,
			double lat, double lng, int contentType,
			RequestCallBack<String> responseHandler) {
		String url = "http://api.transit.example/BusService/GetCollectionLineRealInfo";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(userId));
		params.addQueryStringParameter("contenttype",
				EncodingHandlerUtil.encodingParamsValue(contentType + ""));
		params.addQueryStringParameter("lo",
				EncodingHandlerUtil.encodingParamsValue(lng + ""));
		params.addQueryStringParameter("la",
				EncodingHandlerUtil.encodingParamsValue(lat + ""));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 判断当前经纬度是否在成都范围内
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param responseHandler
	 */
	public static void searchChengdu(double lat, double lng,
			RequestCallBack<String> responseHandler) {
		// Sends only the coordinates; the callback interprets the answer.
		String url = "http://api.transit.example/BusService/CheckBeyondChengDu";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lo",
				EncodingHandlerUtil.encodingParamsValue(lng + ""));
		params.addQueryStringParameter("la",
				EncodingHandlerUtil.encodingParamsValue(lat + ""));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * Toggles a line's favourite state with guards. It requires login and refuses while the user
	 * is on this line's bus or while a type "1" remind exists for the line. A line in either state
	 * cannot be unfavourited from here.
	 */
	public static void favarit(final BusLineRealInfo mLine) {
		if (!isLogin()) {
			ToLogin();
			return;
		}

		// 判断是否当前公交
		if (isOnBus(mLine.getLineName(), mLine.getLineType())) {
			Toast.makeText(mContext, R.string.toast_onbus, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 检测该线路是否已设置提醒
		Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(
				mLine.getLineName(), StorageUtil.getToken(mContext), "1");
		if (mRemind_On != null) {
			Toast.makeText(mContext, R.string.toast_onalarm, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		getHandler().sendEmptyMessage(MSG_SHOWDIALOG);
		// Captured before the request because addCollection makes the same
		// ifBusLineCollectionExsit decision, so the callback knows whether an add or a delete was
		// sent.
		final String favarType = ifBusLineCollectionExsit(mLine) ? "del_favar" : "favar";
		addCollection(mLine, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					Status instance = JSON.parseObject(responseInfo.result,
							Status.class);
					// The count is reloaded from preferences on every response, so the stored
					// count is the base that is adjusted by one.
					collectNumber = SharePreferceUtil.getInstance(mContext, "bashigongjiao_cd").getInt("myCollectTotal");
					if (favarType.equals("favar")) {// 收藏
						// Only status 101 leads to the local FavoriteObject save. Any other status
						// shows the server's message and leaves the count unchanged.
						if (instance.getStatus() == 101) {
							String uname = StorageUtil.getToken(mContext);
							final DatabaseApi db = DatabaseApi.getDatabaseApi();
							FavoriteObject bean = new FavoriteObject();
							bean.setType(1);
							bean.setDetail(mLine.getLineName());
							bean.setOwner(uname);
							final boolean isSaveOk = db.saveFavoriteObject(bean,
									uname);
							// The toast, the increment and the preference write run 500 ms later
							// on a new Handler. The database save has already happened by then,
							// and an add that fails to save writes back the reloaded count
							// unchanged.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isSaveOk) {
										Toast.makeText(mContext,
												R.string.favar_ok,
												Toast.LENGTH_SHORT).show();
										collectNumber += 1;
									} else {
										Toast.makeText(mContext,
												R.string.favar_err,
												Toast.LENGTH_SHORT).show();
									}
									SharePreferceUtil.getInstance(mContext,
											"bashigongjiao_cd").setCache(
											"myCollectTotal",
											collectNumber);
								}
							}, 500);
						} else {
							Toast.makeText(mContext, instance.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} else if (favarType.equals("del_favar")) {// 删除收藏
						if (instance.getStatus() == 101) {
							String uname = StorageUtil.getToken(mContext);
							DatabaseApi db = DatabaseApi.getDatabaseApi();
							FavoriteObject bean = db.queryFavoriteObject(uname,
									mLine.getLineName());
							db.removeFavoriteObject(bean, uname);
							collectNumber -= 1;
							Toast.makeText(mContext, R.string.del_favar_ok,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, instance.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
						SharePreferceUtil
								.getInstance(mContext, "bashigongjiao_cd")
								.setCache("myCollectTotal",
										collectNumber);
					}
					// MSG_RELOADFAVARIT is sent for any non-null response, whatever the status.
					getHandler().sendEmptyMessage(MSG_RELOADFAVARIT);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows the no-net toast and dismisses the dialog opened before
				// the request.
				ToastUtil.showToastMessage(mContext, mContext.getResources()
						.getString(R.string.no_net));
				getHandler().sendEmptyMessage(MSG_DISMISSdIALOG);
			}

		});
	}

	/**
	 * add FavoriteBus
	 * 
	 * @param mLine
	 */
	public static void addFavite(final BusLineRealInfo mLine) {
		if (!isLogin()) {
			ToLogin();
			return;
		}
		getHandler().sendEmptyMessage(MSG_SHOWDIALOG);
		CollectionParams collectionParams = new CollectionParams();
		collectionParams.setCollectionContent(mLine.getLineName());
		collectionParams.setCollectionType(1);
		collectionParams.setGPSNum("0");
		collectionParams.setLineType(mLine.getLineType());
		collectionParams.setLongitude(0);
		collectionParams.setLatitude(0);
		collectionParams.setUserID(StorageUtil.getToken(mContext));
		favarAdd(JSON.toJSONString(collectionParams),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info != null) {
							Status subject = JSON.parseObject(info.result,
									Status.class);
							if (subject != null) {
								// This branch runs only if FAVAR_TYPE is still "favar", meaning no
								// favarDel or isFavar call has overwritten it since the post.
								// Otherwise the response is ignored apart from dismissing the
								// dialog.
								if ("favar".equals(FAVAR_TYPE)) {
									if (subject.getStatus() == 101) { // 添加成功
										String uname = StorageUtil
												.getToken(mContext);
										DatabaseApi db = DatabaseApi
												.getDatabaseApi();
										FavoriteObject bean = new FavoriteObject();
										bean.setType(1);
										bean.setDetail(mLine.getLineName());
										bean.setOwner(uname);
										db.saveFavoriteObject(bean, uname);
										getHandler()
												.sendEmptyMessage(
														MSG_RELOADFAVARIT);
										Toast.makeText(mContext,
												R.string.favar_ok,
												Toast.LENGTH_SHORT).show();
									} else {// 添加失败
										Toast.makeText(mContext,
												subject.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
								// Both the parsed and the null-parse paths dismiss the dialog.
								getHandler().sendEmptyMessage(
										MSG_DISMISSdIALOG);
							} else {
								getHandler().sendEmptyMessage(
										MSG_DISMISSdIALOG);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil
								.showToastMessage(mContext, mContext
										.getResources()
										.getString(R.string.no_net));
					}
				});
	}

	/**
	 * 上车
	 * 
	 * @param lineDetail
	 */
	public static void upBus(final BusLineRealInfo lineDetail) {
		if (!isLogin()) {
			ToLogin();
			return;
		}

		// Nearest station by MapUtils.distance to the static lat/lng. It is null only when the
		// station list is null or empty, which is treated the same as being too far.
		BusLineRealInfo.Station object = calculateLeatest(lineDetail
				.getStationlist());
		if (object == null) {// 站点信息不全
			Toast.makeText(mContext, R.string.toast_toofar, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			if (MapUtils.distance(object.getLatitude(), object.getLongitude(),
					lat, lng) > STEP_DISTANCE) {
				Toast.makeText(mContext, R.string.toast_toofar,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (checkAlreadySet(lineDetail)) {
			return;
		}

		// Collecting a line not yet collected is asynchronous. The boarding steps below do not
		// wait for it, and its callback only refreshes the list and then either refreshes the main
		// page or reports failure.
		if (!ifBusLineCollectionExsit(lineDetail)) {
			mHandler.sendEmptyMessage(MSG_SHOWDIALOG);
			addCollection(lineDetail, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (info != null) {
						BaseResponse respUpdateLine = JSON.parseObject(
								info.result, BaseResponse.class);
						// After status 101 it re-reads the collected lines with content type 1, so
						// ifBusLineCollectionExsit can confirm the add from the server's view.
						if (101 == respUpdateLine.getStatus()) {
							// 刷新公交数据
							searchCollectionLines(
									StorageUtil.getToken(mContext), lat, lng, 1,
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> info) {
											BusLineRealInfoResponse resp = JSON
													.parseObject(
															info.result,
															BusLineRealInfoResponse.class);
											if (resp.getStatus() == 101) {
												setmCollectionBusLines(resp
														.getListData());
												if (ifBusLineCollectionExsit(lineDetail)) {
													mHandler.sendEmptyMessage(MSG_REFRESHMAINPAGE);
												} else {
													Toast.makeText(mContext,
															"添加收藏失败",
															Toast.LENGTH_SHORT)
															.show();
													mHandler.sendEmptyMessage(MSG_DISMISSdIALOG);
												}
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											ToastUtil
													.showToastMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.no_net));
										}
									});
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showToastMessage(mContext, mContext
							.getResources().getString(R.string.no_net));
				}
			});
		}

		// The on-bus key is the name plus the type concatenated, for example "102" with type 1
		// gives "1021"; isOnBus compares against the same form, ignoring case.
		BusLineRealInfo line = lineDetail;
		StorageUtil.saveBusNowOn(mContext,
				"" + line.getLineName() + line.getLineType());
		// Steps run from the nearest station to the end of the list, and the service receives them
		// as JSON after a ';' separator following the key.
		List<RemindStep> steps = getRemindSteps(lineDetail);
		String stepsJson = JSON.toJSONString(steps);
		StorageUtil.saveBusNowOnSteps(mContext, stepsJson);

		// 删除抵达提醒
		Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(
				line.getLineName(), StorageUtil.getToken(mContext), "1");
		DatabaseApi db = DatabaseApi.getDatabaseApi();
		if (mRemind_On != null) {
			db.removeRemindObject(mRemind_On, mRemind_On.getOwner());
		}

		StorageUtil.saveBusNowOnSteps(mContext, stepsJson);
		AlarmService.startAlarmService(mContext, ""
				+ line.getLineName() + line.getLineType() + ";" + stepsJson);
		mHandler.sendEmptyMessage(MSG_NOTIFYDATACHANGE);
	}

	/**
	 * 检测站点或线路是否已设置上车和抵达提醒
	 * 
	 * @param lineDetail
	 *            线路详情
	 * @return 已在车上或已为其他线路设置提醒时返回true
	 */
	private static boolean checkAlreadySet(BusLineRealInfo lineDetail) {
		if (!"".equals(StorageUtil.getBusNowOn(mContext))) {
			Toast.makeText(mContext, R.string.is_in_bus, Toast.LENGTH_SHORT)
					.show();
			return true;
		}

		String token = StorageUtil.getToken(mContext);
		if (null == token || "".equals(token)) {
			return false;
		}

		List<Remind> reminds = DatabaseApi.getDatabaseApi().queryRemind(token,
				"1");// 检测是否已经设置提醒
		if (reminds == null || reminds.size() == 0) {
			return false;
		}
		for (Remind remind : reminds) {
			if (remind.getLine().equals(lineDetail.getLineName())
					&& remind.getLineType() == lineDetail.getLineType()) {
				return false;
			}
		}
		Toast.makeText(mContext, R.string.toast_alreadysetalarm,
				Toast.LENGTH_SHORT).show();
		return true;
	}

	/**
	 * True when the user is on this line's bus, or when a type "1" remind exists for this line
	 * name with the same line type. It is false when there is no token or no such remind.
	 */
	public static boolean needMoveToFrom(BusLineRealInfo lineDetail) {
		if (!isOnBus(lineDetail.getLineName(), lineDetail.getLineType())) {
			String token = StorageUtil.getToken(mContext);
			if (null != token && !"".equals(token)) {
				Remind remind = DatabaseApi.getDatabaseApi().queryRemind(
						lineDetail.getLineName(), token, "1");
				if (null != remind
						&& remind.getLineType() == lineDetail.getLineType()) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 设置上车提醒，已设置时取消
	 * 
	 * @param lineDetail
	 * @param gps
	 */
	public static void setUpClock(final BusLineRealInfo lineDetail, final String gps) {

		if (!isLogin()) {
			ToLogin();
			return;
		}

		final String uname = StorageUtil.getToken(mContext);
		Remind goBackRemind = DatabaseApi.getDatabaseApi().queryRemind(
				lineDetail.getLineName(), uname, "1");
		// The lookup is by line name only, so an existing remind is cancelled whichever direction
		// the new call is for.
		if (null != goBackRemind) {// 此线路的提醒已被设置，注销后返回
			cancelRemind(StorageUtil.getToken(mContext),
					StorageUtil.getGexinClientID(mContext),
					goBackRemind.getStep(), lineDetail.getLineName(), uname,
					lineDetail.getLineType());
			return;
		}

		BusLineRealInfo.Station object = calculateLeatest(lineDetail
				.getStationlist());
		if (object == null || MapUtils.distance(object.getLatitude(), object.getLongitude(), lat,
				lng) > STEP_DISTANCE) {
			Toast.makeText(mContext, R.string.toast_toofaralarm,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (checkAlreadySet(lineDetail)) {
			return;
		}

		// An uncollected line is collected first. After the list has been re-read and confirms it,
		// setUpClock calls itself again, and the second pass goes past this branch because the
		// line is now in the list.
		if (!ifBusLineCollectionExsit(lineDetail)) {
			mHandler.sendEmptyMessage(MSG_SHOWDIALOG);
			addCollection(lineDetail, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (info != null) {
						BaseResponse respUpdateLine = JSON.parseObject(
								info.result, BaseResponse.class);
						if (101 == respUpdateLine.getStatus()) {
							// 刷新公交数据
							searchCollectionLines(
									StorageUtil.getToken(mContext), lat, lng, 1,
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> info) {
											BusLineRealInfoResponse resp = JSON
													.parseObject(
															info.result,
															BusLineRealInfoResponse.class);
											if (resp.getStatus() == 101) {
												setmCollectionBusLines(resp
														.getListData());
												if (ifBusLineCollectionExsit(lineDetail)) {
													setUpClock(lineDetail,
															gps);
													mHandler.sendEmptyMessage(MSG_REFRESHMAINPAGE);
												} else {
													Toast.makeText(mContext,
															"添加收藏失败",
															Toast.LENGTH_SHORT)
															.show();
													mHandler.sendEmptyMessage(MSG_DISMISSdIALOG);
												}
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											ToastUtil
													.showToastMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.no_net));
										}
									});
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showToastMessage(mContext, mContext
							.getResources().getString(R.string.no_net));
				}
			});
			return;
		}

		// Blocks only when the settings state is not "isok" (ignoring case) and the stored
		// activity number is something other than "0". Both stored strings must be non-null for
		// these calls.
		if (!StorageUtil.getSettiongState(mContext).equalsIgnoreCase("isok")) {
			if (!StorageUtil.getSettingActivityNum(mContext).equals("0")) {
				mHandler.sendEmptyMessage(MSG_DISMISSdIALOG);
				Toast.makeText(mContext, R.string.bus_remind_er_setting,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The real-time data comes from the timePoints cache, not from a request, so an
		// addRealTimePoint for this line and type must already have happened.
		RealTimePoint realTimePoint = getRealTimePoint(lineDetail.getLineName(),
				lineDetail.getLineType());
		if (realTimePoint == null) {
			Toast.makeText(mContext, R.string.search_no_result,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (realTimePoint.getBusList() != null
				&& realTimePoint.getBusList().size() == 0) {
			mHandler.sendEmptyMessage(MSG_DISMISSdIALOG);
			Toast.makeText(mContext, R.string.search_no_result,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 获取最近的一辆车
		int Min = Integer.MAX_VALUE;
		RealTimePoint.Point mBusVia = null;
		List<RealTimePoint.Point> points = realTimePoint.getBusList();
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				int temp = points.get(i).getLineDist();
				if (temp < Min) {
					Min = temp;
					mBusVia = points.get(i);
				}
			}
		} else {
			Toast.makeText(mContext, R.string.search_no_result,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A nearest bus under 2 (0 or 1) is refused with remind_send_double_send, and no remind is
		// created.
		if (mBusVia.getLineDist() < 2) {
			mHandler.sendEmptyMessage(MSG_DISMISSdIALOG);
			Toast.makeText(mContext, R.string.remind_send_double_send,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 保存上车提醒信息到本地数据库
		Remind savebean = new Remind();
		savebean.setType(1);
		savebean.setOwner(uname);
		savebean.setStep(mBusVia.getCurrentStationGPS());
		savebean.setLine(lineDetail.getLineName());
		savebean.setLineType(lineDetail.getLineType());
		savebean.setLongitude(mBusVia.getBusNum() + "");
		savebean.setLatitude("123");

		// The chosen bus's distance is sent as "dist", and the remind is stored locally only after
		// the server accepts it.
		int remindNumber = mBusVia.getLineDist();
		saveUPbus(remindNumber, lineDetail.getLineName(),
				mBusVia.getCurrentStationGPS(), lineDetail.getLineType() + "",
				savebean);

	}

	// 设置上车提醒
	private static void saveUPbus(int remindNumber, String linenum, String GPS,
			String type, final Remind remind) {
		// actdateTime is the local time as "yyyy-MM-dd HH:mm:ss", for example "2019-03-05
		// 08:15:00" (illustrative), made at call time rather than from the bus data.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		final String dateString = formatter.format(date);

		String url = "http://api.transit.example/BusService/WarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lineNumber",
				EncodingHandlerUtil.encodingParamsValue(linenum + ""));
		params.addQueryStringParameter("gpsNumber",
				EncodingHandlerUtil.encodingParamsValue(GPS));
		params.addQueryStringParameter("actdateTime",
				EncodingHandlerUtil.encodingParamsValue(dateString));
		params.addQueryStringParameter("lineType",
				EncodingHandlerUtil.encodingParamsValue(type));
		params.addQueryStringParameter("userid", EncodingHandlerUtil
				.encodingParamsValue(StorageUtil.getToken(mContext)));
		params.addQueryStringParameter("dist", EncodingHandlerUtil
				.encodingParamsValue(remindNumber + ""));
		params.addQueryStringParameter("tuimei", EncodingHandlerUtil
				.encodingParamsValue(StorageUtil.getGexinClientID(mContext)));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(mContext, mContext.getResources()
						.getString(R.string.no_net));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.i("", "msg  shang " + arg0.result);
				if (arg0 != null) {
					JSONObject json = null;
					try {
						json = new JSONObject(arg0.result);
						// Parsed with org.json. Status 101 saves the remind to the database; any
						// other status shows the "resultdes" text, and a missing key or bad JSON
						// falls into the catch toast.
						if (json.getInt("status") == 101) {
							DatabaseApi db = DatabaseApi.getDatabaseApi();
							Toast.makeText(mContext,
									R.string.remind_send_setremind_suf,
									Toast.LENGTH_SHORT).show();
							db.saveRemind(remind, remind.getOwner());
						} else {
							Toast.makeText(mContext, json.getString("resultdes"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "数据获取失败,请重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "数据获取失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				// MSG_REFRESHMAINPAGE is sent after every non-exceptional path, whether the status
				// was accepted or rejected.
				mHandler.sendEmptyMessage(MSG_REFRESHMAINPAGE);
			}
		});
	}

	/**
	 * 设置上车提醒
	 * 
	 * @param lineNumber
	 *            线路编号
	 * @param gpsNumber
	 *            站点编号
	 * @param actdateTime
	 *            创建时间
	 * @param lineType
	 *            线路类型
	 * @param tuimei
	 *            GEXINID
	 * @param userID
	 *            用户ID
	 * @param dist
	 *            与目标站点间隔站点数
	 */
	public static void setWarnGetOn(String lineNumber, String gpsNumber,
			String actdateTime, String lineType, String tuimei, String userID,
			String dist, RequestCallBack<String> responseHandler) {
		// Public variant that posts to the same endpoint with the caller's values, except that
		// "userID" comes from the stored token rather than the userID argument. It uses lower-case
		// "gpsnumber", where saveUPbus sends "gpsNumber".
		String url = "http://api.transit.example/BusService/WarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userID",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(mContext)));
		params.addQueryStringParameter("tuimei",
				EncodingHandlerUtil.encodingParamsValue(tuimei));
		params.addQueryStringParameter("gpsnumber",
				EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("lineNumber",
				EncodingHandlerUtil.encodingParamsValue(lineNumber));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("dist",
				EncodingHandlerUtil.encodingParamsValue(dist));
		params.addQueryStringParameter("actdateTime", EncodingHandlerUtil
				.encodingParamsValue(actdateTime));
		params.addQueryStringParameter("lineType",
				EncodingHandlerUtil.encodingParamsValue(lineType));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 取消提醒
	 * 
	 * @param userID
	 *            用户ID
	 * @param tuimei
	 *            GEXINID
	 * @param gpsnumber
	 *            站点编号
	 */
	public static void cancelRemind(String userID, String tuimei,
			String gpsnumber, RequestCallBack<String> responseHandler) {
		// Public variant leaving the response to the caller; "userid" is taken from the stored
		// token, not from userID.
		String url = "http://api.transit.example/BusService/CancelWarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(mContext)));
		params.addQueryStringParameter("tuimei",
				EncodingHandlerUtil.encodingParamsValue(tuimei));
		params.addQueryStringParameter("gpsnumber",
				EncodingHandlerUtil.encodingParamsValue(gpsnumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
	}

	/**
	 * 向后台发送取消提醒请求，成功后删除本地提醒
	 * 
	 * @param userid
	 *            用户ID
	 * @param tuimei
	 *            GEXINID
	 * @param gpsNumber
	 *            站点编号
	 * @param line
	 *            线路名称
	 * @param uname
	 *            本地提醒所属用户
	 * @param type
	 *            线路类型
	 */
	private static void cancelRemind(final String userid, String tuimei,
			String gpsNumber, final String line, final String uname,
			final int type) {
		// Private variant used by setUpClock. On status 101 it looks up the line's type "1" remind
		// again by name and owner and deletes it locally. It always ends with MSG_NOTIFYDATACHANGE
		// after a response arrives.
		String url = "http://api.transit.example/BusService/CancelWarnGetOn";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(mContext)));
		params.addQueryStringParameter("tuimei",
				EncodingHandlerUtil.encodingParamsValue(tuimei));
		params.addQueryStringParameter("gpsnumber",
				EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null) {
					JSONObject json = null;
					try {
						json = new JSONObject(arg0.result);
						if (json.getInt("status") == 101) {
							final DatabaseApi db = DatabaseApi.getDatabaseApi();
							Remind goBackRemind = DatabaseApi.getDatabaseApi()
									.queryRemind(line, uname, "1");
							db.removeRemindObject(goBackRemind, uname);
							Toast.makeText(mContext, R.string.remind_send_cancel,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, json.getString("resultdes"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "数据获取失败,请重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "数据获取失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(MSG_NOTIFYDATACHANGE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(mContext, mContext.getResources()
						.getString(R.string.no_net));
			}
		});
	}

	/**
	 * Boards the line like the tail of upBus but with no guards. It first clears every remind in
	 * the database, then stores the on-bus key and steps and starts the alarm service.
	 */
	public static void cancelDownAlarm(BusLineRealInfo busLineDetail) {
		DatabaseApi db = DatabaseApi.getDatabaseApi();
		db.clearReminds();

		String line = busLineDetail.getLineName();
		StorageUtil.saveBusNowOn(mContext,
				"" + line + busLineDetail.getLineType());
		List<RemindStep> steps = getRemindSteps(busLineDetail);
		String stepsJson = JSON.toJSONString(steps);
		StorageUtil.saveBusNowOnSteps(mContext, stepsJson);

		// 删除抵达提醒
		Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(
				busLineDetail.getLineName(), StorageUtil.getToken(mContext),
				"1");
		db = DatabaseApi.getDatabaseApi();
		if (mRemind_On != null) {
			db.removeRemindObject(mRemind_On, mRemind_On.getOwner());
		}

		StorageUtil.saveBusNowOnSteps(mContext, stepsJson);
		AlarmService.startAlarmService(mContext, ""
				+ busLineDetail.getLineName() + busLineDetail.getLineType()
				+ ";" + stepsJson);

		mHandler.sendEmptyMessage(MSG_NOTIFYDATACHANGE);
	}

	/**
	 * 在车上时只在没有剩余提醒时停止服务，否则清除乘车状态并停止提醒服务
	 */
	public static void uninitAlarm() {
		// When any non-blank on-bus value is stored, the state is kept and the service is stopped
		// only if no reminds remain. Otherwise the stored state is reset to "" and "[]" and the
		// service is stopped.
		String msg = StorageUtil.getBusNowOn(mContext);
		if (msg != null && msg.trim().length() > 0) {
			Log.d(Name, "e bus line you are now out of the station");
			uninitService();
		} else {
			StorageUtil.saveBusNowOn(mContext, "");
			StorageUtil.saveBusNowOnSteps(mContext, "[]");
			AlarmService.stopAlarmService(mContext);
			Log.d(Name, "d bus line you are now out of the station");
		}

	}

	/** 停止服务 */
	public static void uninitService() {
		// Stops the service through the Remind overload with null, and only when the database
		// holds no reminds at all; otherwise the service keeps running.
		DatabaseApi db = DatabaseApi.getDatabaseApi();
		if (null != db) {
			List<Remind> reminds = db.queryRemind();
			if (null == reminds || reminds.size() == 0) {
				AlarmService.stopAlarmService(mContext, null);
			}
		}
	}

	/**
	 * 获取提醒站点
	 * 
	 * @param detail
	 * @return
	 */
	public static List<RemindStep> getRemindSteps(BusLineRealInfo detail) {
		// The loop starts at the nearest station's getStationOrder used as a list index, so the
		// orders must match positions. For example, with 10 stations and the nearest at order 3,
		// indexes 3 to 9 give 7 steps. The list must be non-empty, since calculateLeatest returns
		// null for an empty one.
		List<RemindStep> steps = new ArrayList<RemindStep>();
		ArrayList<Station> busSteps = detail.getStationlist();
		Station station = calculateLeatest(busSteps);
		for (int i = station.getStationOrder(); i < busSteps.size(); i++) {
			Station step = busSteps.get(i);
			RemindStep rStep = new RemindStep();
			rStep.setGps_num(step.getStationGps());
			rStep.setLat(step.getLatitude() + "");
			rStep.setLng(step.getLongitude() + "");
			rStep.setName(step.getStationName());
			steps.add(rStep);
		}
		return steps;
	}

	/**
	 * Counts stops between the named station and the current nearest one, as an absolute
	 * difference of orders. For example, a target at order 8 and nearest at order 3 gives 5. The
	 * name must match a station exactly; the first match wins.
	 */
	public static int getOffBusStep(BusLineRealInfo detail, String station) {
		ArrayList<Station> busSteps = detail.getStationlist();
		Station s = null;
		for (int i = 0; i < busSteps.size(); i++) {
			if (station.equals(busSteps.get(i).getStationName())) {
				s = busSteps.get(i);
				break;
			}
		}
		return Math.abs(s.getStationOrder()
				- calculateLeatest(busSteps).getStationOrder());
	}

	/**
	 * Gets off: removes the line's type "1" remind. Only when an on-bus value is stored does it
	 * stop the alarm for the matching type "2" remind, clear the on-bus key and steps, and stop
	 * the service.
	 */
	public static void offBus(BusLineRealInfo mBus) {
		if (!isLogin()) {
			ToLogin();
			return;
		}

		// 删除上车提醒
		Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(
				mBus.getLineName(), StorageUtil.getToken(mContext), "1");
		DatabaseApi db = DatabaseApi.getDatabaseApi();
		if (mRemind_On != null) {
			db.removeRemindObject(mRemind_On, mRemind_On.getOwner());
		}

		if (!"".equals(StorageUtil.getBusNowOn(mContext))) {// 检测是否已经上车
			Remind remind_off = DatabaseApi.getDatabaseApi().queryRemind(
					mBus.getLineName(), StorageUtil.getToken(mContext),
					mBus.getLineType(), "2");
			if (null != remind_off) {
				AlarmService.stopAlarmService(mContext, remind_off);
			}
			StorageUtil.saveBusNowOn(mContext, "");
			StorageUtil.saveBusNowOnSteps(mContext, "[]");
			AlarmService.stopAlarmService(mContext);
		}
	}

	/**
	 * Matches the stored key against line plus type without a separator, ignoring case. The stored
	 * "1021" matches both ("102", 1) and ("10", 21).
	 */
	public static boolean isOnBus(String line, int type) {
		String msg = StorageUtil.getBusNowOn(mContext);
		return msg != null
				&& msg.equalsIgnoreCase("" + line + type);
	}

	public static boolean isOnBus() {
		String msg = StorageUtil.getBusNowOn(mContext);
		return msg != null && !"".equals(msg);
	}

	public static boolean isLogin() {
		String uname = StorageUtil.getToken(mContext);
		return uname != null && !"".equals(uname);
	}

	/**
	 * Unlike ToLogin, this only asks the handler to show login via MSG_LOGIN and leaves the
	 * navigation to the receiver.
	 */
	public static boolean checkLogin() {
		if (isLogin()) {
			return true;
		} else {
			mHandler.sendEmptyMessage(MSG_LOGIN);
			return false;
		}
	}

	/**
	 * Current position, written by other code and read by calculateLeatest and the collected-lines
	 * refresh; both default to 0.0 until set.
	 */
	public static double lat;
	public static double lng;
	public static String addr;

	/**
	 * Returns null for a null or empty list, otherwise the station closest to lat/lng. The first
	 * station is the default, and a later one wins only when strictly closer, so ties keep the
	 * earlier station.
	 */
	public static Station calculateLeatest(ArrayList<Station> list) {
		if (null != list && list.size() != 0) {
			Station target = list.get(0);
			// Starts at Integer.MAX_VALUE widened to double, so any finite distance below about
			// 2.1e9 replaces the default on the first comparison.
			double min = Integer.MAX_VALUE;
			for (int i = 0; i < list.size(); i++) {
				Station step = list.get(i);
				double tmp = MapUtils.distance(step.getLatitude(),
						step.getLongitude(), lat, lng);
				if (tmp < min) {
					min = tmp;
					target = step;
					Log.d(Name, "distance :" + step.getStationName() + "    "
							+ tmp);
				}
			}
			return target;
		} else {
			return null;
		}
	}

	/**
	 * The boolean reports only whether a request was posted: false for a null line, otherwise true
	 * before any response arrives.
	 */
	public static boolean queryBusLineDetail(LineBean line, int lineType,
			RequestCallBack<String> responseHandler) {
		if (line == null) {// 线路信息不全
			return false;
		}
		String url = "http://api.transit.example/BusService/GetBusLines";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("linename",
				EncodingHandlerUtil.encodingParamsValue(line.getLineName()));
		params.addQueryStringParameter("linedirection",
				EncodingHandlerUtil.encodingParamsValue(lineType + ""));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
		return true;
	}

	/**
	 * 提交下车提醒的发送记录
	 * 
	 * @param context
	 * @param userID
	 * @param tuimei
	 * @param bean
	 */
	public static void cancelRemind_off(final Context context, String userID,
			String tuimei, final Remind bean) {
		// Posts a record of a sent get-off message with contentid MessageID.RB0102, a sendwayid,
		// platform and parentid as fixed strings, and issuccess "true". The text joins
		// get_off_suffix formatted with the remind's line and get_off_prefix formatted with its
		// step.
		String url = "http://api.transit.example/BusService/AddWarnSendInfo";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("tuimei",
				EncodingHandlerUtil.encodingParamsValue(tuimei));
		params.addQueryStringParameter("contentid",
				EncodingHandlerUtil.encodingParamsValue(MessageID.RB0102 + ""));
		params.addQueryStringParameter("sendwayid",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter(
				"sendcontent",
				EncodingHandlerUtil
						.encodingParamsValue(String.format(
								context.getString(R.string.get_off_suffix),
								bean.getLine())
								+ String.format(
										context.getString(R.string.get_off_prefix),
										bean.getStep())));
		params.addQueryStringParameter("parentid",
				EncodingHandlerUtil.encodingParamsValue("0"));
		params.addQueryStringParameter("platform",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("userid", EncodingHandlerUtil
				.encodingParamsValue(StorageUtil.getToken(mContext)));
		params.addQueryStringParameter("issuccess",
				EncodingHandlerUtil.encodingParamsValue("true"));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		// The response body is ignored; only a network failure produces a toast.
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(mContext, mContext.getResources()
						.getString(R.string.no_net));
			}
		});
	}

	/** 实时公交信息 */
	public static boolean queryRealTimeBus(String busLineNumber,
			String gpsNumber, RequestCallBack<String> responseHandler) {

		// Returns false without posting if either value is empty by StringUtils.isEmpty, so
		// callers can tell that no callback will come.
		if (StringUtils.isEmpty(busLineNumber)
				|| StringUtils.isEmpty(gpsNumber)) {
			return false;
		}

		String url = "http://api.transit.example/BusService/BusRealTimePointApi";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("lineNum",
				EncodingHandlerUtil.encodingParamsValue(busLineNumber));
		params.addQueryStringParameter("GPSNum",
				EncodingHandlerUtil.encodingParamsValue(gpsNumber));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, responseHandler);
		return true;
	}

	/**
	 * Starts LoginActivity from the stored context.
	 */
	public static void ToLogin() {
		Intent mIntent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(mIntent);
	}

	/**
	 * 根据用户ID更新推送客户端ID
	 * 
	 * @param userId
	 * @param clientId
	 * @param l
	 */
	public static void updateTuiMEIByUserID(String userId, String clientId,
			RequestCallBack<String> l) {
		// Sends the user ID and the push client ID as "userId" and "tuiMEI", and the caller's
		// listener handles the result.
		String url = "http://api.transit.example/BusService/UpdateTuiMEI";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userId",
				EncodingHandlerUtil.encodingParamsValue(userId));
		params.addQueryStringParameter("tuiMEI",
				EncodingHandlerUtil.encodingParamsValue(clientId));
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, l);
	}

	/**
	 * Message codes sent to mHandler. The receiving handler decides what each one does.
	 */
	public static final int MSG_SHOWDIALOG = 100001;
	public static final int MSG_DISMISSdIALOG = 100002;
	public static final int MSG_NOTIFYDATACHANGE = 100003;
	public static final int MSG_REFRESHMAINPAGE = 100004;
	public static final int MSG_UPDATELOCATION = 100005;
	public static final int MSG_RELOADFAVARIT = 100006;
	public static final int MSG_REFRESHONTIME = 100007;
	public static final int MSG_REFRESHSECIFYITEM = 100008;
	public static final int MSG_LOGIN = 100009;
	public static final int MSG_SHAKE = 100010;
	public static final int ContentType = 1;
	/**
	 * Distance constants: REFRESH_DISTANCE and REFRESH_SECIFY_DISTANCE are not read in this class,
	 * while STEP_DISTANCE is the largest MapUtils.distance to the nearest station that upBus and
	 * setUpClock accept.
	 */
	public static final int REFRESH_DISTANCE = 30000;
	public static final int REFRESH_SECIFY_DISTANCE = 10000;
	public static final int STEP_DISTANCE = 500;
}
