package com.gallerel.chengdu.bashi.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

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
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.SearchApis;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.interfaces.ISearchCallBack;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.ExternalInterface;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *	热门景点详情页面
 */
public class HotScenicSpotsActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleTextView;
	private LJWebView mWebView; 
	private Context context;
	private String url;
	private String pointId;
	private String addr;
	private double la,lo;
	private ProgressLoadingDialog myDialogProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_scenic_spots_layout);
		context = this;
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		myDialogProgress=new ProgressLoadingDialog(context,getResources().getString(R.string.loading));
		mWebView =(LJWebView) findViewById(R.id.hot_scenic_spot_webview);
		View mWebView_failure = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		findViewById(R.id.hot_scenic_spot_webview);
		findViewById(R.id.webview_bottom_line_view);
		findViewById(R.id.how_to_go_buttonLayout).setOnClickListener(this);
		initData();
		Button reLoadBtn = (Button) mWebView_failure.findViewById(R.id.exception_button);
		reLoadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SystemUtil.isNetworkEnable(HotScenicSpotsActivity.this)) {
					ToastUtil.showToastMessage(HotScenicSpotsActivity.this, getResources().getString(R.string.no_net));
    			}else{
    				mWebView.loadUrl(url);
    			}
			}
		});
		setWebViewInfo(mWebView_failure);
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {//重写webview点击链接源码处理（不用外部浏览器）
				mWebView.loadUrl(url);
			}
		});
		mWebView.addJavascriptInterface(new ExternalInterface(this), "imagelistner");
		mWebView.loadUrl(url);
	}
	/**初始化数据**/
	private void initData(){
		la=getIntent().getDoubleExtra("spotLa", 0);
		lo=getIntent().getDoubleExtra("spotLn", 0);
		addr=getIntent().getStringExtra("addr");
		url=getIntent().getStringExtra("url");
		pointId=getIntent().getStringExtra("pointId");
		searchListEbusTimeFirst=new ArrayList<TransitRouteLineBean>();
		searchListEbusWalkFirst=new ArrayList<TransitRouteLineBean>();
		searchListEtransferFirst=new ArrayList<TransitRouteLineBean>();
		searchListEnoSubway=new ArrayList<TransitRouteLineBean>();
		mSearchEbusTimeFirst = RoutePlanSearch.newInstance();
		mSearchEbusTimeFirst.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener()
		{
			public void onGetTransitRouteResult(TransitRouteResult result) {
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
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.how_to_go_buttonLayout:
			howToGoClick(context,2,pointId);
			showDialog();
			double startLatitude = BaiDLocation.getInstance().myBDlatitude;// 获取BD纬度数据
		    double startLontitude = BaiDLocation.getInstance().myBDlongitude;// 获取BD经度数据
		    PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude, startLontitude));
		    PlanNode enNode = PlanNode.withLocation(new LatLng(la, lo));
		    mSearchEbusTimeFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
		    mSearchEbusWalkFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST));
		    mSearchEtransferFirst.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST));
		    mSearchEnoSubway.transitSearch((new TransitRoutePlanOption()).from(stNode).city(ConstantData.CITY_TRANSIT_SEARCH).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY));
			break;
		case R.id.personl_center_titleBar_backLayout:
			back();
			break;
		default:
			break;
		}
	}
	/**系统按键监听**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return true;
	}
	/**按键触发事件**/
	void back(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
	@Override
	public void onDestroy() {
		mSearchEbusTimeFirst.destroy();
		mSearchEbusWalkFirst.destroy();
		mSearchEtransferFirst.destroy();
		mSearchEnoSubway.destroy();
		super.onDestroy();
	}
	/**上报“怎么去”点击**/
	void howToGoClick(Context context, int dtype, String dpointId) {
		SearchApis.DPointClick(context, dtype, dpointId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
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
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
		}
		else{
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
			    	transitRouteLineBean.setTime(t.getDuration()/60);
			    	transitRouteLineBean.setLineId(i);
			    	transitRouteLineBean.setTotalDistance(t.getDistance());
					StringBuffer buffer = new StringBuffer();
					ArrayList<TransitStepBean> transitStepBeans=new ArrayList<TransitStepBean>();
					List<TransitRouteLine.TransitStep> arrayList;
					int distance = 0;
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
								transitStepBean.setLineName(info.getTitle().replace("路", ""));
							} 
						}
						transitRouteLineBean.setTransitStepBeans(transitStepBeans);
					}
					transitRouteLineBean.setTimes(times);
					// 去掉末尾的箭头（纯步行路线没有线路名）
					String title = buffer.toString();
					transitRouteLineBean.setTitle(title.length() > 0 ? title.substring(0,title.length()-1) : title);
					transitRouteLineBean.setWalkDistance(distance);
					searchList.add(transitRouteLineBean);
				}
				if (flag==1) {
					Comparator<TransitRouteLineBean> comparator = new Comparator<TransitRouteLineBean>() {
				            public int compare(TransitRouteLineBean s1, TransitRouteLineBean s2) {
				                  int flag;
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
			if (searchListEbusTimeFirst.size() > 0 || searchListEbusWalkFirst.size() > 0 || searchListEtransferFirst.size() > 0 || searchListEnoSubway.size() > 0) {
				ToBusSearchNewActivity();
			} else {
				ToastUtil.showToastMessage(context,getResources().getString(R.string.search_no_result));
			}
		}};
	private int searchResultCallBackTimes = 0;
	/**搜索回调：四种策略都返回后处理**/
	private void doSearchCallBack(int flag){
		if (searchResultCallBackTimes==4) {
			searchResultCallBackTimes=0;
			mSearchCallBack.dealSearchList();
			disDialog();
		}
	}
	/**公交路线搜索——跳转新页面**/
	private void ToBusSearchNewActivity() {
		Intent intent = new Intent(context,RouteResultActivity.class);
		String startAddress = BaiDLocation.getInstance().myAddress;
		double startLatitude = BaiDLocation.getInstance().myBDlatitude;// 获取BD纬度数据
		double startLontitude = BaiDLocation.getInstance().myBDlongitude;// 获取BD经度数据
		intent.putExtra("startAddress", startAddress);
		intent.putExtra("startLatitude", startLatitude);
		intent.putExtra("startLontitude", startLontitude);
		intent.putExtra("endAddress", addr);
		intent.putExtra("endLatitude", la);
		intent.putExtra("endLontitude", lo);
		intent.putExtra("locationLat", startLatitude + "");
		intent.putExtra("locationLon", startLontitude + "");
		intent.putExtra("locationAddress",startAddress);
		intent.putExtra("searchListEbusTimeFirst", searchListEbusTimeFirst);
		intent.putExtra("searchListEbusWalkFirst", searchListEbusWalkFirst);
		intent.putExtra("searchListEtransferFirst", searchListEtransferFirst);
		intent.putExtra("searchListEnoSubway", searchListEnoSubway);
		startActivity(intent);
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
	/**webView 配置**/
	@SuppressLint("SetJavaScriptEnabled")
	void setWebViewInfo(View mWebView_failure){
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
    	// 设置可点击
    	mWebView.setClickable(true);
    	// 设置解析度适合手机屏幕
    	mWebView.setUseWideViewPort(true);
    	// 不允许用户对其进行缩放：false 不允许；true 允许
    	mWebView.setSupportZoom(false);
    	// 显示默认的缩放工具
    	mWebView.setBuiltInZoomControls(true);
    	// 启用JavaScript
    	mWebView.setJavaScriptEnabled(true);
        
        // 设置缓存模式：不使用缓存
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(mWebView_failure);
    	mWebView.setImageClick(true);
	}
}
