/*
 * Drives a three-tab screen of bus information: saved lines with live data, stations near the
 * device, and a Baidu map of nearby stations. onCreateView builds the views, the tab cursor, the
 * map and the list wiring in that order, and starts LocationService. Each fix comes back as a
 * broadcast to LocationReceive, which stores the coordinates in shared fields that the tab, list
 * and map code then query with. Saved lines come from the server when StorageUtil holds a token
 * and from DbManager otherwise, and JoinCollectRealDataParam then requests live data that
 * getCollectionRealData merges back by position. A TimerTaskUtils timer and the map's frame
 * callback both post to mHandler, which either refreshes the saved lines or resizes the range
 * circle.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.NoticeMaskActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.CollectLineListAdapter;
import com.gallerel.chengdu.bashi.adapter.dzzp.NearStationListAdapter;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronNearMapResponse;
import com.gallerel.chengdu.bashi.bean.ElectronNearStationResponse;
import com.gallerel.chengdu.bashi.bean.LineDistancesNumResponse;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.bean.ResponseData;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.BaiduMapUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TimerTaskUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.gallerel.chengdu.bashi.view.swipe.Attributes;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * 电子站牌--主界面
 * 
 */
@SuppressLint("NewApi")
public class ElectronMainFragment extends Fragment implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapDrawFrameCallback {
	/**
	 * Message code for the range-circle resize posted from onMapDrawFrame; handleMessage also
	 * receives timer ticks on the same handler, and among those only code 1 starts a refresh.
	 */
	private static final int MAP_ZOOM_WHAT = 16;
	private Activity activity;
	private View parentView;
	// title头--电子站牌
	private TextView titleView;
	private LinearLayout leftTitleLayout;

	// 底部three-TAB布局
	private int mScreenWidth; // 手机屏幕的宽度
	/**
	 * Set to a third of the screen width before each cursor move; the cursor image is sized to it
	 * and shifted by whole multiples of it.
	 */
	private int tabTvWidth = 0; // 搜索栏、tab栏中单个TextView的长度（搜索栏、tab栏中每个是宽度是相等的）
	private LinearLayout searchLayout, leftLayout, middleLayout, rightLayout;
	private TextView collectLineView, nearestStationView, mapTextView;

	private ImageView cursorImg;

	private LinearLayout stationTopLayout;
	private ImageView stationIconImgView;
	/**
	 * Inflated once in initView and rendered to a bitmap for every station marker, so all markers
	 * share this one template.
	 */
	private View mStationLabelView;

	// 首页面、附近站点、地图布局
	private XListView collectListView, nearListView;
	private FrameLayout mapViewLayout;
	private ImageView reLocationImg;

	// 收藏线路相关
	private CollectLineListAdapter collectAdapter;
	private ArrayList<MyCollectBean> mCollectList;
	/**
	 * Set while a server list fetch or a live-data request is running; ToTop and Cancel refuse to
	 * reorder or remove rows while it is true, because getCollectionRealData writes replies back
	 * by list position.
	 */
	private boolean isCollectionLinesRefreshing; // 收藏线路是否正在刷新
	private DbManager dbManager;
	/**
	 * Lets the first switch to the saved-lines tab skip timerReset(1), which onCreate has already
	 * done; later switches reset the timer.
	 */
	private boolean isFirstOfCollectLine = true;
	private LoginBroadcastReciver mLoginBroadcastReciver; // 登录广播接收器
	private LocationReceive mLocationReceive;
	private NoticeResponse.NoticeBean mNoticeBean; // 通知公告实体类
	private LineDetailsCollectBroadcastReciver mLineDetailsCollectBroadcastReciver;
	
	// 是否是点击重新定位
	private boolean isClickLocation = false;

	// 附近站点
	private NearStationListAdapter stationAdapter;
	private ArrayList<ElectronNearStationResponse.ElectronNearStationBean> stationList;
	/**
	 * Last fix copied from ConstantData.currentLatLng by LocationReceive; 0 or Double.MIN_VALUE in
	 * either value is treated everywhere as no usable fix.
	 */
	private double locationLatitude, locationLongitude;
	/**
	 * True when the next location broadcast should fetch the nearby list. It starts true so the
	 * first fix fills the list; any list reply clears it, and pull-to-refresh or the adapter's
	 * reload sets it again before restarting LocationService.
	 */
	private boolean isPullRefreshStation = true;

	// 百度地图
	private MapView mMapView;
	private BaiduMapUtil mapUtil;
	private ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean> mapStationList;

	private BaiduMap mBaiduMap;

	/**
	 * Icon for the my-location layer, applied on every location broadcast and recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor mCurrentLocationIcon = null;
	// 监测到位移Fragment的TAB2-TAB3的类型：1表示TAB1，2表示TAB2，3表示TAB3
	private int tabIndex = 1;

	/**
	 * Drives the periodic saved-line refresh; its listener forwards each tick index to mHandler,
	 * where index 1 triggers a live-data request.
	 */
	private TimerTaskUtils taskUtils;

	// 等待框
	private ProgressLoadingDialog myDialogProgress;
	private RelativeLayout mapCircleImgFrameLayout;

