/*
 * Runs the three-page home screen for electronic stop boards: saved favourite lines, lines near
 * the user, and stops near the user shown as a list or on a Baidu map. Location arrives by
 * broadcast from LocationService into LocationReceive, which loads the near-lines or near-stations
 * page, whichever is showing. Each list load is a fastjson-parsed HTTP call; for lines, a second
 * call then fetches real-time bus counts. A shared TimerTaskUtils ticks into mHandler, and each
 * tick refreshes the real-time data of the current page. Boolean refreshing flags block top,
 * delete and reverse actions while a request is in flight.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.CollectionListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.NearLinesListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.NearStationsListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.TimerTaskUtils;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.LineDistancesNumResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.LocationLinesResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.NearStationListResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.NearStationMapResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.RevertResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.iface.RevertOnclickListener;
import com.gallerel.chengdu.bashi.dzzp.elc.service.LocationService;
import com.gallerel.chengdu.bashi.dzzp.elc.view.swipe.Attributes;
import com.gallerel.chengdu.tool.adapter.ViewPagerAdapter;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.enity.MyCollectBean;
import com.gallerel.chengdu.tool.enity.ResponseData;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.MyViewPager;
import com.gallerel.chengdu.tool.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainElectronFragment
 * @Description: 电子站牌查询首页
 */
public class MainElectronFragment extends Fragment implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLongClickListener {

	private View fragmentParentView;

	// TAB
	private LinearLayout mTabParent;
	private ImageView mTabImageView;
	/**
	 * tabTvWidth is the width of one tab cell in pixels and the cursor's step size; currIndex is
	 * the page the cursor last moved to, used as the start of the next slide animation.
	 */
	private int tabTvWidth = 0, currIndex = 0;

	/**
	 * Captured in onAttach and used as the Context for every receiver, service start, intent and
	 * toast, so it must stay set until onDestroy unregisters the receivers.
	 */
	private Activity activity;

	// ViewPager
	private MyViewPager mViewPager;
	/**
	 * Pages in tab order: favourites at 0, near lines at 1, near stations at 2. Click listeners,
	 * timer ids and LocationReceive all rely on this order.
	 */
	private List<View> mViewPagerChildsList;
	private ViewPagerAdapter mViewPagerAdapter;
	private LinearLayout mLeftTabParent;
	private int mScreenWidth;

	// 我的收藏
	private View mCollectionView;
	private XListView mCollectListView;
	// 我的收藏Adapter
	private CollectionListViewAdapter mCollectionAdapter;
	/**
	 * Favourites in display order; real-time results are written back into these beans by
	 * position, and top and delete edit the list in place.
	 */
	private ArrayList<MyCollectBean> mCollectBeans;
	// 我的收藏是否在刷新实时数据
	private boolean isCollectionLinesRefreshing;

	// 附近线路
	private View mNearLinesView;
	// 附近线路信息adapter
	private NearLinesListViewAdapter mNearLinesListViewAdapter;
	private XListView mNearLinesListView;
	/**
	 * Near lines as last loaded; replaced wholesale by getNearLinesData and edited per row by a
	 * reversal or a real-time refresh.
	 */
	private ArrayList<LocationLinesResponse.Lines> mLinesBeans;
	/**
	 * True until the near-lines tab is first opened. The first open triggers a load, later opens
	 * only restart the timer, and LocationReceive ignores locations while it is still true.
	 */
	private boolean isFirstOfNearLine = true;
	private boolean isNearLinesRefreshing;
	/**
	 * Set while a timer-driven real-time refresh of near lines is running, so a pull-to-refresh
	 * location broadcast in that window only stops the spinner instead of reloading.
	 */
	private boolean isNearLinesAutoRefreshing;

	// 反转记录位置
	private int mRevertPosition;

	// 附近站点
	// 地图
	private MapView mMapView;
	private RelativeLayout mStationMapView;
	private View mNearStationsView;
	/**
	 * Same role as isFirstOfNearLine for the near-stations tab; that tab has no timer refresh.
	 */
	private boolean isFirstOfNearStation = true;
	private ArrayList<NearStationListResponse.StationList> mStationsBeans;
	private NearStationsListViewAdapter mStationsListViewAdapter;
	private XListView mNearStationListView;
	private BaiduMap mBaiduMap;
	private TextView mListMapExchangeView;
	private BitmapDescriptor mCurrentIcon = null;
	/**
	 * Station points from the map endpoint; each one becomes a marker whose extra info carries the
	 * point back to onMarkerClick.
	 */
	private ArrayList<NearStationMapResponse.StationMap> mStationMaps;

	private BusProgressDialog mProgressDialog;
	/**
	 * One timer for the whole fragment. The id passed to timerReset is the page index plus one, so
	 * 1 means favourites and 2 means near lines, matching the cases in mHandler.
	 */
	private TimerTaskUtils taskUtils;

	private LoginBroadcastReciver mLoginBroadcastReciver; // 登录
	private LineDetailsCollectBroadcastReciver mLineDetailsCollectBroadcastReciver; // 收藏功能
	private LocationReceive mLocationReceive;

