/*
 * Shows one metro station on a Baidu map above a pull-up panel that lists the station's exits.
 * onCreate registers a reload receiver, builds the views (which creates the PoiSearch), starts a
 * city POI search by station name, and only then asks MetroStationPresenter for the exit data,
 * because the search sets the raw name that the presenter request reads. onGetPoiResult moves the
 * map to the first match, or back to the fixed start point when nothing is found. The presenter's
 * onSuccess and onFail fill the bottom bar and the panel list. Clicks on the bottom bar open the
 * panel and shrink the map; clicks on the empty strip or the panel bar close it and let the map
 * fill the screen.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.dzzp.mvp.IMetroStationView;
import com.gallerel.chengdu.bashi.activity.dzzp.mvp.MetroStationPresenter;
import com.gallerel.chengdu.bashi.adapter.dzzp.MetroLineDetailsMapAdapter;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitInfoBean;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上显示地铁站
 */
public class MetroStationMapActivity extends BaseActivity implements View.OnClickListener, IMetroStationView, BaiduMap.OnMapLoadedCallback, OnGetPoiSearchResultListener {
	private Context context;
	private MetroLineDetailsMapAdapter mAdapter;

	private BaiduMap mBaiduMap;
	private MapView mMapView;
	/**
	 * The mBotton views come from the top-level bottom bar; mPopStationName is the copy of the
	 * same layout id inside the popup panel.
	 */
	private TextView mBottonMetroStationName, mBottonTrackNumTv, mPopStationName;
	private ListView mListView;
	private View mPopupEmptyView, mPopupContainer;

	private LinearLayout mBottonBarGroup;

	private Animation mEnterAnimation, mExitAnimation;

	/**
	 * 访问第几页 默认第0页
	 */
	private int load_Index = 0;

	/**
	 * 在百度地图检索
	 */
	private PoiSearch mPoiSearch = null;