	/**
	 * The arguments are an empty bundle here, so onAttach finds no NoticeBean unless a caller adds
	 * one before the fragment attaches.
	 */
	public static ElectronMainFragment newInstance() {
		ElectronMainFragment mFragment = new ElectronMainFragment();
		Bundle bundle = new Bundle();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The notice bean is optional; when it is absent, a tap on the title's left area in
		// onClick does nothing.
		this.activity = getActivity();
		this.mNoticeBean = (NoticeResponse.NoticeBean) getArguments().getSerializable(
				"NoticeBean");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen width is read once; every tab switch divides it by three to size and place
		// the cursor.
		mScreenWidth = SystemUtil.getPhoneWidthAndHeight(activity)
				.getDisWidth();
		// 1.1)初始化收藏线路刷新的定时器
		taskUtils = new TimerTaskUtils(1000L);
		// The constructor gets a 1000 ms period that onResume may replace with the stored refresh
		// time; the timer starts out reset for index 1, the saved-lines tab.
		taskUtils.timerReset(1);
		taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {
			@Override
			public void update(int index) {
				// Only posts the index; mHandler, created on the thread that constructed this
				// fragment, does the actual refresh.
				mHandler.sendEmptyMessage(index);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.electron_main, container, false);
		// 初始化数据
		initView();
		// Order matters: initView finds the views that initTab, InitImageView and initMapInfo use,
		// and initData needs both list views to exist before it attaches their adapters.
		initTab();
		InitImageView();
		initMapInfo();
		initData();

		// initMapInfo has already started the service once during this call; each fix arrives at
		// LocationReceive under this action string.
		LocationService.startLocationService(activity,
				"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
		return parentView;
	}

	private void initView() {
		// Loading dialog shown only by getCollectionData(true) and dismissed by either of that
		// request's callbacks.
		myDialogProgress = new ProgressLoadingDialog(activity, getResources()
				.getString(R.string.loading));
		// 搜索栏
		searchLayout = (LinearLayout) parentView
				.findViewById(R.id.electron_main_searchLayout);
		searchLayout.setOnClickListener(this);
		// TAB选项卡
		leftLayout = (LinearLayout) parentView
				.findViewById(R.id.electron_tab_leftLayout);
		middleLayout = (LinearLayout) parentView
				.findViewById(R.id.electron_tab_middleLayout);
		rightLayout = (LinearLayout) parentView
				.findViewById(R.id.electron_tab_rightLayout);
		leftLayout.setOnClickListener(this);
		middleLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		// title头布局
		leftTitleLayout = (LinearLayout) parentView
				.findViewById(R.id.main_title_include_leftLayout);
		leftTitleLayout.setOnClickListener(this);

		collectLineView = (TextView) parentView
				.findViewById(R.id.electron_tab_leftTextView);
		nearestStationView = (TextView) parentView
				.findViewById(R.id.electron_tab_middleTextView);
		mapTextView = (TextView) parentView
				.findViewById(R.id.electron_tab_rightTextView);
		cursorImg = (ImageView) parentView
				.findViewById(R.id.bus_search_main_imgCursor);

		// 首页面\附近站点
		collectListView = (XListView) parentView
				.findViewById(R.id.electron_main_collectListView);
		nearListView = (XListView) parentView
				.findViewById(R.id.electron_main_nearestListView);
		// 地图布局
		mapViewLayout = (FrameLayout) parentView
				.findViewById(R.id.electron_main_mapViewLayout);
		reLocationImg = (ImageView) parentView
				.findViewById(R.id.electron_main_reLocationImg);
		reLocationImg.setOnClickListener(this);

		titleView = (TextView) parentView
				.findViewById(R.id.main_title_include_tilteTv);
		titleView.setText(getResources().getString(R.string.main_bar1));
		
		mapCircleImgFrameLayout=(RelativeLayout) parentView.findViewById(R.id.electron_main_mapCircleImg);
		
		// Marker template inflated without a parent; in this class it is used only as the source
		// of bitmaps in drawStationInfoToMap.
		mStationLabelView = LayoutInflater.from(activity).inflate(
				R.layout.map_station_marker_bg, null);
		// 上半圆布局
		stationTopLayout = (LinearLayout) mStationLabelView
				.findViewById(R.id.map_station_marker_bg_topLayout);
		// 下半圆图标
		stationIconImgView = (ImageView) mStationLabelView
				.findViewById(R.id.map_station_marker_bg_stationIconImg);
	}

	private void initTab() {
		// Starts on the nearby-stations tab: index 2 highlights the middle label and tabIndex - 1
		// = 1 places the cursor one tab width in, e.g. 360 px on a 1080 px screen.
		tabIndex = 2;
		setTabTextSeleted(nearestStationView, collectLineView, mapTextView);
		tabTvWidth = mScreenWidth / 3;
		setImageViewWidth(tabTvWidth);
		setCursorAnimation(tabIndex - 1);
	}

	private void InitImageView() {
		// Identity matrix; the cursor's horizontal position then comes only from the
		// TranslateAnimation in setCursorAnimation.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursorImg.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 设置图片的宽度
	 * 
	 * @param width
	 */
	private void setImageViewWidth(int width) {
		// Skipped when the width already matches, which avoids a needless layout pass; getWidth
		// returns 0 before the first layout, so early calls set the width.
		if (width != cursorImg.getWidth()) {
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) cursorImg
					.getLayoutParams();
			laParams.width = width;
			cursorImg.setLayoutParams(laParams);
		}
	}

	/**
	 * 设置mCursor动画
	 * 
	 * @param currIndex
	 */
	private void setCursorAnimation(int currIndex) {
		// The from and to x values are equal, so the cursor jumps rather than slides, and
		// setFillAfter keeps it there after the 300 ms run. For tab 3 on a 1080 px screen
		// currIndex is 2 and the offset 720 px.
		Animation animation = new TranslateAnimation(tabTvWidth * currIndex,
				tabTvWidth * currIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorImg.startAnimation(animation);
	}

	private void initData() {
		// Singleton database holding the saved lines used when no token is stored.
		dbManager = DbManager.getInstance(activity);
		mCurrentLocationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.bus_search_location_img);
		// 1.1)登录的广播接收器
		mLoginBroadcastReciver = new LoginBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gallerel.chengdu.bashi.login");
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it.
		activity.registerReceiver(mLoginBroadcastReciver, intentFilter);

		// 1.2)线路详情成功收藏后的广播接收器
		mLineDetailsCollectBroadcastReciver = new LineDetailsCollectBroadcastReciver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.gallerel.chengdu.bashi.lineDetails.collect");
		activity.registerReceiver(mLineDetailsCollectBroadcastReciver, mFilter);

		// 首页面（收藏的线路）
		stationList = new ArrayList<ElectronNearStationResponse.ElectronNearStationBean>();
		mapStationList = new ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean>();
		mCollectList = new ArrayList<MyCollectBean>();

		collectAdapter = new CollectLineListAdapter(activity, this);
		collectListView.setPullLoadEnable(false);
		collectListView.setPullRefreshEnable(true);
		// Row callbacks from the saved-lines adapter; each one changes mCollectList and pushes it
		// back with setDatas(true, list).
		collectAdapter.setmItemClickListener(new CollectLineListAdapter.OnItemListener() {

			@Override
			public void ToTop(final MyCollectBean bean, final int position) {
				// Moving rows during a refresh would misalign the position-based live-data merge,
				// so the tap only shows a wait message.
				if (isCollectionLinesRefreshing) {
					ToastUtil.showToastMessage(activity, getResources()
							.getString(R.string.refreshing_wait));
				} else {
					// The server pin request has empty callbacks; the list is reordered locally
					// right away without waiting for its reply.
					ElectronApis.SetCollectionTop(activity, bean
							.getCollectionID()
							+ "", new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
					// With a token the pin is kept in setTopTime: "1" for the tapped row and an
					// empty string for every other row.
					if (!StringUtils
							.isEmpty(StorageUtil.getToken(activity))) {
						int mSize = mCollectList.size();
						// 设为置顶
						for (int i = 0; i < mSize; i++) {
							if (i == position) {
								bean.setSetTopTime("1");
							} else {
								mCollectList.get(i).setSetTopTime("");
							}
						}
						// Moves the pinned bean to the front. Example: rows A, B, C with position
						// 2 become C, A, B.
						mCollectList.remove(position);
						mCollectList.add(0, bean);
						collectAdapter.setDatas(true,mCollectList);
					} else {

						int mSize = mCollectList.size();
						// Without a token the database keeps the pin: all top times are cleared,
						// then the tapped bean alone gets flag 1 and the current time and is
						// saved. The loop only locates the position and leaves the other beans
						// unchanged in memory.
						dbManager.resetVisitorCollectTopTime(); // 重置置顶
						for (int i = 0; i < mSize; i++) {
							if (i == position) {
								bean.setTopFlag(1);
								bean.setTopTime(Long.parseLong(SystemUtil
										.getCurrentTimeMillis()));
								dbManager.updateVisitorCollectLine(bean); // 游客置顶
								break;
							}
						}
						mCollectList.remove(position);
						mCollectList.add(0, bean);
						collectAdapter.setDatas(true,mCollectList);
					}
				}
			}

			@Override
			public void Onclick(MyCollectBean mCollectBean) {
				// Ignored when the list is empty. The extras carry the line's name, type, saved
				// station and GPS number, plus a flag telling the detail screen it was opened from
				// this list.
				if (mCollectList.size() != 0) {
					Intent intnt = new Intent(activity,
							ElectronLineDetailsActivity.class);
					intnt.putExtra("lineName",
							mCollectBean.getCollectionContent());
					intnt.putExtra("lineType",
							mCollectBean.getLineType());
					intnt.putExtra("collectionStation",
							mCollectBean.getCollectionStation());

					intnt.putExtra("gpsNumber",
							mCollectBean.getGPSNum());

					intnt.putExtra("flag",
							ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_COLLECT);
					startActivity(intnt);
				}
			}

			@Override
			public void Cancel(final MyCollectBean removeBean,
					final int position) {
				if (isCollectionLinesRefreshing) {
					ToastUtil.showToastMessage(activity, getResources()
							.getString(R.string.refreshing_wait));
					return;
				}

				// With a token the row is dropped locally first and the server delete is sent
				// without a callback, so a failed delete is not reported here.
				if (!StringUtils
						.isEmpty(StorageUtil.getToken(activity))) {
					// 已登录
					mCollectList.remove(position);
					collectAdapter.setDatas(true,mCollectList);
					ElectronApis.favarDel(activity, StorageUtil
							.getToken(activity), removeBean
							.getCollectionContent(), removeBean
							.getCollectionType() + "", removeBean
							.getLineType() + "", null);

					// 修改数量
					int collectionNum = StorageUtil
							.getCollectTotal(activity);

					// The stored total is lowered by one and clamped at zero; a stored 0 gives -1,
					// which is saved as 0.
					int totalCollectionNum = collectionNum - 1;
					if (totalCollectionNum <= 0) {
						totalCollectionNum = 0;
					}
					StorageUtil.saveCollectTotal(activity,
							totalCollectionNum);

				} else {
					// 未登录
					dbManager
							.deleteVisitorCollectLineByLineNameAndLineType(
									removeBean
											.getCollectionContent(),
									removeBean.getLineType());

					// Without a token the row is deleted by name and type in the database, the
					// whole list is reloaded from it, and live data is requested for the new set.
					ArrayList<MyCollectBean> mCollectBeans = dbManager
							.queryAllVisitorCollectLine();
					if (mCollectList != null && !mCollectList.isEmpty()) {
						mCollectList.clear();
					}
					mCollectList.addAll(mCollectBeans);
					collectAdapter.setDatas(true,mCollectList);

					JoinCollectRealDataParam();
				}
			}

			@Override
			public void OnReLoad() {
				// Reload tapped in the adapter's empty state; it takes the same path as
				// pull-to-refresh below.
				if (!SystemUtil.isNetworkEnable(activity)) {
					// 没有网络
					ToastUtil.showToastMessage(activity, activity
							.getResources().getString(R.string.no_net));

					// With no network the list is emptied and setDatas(false, null) shows the
					// adapter's no-data state.
					mCollectList.clear();
					collectAdapter.setDatas(false,null);
					collectListView.stopRefresh();
				} else {
					if (!StringUtils
							.isEmpty(StorageUtil.getToken(activity))) {
						// 登录 查询后台的收藏线路数据
						getCollectionData(false);
					} else {
						// 未登录 查询本地的收藏线路数据
						ArrayList<MyCollectBean> mCollectBeans = dbManager
								.queryAllVisitorCollectLine();
						if (mCollectList != null && !mCollectList.isEmpty()) {
							mCollectList.clear();
						}
						mCollectList.addAll(mCollectBeans);
						collectAdapter.setDatas(true,mCollectList);
						JoinCollectRealDataParam();
					}
				}
			}
		});
		collectListView.setAdapter(collectAdapter);
		collectAdapter.setMode(Attributes.Mode.Single);

		collectListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh: without network the list empties; with a token the server list
				// is fetched without the dialog, otherwise the local list is reloaded and live
				// data requested. On the success paths stopRefresh is called from the request
				// callbacks.
				if (!SystemUtil.isNetworkEnable(activity)) {
					// 没有网络
					ToastUtil.showToastMessage(activity, activity
							.getResources().getString(R.string.no_net));
					mCollectList.clear();
					collectAdapter.setDatas(false,null);
					collectListView.stopRefresh();
				} else {
					if (!StringUtils
							.isEmpty(StorageUtil.getToken(activity))) {
						// 登录 查询后台的收藏线路数据
						getCollectionData(false);
					} else {
						// 未登录 查询本地的收藏线路数据
						ArrayList<MyCollectBean> mCollectBeans = dbManager
								.queryAllVisitorCollectLine();
						if (mCollectList != null && !mCollectList.isEmpty()) {
							mCollectList.clear();
						}
						mCollectList.addAll(mCollectBeans);
						collectAdapter.setDatas(true,mCollectList);
						JoinCollectRealDataParam();
					}
				}
			}

			@Override
			public void onLoadMore() {
			}
		});

		// 附近站点
		stationAdapter = new NearStationListAdapter(activity);
		nearListView.setAdapter(stationAdapter);
		nearListView.setPullLoadEnable(false);
		nearListView.setPullRefreshEnable(true);
		nearListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh does not query stations directly; it marks the next fix as a list
				// trigger and restarts location, so LocationReceive calls getNearByStationList.
				if (!SystemUtil.isNetworkEnable(activity)) {
					// 网络不通，无数据
					ToastUtil.showToastMessage(activity, activity
							.getResources().getString(R.string.no_net));
					nearListView.stopRefresh();
					stationAdapter.notifyDataSetChangedByStation(false, null);
				} else {
					isPullRefreshStation = true;
					LocationService.startLocationService(activity,
							"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
				}
			}

			@Override
			public void onLoadMore() {
			}
		});

		stationAdapter.setMyOnClickListener(new NearStationListAdapter.OnMyClickListener() {

			@Override
			public void OnReLoadData() {
				if (!SystemUtil.isNetworkEnable(activity)) {
					// 网络不通，无数据
					ToastUtil.showToastMessage(activity, activity
							.getResources().getString(R.string.no_net));
					nearListView.stopRefresh();
					stationAdapter.notifyDataSetChangedByStation(false, null);
				} else {
					isPullRefreshStation = true;
					// The list is emptied and shown at once, so the old rows disappear while a new
					// fix is awaited.
					if (stationList != null && !stationList.isEmpty()) {
						stationList.clear();
					}
					stationAdapter.notifyDataSetChangedByStation(true,
							stationList);
					LocationService.startLocationService(activity,
							"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
				}
			}
		});
	}
	
	private void initMapInfo() {
		// 百度地图布局
		mMapView = (MapView) parentView
				.findViewById(R.id.electron_main_mapView);
		mapUtil = new BaiduMapUtil();
		// mBaiduMap is used by LocationReceive and every map method below, so it is created before
		// the location receiver is registered further down.
		mBaiduMap = mapUtil.initMapInfo(mMapView, false, true, false);
		mBaiduMap.setOnMarkerClickListener(this); // 地图Marker覆盖物点击事件监听
		mBaiduMap.setOnMapLongClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		
		String sdkVersion = Build.VERSION.SDK;
		// View.setTranslationX and setTranslationY, which mHandler uses to centre the circle,
		// exist from API 11, so the draw-frame callback and the circle are enabled only from there
		// on.
		if(Integer.parseInt(sdkVersion)>=11){
			//3.0 image is visible
			mBaiduMap.setOnMapDrawFrameCallback(this);
			mapCircleImgFrameLayout.setVisibility(View.VISIBLE);
		}else{
			//image is invisible
			mapCircleImgFrameLayout.setVisibility(View.INVISIBLE);
		}

		mLocationReceive = new LocationReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
		// Registered before the service is started, so the first fix reaches this receiver.
		activity.registerReceiver(mLocationReceive, filter);

		LocationService.startLocationService(activity,
				"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
	}

	@Override
	public void onResume() {
		mMapView.onResume();

		// A stored refresh time of 0 switches automatic refresh off. Otherwise the timer gets the
		// new interval and is reset and started only while the saved-lines tab (index 1) is
		// showing; on other tabs it stays as it was.
		int autoRefreshTime = StorageUtil.getRefreshTime(activity);
		if (autoRefreshTime == 0) {
			taskUtils.stopTimer();
		} else {
			if (tabIndex == 1) {
				// 更改定时器的事件
				taskUtils.setRefreshInterval(autoRefreshTime);
				// 如果在厚台，先停止之前的定时器，然后再开启
				taskUtils.timerReset(tabIndex);
				if (!taskUtils.isRun()) {
					taskUtils.setRun(true);
					taskUtils.startTimer();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		// The timer is paused at onPause and again at onStop, so no refresh is posted while the
		// fragment is off screen until onResume restarts it.
		taskUtils.pauseTimer();
		super.onPause();
	}

	@Override
	public void onStop() {
		taskUtils.pauseTimer();
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called when the fragment is hidden or shown by a transaction, where onPause does not
		// run. On show, only tab 1 resets the timer, without the stored refresh-time check that
		// onResume makes.
		if (hidden) {
			taskUtils.pauseTimer();
		} else {
			if (tabIndex == 1) {
				// 如果在厚台，先停止之前的定时器，然后再开启
				taskUtils.timerReset(tabIndex);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The icon, timer, location layer and MapView are released before the three activity
		// receivers are removed.
		mCurrentLocationIcon.recycle();
		mCurrentLocationIcon = null;
		taskUtils.stopTimer();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 百度定位
		activity.unregisterReceiver(mLocationReceive);
		// 登录的广播
		if (mLoginBroadcastReciver != null) {
			activity.unregisterReceiver(mLoginBroadcastReciver);
		}
		activity.unregisterReceiver(mLineDetailsCollectBroadcastReciver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One listener for all clickable views, matched by identity against the fields set in
		// initView.
		if (v == searchLayout) { // 搜索
			Intent in = new Intent(activity, ElecSearchActivity.class);
			startActivity(in);
		} else if (v == reLocationImg) { // 重新定位
			// isClickLocation also marks a fix in progress; LocationReceive clears it after
			// recentring the map, so taps in between only show a message.
			if (isClickLocation) {
				ToastUtil.showToastMessage(activity, "正在定位中，请稍后...");
			} else {
				ToastUtil.showToastMessage(activity, "定位开始");
				isClickLocation = true;
				LocationService.startLocationService(activity,
						"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
			}
		} else if (v == leftLayout) {// 首页面-收藏的线路
			// Tab 1 shows only the saved-lines list and highlights the left label.
			tabIndex = 1;
			collectListView.setVisibility(View.VISIBLE);
			mapViewLayout.setVisibility(View.GONE);
			nearListView.setVisibility(View.GONE);

			setTabTextSeleted(collectLineView, nearestStationView, mapTextView);
			tabTvWidth = mScreenWidth / 3;
			setImageViewWidth(tabTvWidth);
			setCursorAnimation(tabIndex - 1);
			if (!isFirstOfCollectLine) {
				taskUtils.timerReset(1);// tab1,collectPage
			} else {
				isFirstOfCollectLine = false;
			}
			// 收藏的数据
			if (!SystemUtil.isNetworkEnable(activity)) {
				// 没有网络
				ToastUtil.showToastMessage(activity, activity.getResources()
						.getString(R.string.no_net));
				mCollectList.clear();
				collectAdapter.setDatas(false,null);
			} else {
				// With a token the server list loads with the loading dialog; otherwise the
				// visitor list is read from the database and live data requested.
				if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
					// 登录 查询后台的收藏线路数据
					getCollectionData(true);
				} else {
					// 未登录 查询本地的收藏线路数据
					ArrayList<MyCollectBean> mCollectBeans = dbManager
							.queryAllVisitorCollectLine();

					if (mCollectList != null && !mCollectList.isEmpty()) {
						mCollectList.clear();
					}
					mCollectList.addAll(mCollectBeans);
					collectAdapter.setDatas(true,mCollectList);
					JoinCollectRealDataParam();
				}
			}
		} else if (v == middleLayout) {// 首页面_tab2-附近站点
			tabIndex = 2;
			// The timer is re-indexed to 2 and paused, so no saved-line refresh runs while this
			// tab is showing.
			taskUtils.timerReset(2);
			taskUtils.pauseTimer();

			nearListView.setVisibility(View.VISIBLE);
			mapViewLayout.setVisibility(View.GONE);
			collectListView.setVisibility(View.GONE);

			setTabTextSeleted(nearestStationView, collectLineView, mapTextView);
			tabTvWidth = mScreenWidth / 3;
			setImageViewWidth(tabTvWidth);
			setCursorAnimation(tabIndex - 1);

			// 附近站点
			// 获取定位
			if (locationLatitude != 0 && locationLongitude != 0
					&& locationLatitude != Double.MIN_VALUE
					&& locationLongitude != Double.MIN_VALUE) {
				// Needs an earlier fix; without one nothing is fetched here and the list waits for
				// LocationReceive.
				getNearByStationList(String.valueOf(locationLongitude),
						String.valueOf(locationLatitude));
			}
		} else if (v == rightLayout) {// 首页面_tab3-地图
			// Only a warning; the tab still opens and the map still recentres.
			if (!SystemUtil.isNetworkEnable(activity)) {
				ToastUtil.showToastMessage(activity, activity.getResources()
						.getString(R.string.no_net));
			}

			tabIndex = 3;
			taskUtils.timerReset(3);
			taskUtils.pauseTimer();
			mapViewLayout.setVisibility(View.VISIBLE);
			collectListView.setVisibility(View.GONE);
			nearListView.setVisibility(View.GONE);
			setTabTextSeleted(mapTextView, nearestStationView, collectLineView);
			tabTvWidth = mScreenWidth / 3;
			setImageViewWidth(tabTvWidth);
			setCursorAnimation(tabIndex - 1);

			// Centres on the last fix, or on a fixed fallback coordinate when there is none, at
			// ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED.
			LatLng cdLatLng = null;
			// 定位
			if (locationLatitude != 0 && locationLongitude != 0
					&& locationLatitude != Double.MIN_VALUE
					&& locationLongitude != Double.MIN_VALUE) {
				cdLatLng = new LatLng(locationLatitude, locationLongitude);
			} else {
				cdLatLng = new LatLng(30.663463, 104.072214);
			}
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng,
					ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED);
			mBaiduMap.animateMapStatus(u);

			// Stations are fetched only around a real fix; the fallback centre shows a failure
			// message instead.
			if (locationLatitude != 0 && locationLongitude != 0
					&& locationLatitude != Double.MIN_VALUE
					&& locationLongitude != Double.MIN_VALUE) {
				getNearByStationMap(String.valueOf(locationLongitude),
						String.valueOf(locationLatitude));
			} else {
				ToastUtil.showToastMessage(activity, "定位失败");
			}
		} else if (v == leftTitleLayout) {
			// The non-short-circuit & evaluates isNetworkEnable even when there is no notice; the
			// notice mask opens only when both are true.
			boolean isHasNotice = (mNoticeBean == null ? false : true);
			if (isHasNotice & SystemUtil.isNetworkEnable(activity)) {
				Intent intent = new Intent(activity,
						NoticeMaskActivity.class);
				intent.putExtra("NoticeBean", mNoticeBean);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.enteralpha,
						R.anim.exitalpha);
			}
		}
	}

	/**
	 * 查询后台 收藏的线路列表（包括普通的线路跟公交卡的线路）
	 * 
	 * @param isShowDialog
	 */
	private void getCollectionData(boolean isShowDialog) {
		// The stored token is passed as the user id for the server query.
		String userId = StorageUtil.getToken(activity);

		if (TextUtils.isEmpty(userId)) {
			mCollectList.clear();
			collectAdapter.setDatas(true,null);
			collectListView.stopRefresh();
		} else {
			if (!SystemUtil.isNetworkEnable(activity)) {
				// 网络不通，无数据
				ToastUtil.showToastMessage(activity, getResources().getString(
						R.string.check_network));
				mCollectList.clear();
				collectAdapter.setDatas(false,null);
				collectListView.stopRefresh();
			} else {
				if (isShowDialog) {
					showDialog();
				}

				// Set before the request so ToTop and Cancel wait; each callback path below clears
				// it or hands over to JoinCollectRealDataParam, whose own paths clear it.
				isCollectionLinesRefreshing = true;
				ElectronApis.getMyCollectionListNew(activity, userId, "1",
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								disDialog();
								collectListView.stopRefresh();
								isCollectionLinesRefreshing = false;
								if (arg0 != null) {
									String r = arg0.result;
									if (!TextUtils.isEmpty(r)) {
										ResponseData<ArrayList<MyCollectBean>> myResponseData = JSON
												.parseObject(
														r,
														new TypeReference<ResponseData<ArrayList<MyCollectBean>>>() {
														});

										if (myResponseData != null) {
											if (myResponseData.getStatus() == 101) {
												// The field now points at the parsed list rather
												// than the earlier instance. The flag is set again
												// because the live-data request that follows is
												// still part of this refresh, and its callbacks
												// clear it.
												mCollectList = myResponseData
														.getListData();
												collectAdapter.setDatas(true,mCollectList);
												isCollectionLinesRefreshing = true;
												JoinCollectRealDataParam();
											} else {
												// Each ending that does not go on to live data
												// clears the shared IS_CLICK_COLLECT_BY_LINE_DETAILS
												// flag; the live-data callbacks clear it on the
												// other path.
												ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
												ToastUtil.showToastMessage(
														activity,
														myResponseData
																.getResultdes());
											}
										} else {
											ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
										}
									} else {
										ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
									}
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								disDialog();
								isCollectionLinesRefreshing = false;
								collectListView.stopRefresh();
								ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
							}
						});
			}
		}
	}

	private void getNearByStationList(String lon, final String lat) {
		// 11.当前地点附近站点
		ElectronApis.getNearByStationList(activity, lon, lat,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// stopRefresh runs only when this fetch came from a refresh; the flag is
						// then cleared, so later fixes do not refetch the list.
						if (isPullRefreshStation) {
							nearListView.stopRefresh();
						}
						isPullRefreshStation = false;

						if (!TextUtils.isEmpty(arg0.result)) {
							ElectronNearStationResponse mResponse = JSON
									.parseObject(arg0.result,
											ElectronNearStationResponse.class);
							// Rows are replaced only on status 101; any other status leaves the
							// list and adapter as they were. The adapter also receives the device
							// coordinates.
							if (mResponse.getStatus() == 101) {
								// 获取返回的站点信息
								if ((stationList != null && !stationList
										.isEmpty())) {
									stationList.clear();
								}
								// stationList now refers to the response's list, so the clear
								// above affects only the old instance.
								stationList = mResponse.getStationList();
								stationAdapter.notifyDataSetChangedByStation(
										true, stationList, locationLatitude,
										locationLongitude);
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						isPullRefreshStation = false;
						nearListView.stopRefresh();
						// On failure the adapter shows its no-data state through (false, null).
						stationAdapter.notifyDataSetChangedByStation(false,
								null);
					}
				});
	}

	/**
	 * Called by the map tab, a long press, a re-location and every finished map move; it only
	 * forwards to getNearStationData.
	 */
	private void getNearByStationMap(String lon, final String lat) {
		// 1.1)电子站牌地图附近站点
		getNearStationData(lon, lat);
	}

	void getNearStationData(final String lon, final String lat) {
		// Each failing path clears all overlays, so markers from an earlier centre are not left on
		// the map after a failed or non-101 reply.
		ElectronApis.getNearByStationMap(activity, lon, lat,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!TextUtils.isEmpty(arg0.result)) {
							ElectronNearMapResponse mapResponse = JSON
									.parseObject(arg0.result,
											ElectronNearMapResponse.class);
							// On status 101 mapStationList is emptied and refilled in place, so
							// the field keeps the same instance between queries.
							if (mapResponse.getStatus() == 101) {
								if ((mapStationList != null || !mapStationList
										.isEmpty())) {
									mapStationList.clear();
								}
								mapStationList.addAll(mapResponse
										.getStationList());
								// mLatLng is the device fix and moveLatLng the queried point, such
								// as a long press or the map centre, parsed back from the strings
								// passed in.
								LatLng mLatLng = new LatLng(locationLatitude,
										locationLongitude);

								LatLng moveLatLng = new LatLng(
										Double.parseDouble(lat),
										Double.parseDouble(lon));
								drawStationInfoToMap(mapStationList, mLatLng,
										moveLatLng);
							} else {
								if (mBaiduMap != null) {
									mBaiduMap.clear();
								}
							}
						} else {
							if (mBaiduMap != null) {
								mBaiduMap.clear();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (mBaiduMap != null) {
							mBaiduMap.clear();
						}
					}
				});
	}

	void getCollectionRealData(String multStr) {
		// Live data is merged by index: response entry i goes to mCollectList entry i, so the
		// reply must follow the order in which JoinCollectRealDataParam joined the lines. Each row
		// gets a count, a bus state code, its message and a crowding value.
		getRealTimeNumber(multStr, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				collectListView.stopRefresh();
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
				isCollectionLinesRefreshing = false;
				// Both callbacks end the refresh and, only if the timer is running, call
				// timerReset for the current tab once the request has finished.
				if (taskUtils.isRun()) {
					taskUtils.timerReset(tabIndex);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				collectListView.stopRefresh();
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					LineDistancesNumResponse responses = JSON.parseObject(
							result, LineDistancesNumResponse.class);
					if (responses.getStatus() == 101) {
						ArrayList<LineDistancesNumResponse.Distances> numResponses = responses.getList();
						for (int i = 0; i < mCollectList.size(); i++) {
							mCollectList.get(i).setDistanceNum(
									numResponses.get(i).getCount());
							mCollectList.get(i).setBusState(
									numResponses.get(i).getExtCode());
							mCollectList.get(i).setBusStateMsg(
									numResponses.get(i).getMessage());
							mCollectList.get(i).setCrowded(
									numResponses.get(i).getCrowded());
						}

						collectAdapter.setDatas(true,mCollectList);
					}
				}

				isCollectionLinesRefreshing = false;
				if (taskUtils.isRun()) {
					taskUtils.timerReset(tabIndex);
				}
			}
		});
	}

	private void getRealTimeNumber(String multstr,
			RequestCallBack<String> listener) {
		// 11.获取站牌测距信息
		ElectronApis.getRealTime(activity, multstr, listener);
	}

	/**
	 * 绘制站点信息驾到地图中
	 * 
	 * @param mStations
	 * @param tempLatLng
	 * @param moveLatLng
	 */
	private void drawStationInfoToMap(
			final ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean> mStations,
			LatLng tempLatLng, LatLng moveLatLng) {
		// Nothing is drawn without a map or a device position. The map is cleared before the empty
		// check, so an empty station list leaves a blank map.
		if (mBaiduMap == null || tempLatLng == null) {
			return;
		}
		mBaiduMap.clear();

		if (mStations == null || mStations.isEmpty()) {
			return;
		}

		int size = mStations.size();
		for (int i = 0; i < size; i++) {
			final ElectronNearMapResponse.ElectronNearMapStationBean mapStationBean = mStations.get(i);
			// Stations missing either coordinate are skipped; the loop index, not the count of
			// drawn markers, still sets zIndex and decides which station gets the info window.
			if (TextUtils.isEmpty(mapStationBean.lat)
					|| TextUtils.isEmpty(mapStationBean.lon)) {
				continue;
			}
			LatLng latLng = new LatLng(Double.valueOf(mapStationBean.lat),
					Double.valueOf(mapStationBean.lon));

			BitmapDescriptor stationBitmap = BitmapDescriptorFactory
					.fromView(mStationLabelView);
			if (stationBitmap != null) {
				OverlayOptions option = new MarkerOptions().position(latLng)
						.icon(stationBitmap).zIndex(i);

				Marker marker = (Marker) mBaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("station", mapStationBean);
				// The bean travels in the marker's extra bundle; onMarkerClick reads it back under
				// the key "station".
				marker.setExtraInfo(bundle);
				// 离自己最近的那个站点

				if (i == 0) {

					// The first station in the reply gets its info window opened at once, built
					// with the same layout and click target as the window onMarkerClick builds.
					View infoView = LayoutInflater.from(
							activity.getApplicationContext()).inflate(
							R.layout.map_station_marker_topview, null);
					TextView nameView = (TextView) infoView
							.findViewById(R.id.map_station_marker_topview_name_textview);
					TextView stationLine = (TextView) infoView
							.findViewById(R.id.map_station_marker_topview_stationLineTv);
					nameView.setText(mapStationBean.station);

					stationLine.setText(mapStationBean.lines);

					// Tapping the window opens StationLineListActivity with that station's name
					// and GPS number.
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							Intent intnt = new Intent(activity,
									StationLineListActivity.class);
							intnt
									.putExtra(
											"stationName",
											mapStationBean.station);
							intnt.putExtra("gpsNum",
									mapStationBean.gpsNumber);
							startActivity(intnt);
						}
					};
					LatLng ll = marker.getPosition();
					InfoWindow mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(infoView), ll,
							-40, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}

				// 当bitmap不再使用时，recycle()
				stationBitmap.recycle();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without extra info are ignored. Any open info window is hidden before the new
		// one is shown.
		if (marker != null && marker.getExtraInfo() != null) {
			final ElectronNearMapResponse.ElectronNearMapStationBean mapStationBean = (ElectronNearMapResponse.ElectronNearMapStationBean) marker
					.getExtraInfo().getSerializable("station");
			mBaiduMap.hideInfoWindow();

			View infoView = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.map_station_marker_topview, null);
			TextView nameView = (TextView) infoView
					.findViewById(R.id.map_station_marker_topview_name_textview);
			TextView stationLine = (TextView) infoView
					.findViewById(R.id.map_station_marker_topview_stationLineTv);
			nameView.setText(mapStationBean.station);

			stationLine.setText(mapStationBean.lines);

			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					Intent intnt = new Intent(activity,
							StationLineListActivity.class);
					intnt.putExtra(
							"stationName",
							mapStationBean.station);
					intnt.putExtra("gpsNum",
							mapStationBean.gpsNumber);
					startActivity(intnt);
				}
			};
			LatLng ll = marker.getPosition();
			InfoWindow mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(infoView), ll, -40,
					listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
		// Returning true marks the click as handled, including for markers that carry no station.
		return true;
	}

	/**
	 * Written and read only by mHandler. One LayoutParams instance is reused for every
	 * frame instead of allocating one each time.
	 */
	int px = 0;
	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);

	@Override
	public void onMapDrawFrame(GL10 arg0, MapStatus arg1) {
		// Runs for each drawn map frame. metersToEquatorPixels converts 600 m to pixels at the
		// current zoom, so the circle follows zoom changes; if 600 m comes to 150 px, arg1 is 150.
		Projection p = mBaiduMap.getProjection();
		if (p != null) {
			int radiusPx = (int) p.metersToEquatorPixels(600.0F);
			// This callback comes from the map's GL drawing, so the layout change is handed to
			// mHandler to run on the thread that created the handler. The radius travels in the
			// message's arg1.
			mHandler.obtainMessage(MAP_ZOOM_WHAT, radiusPx, 0).sendToTarget();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every message, circle resizes included, pauses the timer first; after a refresh, the
			// live-data callbacks call timerReset when the timer is running.
			taskUtils.pauseTimer();
			switch (msg.what) {
			// Timer tick for the saved-lines tab: live data is requested for the current list
			// without reloading the list itself.
			case 1:// 刷新收藏列表，重新查询后台
				isCollectionLinesRefreshing = true;
				JoinCollectRealDataParam();
				break;
			case MAP_ZOOM_WHAT:
				// The circle's box is twice the radius and is shifted so its centre sits on the
				// map centre. Example: a 150 px radius in a 1080 x 1500 map gives a 300 x 300 box
				// translated to (390, 600).
				px = msg.arg1;
				lp.width = px * 2;
				lp.height = px * 2;
				mapCircleImgFrameLayout.setLayoutParams(lp);
				
				int w=mapViewLayout.getWidth();
				int h=mapViewLayout.getHeight();
				mapCircleImgFrameLayout.setTranslationX((w/2) - px);
				mapCircleImgFrameLayout.setTranslationY((h/2) - px); 
				mapCircleImgFrameLayout.invalidate();
				break;
			}
		}
	};

	/***************************** 显示对话框 **********************************/
	private void showDialog() {
		myDialogProgress.show();
	}

	/***************************** 消除对话框 **********************************/
	private void disDialog() {
		myDialogProgress.dissmiss();
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
		// A long press queries stations around the pressed point; the device position is still
		// what drawStationInfoToMap checks before drawing.
		getNearByStationMap(String.valueOf(arg0.longitude),
				String.valueOf(arg0.latitude));
	}

	/**
	 * 线路详情收藏成功后的广播接收器
	 */
	private class LineDetailsCollectBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both receivers call BroadcastReciverAfterGetCollectData, so saving a line on the
			// detail screen and logging in both reload the saved lines with the same token check.
			if (intent.getAction().equals(
					"com.gallerel.chengdu.bashi.lineDetails.collect")) {
				BroadcastReciverAfterGetCollectData();
			}
		}
	}

	/**
	 * 收到广播后重新获取收藏的线路数据
	 */
	private void BroadcastReciverAfterGetCollectData() {
		String userIdStr = StorageUtil.getToken(activity);
		// 已经登录
		if (!StringUtils.isEmpty(userIdStr)) {
			getCollectionData(false);
		} else {
			// 未登录 查询本地的收藏线路数据
			ArrayList<MyCollectBean> mCollectBeans = dbManager
					.queryAllVisitorCollectLine();
			if (mCollectList != null && !mCollectList.isEmpty()) {
				mCollectList.clear();
			}
			mCollectList.addAll(mCollectBeans);
			collectAdapter.setDatas(true,mCollectList);
			JoinCollectRealDataParam();
		}
	}

	/**
	 * 登录成功后回调的广播接收器
	 */
	private class LoginBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.gallerel.chengdu.bashi.login")) {
				BroadcastReciverAfterGetCollectData();
			}
		}
	}

	/**
	 * 拼接收藏的线路的参数
	 */
	private void JoinCollectRealDataParam() {
		// Each line becomes content,type,gps, and entries are separated by ';'. Example: lines (A,
		// 0, X) and (B, 1, Y) give "A,0,X;B,1,Y;", and the trailing ';' is cut before sending,
		// leaving "A,0,X;B,1,Y".
		if (mCollectList != null && mCollectList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (MyCollectBean collectBean : mCollectList) {
				buffer.append(collectBean.getCollectionContent()).append(",");
				buffer.append(collectBean.getLineType()).append(",");
				buffer.append(collectBean.getGPSNum()).append(";");
			}
			String multstr = buffer.toString();

			if (TextUtils.isEmpty(multstr)) {
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
				collectListView.stopRefresh();
				return;
			}

			if (multstr.length() < 1) {
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
				collectListView.stopRefresh();
				return;
			}

			getCollectionRealData(multstr.substring(0, multstr.length() - 1));

		} else {
			// With an empty list no request is made, so the refresh state is ended here, and the
			// timer reset happens here rather than in the request callbacks.
			collectListView.stopRefresh();
			ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
			isCollectionLinesRefreshing = false;
			if (taskUtils.isRun()) {
				taskUtils.timerReset(tabIndex);
			}
		}
	}

	/**
	 * 下拉接收百度地图的定位信息的广播接收器
	 */
	class LocationReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment")) {
				// The coordinates come from ConstantData.currentLatLng rather than from the
				// intent; the intent only optionally carries isHasNet, which defaults to true.
				locationLatitude = ConstantData.currentLatLng.latitude;
				locationLongitude = ConstantData.currentLatLng.longitude;

				boolean isHasNetWork = true;
				if (intent.hasExtra("isHasNet")) {
					isHasNetWork = intent.getExtras().getBoolean(
							"isHasNet");
				}

				// The location layer is updated on every broadcast, with a fixed direction of 100
				// and mCurrentLocationIcon in NORMAL mode.
				MyLocationData locData = new MyLocationData.Builder()
						.direction(100).latitude(locationLatitude)
						.longitude(locationLongitude).build();
				mBaiduMap.setMyLocationData(locData);
				MyLocationConfiguration config = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true,
						mCurrentLocationIcon);
				mBaiduMap.setMyLocationConfigeration(config);
				// The nearby list is requested only when a refresh asked for it. On a failed fix
				// the spinner stops and the adapter's state follows isHasNet.
				if (isPullRefreshStation) {
					if (locationLatitude == 0 || locationLongitude == 0
							|| locationLatitude == Double.MIN_VALUE
							|| locationLongitude == Double.MIN_VALUE) {
						// 定位失败
						nearListView.stopRefresh();
						stationAdapter.notifyDataSetChangedByStation(
								isHasNetWork, null);
					} else {
						getNearByStationList(String.valueOf(locationLongitude),
								String.valueOf(locationLatitude));
					}
				}

				// Re-location tap: recentres at MAP_ZOOM_LEVEL_TWENTY, reloads map stations, then
				// clears the in-progress flag. The station query uses the stored coordinates even
				// when the view falls back to the fixed point.
				if (isClickLocation) {
					LatLng cdLatLng = null;
					// 定位
					if (locationLatitude != 0 && locationLongitude != 0
							&& locationLatitude != Double.MIN_VALUE
							&& locationLongitude != Double.MIN_VALUE) {
						cdLatLng = new LatLng(locationLatitude,
								locationLongitude);
					} else {
						cdLatLng = new LatLng(30.663463, 104.072214);
					}
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
							cdLatLng, ConstantData.MAP_ZOOM_LEVEL_TWENTY);
					mBaiduMap.animateMapStatus(u);

					getNearByStationMap(String.valueOf(locationLongitude),
							String.valueOf(locationLatitude));

					isClickLocation = false;
				}
			}
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Each finished pan or zoom reloads map stations around the new centre, skipping a centre
		// with 0 or Double.MIN_VALUE on either axis.
		if (arg0.target != null && arg0.target.longitude != 0
				&& arg0.target.latitude != 0
				&& arg0.target.longitude != Double.MIN_VALUE
				&& arg0.target.latitude != Double.MIN_VALUE)
			getNearByStationMap(String.valueOf(arg0.target.longitude),
					String.valueOf(arg0.target.latitude));
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	/***
	 * Tab选项卡-文字颜色的切换
	 * 
	 * @param textView1
	 * @param textView2
	 * @param textView3
	 */
	private void setTabTextSeleted(TextView textView1, TextView textView2,
			TextView textView3) {
		// The first argument is the selected tab and gets the highlight colour; the other two get
		// the dimmed colour, in either order.
		textView1.setTextColor(activity.getResources().getColor(
				R.color.username_textcolor));
		textView2.setTextColor(activity.getResources().getColor(
				R.color.text_qianhui));
		textView3.setTextColor(activity.getResources().getColor(
				R.color.text_qianhui));
	}

}