	/**
	 * Attaches an empty arguments bundle; the fragment reads no arguments.
	 */
	public static MainElectronFragment newInstance() {
		MainElectronFragment mf = new MainElectronFragment();
		Bundle args = new Bundle();
		mf.setArguments(args);
		return mf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores getActivity() rather than the parameter; both refer to the host at this point.
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears any shared position, so the first tab switch asks LocationService for a fresh fix
		// instead of using a stale one.
		ConstantData.currentLatLng = null;
		mScreenWidth = SysUtils.getPhoneWidthAndHeight(activity).getDisWidth();
		mCollectBeans = new ArrayList<MyCollectBean>();
		mLinesBeans = new ArrayList<LocationLinesResponse.Lines>();
		mStationsBeans = new ArrayList<NearStationListResponse.StationList>();
		mStationMaps = new ArrayList<NearStationMapResponse.StationMap>();

		// The receiver and the service start use the same action string, so location results aimed
		// at this fragment reach LocationReceive only. It stays registered until onDestroy.
		mLocationReceive=new LocationReceive();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
		activity.registerReceiver(mLocationReceive, filter);
		LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");

		mCurrentIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_search_choose_address);
		// Built with 1 * 1000 and reset to id 1, the favourites page, which is the page shown
		// first.
		taskUtils = new TimerTaskUtils(1 * 1000);
		taskUtils.timerReset(1);
		taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {
			
			@Override
			public void update(int index) {
				// The tick index becomes the message's what value, so mHandler's switch runs on
				// the UI thread for that page.
				mHandler.sendEmptyMessage(index);
			}
		});
		// 登录后自动请求收藏
		mLoginBroadcastReciver = new LoginBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gallerel.chengdu.bashi.login");
		activity.registerReceiver(mLoginBroadcastReciver, intentFilter);

		// 线路详情收藏返回后自动请求收藏
		mLineDetailsCollectBroadcastReciver = new LineDetailsCollectBroadcastReciver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.gallerel.chengdu.bashi.lineDetails.collect");
		activity.registerReceiver(mLineDetailsCollectBroadcastReciver, mFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run first because initViewPager uses the pager and cursor it finds, and
		// initViewPager starts the first favourites load.
		fragmentParentView = inflater.inflate(R.layout.main_fragment, container, false);
		initView();
		initViewPager();
		initImageView();
		initCollectMask();
		return fragmentParentView;
	}

	// 初始化我的收藏引导
	void initCollectMask(){
		// Stores the shown state before opening MaskActivity, so the guide appears only on the
		// first creation that finds the state unset.
		boolean state=StorageUtil.getColelctMaskState(activity);
		if(!state){
			StorageUtil.saveColelctMaskState(activity,true);
			Intent intent=new Intent(activity,MaskActivity.class);
			startActivity(intent);
		}
	}

	private void initView() {
		mTabParent = (LinearLayout) fragmentParentView.findViewById(R.id.ele_search_main_tvLayout);
		mTabImageView = (ImageView) fragmentParentView.findViewById(R.id.bus_search_tab_imgCursor);
		mViewPager = (MyViewPager) fragmentParentView.findViewById(R.id.ele_search_main_viewPager);
		fragmentParentView.findViewById(R.id.ele_search_view).setOnClickListener(this);
	}

	private void initViewPager() {
		// pager
		mViewPager.setOffscreenPageLimit(ConstantData.DEFAULT_OFFSCREEN_PAGES);
		// tab
		fragmentParentView.findViewById(R.id.ele_collection_layout)
						  .setOnClickListener(new MyOnClickListener(0));
		fragmentParentView.findViewById(R.id.ele_lines_Layout2)
						  .setOnClickListener(new MyOnClickListener(1));
		fragmentParentView.findViewById(R.id.ele_stations_Layout3)
						  .setOnClickListener(new MyOnClickListener(2));
		// The three page layouts are inflated without a parent and handed to ViewPagerAdapter in
		// tab order.
		LayoutInflater inflaterItem = LayoutInflater.from(activity);
		mCollectionView = inflaterItem.inflate(R.layout.viewpager_my_collection, null);
		mNearLinesView = inflaterItem.inflate(R.layout.viewpager_near_lines, null);
		mNearStationsView = inflaterItem.inflate(R.layout.viewpager_near_stations, null);
		mViewPagerChildsList = new ArrayList<View>();
		mViewPagerChildsList.add(mCollectionView);
		mViewPagerChildsList.add(mNearLinesView);
		mViewPagerChildsList.add(mNearStationsView);
		mViewPagerAdapter = new ViewPagerAdapter(mViewPagerChildsList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Example: on a 1080-pixel-wide screen each tab is 360 pixels, and the cursor is sized to
		// match.
		if (tabTvWidth == 0) {
			tabTvWidth = mScreenWidth / 3;
			setImageViewWidth(tabTvWidth);
		}
		// 三个View
		// 初始化我的收藏View
		initCollectionView();
		// 初始化附近线路View
		initNearLineView();
		// 初始化附近站点View
		initStationView();

		// Loads favourites with a progress dialog as soon as the pager exists, since page 0 is
		// visible first.
		getCollectionData(true);
	}

	/**
	 * 初始化我的收藏View
	 */
	private void initCollectionView() {
		mCollectListView = (XListView) mCollectionView.findViewById(R.id.ele_collection_listview);
		// Favourites support pull-to-refresh only; there is no paging.
		mCollectListView.setPullLoadEnable(false);
		mCollectListView.setPullRefreshEnable(true);

		mCollectionAdapter = new CollectionListViewAdapter(activity, this);
		mCollectionAdapter.setmItemClickListener(new CollectionListViewAdapter.OnItemListener() {
			/**
			 * listitem点击事件
			 */
			@Override
			public void Onclick(MyCollectBean mc) {
				// Opens line details with the favourite's line name, type, saved station and GPS
				// number, flagged as coming from favourites.
				if (mCollectBeans.size() != 0) {
					// 跳转到详情页--《实时公交》
					Intent intnt = new Intent(activity, ElectronLineDetailsActivity.class);
					intnt.putExtra("lineName", mc.getCollectionContent());
					intnt.putExtra("lineType", mc.getLineType());
					intnt.putExtra("collectionStation", mc.getCollectionStation());
					intnt.putExtra("gpsNumber", mc.getGPSNum());
					// 从我的收藏跳转
					intnt.putExtra("flag",ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_COLLECT);
					startActivity(intnt);
				}
			}

			/**
			 * 置顶事件
			 */
			@Override
			public void ToTop(MyCollectBean bean, int position) {
				// Blocked while a favourites refresh is running, because the real-time results are
				// matched to beans by list position and reordering would misalign them.
				if (!isCollectionLinesRefreshing) {
					// 置顶接口
					ElectronApis.SetCollectionTop(bean.getCollectionID()+"",
												  new RequestCallBack<String>() {
												  	  @Override
												  	  public void onSuccess(ResponseInfo<String> info) {
													  	  LogUtils.i("","msg result:"+info.result);
													  }

													  @Override
												  	  public void onFailure(HttpException arg0, String arg1) {
													  	  LogUtils.i("","msg arg1:"+arg1);
													  }
												  });
					// 本地用 SetTopTime 字段标记置顶项
					int mSize = mCollectBeans.size();
					// Marks only the chosen bean with "1" and clears the mark on every other bean,
					// so at most one item is marked as topped locally.
					for (int i = 0; i < mSize; i++) {
						if (i == position) {
							bean.setSetTopTime("1");
						} else {
							mCollectBeans.get(i).setSetTopTime("");
						}
					}
					// Moves the bean to the front. Example: topping position 2 of [A, B, C] gives
					// [C, A, B]. The server call above only logs its result.
					mCollectBeans.remove(position);
					mCollectBeans.add(0, bean);
					mCollectionAdapter.setDatas(mCollectBeans);
				} else {
					ToastUtil.showToastMessage(activity,getResources().getString(R.string.refreshing_wait));
				}
			}

			/**
			 * 删除点击事件
			 */
			@Override
			public void Cancel(MyCollectBean removeBean, int position) {
				// Also refused during a refresh, for the same position-matching reason as topping.
				if (isCollectionLinesRefreshing) {
					ToastUtil.showToastMessage(activity,getResources().getString(R.string.refreshing_wait));
				} else {
					mCollectBeans.remove(position);
					mCollectionAdapter.setDatas(mCollectBeans);
					String mToken=StorageUtil.getToken(activity);
					// The row is removed locally before the server delete; with a null callback
					// the outcome is never checked.
					ElectronApis.favarDel(mToken,removeBean.getCollectionContent(),removeBean.getCollectionType()+"",removeBean.getLineType()+"",null);

					// Keeps the cached favourite count in step, clamped at zero. Example: 1
					// becomes 0, and 0 would become -1, which is stored as 0.
					int collectionNum = SharePreferceUtil.getInstance(activity, "bashigongjiao_cd").getInt("myCollectTotal");
					int totalCollectionNum = collectionNum-1;
					if(totalCollectionNum <= 0){
						totalCollectionNum=0;
					}
					SharePreferceUtil.getInstance(activity,"bashigongjiao_cd").setCache("myCollectTotal",totalCollectionNum);
				}
			}
		});
		mCollectListView.setAdapter(mCollectionAdapter);

		// Single mode lets one swipe row be open at a time.
		mCollectionAdapter.setMode(Attributes.Mode.Single);
		mCollectListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads without the dialog, since the list's own header shows
				// progress.
				getCollectionData(false);
			}

			@Override
			public void onLoadMore() {}
		});
	}

	/**
	 * 初始化附近线路View
	 */
	private void initNearLineView() {
		mNearLinesListView = (XListView) mNearLinesView.findViewById(R.id.ele_nearline_listview);
		mNearLinesListViewAdapter = new NearLinesListViewAdapter(activity);
		mNearLinesListView.setAdapter(mNearLinesListViewAdapter);
		mNearLinesListView.setPullLoadEnable(false);
		mNearLinesListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Marks the list busy so reversal is refused, then asks for a new location; the
				// reload happens in LocationReceive.
				isNearLinesRefreshing = true;
				LocationService.startLocationService(activity,"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
			}

			@Override
			public void onLoadMore() {}
		});
		mNearLinesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from the adapter at the clicked position, so it is the line
				// currently displayed.
				if (mLinesBeans == null || mLinesBeans.size() != 0) {
					LocationLinesResponse.Lines l = (LocationLinesResponse.Lines) parent.getAdapter().getItem(position);
					if (l != null) {
						// 跳转详情--《路线跟踪》
						Intent intnt = new Intent(activity,ElectronLineDetailsActivity.class);
						intnt.putExtra("lineName", l.getLinename());
						intnt.putExtra("lineType", l.getType());
						intnt.putExtra("locationStation", l.getCurrentstation());
						intnt.putExtra("flag",ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_LINE);
						startActivity(intnt);
					}
				}
			}
		});
		// 线路反转点击事件
		mNearLinesListViewAdapter.setRevertOnclickListener(new RevertOnclickListener() {
				@Override
				public void onClick(int poistion) {
					// poistion comes from the adapter row that was tapped and is used to index
					// mLinesBeans directly.
					if (mLinesBeans != null && mLinesBeans.size() >= poistion) {
						LocationLinesResponse.Lines line = mLinesBeans.get(poistion);
						if (line != null) {
							// Lines of type 3 cannot be reversed and get the cricle_line message.
							// Types 1 and 2 are swapped by getReversal.
							if (line.getType() == 3) {
								ToastUtil.showToastMessage(activity,getResources().getString(R.string.cricle_line));
								return;
							} else if (isNearLinesRefreshing) {
								ToastUtil.showToastMessage(activity,getResources().getString(R.string.refreshing_wait));
							} else {
								// Saved in a field because getReversal's callback writes its
								// result into the row at mRevertPosition.
								mRevertPosition =poistion;
								showDialog();
								// 1 线路名称 2 对应线路类型 3 经纬度
								getReversal(line,poistion);
							}
						}
					}
				}
		});
	}

	private void initStationView() {
		// 当前页面控件
		mNearStationListView = (XListView) mNearStationsView.findViewById(R.id.ele_nearstation_listview);
		mNearStationListView.setPullLoadEnable(false);
		mStationsListViewAdapter = new NearStationsListViewAdapter(activity);
		mNearStationListView.setAdapter(mStationsListViewAdapter);

		// Parent of the map part of the near-stations page; the page toggles between list and map
		// rather than showing both.
		mStationMapView = (RelativeLayout) mNearStationsView.findViewById(R.id.station_listview_map_parent);
		mNearStationsView.findViewById(R.id.elec_map_location_view).setOnClickListener(this);
		// 地图页面
		mListMapExchangeView = (TextView) mNearStationsView.findViewById(R.id.button_list_map);
		// The button's tag holds a Boolean that is true while the list is showing; onClick flips
		// it.
		mListMapExchangeView.setOnClickListener(this);
		// 默认为list
		mListMapExchangeView.setTag(true);
		mMapView = (MapView) mNearStationsView.findViewById(R.id.ele_nearstation_mapview);
		// Both list and map listeners are set up once here, before any data arrives.
		initStationsList();
		initStationMap();
	}

	void initStationsList() {
		mNearStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the line list of the tapped stop, keyed by stop name only.
				if (mStationsBeans==null || mStationsBeans.size() != 0) {
					NearStationListResponse.StationList lsb = (NearStationListResponse.StationList) parent.getAdapter().getItem(position);
					if (lsb != null) {
						// 跳转到站点列表
						Intent intnt = new Intent(activity,StationLineListActivity.class);
						intnt.putExtra("stationName", lsb.getStation());
						startActivity(intnt);
					}
				}
			}
		});
		//下拉刷新
		mNearStationListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
				// Pull-to-refresh only requests a location; LocationReceive reloads the list and
				// re-centres the map when it arrives.
				LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
            }

            @Override
            public void onLoadMore() {
            }
        });
	}

	void initStationMap() {
		// The map shows the user's location and a compass, hides zoom buttons, and routes marker
		// taps and long presses back to this fragment.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);
		UiSettings settings = mBaiduMap.getUiSettings();
		settings.setCompassEnabled(true);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
	}

	private void initImageView() {
		// An identity translation starts the tab cursor at the first tab.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		mTabImageView.setImageMatrix(matrix);
	}

	/**
	 * Tab header click handler; index is the page the header opens.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Switching pages also fires onPageSelected, which moves the cursor and recolours the
			// titles.
			mViewPager.setCurrentItem(index);
			if(index==0){
				// Restarts the favourites timer with id 1.
				taskUtils.timerReset(index+1);
			}else if(index==1){
				// On first open, loads from the stored position if there is one, otherwise asks
				// for a location and lets LocationReceive load. The flag is cleared first so that
				// receiver will act.
				if (isFirstOfNearLine) {
					isFirstOfNearLine = false;
					if (ConstantData.currentLatLng == null) {
						LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
					}else {
						getNearLinesData(true,ConstantData.currentLatLng.longitude+"",ConstantData.currentLatLng.latitude+"");
					}
				}else{
					taskUtils.timerReset(index+1);
				}
			}else if(index==2){
				// Near stations have no timer, so reopening the tab does nothing after the first
				// load.
				if (isFirstOfNearStation) {
					isFirstOfNearStation = false;
					if (ConstantData.currentLatLng == null) {
						LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
					}else {
						getNearStationListData(true,ConstantData.currentLatLng.longitude+"",""+ConstantData.currentLatLng.latitude);
						moveMapCenter(ConstantData.currentLatLng);
					}
				}
			}
		}
	}

	/**
	 * tab设置tv颜色
	 */
	private void setTextTitleSelectedColor(int selectedIndex) {
		// Only even child indices are tab titles, with odd children skipped, so page 0, 1, 2 maps
		// to child 0, 2, 4; callers pass those child indices.
		int count = mTabParent.getChildCount();
		for (int i = 0; i < count; i+=2) {
			LinearLayout mLayout = (LinearLayout) mTabParent.getChildAt(i);
			TextView mTextView = (TextView) mLayout.getChildAt(0);
			if (selectedIndex == i) {
				mTextView.setTextColor(getResources().getColor(R.color.orange));
			}else{
				mTextView.setTextColor(getResources().getColor(R.color.text_color));
			}
		}
	}

	/**
	 * 设置游标宽度
	 */
	private void setImageViewWidth(int width) {
		// Before layout getWidth() is 0, so the first call always applies the width; later calls
		// with the same width skip the layout request.
		if (width != mTabImageView.getWidth()) {
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) mTabImageView.getLayoutParams();
			laParams.width = width;
			mTabImageView.setLayoutParams(laParams);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Dispatch for search, the list/map switch, shortcuts to the near-lines and near-stations
		// pages, and re-locating on the map.
		if (viewId == R.id.ele_search_view) {
				// 搜索
				Intent in = new Intent(activity, ElecSearchActivity.class);
				startActivity(in);
		}else if (viewId == R.id.button_list_map) {
				// 列表地图切换
				boolean status = (Boolean) (mListMapExchangeView.getTag());
				// Example: tag true (list showing) hides the list, shows the map parent and
				// relabels the button with list_str; the next tap reverses it.
				if (status) {
					mListMapExchangeView.setTag(false);
					mNearStationListView.setVisibility(View.GONE);
					mNearStationsView.findViewById(R.id.ele_nearstation_mapview_parent).setVisibility(View.VISIBLE);
					mListMapExchangeView.setText(getResources().getString(R.string.list_str));
				} else {
					mListMapExchangeView.setTag(true);
					mNearStationListView.setVisibility(View.VISIBLE);
					mNearStationsView.findViewById(R.id.ele_nearstation_mapview_parent).setVisibility(View.GONE);
					mListMapExchangeView.setText(getResources().getString(R.string.map_str));
				}
		}else if (viewId == R.id.elec_addcollect_search) // 搜索
		{
				// 搜索
				Intent in = new Intent(activity, ElecSearchActivity.class);
				startActivity(in);
		}else if (viewId == R.id.elec_addcollect_nearline) // 附近线路
		{
				// Same first-open logic as tab 1 in MyOnClickListener, with 2 as the timer id.
				mViewPager.setCurrentItem(1);
				if (isFirstOfNearLine) {
					isFirstOfNearLine = false;
					if (ConstantData.currentLatLng == null) {
						LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
					}else {
						// 请求数据
						getNearLinesData(true,ConstantData.currentLatLng.longitude+"",ConstantData.currentLatLng.latitude+"");
					}
				}else{
					taskUtils.timerReset(2);
				}
		}else if (viewId == R.id.elec_addcollect_nearstation) // 附近站点
		{
				mViewPager.setCurrentItem(2);
				if(isFirstOfNearStation){
					isFirstOfNearStation = false;
					if (ConstantData.currentLatLng == null) {
						LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
					} else {
						getNearStationListData(true,ConstantData.currentLatLng.longitude+"",""+ConstantData.currentLatLng.latitude);
						moveMapCenter(ConstantData.currentLatLng);
					}
				}
		}else if (v.getId() == R.id.elec_map_location_view) {
			LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
		}
	}

	@Override
	public void onPause() {
		// The MapView is hidden and paused with the fragment, and shown and resumed in onResume,
		// as the Baidu map lifecycle requires.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		taskUtils.pauseTimer();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pausing again here keeps the timer stopped even if onStop comes without the onPause path
		// having run.
		taskUtils.pauseTimer();
	}

	@Override
	public void onResume() {
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		// A stored refresh time of 0 turns auto refresh off. Otherwise the interval is applied,
		// the timer is reset to the current page's id (index plus one), and it is started only if
		// not already running.
		int time=StorageUtil.getRefreshTime(activity);
		if(time==0){
			taskUtils.stopTimer();
		}else{
			taskUtils.setRefreshInterval(time);
			taskUtils.timerReset(mViewPager.getCurrentItem() + 1);
			if (!taskUtils.isRun()) {
				taskUtils.setRun(true);
				taskUtils.startTimer();
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Tears down the map and timer and unregisters all three receivers registered in onCreate;
		// activity must still be set.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		taskUtils.stopTimer();
		// Only the login receiver is null-checked; the other two are unregistered directly.
		if (mLoginBroadcastReciver != null) {
			activity.unregisterReceiver(mLoginBroadcastReciver);
		}
		activity.unregisterReceiver(mLocationReceive);
		activity.unregisterReceiver(mLineDetailsCollectBroadcastReciver);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding pauses the timer; showing restarts it for the visible page without the
		// refresh-time check done in onResume.
		if(hidden){
			taskUtils.pauseTimer();
		}else{
			taskUtils.timerReset(mViewPager.getCurrentItem() + 1);
		}
	}

	/**
	 * 我的收藏页面
	 */
	private void getCollectionData(boolean isShowDialog) {
		// With no stored token there is nothing to fetch, so the list is emptied and the pull
		// spinner stopped without any request.
		String userId = StorageUtil.getToken(activity);
		if (TextUtils.isEmpty(userId)) {
			mCollectBeans.clear();
			mCollectionAdapter.setDatas(null);
			mCollectListView.stopRefresh();
			return;
		}

		// Offline, it stops the spinner and toasts, leaving the current list unchanged.
		if (!SysUtils.isNetworkEnable(activity)) {
			ToastUtil.showToastMessage(activity,getResources().getString(R.string.check_network));
			mCollectListView.stopRefresh();
			return;
		}

		// 请求电子站牌我的收藏
		if (isShowDialog)
			showDialog();
		// Set before the request so top and delete are refused until this load and its real-time
		// follow-up both finish.
		isCollectionLinesRefreshing = true;
		
		ElectronApis.getMyCollectionListNew(userId,"1",new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				disDialog();
				mCollectListView.stopRefresh();
				isCollectionLinesRefreshing = false;
				if (info != null) {
					String r=info.result;
					LogUtils.i("","msg  result>>>>>>  "+r);
					if (!TextUtils.isEmpty(r)) {
						// The body is a ResponseData wrapper around a list of MyCollectBean;
						// status 101 is the only status treated as success.
						ResponseData<ArrayList<MyCollectBean>> myResponseData = JSON.parseObject(r, new TypeReference<ResponseData<ArrayList<MyCollectBean>>>() {});
						if (myResponseData != null) {
							// On success the list is replaced; a missing list becomes an empty
							// one, so later code can iterate without a null check.
							if (myResponseData.getStatus() == 101) {
								mCollectBeans = myResponseData.getListData();
								if (mCollectBeans == null) {
									mCollectBeans = new ArrayList<MyCollectBean>();
								}
								mCollectionAdapter.setDatas(mCollectBeans);

								// 拼接线路参数
								if (mCollectBeans != null && mCollectBeans.size() > 0) {
									// Builds the real-time query as "name,type,gps;" per
									// favourite. Example: lines A and B give "A,1,5;B,2,7;", and
									// the trailing ";" is cut before sending.
									StringBuffer buffer = new StringBuffer();
									for (MyCollectBean collectBean : mCollectBeans) {
										buffer.append(collectBean.getCollectionContent()).append(",");
										buffer.append(collectBean.getLineType()).append(",");
										buffer.append(collectBean.getGPSNum()).append(";");
									}
									String multstr = buffer.toString();
									if (TextUtils.isEmpty(multstr)) {
										ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
										return;
									}
									if (multstr.length() < 1) {
										ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
										return;
									}
									// 获取实时数据
									isCollectionLinesRefreshing = true;
									// Keeps the refreshing flag on until getCollectionRealData's
									// callbacks clear it.
									getCollectionRealData(multstr.substring(0,multstr.length() - 1));
								} else {
									ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
								}
							}else{
								ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
								ToastUtil.showToastMessage(activity,myResponseData.getResultdes());
							}
						}else{
							ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
						}
					}else{
						ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the flags are cleared and the dialog closed, but the shown list keeps
				// its old data.
				disDialog();
				mCollectListView.stopRefresh();
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
				isCollectionLinesRefreshing = false;
			}
		});
	}

	private void getRealTimeNumber(String multstr,
								   RequestCallBack<String> listener) {
		// Shared by favourites and near lines; both send the same "name,type,gps" string format.
		ElectronApis.getRealTime(multstr, listener);
	}

	private void showDialog() {
		// A new dialog is created only when none is showing, so overlapping loads do not stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing())
			mProgressDialog = BusProgressDialog.showDialog(activity,getString(R.string.lanuch_data));
	}

	private void disDialog() {
		// Safe to call when no dialog exists or it is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**** 获取附近线路信息 *****/
	private void getNearLinesData(boolean isShow, String lo, String la) {
		// Fetches lines near the given longitude and latitude, replaces the list, then starts a
		// real-time count request built the same way as for favourites.
		if (isShow) {
			showDialog();
		}
		 ElectronApis.getLocationLines(lo, la, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mNearLinesListView.stopRefresh();
				if (info != null) {
					String r=info.result;
					LogUtils.i("","msg  result>>>>>>  "+r);
					if (!TextUtils.isEmpty(r)) {
						LocationLinesResponse response=JSON.parseObject(r, LocationLinesResponse.class);
						if (response != null) {
							if (response.getStatus() == 101) {
								// The response list replaces mLinesBeans outright, and it may be
								// null when the server sends none.
								mLinesBeans = response.getLinelist();
								mNearLinesListViewAdapter.setDatas(mLinesBeans);

								// 拼接线路参数
								if (mLinesBeans != null && mLinesBeans.size() > 0) {
									// Example: rows X (type 1, GPS 3) and Y (type 2, GPS 4) give
									// "X,1,3;Y,2,4" once the trailing ";" is removed.
									StringBuffer buffer = new StringBuffer();
									for (LocationLinesResponse.Lines line : mLinesBeans) {
										buffer.append(line.getLinename()).append(",");
										buffer.append(line.getType()).append(",");
										buffer.append(line.getGpsnumber()).append(";");
									}
									String multStr = buffer.toString();
									if (TextUtils.isEmpty(multStr)) {
										return;
									}
									if (multStr.length() < 1) {
										return;
									}
									getNearLinesRealData(multStr.substring(0,multStr.length() - 1));
								}
							}else{
								ToastUtil.showToastMessage(activity,response.getResultdes());
							}
						}
					}
				}
				// The dialog is closed at the end of every success path that reaches here,
				// including non-101 statuses.
				if (isShow) {
					disDialog();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mNearLinesListView.stopRefresh();
				if (isShow) {
					disDialog();
				}
			}
		});
	}

	/**
	 * Direction sent by the latest reversal request; the success callback stores it on the row, so
	 * the row reports the new direction.
	 */
	int type=1;
	private void getReversal(LocationLinesResponse.Lines line,final int position){
		// Type 1 requests type 2 and type 2 requests type 1. The current position is sent so the
		// server can answer for the stop nearest the user.
		int lineType=line.getType();
		if(lineType==1){
			type=2;
		}else if(lineType==2){
			type=1;
		}
		// Reads ConstantData.currentLatLng directly, so a position must already be stored when a
		// reversal is tapped.
		ElectronApis.getReversal(line.getLinename(),type+"",String.valueOf(ConstantData.currentLatLng.longitude),String.valueOf(ConstantData.currentLatLng.latitude),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				disDialog();
				if (info != null) {
					String r=info.result;
					LogUtils.i("","msg  result>>>>>>  "+r);
					if (!TextUtils.isEmpty(r)) {
						RevertResponse rt=JSON.parseObject(r,RevertResponse.class);
						if (rt!=null) {
							if(rt.getStatus()==101){
								// Overwrites the row's current station, bus count, state, end
								// station, type and GPS number with the reversed direction's
								// values, then redraws the list.
								mLinesBeans.get(mRevertPosition).setCurrentstation(rt.getCurrentstation());
								mLinesBeans.get(mRevertPosition).setNumber(rt.getCount());
								mLinesBeans.get(mRevertPosition).setBusState(rt.getExtCode());
								mLinesBeans.get(mRevertPosition).setEndstation(rt.getEndstation());
								mLinesBeans.get(mRevertPosition).setType(type);
								mLinesBeans.get(mRevertPosition).setGpsnumber(rt.getGpsnumber());
								mLinesBeans.get(mRevertPosition).setBusStateMsg(rt.getMessage());
								mNearLinesListViewAdapter.setDatas(mLinesBeans);
								LogUtils.i("","msg  --- paeam  "+rt.getCount()+","+type+","+rt.getGpsnumber());
							}
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disDialog();
			}
		});
	}
	
	/**计时器触发后刷新当前页的实时数据**/
	Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timer is paused on every tick; the real-time callbacks call timerReset again
			// only after the response or failure, so ticks never overlap an open request.
			taskUtils.pauseTimer();
			switch (msg.what) {
				// Tick id 1 is favourites. It rebuilds the query from the current beans; an empty
				// list gives an empty string, and the method returns with the timer still paused.
				case 1:
					// 收藏
					isCollectionLinesRefreshing = true;
					StringBuffer buffer = new StringBuffer();
					for (MyCollectBean collectBean : mCollectBeans) {
						buffer.append(collectBean.getCollectionContent()).append(",");
						buffer.append(collectBean.getLineType()).append(",");
						buffer.append(collectBean.getGPSNum()).append(";");
					}
					String multstr = buffer.toString();
					if (TextUtils.isEmpty(multstr)) {
						ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
						return;
					}
					if (multstr.length() < 1) {
						ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
						return;
					}

					// 获取实时数据
					getCollectionRealData(multstr.substring(0,multstr.length() - 1));
					// Tick id 2 is near lines; the flags block reversal and make a location
					// broadcast only stop the pull spinner while this refresh runs.
					break;
				case 2:
					isNearLinesRefreshing=true;
					isNearLinesAutoRefreshing=true;
					// 附近线路实时数据
					StringBuffer buf = new StringBuffer();
					// Iterates mLinesBeans directly, so the list must be non-null when the
					// near-lines timer fires.
					for (LocationLinesResponse.Lines line : mLinesBeans) {
						buf.append(line.getLinename()).append(",");
						buf.append(line.getType()).append(",");
						buf.append(line.getGpsnumber()).append(";");
					}
					String multStr = buf.toString();
					if (TextUtils.isEmpty(multStr))
						return;
					if (multStr.length() < 1)
						return;
					LogUtils.i("","msg multstr: "+multStr);
					// 获取实时数据
					getNearLinesRealData(multStr.substring(0, multStr.length() - 1));
					break;
				// Id 3, from page 2, and any other id do nothing, which leaves the timer paused.
				default:
					break;
			}
		}
	};

	/**** 获取附近站点列表信息 *****/
	private void getNearStationListData(boolean isShow, String lo, String la) {
		// Loads the stop list, then at the end of this method starts the map-points request for
		// the same position; the two requests finish independently.
		if (isShow) {
			showDialog();
		}
		ElectronApis.getNearLocationStationList(lo, la,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						mNearStationListView.stopRefresh();
						if (info != null) {
							String r=info.result;
							LogUtils.i("","msg  result>>>>>>  "+r);
							if (!TextUtils.isEmpty(r)) {
								NearStationListResponse lsr = JSON.parseObject(r, NearStationListResponse.class);
								if (lsr != null) {
									if (lsr.getStatus() == 101) {
										// The list is replaced by the response; the map markers
										// come from the separate map call.
										mStationsBeans = lsr.getList();
										mStationsListViewAdapter.setDatas(mStationsBeans);
									}else{
										ToastUtil.showToastMessage(activity,lsr.getResultdes());
									}
								}
							}
						}
						// As with near lines, the dialog closes only when this call opened it.
						if (isShow) {
							disDialog();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mNearStationListView.stopRefresh();
						if (isShow) {
							disDialog();
						}
					}
				});
		// 获取附近站点地图信息
		getLocationStationMap(lo,la);
	}

	/********* 获取附近站点地图信息 ********/
	private void getLocationStationMap(String lo, String la) {
		// Fetches stop points around a position and draws them as markers. Failures are ignored,
		// which leaves the map as it was.
		ElectronApis.getNearGetLocationStationMap(lo, la, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info != null) {
							String r=info.result;
							if (!TextUtils.isEmpty(r)) {
								NearStationMapResponse mapResponse=JSON.parseObject(r,NearStationMapResponse.class);
								// mapResponse is used without a null check, so a non-empty body
								// must parse to an object.
								if (mapResponse.getStatus()==101) {//成功
									mStationMaps=mapResponse.getList();
									mapDataDraw(mStationMaps);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	private void mapDataDraw(ArrayList<NearStationMapResponse.StationMap> stationMaps) {
		// No points means no drawing; existing overlays stay.
		if (stationMaps == null || stationMaps.size() <= 0) {
			return;
		}
		int size = stationMaps.size();
		for (int i = 0; i < size; i++) {
			NearStationMapResponse.StationMap ls = stationMaps.get(i);
			// Points missing latitude or longitude are skipped rather than placed at a default
			// spot.
			if(TextUtils.isEmpty(ls.getLat())||TextUtils.isEmpty(ls.getLon()))
				continue;
			// Coordinates arrive as strings and are parsed with Double.valueOf, so a non-numeric
			// value would throw here.
			LatLng ll = new LatLng(Double.valueOf(ls.getLat()),
					Double.valueOf(ls.getLon()));

			View view = LayoutInflater.from(activity).inflate(R.layout.map_station_marker_bg, null);
			((TextView) view.findViewById(R.id.map_marker_station_name_textview)).setText(ls.getStation());
			BitmapDescriptor stationBitmap = BitmapDescriptorFactory.fromView(view);
			if (stationBitmap == null)
				continue;
			// Each marker's icon is a rendered view with the stop name, and its z-index is its
			// list position, so later points draw above earlier ones.
			OverlayOptions option = new MarkerOptions().position(ll).icon(stationBitmap).zIndex(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			// 将ls对象通过Bundle的方式传入到此覆盖物的监听事件中
			Bundle bundle = new Bundle();
			// The StationMap itself is stored on the marker, which is how onMarkerClick knows
			// which stop was tapped.
			bundle.putSerializable("station", ls);

			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * 移动到之地
	 * 
	 * @param ll
	 */
	private void moveMapCenter(LatLng ll) {
		// Clears every overlay first, including station markers, then zooms to level 18 at the
		// point and adds the current-position icon. Callers start the map request before calling
		// this, and because the response comes back later, the new markers are drawn after the
		// clear.
		if (mBaiduMap == null || ll == null)
			return;
		// 设置缩放倍数
		mBaiduMap.clear();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18);
		mBaiduMap.animateMapStatus(u);

		OverlayOptions option = new MarkerOptions().position(ll).icon(mCurrentIcon);
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onMapLongClick(LatLng point) {
		// 地图添加覆盖物
		moveMapCenter(point);
		// A long press treats the pressed point as the new centre and loads stops around it; the
		// stop list is not reloaded.
		getLocationStationMap(point.longitude+"",point.latitude+"");
	}

	/**
	 * 地图小皮上的点击事件回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers carrying a bundle open the stop page; the current-position marker has no
		// extra info and is ignored.
		if(marker!=null){
			Bundle b=marker.getExtraInfo();
			if(b!=null){
				NearStationMapResponse.StationMap lsb=(NearStationMapResponse.StationMap)b.getSerializable("station");
				Intent intnt=new Intent(activity,StationLineListActivity.class);
				intnt.putExtra("stationName", lsb.getStation());
				intnt.putExtra("gpsNum", lsb.getGpsnumber());
				startActivity(intnt);
			}
		}
		// Returning true marks the tap as handled for every marker.
		return true;
	}

	/**
	 * viewPager切换监听(背景动画)
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// mLeftTabParent's width is used only when tabTvWidth is still 0; initViewPager
			// normally sets it to a third of the screen first.
			if (tabTvWidth == 0) {
				tabTvWidth = mLeftTabParent.getWidth();
			}
			// Slides the cursor from the old tab to the new one. Example: tab width 360 and a move
			// from page 0 to 2 animates x from 0 to 720, and setFillAfter keeps it there.
			Animation animation = new TranslateAnimation(tabTvWidth * currIndex, tabTvWidth * index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mTabImageView.startAnimation(animation);
			// Page index n maps to title child 2n, because dividers sit between the titles in the
			// tab row.
			switch (index) {
				case 0:
					setTextTitleSelectedColor(index);
					break;
				case 1:
					setTextTitleSelectedColor(index+1);
					break;
				case 2:
					setTextTitleSelectedColor(index+2);
					break;
			}
			setImageViewWidth(tabTvWidth);
		}
	}

	/**** 获取我的收藏实时数据 ****/
	void getCollectionRealData(String multStr) {
		// Pairs the i-th result with the i-th favourite, so the response must keep the query's
		// order and have at least as many entries.
		getRealTimeNumber(multStr,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
							// The timer is reset for whatever page is current, not necessarily
							// favourites, and only if the timer is running.
							if(taskUtils.isRun()){
								taskUtils.timerReset(mViewPager.getCurrentItem()+ 1);
							}
							isCollectionLinesRefreshing = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
							String result = arg0.result;
							if (!TextUtils.isEmpty(result)) {
								LineDistancesNumResponse responses = JSON.parseObject(result,LineDistancesNumResponse.class);
								if (responses.getStatus() == 101) {
									ArrayList<LineDistancesNumResponse.Distances> numResponses = responses.getList();
									for (int i = 0; i < mCollectBeans.size(); i++) {
										mCollectBeans.get(i).setDistanceNum(numResponses.get(i).getCount());
										mCollectBeans.get(i).setBusState(numResponses.get(i).getExtCode());
										mCollectBeans.get(i).setBusStateMsg(numResponses.get(i).getMessage());
									}
									mCollectionAdapter.setDatas(mCollectBeans);
								}
							}
							// 重置倒计时
							if(taskUtils.isRun()){
								taskUtils.timerReset(mViewPager.getCurrentItem()+ 1);
							}
							// The collection-refresh flag is cleared here and on failure, so top
							// and delete are allowed again.
							isCollectionLinesRefreshing = false;
						}
					});
	}

	/**** 获取附近线路实时数据 ****/
	void getNearLinesRealData(String multStr) {
		// Same position pairing as for favourites, applied to mLinesBeans; both refresh flags are
		// cleared on success and on failure.
		getRealTimeNumber(multStr,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (taskUtils.isRun()) {
								taskUtils.timerReset(mViewPager.getCurrentItem() + 1);
							}
							isNearLinesRefreshing = false;
							isNearLinesAutoRefreshing=false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0!=null) {
								String r=arg0.result;
								LogUtils.i("", "msg real : "+r);
								if(!TextUtils.isEmpty(r)){
									LineDistancesNumResponse response=JSON.parseObject(r,LineDistancesNumResponse.class);
									if (response!=null) {
										if(response.getStatus()==101){
											ArrayList<LineDistancesNumResponse.Distances> numResponses=response.getList();
											for (int i = 0; i < mLinesBeans.size(); i++) {
												mLinesBeans.get(i).setNumber(numResponses.get(i).getCount());
												mLinesBeans.get(i).setBusState(numResponses.get(i).getExtCode());
												mLinesBeans.get(i).setBusStateMsg(numResponses.get(i).getMessage());
												}
											mNearLinesListViewAdapter.setDatas(mLinesBeans);
										}
									}
								}
							}
								
							// 重置倒计时
							if (taskUtils.isRun()) {
								taskUtils.timerReset(mViewPager.getCurrentItem() + 1);
							}
							// Both flags clear once the request ends, here and on failure.
							isNearLinesRefreshing = false;
							isNearLinesAutoRefreshing=false;
						}
					});
	}

	// 登录广播接收器
	private class LoginBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A login broadcast reloads favourites without a dialog, now that a token may exist.
			if (intent.getAction().equals("com.gallerel.chengdu.bashi.login")) {
				getCollectionData(false);
			}
		}
	}

	// 收藏接收器
	private class LineDetailsCollectBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fired when a line is favourited from the details screen, so the list picks up the
			// new entry.
			if (intent.getAction().equals("com.gallerel.chengdu.bashi.lineDetails.collect")) {
				getCollectionData(false);
			}
		}
	}
	
	class LocationReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only acts for the page being shown; a location arriving while favourites are visible
			// is ignored. ConstantData.currentLatLng is assumed to be set when this broadcast
			// arrives.
			if(intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment")){
				if(mViewPager.getCurrentItem()==1){
					if(!isFirstOfNearLine){
						int time=StorageUtil.getRefreshTime(activity);
						// With auto refresh off (time 0) every location triggers a reload. With it
						// on, a timer refresh already in flight makes this only stop the pull
						// spinner.
						if (time==0) {
							// 请求数据
							getNearLinesData(false,ConstantData.currentLatLng.longitude+"",ConstantData.currentLatLng.latitude+"");
						} else {
							if(isNearLinesAutoRefreshing){
								mNearLinesListView.stopRefresh();
							}else {
								getNearLinesData(false,ConstantData.currentLatLng.longitude+"",ConstantData.currentLatLng.latitude+"");
							}
						}
					}
				} else if(mViewPager.getCurrentItem()==2){// 更新界面和数据
					// Reloads stops and re-centres the map only after the tab's first open has
					// cleared isFirstOfNearStation.
					if(!isFirstOfNearStation){
						// 获取附近站点
						getNearStationListData(false,ConstantData.currentLatLng.longitude+"",""+ConstantData.currentLatLng.latitude);
						moveMapCenter(ConstantData.currentLatLng);
					}
				}
			}
		}
		
	}

	/**
	 * Gives callers the receiver registered in onCreate.
	 */
	public LocationReceive getmLocationReceive() {
		return mLocationReceive;
	}
	
}