	/**
	 * Target of the locate button and of every recenter; setInitMapCenter sets it first, and the
	 * first POI hit replaces it.
	 */
	private LatLng metroStationLatLng = null;
	/**
	 * Delays the map resize in showPopupWindow; removed by nothing, so a posted task can still run
	 * shortly after the panel opens.
	 */
	private Handler mHandler = new Handler();
	private MetroStationPresenter mPresenter;
	private DynamicBox mDynamicBox;
	/**
	 * Search keyword, normalised by poiSearch; the receiver reuses it for its one retry.
	 */
	private String metroStationName;
	/**
	 * Raw extra as received, sent unchanged to the presenter.
	 */
	private String metroStationNameParam;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check there covers a failed
	 * registration path.
	 */
	NetworkChangeReceiverForMap mNetworkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.metro_station_map_layout);
		registerBoradcastReceiver();
		// Must run before poiSearch, since initView creates mPoiSearch; poiSearch in turn must run
		// before initData, which reads metroStationNameParam.
		initView();
		poiSearch();
		initData();
	}
	
	private void registerBoradcastReceiver(){
		mNetworkReceiver = new NetworkChangeReceiverForMap();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NetworkChangeReceiverForMap.ACTION_CONNECTED);
		registerReceiver(mNetworkReceiver, filter);
	}

	private void initView() {
		new TitleBuilder(this).setDividerVisibility(View.VISIBLE).setTitleText(getResources().getString(R.string.metro_enter)).setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBottonMetroStationName = (TextView) findViewById(R.id.metro_station_nametv);

		mBottonBarGroup = (LinearLayout) findViewById(R.id.metro_bottom_bar_layout);
		mMapView = (MapView) findViewById(R.id.matro_station_details_map_main_mapView);
		mBottonTrackNumTv = (TextView) findViewById(R.id.metro_track_numtv);
		mPopupEmptyView = findViewById(R.id.metro_popup_empty_view);
		mPopupContainer = findViewById(R.id.merto_popup_container);
		findViewById(R.id.popup_bottombar).setOnClickListener(this);
		// 底部条
		findViewById(R.id.metro_track_numtv).setVisibility(View.GONE);
		// Looking up through metro_popup_content_view picks the panel's own copy of these ids, not
		// the bottom-bar views found at top level.
		mPopStationName = (TextView) findViewById(R.id.metro_popup_content_view).findViewById(R.id.metro_station_nametv);
		findViewById(R.id.metro_popup_content_view).findViewById(R.id.metro_track_numtv).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.metro_popup_content_view).findViewById(R.id.metro_pull_button)).setImageResource(R.drawable.metro_bottombar_down);

		mListView = (ListView) findViewById(R.id.metro_station_expandable_listview);
		mAdapter = new MetroLineDetailsMapAdapter(context);
		mListView.setAdapter(mAdapter);

		mPopupEmptyView.setOnClickListener(this);
		mBottonBarGroup.setOnClickListener(this);
		findViewById(R.id.metro_location_imagebutton).setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 顶部为48dp高度
		int emptViewHeight = (int) (SystemUtil.computerScreenHeight(context) * 0.3f);
		int h = SystemUtil.dip2px(context, 48);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, emptViewHeight - h);
		ll.topMargin = h;
		ll.bottomMargin = 0;
		mPopupEmptyView.setLayoutParams(ll);

		mEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.popwindow_enter);
		mExitAnimation = AnimationUtils.loadAnimation(context, R.anim.popwindow_exit);
		// The map starts at the same height as the empty strip, so it fills the area above the
		// panel; dismissPopupWindow later restores full height.
		mMapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (SystemUtil.computerScreenHeight(context) * 0.3f - SystemUtil.dp2px(context, 48))));
		// Shows the start point at once, before any search result exists.
		setInitMapCenter();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(context);
	}
	
	/**
	 * @Description:搜索,因为网上有些地铁站名称写法不一致，所以做了替换
	 * @param
	 * @return void
	 */
	private void poiSearch() {
		// The launching intent must carry extras with "metroStationName"; getExtras() is used
		// without a null check.
		metroStationName = getIntent().getExtras().getString("metroStationName");// 地铁站名称
		metroStationNameParam = metroStationName;
		String metroString1 = "(地铁站)";
		String metroString2 = "（地铁站）";
		// Rewrites the ASCII-bracket or full-width-bracket suffix to "-地铁站", checking only one of
		// the two; e.g. "X(地铁站)" becomes "X-地铁站".
		if(!StringUtils.isEmpty(metroStationName) && metroStationName.contains(metroString1)){
			metroStationName=metroStationName.replace(metroString1, "-地铁站");
		}else if(!StringUtils.isEmpty(metroStationName) && metroStationName.contains(metroString2)){
			metroStationName=metroStationName.replace(metroString2, "-地铁站");
		}
		// Searches a fixed city for the keyword at page load_Index.
		mPoiSearch.searchInCity(new PoiCitySearchOption().city("成都市").keyword(metroStationName).pageNum(load_Index));
	}

	/**
	 * @Description:请求数据
	 * @param
	 * @return void
	 */
	private void initData() {
		// DynamicBox wraps the list for its loading and error states.
		mDynamicBox = new DynamicBox(context, mListView);
		// 表现层调用，获得地铁站详情
		mPresenter = new MetroStationPresenter(this);
		// Passes the unmodified name, so the exit lookup uses the name as received, not the search
		// form.
		mPresenter.fetch(this, metroStationNameParam, mDynamicBox, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.metro_popup_empty_view:
		case R.id.popup_bottombar:
			dismissPopupWindow();
			break;

		case R.id.metro_bottom_bar_layout:
			showPopupWindow();
			break;
		case R.id.metro_location_imagebutton:
			moveMapToCenter();
			break;
		default:
			break;
		}
	}

	void moveMapToCenter() {
		if (metroStationLatLng != null)
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(metroStationLatLng, 19.5f));
	}

	void setInitMapCenter() {
		// Overwrites the stored target, so the locate button returns here until a POI hit replaces
		// it.
		metroStationLatLng = new LatLng(30.663463, 104.072214);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(metroStationLatLng, ConstantData.MAP_ZOOM_LEVEL_THIRTEEN_FIVE));
	}

	/**
	 * Makes the panel visible with its enter animation; 500 ms later the map is shrunk to the
	 * strip height and recentred.
	 */
	void showPopupWindow() {
		mPopupContainer.setVisibility(View.VISIBLE);
		mPopupContainer.startAnimation(mEnterAnimation);
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mMapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (SystemUtil.computerScreenHeight(context) * 0.3f - SystemUtil.dp2px(context, 48))));
					moveMapToCenter();
				}
			}, 500);
		}
	}

	void dismissPopupWindow() {
		// The exit animation is started and the panel hidden in the same pass; the map then goes
		// back to full parent size and is recentred.
		mPopupContainer.startAnimation(mExitAnimation);
		mPopupContainer.setVisibility(View.GONE);
		mBottonTrackNumTv.setVisibility(View.VISIBLE);
		mMapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		moveMapToCenter();
	}

	/**
	 * Required by IMetroStationView; no progress indicator is shown here.
	 */
	@Override
	public void showProgress() {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// 获取POI检索结果
		if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
		} else {
			setInitMapCenter();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			// Removes existing overlays before moving to the new hit.
			mBaiduMap.clear();
			List<PoiInfo> poiList = result.getAllPoi();
			if (poiList.size() > 0) {
				// Takes the first match as the station's location.
				PoiInfo mPoiInfo = poiList.get(0);
				metroStationLatLng = mPoiInfo.location;
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mPoiInfo.location, 19.5f));
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// Releases the search, the receiver and the map before calling super.
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if(mNetworkReceiver!=null){
			unregisterReceiver(mNetworkReceiver);	
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(MetroLineDetailsMapExitResponse mResponse) {
		// ExitCount as text drives the span; for 12 the text is "共12个出入口…" and the orange span
		// runs over indices 1 to 3, covering "12".
		String exitCount=mResponse.ExitCount+"";
		mBottonTrackNumTv.setVisibility(View.VISIBLE);
		mBottonTrackNumTv.setText(StringUtils.addForeColorSpan("共" + exitCount + "个出入口，点击查看详情", getResources().getColor(R.color.orange), 1, exitCount.length() + 1));
		mBottonMetroStationName.setText(mResponse.StationName);
		setData(mResponse.StationName, mResponse.getList());
	}

	@Override
	public void onFail(String message) {
		ToastUtil.showToastMessage(this, message);
		// On failure the same message is shown with a count of 0; the station name text is left as
		// it was.
		String exitCount ="0";
		
		mBottonTrackNumTv.setVisibility(View.VISIBLE);
		mBottonTrackNumTv.setText(StringUtils.addForeColorSpan("共" + exitCount + "个出入口，点击查看详情", getResources().getColor(R.color.orange), 1, exitCount.length() + 1));
	}
	
	/**
	 * Fills the panel header and hands the exit list to the adapter.
	 */
	public void setData(String stationName, ArrayList<MetroLineDetailsMapExitInfoBean> list) {
		//底部列表的地铁站
		mPopStationName.setText(stationName);
		mAdapter.setData(list);
	}
	
	/**
	 * One-shot flag shared with the receiver; cleared before the retry so later broadcasts do
	 * nothing.
	 */
	boolean isFirstReceverBroadcast=true;

	/**
	 * 接收重新加载地图广播的接收器
	 */
	class NetworkChangeReceiverForMap extends BroadcastReceiver {
		/**
		 * 重新加载地图的广播
		 */
		public static final String ACTION_CONNECTED = "com.wifi.action.change.reload.map";
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ACTION_CONNECTED is in the filter, yet the action is checked again before
			// acting.
			if (intent.getAction().equals(ACTION_CONNECTED)) {
				/**只在第一次收到广播时重新检索*/
				if(isFirstReceverBroadcast && mPoiSearch!=null){
					isFirstReceverBroadcast=false;
					// Repeats the search with the normalised keyword and the same page.
					mPoiSearch.searchInCity(new PoiCitySearchOption().city("成都市").keyword(metroStationName).pageNum(load_Index));	
				}
			}
		}
	}

}
