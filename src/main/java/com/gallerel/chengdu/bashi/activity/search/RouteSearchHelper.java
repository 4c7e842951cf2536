/*
 * Runs one transit search per strategy (shortest time, least walking, fewest transfers, no
 * subway), all at the same time. Each result, whatever its error, is converted into
 * TransitRouteLineBean entries in the strategy's own list, and searchResultCallBackTimes is
 * incremented. When the count reaches 4, it is reset and the results screen opens if any list has
 * routes; otherwise a toast is shown. The loading dialog is dismissed at that point, and the
 * search is added to the history table. destroy must be called to release the four search objects.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.interfaces.ISearchCallBack;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *	公交换乘搜索：四种策略（时间短、步行少、换乘少、不坐地铁）同时搜索，全部返回后跳转换乘结果页并保存搜索记录。
 *	换乘首页和热门景点“怎么去”共用（从 HotScenicSpotsActivity 移出）。
 */
public class RouteSearchHelper {
	private Context context;
	private ProgressLoadingDialog myDialogProgress;
	private String startAddress;
	/**
	 * The start point and end point of the current search, kept so they can be put into the result
	 * intent and the history record.
	 */
	private double startLatitude,startLontitude;
	private String addr;
	private double la,lo;

	public RouteSearchHelper(Context context) {
		this.context = context;
		myDialogProgress=new ProgressLoadingDialog(context,context.getResources().getString(R.string.loading));
		searchListEbusTimeFirst=new ArrayList<TransitRouteLineBean>();
		searchListEbusWalkFirst=new ArrayList<TransitRouteLineBean>();
		searchListEtransferFirst=new ArrayList<TransitRouteLineBean>();
		searchListEnoSubway=new ArrayList<TransitRouteLineBean>();
		// Each strategy gets its own search object and listener, so the four answers never
		// overwrite each other's list.
		mSearchEbusTimeFirst = RoutePlanSearch.newInstance();
		mSearchEbusTimeFirst.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener()
		{
			public void onGetTransitRouteResult(TransitRouteResult result) {
				// The last argument, 1 to 4, is the strategy number. It decides how
				// myGetTransitRouteResult sorts the list and matches the tab order in
				// RouteResultActivity.
				myGetTransitRouteResult(result,searchListEbusTimeFirst,1);
			}
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				
			}
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
				
			}
		});
		mSearchEbusWalkFirst = RoutePlanSearch.newInstance();
		mSearchEbusWalkFirst.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener()
		{
			public void onGetTransitRouteResult(TransitRouteResult result) {
				myGetTransitRouteResult(result,searchListEbusWalkFirst,2);
			}
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				
			}
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
				
			}
		});
		mSearchEtransferFirst = RoutePlanSearch.newInstance();
		mSearchEtransferFirst.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener()
		{
			public void onGetTransitRouteResult(TransitRouteResult result) {
				myGetTransitRouteResult(result,searchListEtransferFirst,3);
			}
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				
			}
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			
			}
		});
		mSearchEnoSubway = RoutePlanSearch.newInstance();
		mSearchEnoSubway.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener()
		{
			public void onGetTransitRouteResult(TransitRouteResult result) {
				myGetTransitRouteResult(result,searchListEnoSubway,4);
			}
			public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
				
			}
			public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
			
			}
		});
	}
	/**起点到终点的换乘搜索**/
	public void search(String startAddress,double startLatitude,double startLontitude,String addr,double la,double lo) {
		this.startAddress = startAddress;
		this.startLatitude = startLatitude;
		this.startLontitude = startLontitude;
		this.addr = addr;
		this.la = la;
		this.lo = lo;
		showDialog();
		// Both nodes are built from coordinates only, so the address strings are used for display
		// and history but not for searching.
		PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude, startLontitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(la, lo));
		// All four searches are sent before any answer arrives. Results come back in any order,
		// which is why completion is counted rather than tracked by order.
		mSearchEbusTimeFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
		mSearchEbusWalkFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST));
		mSearchEtransferFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST));
		mSearchEnoSubway.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY));
	}
	public void destroy() {
		mSearchEbusTimeFirst.destroy();
		mSearchEbusWalkFirst.destroy();
		mSearchEtransferFirst.destroy();
		mSearchEnoSubway.destroy();
	}
	private ArrayList<TransitRouteLineBean> searchListEbusTimeFirst;
	private ArrayList<TransitRouteLineBean> searchListEbusWalkFirst;
	private ArrayList<TransitRouteLineBean> searchListEtransferFirst;
	private ArrayList<TransitRouteLineBean> searchListEnoSubway;
	RoutePlanSearch mSearchEbusTimeFirst = null; // 搜索模块
	RoutePlanSearch mSearchEbusWalkFirst = null; // 搜索模块
	RoutePlanSearch mSearchEtransferFirst = null; // 搜索模块
	RoutePlanSearch mSearchEnoSubway = null; // 搜索模块
	/**处理公交搜索结果**/
	private void myGetTransitRouteResult(TransitRouteResult result,ArrayList<TransitRouteLineBean> searchList,int flag) {
		searchResultCallBackTimes ++;
		// An ambiguous address still counts as an answer, with an empty list, so the count can
		// reach 4.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
			searchList.clear();
			doSearchCallBack(flag);
		}
		else{
			// The list is emptied before it is refilled, so a list reused from a previous search
			// keeps no old routes. Any error other than NO_ERROR leaves it empty.
			if (searchList!= null) {
				if (!searchList.isEmpty()) {
					searchList.clear();
				}
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR ) {
			    List<TransitRouteLine> routeLines= result.getRouteLines();
			    final int routeLengthCount = routeLines.size();
			    for (int i = 0; i < routeLengthCount; i++) {
			    	TransitRouteLine t=routeLines.get(i);
			    	TransitRouteLineBean transitRouteLineBean=new TransitRouteLineBean();
			    	// The duration is in seconds, and integer division drops the remainder: 1530 s
			    	// becomes 25 minutes.
			    	transitRouteLineBean.setTime(t.getDuration()/60);
			    	// The line id is the route's position in the search result, taken before
			    	// sorting, so it still identifies the route after the list is reordered.
			    	transitRouteLineBean.setLineId(i);
			    	transitRouteLineBean.setTotalDistance(t.getDistance());
					StringBuffer buffer = new StringBuffer();
					ArrayList<TransitStepBean> transitStepBeans=new ArrayList<TransitStepBean>();
					List<TransitRouteLine.TransitStep> arrayList;
					int distance = 0;
					// Starts at -1 and counts each step that has a named vehicle, so it ends as
					// the number of transfers. Two buses give 1, and a walk-only route gives -1.
					int times = -1;
					arrayList = t.getAllStep();
					for(TransitRouteLine.TransitStep step : arrayList) {
						TransitStepBean transitStepBean=new TransitStepBean();
						transitStepBean.setDistance(step.getDistance());
						transitStepBean.setDuration(step.getDuration());
						transitStepBean.setEntrace(step.getEntrance().getTitle());
						transitStepBean.setExit(step.getExit().getTitle());
						transitStepBean.setInstructions(step.getInstructions());
						transitStepBean.setStepTypeName(step.getStepType().name());
						transitStepBean.setStartStation(t.getStarting().getTitle());
						transitStepBean.setEndStation(t.getTerminal().getTitle());
						if (step.getVehicleInfo()!=null) {
							transitStepBean.setStationNum(step.getVehicleInfo().getPassStationNum()+"");
							transitStepBean.setPassLine(step.getVehicleInfo().getTitle());
						}
						transitStepBeans.add(transitStepBean);
						if ("WAKLING".equals(step.getStepType().name())) {
							distance = distance + step.getDistance();
						}
						VehicleInfo info = step.getVehicleInfo();
						if (info != null){
							if (!TextUtils.isEmpty(info.getTitle())) {
								times++;
								buffer.append(info.getTitle()).append("→");
								// Drops the character 路 from the line title, so "12路" is stored as
								// "12".
								transitStepBean.setLineName(info.getTitle().replace("路", ""));
							} 
						}
						transitRouteLineBean.setTransitStepBeans(transitStepBeans);
					}
					transitRouteLineBean.setTimes(times);
					// 去掉末尾的箭头（纯步行路线没有线路名）
					String title = buffer.toString();
					// Example: "1路→5路→" becomes "1路→5路". A walk-only route has an empty buffer and
					// keeps an empty title.
					transitRouteLineBean.setTitle(title.length() > 0 ? title.substring(0,title.length()-1) : title);
					transitRouteLineBean.setWalkDistance(distance);
					searchList.add(transitRouteLineBean);
				}
				if (flag==1) {
					Comparator<TransitRouteLineBean> comparator = new Comparator<TransitRouteLineBean>() {
				            public int compare(TransitRouteLineBean s1, TransitRouteLineBean s2) {
				                  int flag;
				                  // Returns the difference in minutes, ascending. Collections.sort
				                  // is stable, so routes with equal times keep the search result's
				                  // order. Strategies 3 and 4 are not sorted at all.
				                  if (s1.getTime() != s2.getTime()) {
										flag = s1.getTime() - s2.getTime();
									} else {
										flag = 0;
									}
				                  return flag;
				            }
				      };
				    Collections.sort(searchList, comparator);
				}else if (flag==2) {
					Comparator<TransitRouteLineBean> comparator = new Comparator<TransitRouteLineBean>() {
				            @Override
				            public int compare(TransitRouteLineBean s1, TransitRouteLineBean s2) {
				                  int flag;
				                  // Sorts ascending by walkDistance, the sum of the step distances
				                  // added in the loop above. Ties keep the search result's order.
				                  if (s1.getWalkDistance() != s2.getWalkDistance()) {
										flag = s1.getWalkDistance() - s2.getWalkDistance();
									} else {
										flag = 0;
									}
				                  return flag;
				            }
				      };
				      Collections.sort(searchList, comparator);
				}
			}
			doSearchCallBack(flag);
		}
	}
	ISearchCallBack mSearchCallBack=new ISearchCallBack(){
		@Override
		public void dealSearchList() {
			// The result screen opens if at least one strategy found a route. It shows an empty
			// tab for a strategy that found none.
			if (searchListEbusTimeFirst.size() > 0 || searchListEbusWalkFirst.size() > 0 || searchListEtransferFirst.size() > 0 || searchListEnoSubway.size() > 0) {
				ToBusSearchNewActivity();
			} else {
				ToastUtil.showToastMessage(context,context.getResources().getString(R.string.search_no_result));
			}
		}};
	private int searchResultCallBackTimes = 0;
	/**搜索回调：四种策略都返回后处理**/
	private void doSearchCallBack(int flag){
		// The counter is reset before the results are used, so the next search starts counting
		// from 0.
		if (searchResultCallBackTimes==4) {
			searchResultCallBackTimes=0;
			mSearchCallBack.dealSearchList();
			disDialog();
		}
	}
	/**公交路线搜索——跳转新页面**/
	private void ToBusSearchNewActivity() {
		Intent intent = new Intent(context,RouteResultActivity.class);
		intent.putExtra("startAddress", startAddress);
		intent.putExtra("startLatitude", startLatitude);
		intent.putExtra("startLontitude", startLontitude);
		intent.putExtra("endAddress", addr);
		intent.putExtra("endLatitude", la);
		intent.putExtra("endLontitude", lo);
		// The current location is sent as text: concatenating a double with "" gives a string such
		// as "30.5".
		intent.putExtra("locationLat", BaiDLocation.getInstance().myBDlatitude + "");
		intent.putExtra("locationLon", BaiDLocation.getInstance().myBDlongitude + "");
		intent.putExtra("locationAddress",BaiDLocation.getInstance().myAddress);
		intent.putExtra("searchListEbusTimeFirst", searchListEbusTimeFirst);
		intent.putExtra("searchListEbusWalkFirst", searchListEbusWalkFirst);
		intent.putExtra("searchListEtransferFirst", searchListEtransferFirst);
		intent.putExtra("searchListEnoSubway", searchListEnoSubway);
		context.startActivity(intent);
		// History is written only once the results screen has opened, so searches with no route
		// are not recorded.
		addHistoryRecord(startAddress,addr,startLatitude,startLontitude,la,lo);
	}

	/**数据库添加记录**/
	private void addHistoryRecord(String mStartAddress,String mEndAddress,double mStartLat,
			double mSatrtLon,double mEndLat,double mEndLon) {
		BusSearchHistoryRecordBean busSearchHistoryRecordBean=new BusSearchHistoryRecordBean();
		busSearchHistoryRecordBean.setStartAddres(mStartAddress);
		busSearchHistoryRecordBean.setStartLatitude(mStartLat);
		busSearchHistoryRecordBean.setStartLontitude(mSatrtLon);
		busSearchHistoryRecordBean.setEndAddres(mEndAddress);
		busSearchHistoryRecordBean.setEndLatitude(mEndLat);
		busSearchHistoryRecordBean.setEndLontitude(mEndLon);
		// Duplicates are detected by the start and end address text only. A pair already stored is
		// not added again, even if the coordinates differ.
		boolean isExist=DbManager.getInstance(context).busSearchHistoryRecordIsExist(mStartAddress, mEndAddress);
		if (!isExist) {
			DbManager.getInstance(context).addBusSearchHistoryRecord(busSearchHistoryRecordBean);
		}
	}

	/**显示加载框**/
	private void showDialog() {
		myDialogProgress.show();
	}
	
	/**关闭加载框**/
	private void disDialog() {
		myDialogProgress.dissmiss();
	}
}
