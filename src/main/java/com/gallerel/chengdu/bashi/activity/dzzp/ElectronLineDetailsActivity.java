/*
 * Shows one bus line's stations for one direction, lets the user pick a waiting station, and keeps
 * a real-time arrival panel for that station refreshed. Startup reads the line name, direction and
 * origin flag from the launching intent and fetches the line details. It then picks the waiting
 * station by GPS number or station name, or, when neither matches, by the station nearest to a
 * location broadcast. Picking a station fills myCollectBean and the station fields that the
 * collect, map, reminder and more-bus actions share, and it triggers a real-time request whose
 * result is copied into stationList. A timer posts message 1 to mHandler to repeat that request,
 * and the lifecycle methods reset, pause and stop it.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.NoticeMaskWebViewActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.BuslineDetailsSwipeAdapter;
import com.gallerel.chengdu.bashi.adapter.dzzp.ElectronLineDetailsListViewAdapter;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.BuslineDetailSwipeBean;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.bean.RealTimeForDetailResponse;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TimerTaskUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子站牌线路详情页面
 */
public class ElectronLineDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request and result codes for StationLineListActivity; onActivityResult reloads only when
	 * both match.
	 */
	public static int REQUEST_CODE_STATION_LINE_LIST = 50;//站点路列表的请求码
	public static int RESULT_CODE_STATION_LINE_LIST = 51;//站点路列表的返回码
	private TextView titleTv;//标题文本
	private LinearLayout bottomBtns;//底部按钮的父容器
	private LinearLayout middleParentLayout;//中部父容器
	private TextView stationNumberTv;//显示实时信息：站数
	private TextView stationDescribeTv;//显示实时信息：开车描述
	private TextView stationUnitTv;//显示实时信息：站单位
	private RelativeLayout realInfoHasDataLayout;//有实时数据
	private LinearLayout realInfoNoDataLayout;//无实时数据
	private TextView distanceTv;//距离
	
	private LinearLayout textviewLayout;//无站点数据时显示的布局
	private LinearLayout sameStationLineLayout;//同站点路按钮
	private LinearLayout moreBusLayout;//更多车辆按钮
	private RelativeLayout mapLayout;//地图按钮
	private LinearLayout busCrowdingLayout;//报告拥挤度按钮布局
	private LinearLayout busCollectLayout;//等车收藏按钮布局
	private ImageView busCollectImg;//收藏按钮的图像图标
	private TextView busCollectTextView;//收藏按钮的文本
	private LinearLayout changeDirectionLayout;//换向按钮布局
	private LinearLayout alarmRemindingLayout;//提醒按钮布局
	private LinearLayout refreshDataLayout;//刷新按钮布局
	private ElectronLineDetailsListViewAdapter mAdapter;
	private ListView mListView;
	
	private String lineName;//线路名称
	/**
	 * Overwritten by the server's linetype after each successful detail load, and flipped between
	 * 1 and 2 by the change-direction button.
	 */
	private int lineType;//线路方向：1或2
	private Intent dataIntent;//传递过来需要的所有数据
	private ProgressLoadingDialog mDialogProgress;
	private String userId;//登录用户id
	/**
	 * Kept as strings that default to "0", so the map and on-bus reminder screens always get a
	 * value; getStringVaule also turns empty station coordinates into "0".
	 */
	private String onBusStationLat = "0";//等车站的纬度
	private String onBusStationLon = "0";//等车站的经度
	/**
	 * Compared only with FROM_ACTIVTY_ELECTRON_COLLECT, in LocationReceive, to decide whether to
	 * re-post the collection.
	 */
	private int activityFlag;//从哪个页面跳转过来
	public static int FROM_ACTIVTY_ELECTRON_COLLECT = 10;//从我的收藏页面跳转过来
	public static int FROM_ACTIVTY_ELECTRON_NEAREST_LINE = 20;//从附近的线路页面跳转过来
	public static int FROM_ACTIVTY_ELECTRON_NEAREST_STATION = 30;//从附近的站点页面跳转过来
	public static int FROM_ACTIVTY_ELECTRON_SEARCH = 40;//从搜索页面跳转过来
	public static int FROM_ACTIVTY_BUS_SEARCH = 50;//从公交搜索页面跳转过来
	private DbManager dbManager;
	/**
	 * True when the launching or returned intent carries a collectionStation or locationStation
	 * extra; getBusLineDetails tries them in that order to choose the waiting station.
	 */
	private boolean isHasExtraCollectionStation;
	private boolean isHasExtraLocationStation;
	private String stationName;//站名称
	private TimerTaskUtils taskUtils;
	private ElectronLineDetailsBean mLineDetailsBean;//线路详情
	/**
	 * The same list instance is cleared and refilled on each detail load and handed to the
	 * adapter, so the real-time fields written into its items show up in the list rows.
	 */
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList;//线路站点集合
	/**
	 * Sent as the collection type to both the add and the delete collection calls.
	 */
	private int collectionType = 1;//收藏类型
	private MyCollectBean myCollectBean;
	/**
	 * Collect state for a logged-in user, taken from the server's isFaved; isVisitorCollect plays
	 * the same role when nobody is logged in and is backed by the local database.
	 */
	private boolean isCollect;//判断是否收藏
	private ImageView trumpIV;//动画图标
	private BuslineDetailsSwipeAdapter mSwipeAdapter;
	private BuslineDetailSwipeBean mBuslineDetailSwipeBean;
	private AlarmRemindDataBaseBean mOnBusAlarmBean;//查询上车提醒信息
	private AlarmRemindDataBaseBean mOffBusAlarmBean;//查询下车提醒信息
	private PopupWindow popupWindow;
	/**
	 * Filled by getWidthAndHeight just before the reminder popup is placed.
	 */
	private int bottomBtnLayoutHeight;//底部按钮总布局的高度
	private int alarmRemindingLayoutWidth;//提醒按钮总布局的宽度
	/**
	 * GPS number of the waiting station; it identifies the station in the real-time request and is
	 * matched before the station name when a selection is restored.
	 */
	private String gpsNumber;//站点gps编号
	/**
	 * When true, the next detail load reselects the current stationName on the new direction
	 * instead of using the intent's station extras.
	 */
	private boolean isChangeDirection;//当点击了换向按钮
	private boolean isVisitorCollect;//未登录时收藏路的按钮
	
	private double locationLon = 0;//定位到的经度
	private double locationLat = 0;//定位到的纬度
	/**
	 * Reset to Double.MAX_VALUE on each location broadcast before the nearest station is searched
	 * again.
	 */
	private double minDistance = Double.MAX_VALUE;//到线路上各个站点的距离最小的那个距离
	/**
	 * Index of the nearest station from the last location broadcast, or of the station last
	 * tapped; it is passed to the off-bus reminder.
	 */
	private int minDistanceStationIndex = -1;//到线路上各个站点的距离最小的那个站点
	private LatLng LatLngLocation;//定位到的坐标
	/**
	 * True when no target station was given or it was not found in stationList; LocationReceive
	 * then selects the nearest station and clears the flag.
	 */
	private boolean isNeedSetDataByLocation = false;//判断是否需要通过定位来选取等车站
	private LocationReceive mLocationReceive;
	/**
	 * Index of the chosen waiting station, sent to the on-bus reminder; 0 means the first station,
	 * for which that reminder is not offered.
	 */
	private int onAlarmStationNumber = 0;
	/**
	 * Controls the toasts of addMyCollectionNew; it is cleared for the silent re-post made after a
	 * location fix.
	 */
	private boolean isToast = true;
	/**
	 * Set true in onResume and false whenever another screen is launched or the activity is
	 * destroyed.
	 */
	private boolean isCurrentActivity = false;//当前页面是否在前台
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electron_line_details_main);
		// Views must be bound before initData, which writes the title and starts the first detail
		// request whose callback uses those views.
		findView();
		initData();
		// taskUtils must exist before any real-time callback runs, because those callbacks call
		// taskUtils.isRun(); the timer is started in onResume.
		startRefresh();//启动定时刷新
	}

	/**
	 * 定时刷新
	 */
	private void startRefresh() {
		// One-second base tick; onResume replaces the interval with the stored refresh time.
		taskUtils = new TimerTaskUtils(1000L);
		taskUtils.timerReset(1);
		taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {
			@Override
			public void update(int index) {
				// Ticks are forwarded to mHandler, which treats what == 1 as a refresh request.
				mHandler.sendEmptyMessage(index);
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		mSwipeAdapter = new BuslineDetailsSwipeAdapter(this);
		// Tapping the line-change notice in the swipe header opens its link when the loaded
		// details carry a change notice; otherwise the notice row is hidden and a no-network toast
		// is shown.
		mSwipeAdapter.setLineUpdateCallback(new BuslineDetailsSwipeAdapter.LineUpdateCallback(){

			@Override
			public void Onclick(View lineChangedParent) {
				if (mLineDetailsBean!=null&&mLineDetailsBean.getChangeNotice() != null) {
					lineChangedParent.setVisibility(View.VISIBLE);
					Intent mIntent = new Intent(ElectronLineDetailsActivity.this,NoticeMaskWebViewActivity.class);
					if (mLineDetailsBean!=null&&mLineDetailsBean.getChangeNotice() != null) {
						mIntent.putExtra("linkUrl", mLineDetailsBean.getChangeNotice().url);
					}
					startActivity(mIntent);
					isCurrentActivity = false;
				}else {
					lineChangedParent.setVisibility(View.GONE);
					ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.no_net));
				}
			}
		});
		ListView mSwipeListView = (ListView) findViewById(R.id.busline_swipelistview);
		mSwipeListView.setAdapter(mSwipeAdapter);
		titleTv = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		mListView = (ListView) findViewById(R.id.electron_header_listView);
		bottomBtns = (LinearLayout) findViewById(R.id.electron_header_bottomBtns);
		middleParentLayout = (LinearLayout) findViewById(R.id.electron_line_details_main_middleParent);
		realInfoNoDataLayout = (LinearLayout) findViewById(R.id.electron_line_details_main_headview_noDataLayout);
		realInfoHasDataLayout = (RelativeLayout) findViewById(R.id.electron_line_details_main_headview_hasDataLayout);
		stationDescribeTv = (TextView) findViewById(R.id.electron_line_details_main_headview_stationDescribeTv);
		stationNumberTv = (TextView) findViewById(R.id.electron_line_details_main_headview_stationNumberTv);
		stationUnitTv = (TextView) findViewById(R.id.electron_line_details_main_headview_stationUnitTv);
		distanceTv = (TextView) findViewById(R.id.electron_line_details_main_headview_distanceTv);
		sameStationLineLayout = (LinearLayout) findViewById(R.id.electron_header_sameStationLineLayout);
		moreBusLayout = (LinearLayout) findViewById(R.id.electron_header_moreBusLayout);
		((RelativeLayout) findViewById(R.id.electron_header_right_imageview_backLayout)).setOnClickListener(this);
		mapLayout = (RelativeLayout) findViewById(R.id.electron_header_right_imageview_rightLayout);
		// The map stays disabled until a waiting station is chosen in setCollectHttpBean.
		mapLayout.setClickable(false);
		textviewLayout = (LinearLayout) findViewById(R.id.electron_header_textviewLayout);
		busCrowdingLayout = (LinearLayout) findViewById(R.id.electron_header_busCrowdingLayout);
		busCollectLayout = (LinearLayout) findViewById(R.id.electron_header_busCollectLayout);
		busCollectImg = (ImageView) findViewById(R.id.electron_header_busCollectImg);
		busCollectTextView = (TextView) findViewById(R.id.electron_header_busCollectTv);
		changeDirectionLayout = (LinearLayout) findViewById(R.id.electron_header_changeDirectionLayout);
		alarmRemindingLayout = (LinearLayout) findViewById(R.id.electron_header_alarmRemindingLayout);
		refreshDataLayout = (LinearLayout) findViewById(R.id.electron_header_refreshDataLayout);
		

		mapLayout.setOnClickListener(this);
		// setOnClickListener makes a view clickable again, so clickable is turned off once more
		// after registering; setCollectHttpBean re-enables it once a station is chosen.
		mapLayout.setClickable(false);
		busCrowdingLayout.setOnClickListener(this);
		busCollectLayout.setOnClickListener(this);
		changeDirectionLayout.setOnClickListener(this);
		alarmRemindingLayout.setOnClickListener(this);
		refreshDataLayout.setOnClickListener(this);
		sameStationLineLayout.setOnClickListener(this);
		moreBusLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		trumpIV = (ImageView) findViewById(R.id.electron_line_details_main_headview_trump_img);
		// The frame animation is started once here and keeps running; the icon is shown only for
		// extcode 4 results.
		trumpIV.setBackgroundResource(R.anim.anim_tump);
		AnimationDrawable animation = (AnimationDrawable) trumpIV.getBackground();
		animation.start();
		
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		mBuslineDetailSwipeBean = new BuslineDetailSwipeBean();
		mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.loading));
		dbManager = DbManager.getInstance(this);
		myCollectBean = new MyCollectBean();
		dataIntent = getIntent();
		// The lineType, lineName and flag extras are required: getExtras() and lineName are used
		// without null checks.
		lineType = getIntent().getExtras().getInt("lineType");
		lineName = getIntent().getExtras().getString("lineName");
		activityFlag = getIntent().getExtras().getInt("flag");
		if (getIntent().hasExtra("gpsNumber")) {
			gpsNumber = getIntent().getExtras().getString("gpsNumber");
		}
		isHasExtraCollectionStation = getIntent().hasExtra("collectionStation");
		isHasExtraLocationStation = getIntent().hasExtra("locationStation");
		stationList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		// A "路" suffix is added for display only when missing; otherwise every "路" is stripped
		// from lineName, so requests and database keys use the bare name. Example: "12" shows
		// "12路" and stays "12"; "12路" shows "12路" and becomes "12".
		if (!lineName.contains("路")) {
			titleTv.setText(lineName + "路");
		}else {
			titleTv.setText(lineName);
			lineName = lineName.replace("路", "");
		}
		// Logged-out users are sent to the detail request as userId "0".
		if (!TextUtils.isEmpty(StorageUtil.getToken(this))) {
			userId = StorageUtil.getToken(this);
		}else {
			userId = "0";
		}
		showDialog();
		// The progress dialog is closed by the request's success or failure callback.
		getBusLineDetails(lineType, dataIntent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {// 返回
			// The collect button sets this flag; when it is set, a broadcast tells other screens
			// to refresh their collections before this one closes.
			if (ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS) {//当点击了收藏或者取消收藏
				MyBroasdcast myBroasdcast = new MyBroasdcast();
				myBroasdcast.sendBroadcastCollectOrCancleCollect(this);
			}
			finish();
		} else if (v.getId() == R.id.electron_header_busCollectLayout) {//收藏
			// Both logged-in and visitor collection need the network check first, even though the
			// visitor path only writes to the local database.
			if (!SystemUtil.isNetworkEnable(this)) {
				ToastUtil.showToastMessage(this, getResources().getString(R.string.check_network));
				return;
			}
			// The token is read again because the user may have logged in since the details were
			// loaded.
			userId = StorageUtil.getToken(this);
			ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = true;
			if (!TextUtils.isEmpty(userId)) {//用户已登录
				myCollectBean.setUserID(userId);
				showDialog();
				// The dialog shown above is closed in the add or delete callback, and those
				// callbacks also set isCollect and the button look from the server's answer.
				if (!isCollect) {//如果未收藏
					isToast = true;
					addMyCollectionNew(true);
				} else {//如果已经收藏
					cancleCollect();
				}
				
			}else {//当用户是未登录状态将数据保存在数据库中
				// Visitor collection toggles a row in the local database, keyed by lineName and
				// lineType, using the myCollectBean last filled by setCollectHttpBean, and it
				// updates the button at once.
				if (!isVisitorCollect) {//数据库中没有此收藏信息则插入
					dbManager.addVisitorCollectLine(myCollectBean);
					busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
					busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
					busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
					isVisitorCollect = true;
				}else {
					dbManager.deleteVisitorCollectLineByLineNameAndLineType(lineName,lineType);//删除本条收藏信息
					busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
					busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
					busCollectTextView.setTextColor(getResources().getColor(R.color.black));
					isVisitorCollect = false;
				}
				isCurrentActivity = false;
			}
		
		} else if (v.getId() == R.id.electron_header_right_imageview_rightLayout) {// 地图
			// The map screen gets the full station list plus the waiting station's GPS number and
			// coordinates.
			Intent mIntent = new Intent(this, ElectronLineDetailsMapActivity.class);
			mIntent.putExtra("lineName", lineName);
			mIntent.putExtra("lineType", lineType);
			mIntent.putExtra("stationList", stationList);
			mIntent.putExtra("gpsNumber", gpsNumber);
			mIntent.putExtra("lat", onBusStationLat);
			mIntent.putExtra("lon", onBusStationLon);
			startActivity(mIntent);
			isCurrentActivity = false;
		} else if (v.getId() == R.id.electron_header_busCrowdingLayout) {//拥挤度按钮
			ToastUtil.showToastMessage(this, "拥挤度");
		} else if (v.getId() == R.id.electron_header_changeDirectionLayout) {//换向按钮
			//根据当前线路类型切换方向，1--->2或者2--->1，然后重新加载数据
			if (!TextUtils.isEmpty(StorageUtil.getToken(this))) {
				userId = StorageUtil.getToken(this);
			}else {
				userId = "0";
			}
			// Flips 1 to 2 or 2 to 1 and reloads; isChangeDirection makes the reload try to keep
			// the same station name on the opposite direction.
			if (lineType == 1) {
				isChangeDirection = true;
				lineType = 2;
				showDialog();
				getBusLineDetails(lineType, dataIntent);
			}else if(lineType == 2){
				isChangeDirection = true; 
				lineType = 1;
				showDialog();
				getBusLineDetails(lineType, dataIntent);
			}else {
				ToastUtil.showToastMessage(this, getResources().getString(R.string.elec_line_details_changeDirection));
			}
		} else if (v.getId() == R.id.electron_header_alarmRemindingLayout) {//提醒按钮
			
			// Clearing isChangeDirection means a reload after login falls back to the intent's
			// station extras.
			isChangeDirection = false;
			userId = StorageUtil.getToken(this);
			// Reminders need a login; LoginActivity's result brings the flow back through
			// onActivityResult.
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				startActivityForResult(intent, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				isCurrentActivity = false;
			}else {
				showPopupWindow(v);
			}
		} else if (v.getId() == R.id.electron_header_refreshDataLayout) {
			isChangeDirection = false;
			showDialog();
			// Manual refresh of the real-time panel for the current gpsNumber.
			GetRealTimeForDetail();
		} else if (v.getId() == R.id.electron_header_sameStationLineLayout) {//同站点路按钮
			if (mLineDetailsBean==null) {//线路详情未加载时提示检查网络
				ToastUtil.showToastMessage(this, getResources().getString(R.string.check_network));
				return;
			}
			Intent mIntent = new Intent(this, StationLineListActivity.class);
			mIntent.putExtra("stationName", stationName);
			mIntent.putExtra("gpsNum", gpsNumber);
			mIntent.putExtra("from", 1);
			startActivityForResult(mIntent, REQUEST_CODE_STATION_LINE_LIST);
			isCurrentActivity = false;
		} else if (v.getId() == R.id.electron_header_moreBusLayout) {//更多车辆按钮
			if (mLineDetailsBean==null) {//线路详情未加载时提示检查网络
				ToastUtil.showToastMessage(this, getResources().getString(R.string.check_network));
				return;
			}
			//跳转到更多车辆界面
			Intent mIntent = new Intent(this, MoreBusInfoActivity.class);
			mIntent.putExtra("mLineDetailsBean", mLineDetailsBean);
			mIntent.putExtra("lineName", lineName);
			mIntent.putExtra("stationName", stationName);
			mIntent.putExtra("gpsNumber", gpsNumber);
			mIntent.putExtra("lineType", lineType);
			startActivity(mIntent);
			isCurrentActivity = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's selection is set before the request so that setBusInfoAndRealTime reads
		// this position from getPosList when the response arrives.
		mAdapter.setPosList(position);
		// Also updates stationName, the coordinates and gpsNumber, which the request below sends.
		setCollectHttpBean(position);
		onAlarmStationNumber = position;
		// The tapped station also becomes the one passed to the off-bus reminder, replacing the
		// nearest-to-location index.
		minDistanceStationIndex = position;
		showDialog();
		GetRealTimeForDetail();
	}

	
	/**
	 * 显示弹出窗口
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// The reminder icons in the popup show whether on-bus (type 1) and off-bus (type 2) alarms
		// are saved for this line and direction.
		mOnBusAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, 1);// 是否有上车提醒设置
		mOffBusAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, 2);// 是否有下车提醒设置
		// 获取底部按钮的尺寸，用于定位弹出菜单
		getWidthAndHeight();
		// The popup's left margin depends on how many bottom buttons count, with a hidden crowding
		// button subtracted. Example with alarmRemindingLayoutWidth 120: 4 buttons give 360 - 12 =
		// 348, 3 give 120 + 10 = 130, and 5 give 120 * 5 - 5 = 595.
		int bottomChildCount = bottomBtns.getChildCount();
		boolean IsHasbusCrowding = busCrowdingLayout.isShown();
		if (!IsHasbusCrowding) {
			bottomChildCount--;
		}
		int marginTop;
		if (bottomChildCount == 4) {
			marginTop = alarmRemindingLayoutWidth * 3 - alarmRemindingLayoutWidth / 10;
		} else if (bottomChildCount == 3) {
			marginTop = alarmRemindingLayoutWidth + alarmRemindingLayoutWidth / 12;
		} else {
			marginTop = alarmRemindingLayoutWidth * bottomChildCount - 5;
		}
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.electron_remind_popupwindow, null);
		LinearLayout pop_parentLayout = (LinearLayout) contentView.findViewById(R.id.electron_remind_popupwindow_parent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin places the menu two and a half button-bar heights above the screen
		// bottom, less 12. Example: screen height 1920 and bar height 100 give 1920 - 250 - 12 =
		// 1658; integer math multiplies 100 by 5 before dividing by 2.
		lp.setMargins(marginTop, SystemUtil.getPhoneWidthAndHeight(this).getDisHeight() - (bottomBtnLayoutHeight) * (5) / (2) - 12, 5, 0);
		pop_parentLayout.setLayoutParams(lp);
		ImageView onBusImg = (ImageView) contentView.findViewById(R.id.electron_remind_popupwindow_onBusRemindImg);
		ImageView offBusImg = (ImageView) contentView.findViewById(R.id.electron_remind_popupwindow_offBusRemindImg);
		// The window spans the whole screen, so a tap on the dimmed area around the menu hits the
		// parent layout, whose listener below dismisses it.
		popupWindow = new PopupWindow();
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(SystemUtil.getPhoneWidthAndHeight(this).getDisHeight());
		// 设置PopupWindow的视图内容
		popupWindow.setContentView(contentView);
		if (mOnBusAlarmBean != null) {
			onBusImg.setVisibility(View.VISIBLE);
		}else {
			onBusImg.setVisibility(View.INVISIBLE);
		}
		if (mOffBusAlarmBean != null) {
			offBusImg.setVisibility(View.VISIBLE);
		}else {
			offBusImg.setVisibility(View.INVISIBLE);
		}
		contentView.findViewById(R.id.electron_remind_popupwindow_parentLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		contentView.findViewById(R.id.electron_remind_popupwindow_onBusRemindLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						if (onAlarmStationNumber != 0) {// 当不是选择第一站时才有效
							// Details must be loaded because the end station is sent along.
							if (mLineDetailsBean==null) {
								ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
								return;
							}
							Intent popIntent = new Intent(ElectronLineDetailsActivity.this, OnBusRemindActivity.class);
							popIntent.putExtra("lineName", lineName);
							popIntent.putExtra("lineType", lineType);
							popIntent.putExtra("stationName", stationName);
							popIntent.putExtra("lat", onBusStationLat);
							popIntent.putExtra("lon", onBusStationLon);
							popIntent.putExtra("endSattion", mLineDetailsBean.getEndstation());
							popIntent.putExtra("onAlarmStationNumber", onAlarmStationNumber);
							popIntent.putExtra("gpsNumber", gpsNumber);
							startActivity(popIntent);
							isCurrentActivity = false;
						}
					}
				});
		contentView.findViewById(R.id.electron_remind_popupwindow_offBusRemindLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Details must be loaded because the end station is sent along.
						if (mLineDetailsBean==null) {
							ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
							return;
						}
						Intent popIntent = new Intent(ElectronLineDetailsActivity.this, OffBusRemindActivity.class);
						popIntent.putExtra("lineName", lineName);
						popIntent.putExtra("lineType", lineType);
						popIntent.putExtra("endSattion", mLineDetailsBean.getEndstation());
						// The off-bus reminder gets the nearest or last-tapped station index
						// rather than onAlarmStationNumber.
						popIntent.putExtra("minDistanceStationIndex", minDistanceStationIndex);
						startActivity(popIntent);
						isCurrentActivity = false;
					}
				});
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.electron_pop_background_transparent));
		popupWindow.setBackgroundDrawable(dw);
		// Alpha 150 of 255 gives a partly see-through backdrop.
		popupWindow.getBackground().setAlpha(150);
		// Shown at the window's top-left; all placement comes from the margins set above.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Must run after layout; before layout both views report zero size.
	 */
	private void getWidthAndHeight() {
		bottomBtnLayoutHeight = bottomBtns.getHeight();
		alarmRemindingLayoutWidth = alarmRemindingLayout.getWidth();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reminder popup; otherwise it acts like the header's back
		// button, including the collect broadcast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				if (ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS) {
					MyBroasdcast mBroasdcast = new MyBroasdcast();
					mBroasdcast.sendBroadcastCollectOrCancleCollect(this);
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * 描述：获取线路详情
	 * @param tempLineType
	 * @param tempIntent
	 */
	private void getBusLineDetails(int tempLineType,final Intent tempIntent) {
		// The line name is sent without the "路" suffix and with the current userId, so the
		// server's isFaved reflects that user.
		ElectronApis.GetBusLineDetail(this, lineName, tempLineType, userId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				// Only an HTTP 200 with a non-empty body is parsed; any other outcome just closes
				// the dialog and leaves the screen unchanged.
				if (responseInfo.statusCode == 200) {
					if (!TextUtils.isEmpty(responseInfo.result)) {
						mLineDetailsBean = JSON.parseObject(responseInfo.result, ElectronLineDetailsBean.class);
						// Status 101 is the only status handled as success; any other status shows
						// the server's description and clears the cached details.
						if (mLineDetailsBean.getStatus() == 101) {
							// An empty station list hides the map and the middle area, shows the
							// no-station text, and disables collecting and reminders.
							if (mLineDetailsBean.getList().isEmpty()) {
								mapLayout.setVisibility(View.INVISIBLE);
								textviewLayout.setVisibility(View.VISIBLE);
								middleParentLayout.setVisibility(View.GONE);
								busCollectLayout.setClickable(false);
								alarmRemindingLayout.setClickable(false);
							}else {
								middleParentLayout.setVisibility(View.VISIBLE);
								mapLayout.setVisibility(View.VISIBLE);
								textviewLayout.setVisibility(View.GONE);
								busCollectLayout.setClickable(true);
								alarmRemindingLayout.setClickable(true);
								mBuslineDetailSwipeBean.setEndStation(mLineDetailsBean.getEndstation());
								mBuslineDetailSwipeBean.setStartTime(mLineDetailsBean.getBegintime());
								mBuslineDetailSwipeBean.setEndTime(mLineDetailsBean.getEndtime());
								mBuslineDetailSwipeBean.setStartStation(mLineDetailsBean.getBeginstation());
								mSwipeAdapter.setDatas(mBuslineDetailSwipeBean);
								
								// The server's direction replaces the requested one, so later
								// requests and database lookups use it.
								lineType = mLineDetailsBean.getLinetype();
								String tempUserId = StorageUtil.getToken(ElectronLineDetailsActivity.this);
								// Logged-in users get the collect state from the server's isFaved
								// flag; visitors get it from the local visitor table.
								if (!StringUtils.isEmpty(tempUserId)) {
									if (mLineDetailsBean.getIsFaved() == 1) {
										busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
										busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
										busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
										isCollect = true;
									}else {
										busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
										busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
										busCollectTextView.setTextColor(getResources().getColor(R.color.black));
										isCollect = false;
									}
								}else {
									if (dbManager.queryVisitorCollectLineByLineNameAndLineType(lineName, lineType)) {//查询到此条收藏线路信息
										busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
										busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
										busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
										isVisitorCollect = true;
									}else {//没有查询到此条收藏线路信息
										busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
										busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
										busCollectTextView.setTextColor(getResources().getColor(R.color.black));
										isVisitorCollect = false;
									}
								}
								if (mLineDetailsBean!=null&&mLineDetailsBean.getChangeNotice() != null) {
									mBuslineDetailSwipeBean.setLineUpdate(true);
								}else {
									mBuslineDetailSwipeBean.setLineUpdate(false);
								}
								
								// The shared list is emptied before the refill so stations from a
								// previous line or direction do not remain.
								if (!stationList.isEmpty()) {
									if (stationList.size() > 0){
										stationList.clear();
									}
								}
								if (mLineDetailsBean.getList() != null) {
									stationList.addAll(mLineDetailsBean.getList());
									
									// The target station is the current stationName after a
									// direction change; otherwise it is the collectionStation
									// extra, then the locationStation extra. With neither extra,
									// isOpenLocation is not called, so this load selects no
									// station.
									if (isChangeDirection){
										isOpenLocation(stationName);
									}else {
										if (isHasExtraCollectionStation) {//带有收藏站点信息
											String collectionStation = tempIntent.getExtras().getString("collectionStation");
											isOpenLocation(collectionStation);
										} else {
											if (isHasExtraLocationStation) {//带有定位站点信息
												String locationStation = tempIntent.getExtras().getString("locationStation");
												isOpenLocation(locationStation);
											}
										}
									}
									// The raw JSON is cached only when a station list was present.
									StorageUtil.saveElectronLineDetailsData(ElectronLineDetailsActivity.this,responseInfo.result);
								}
							}
						}else {
							ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mLineDetailsBean.getResultdes());
							StorageUtil.saveElectronLineDetailsData(ElectronLineDetailsActivity.this,null);
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				disDialog();
				// On failure the middle area is still shown so the screen is not left blank.
				middleParentLayout.setVisibility(View.VISIBLE);
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
			}
		});
	}
	/**
	 * isNewCollect decides whether the stored collect total grows: true for the button, false for
	 * the silent re-post after a location fix.
	 */
	private void addMyCollectionNew(final boolean isNewCollect) {
		ElectronApis.addMyCollectionNew(this, myCollectBean, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if (responseInfo.statusCode == 200) {
					if (!TextUtils.isEmpty(responseInfo.result)) {
						BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						// Status 101 marks the line collected; any other status, or a network
						// failure, leaves the button in the not-collected state.
						if (mResponse.getStatus() == 101) {
							isCollect = true;
							busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
							busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
							busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
							if (isToast) {
								ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "线路收藏成功");
							}
							if (isNewCollect) {
								// Example: a stored total of 3 becomes 4; the clamp keeps the
								// value from dropping below zero.
								int collectionNum = StorageUtil.getCollectTotal(
										ElectronLineDetailsActivity.this);
								collectionNum += 1;
								if (collectionNum <= 0){
									collectionNum = 0;
								}
								//收藏成功后更新缓存中的收藏总数
								StorageUtil.saveCollectTotal(ElectronLineDetailsActivity.this, collectionNum);
							}
						}else {
							isCollect = false;
							busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
							busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
							busCollectTextView.setTextColor(getResources().getColor(R.color.black));
							if (isToast) {
								ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mResponse.getResultdes());
							}
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				disDialog();
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
				isCollect = false;
				busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
				busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
				busCollectTextView.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}
	
	private void cancleCollect() {
		// Deletes the collection identified by user, bare line name, collection type and
		// direction, each sent as a string.
		ElectronApis.favarDel(this, userId, getStringVaule(lineName,false), 
				collectionType + "", lineType + "", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if (responseInfo.statusCode == 200) {
					if (!TextUtils.isEmpty(responseInfo.result)) {
						BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
						// Success clears the collected state and lowers the stored total; any
						// failure restores the collected look.
						if (mResponse.getStatus() == 101) {
							isCollect = false;
							busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
							busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
							busCollectTextView.setTextColor(getResources().getColor(R.color.black));
							ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "取消收藏");
							
							//取消收藏成功
							int collectionNum = StorageUtil.getCollectTotal(ElectronLineDetailsActivity.this);
							collectionNum -= 1;
							if (collectionNum <= 0){
								collectionNum = 0;
							}
							//取消收藏后更新缓存中的收藏总数
							StorageUtil.saveCollectTotal(ElectronLineDetailsActivity.this, collectionNum);
							
						}else {
							isCollect = true;
							busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
							busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
							busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
							ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mResponse.getResultdes());
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				disDialog();
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
				isCollect = true;
				busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
				busCollectTextView.setTextColor(getResources().getColor(R.color.text_station_dis));
				busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
			}
		});
	}
	

	/**
	 * Maps null or empty input to "0" when isReturnZero is true and to "" otherwise, and returns
	 * other values unchanged; coordinates use "0" and names use "".
	 */
	private String getStringVaule(String value,boolean isReturnZero){
		if (TextUtils.isEmpty(value)) {
			if (isReturnZero) {
				value = "0";
			}else {
				value = "";
			}
		}
		return value;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login the details are reloaded with the new userId so that isFaved is
		// right, and a login broadcast is sent.
		if (requestCode == LoginActivity.REQUEST_CODE_LOGIN_ELECTRON && resultCode == LoginActivity.RESULE_CODE_LOGIN_ELECTRON) {
			userId = StorageUtil.getToken(this);
			if (!TextUtils.isEmpty(userId)){//已经登录
				isChangeDirection = false;
				showDialog();
				getBusLineDetails(lineType,dataIntent);
				MyBroasdcast myBroasdcast = new MyBroasdcast();
				myBroasdcast.sendBroadcastLoginOrLoginOut(this);
			}
		} else if (requestCode == REQUEST_CODE_STATION_LINE_LIST && resultCode == RESULT_CODE_STATION_LINE_LIST) {	//从同站点路跳转过来
			//获取新的线路参数，重新加载
			lineType = data.getExtras().getInt("lineType");
			lineName = data.getExtras().getString("lineName");
			isHasExtraCollectionStation = data.hasExtra("collectionStation");
			isHasExtraLocationStation = data.hasExtra("locationStation");
			isChangeDirection = false;
			
			// The previous gpsNumber is kept when the result carries none.
			if (data.hasExtra("gpsNumber")) {
				gpsNumber = data.getExtras().getString("gpsNumber");
			}
			// Same suffix handling as in initData.
			if (!lineName.contains("路")) {
				titleTv.setText(lineName + "路");
			}else {
				titleTv.setText(lineName);
				lineName = lineName.replace("路", "");
			}
			
			showDialog();
			getBusLineDetails(lineType,data);
		}
	}


	/**
	 * 显示加载动画
	 */
	private void showDialog() {
		mDialogProgress.show();
	}
	
	/**
	 * 关闭加载动画
	 */
	private void disDialog() {
			mDialogProgress.dissmiss();
	}
	/**
	 * 设置参数，调用收藏接口时需要的参数
	 * 
	 * @param position
	 */
	private void setCollectHttpBean(int position) {
		// Position -1 is ignored, so nothing changes when no station could be chosen. Otherwise
		// the collect bean, stationName, coordinates and gpsNumber all come from the station at
		// this position, and the real-time panel is refreshed for it.
		if (position != -1) {
			myCollectBean.setCollectionStation(getStringVaule(stationList.get(position).station, false));// 站名
			myCollectBean.setLineType(lineType);
			myCollectBean.setCollectionType(collectionType);// 收藏类型
			myCollectBean.setCollectionContent(getStringVaule(lineName, false));// 线路名称
			myCollectBean.setLongitude(getStringVaule(stationList.get(position).lon, true));// 经度
			myCollectBean.setLatitude(getStringVaule(stationList.get(position).lat, true));// 站牌纬度
			myCollectBean.setGPSNum(stationList.get(position).gpsnumber);// gps号码
			myCollectBean.setUpdateType(2);// 更新类型
			// mLineDetailsBean must already be loaded; callers reach here only after a detail load
			// has filled stationList.
			myCollectBean.setStartStation(mLineDetailsBean.getBeginstation());
			myCollectBean.setEndStation(mLineDetailsBean.getEndstation());
			myCollectBean.setTopTime(0L);
			myCollectBean.setTopFlag(0);// 是否置顶
			stationName = getStringVaule(stationList.get(position).station, false);
			onBusStationLat = getStringVaule(stationList.get(position).lat, true);
			onBusStationLon = getStringVaule(stationList.get(position).lon, true);
			gpsNumber = stationList.get(position).gpsnumber;
			// A chosen station is what the map screen needs, so the map button becomes usable
			// here.
			mapLayout.setClickable(true);
			GetRealTimeForDetail();
		}
	}
	
	/**
	 * 
	 * 描述：注册定位广播并启动定位，按gps编号或站名选中等车站，找不到时改由定位选取
	 * @param targetStation
	 */
	private void isOpenLocation(String targetStation) {
		//注册广播，先注销之前注册的接收者
		if (mLocationReceive != null) {
			// Unregistering the previous receiver first keeps a single receiver registered across
			// repeated detail reloads.
			unregisterReceiver(mLocationReceive);
		}
		mLocationReceive = new LocationReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");
		registerReceiver(mLocationReceive, filter);
		// Location is started on every call, even when the station is found below; the fix then
		// still updates the nearest-station index.
		LocationService.startLocationService(this, "com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");//启动定位的服务
		// An empty target leaves selection to LocationReceive.
		if (TextUtils.isEmpty(targetStation)){
			isNeedSetDataByLocation = true;
		} else {
			isNeedSetDataByLocation = false;
			int tempIndex = -1;
			// The GPS number is matched before the name. Example: if gpsNumber matches the item at
			// index 4, the name search is skipped; with no GPS match, the first station whose name
			// equals targetStation is used.
			if (gpsNumber != null && !TextUtils.isEmpty(gpsNumber)){
				for (int i = 0; i < stationList.size(); i++) {
					if(stationList.get(i).gpsnumber.equals(gpsNumber)){
						tempIndex = i;
						break;
					}
				}
			}
			if (tempIndex == -1){
				for (int i = 0; i < stationList.size(); i++) {
					if(stationList.get(i).station.equals(targetStation)){
						tempIndex = i;
						break;
					}
				}
			}
			if (tempIndex == -1){
				isNeedSetDataByLocation = true;
			}else {
				// A fresh adapter is built for each selection, and its position is set before
				// setCollectHttpBean so that the real-time callback reads the right index.
				mAdapter = new ElectronLineDetailsListViewAdapter(this);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setPosList(tempIndex);
				setCollectHttpBean(tempIndex);
				mListView.setAdapter(mAdapter);
				mAdapter.setDatas(stationList);//站点集合数据
				// Scrolls so that two stations above the chosen one stay visible. Example: index 7
				// scrolls to 5, while index 1 scrolls to 0 instead of -1.
				if (tempIndex >= 2){
					mListView.setSelection(tempIndex - 2);
				}else {
					mListView.setSelection(0);
				}
				// stationName is set to the target string even when the match came from gpsNumber.
				stationName = targetStation;
				onBusStationLat = getStringVaule(stationList.get(tempIndex).lat, true);
				onBusStationLon = getStringVaule(stationList.get(tempIndex).lon, true);
				onAlarmStationNumber = tempIndex;
			}
		}
	}
	
	/**
	 * 获取实时数据
	 */
	private void GetRealTimeForDetail() {
		// Sent with the bare line name, the current direction and the gpsNumber set by a station
		// selection.
		ElectronApis.GetRealTimeForDetail(this, lineName, gpsNumber, lineType, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if (responseInfo.statusCode == 200) {
					if (!TextUtils.isEmpty(responseInfo.result)) {
						RealTimeForDetailResponse mResponse = JSON.parseObject(responseInfo.result, RealTimeForDetailResponse.class);
						if (mResponse.getStatus() == 101) {
							// Number -1 switches to the no-data layout and leaves the list's
							// real-time marks as they were.
							if (mResponse.getNumber() == -1) {//如果返回-1则视为实时未测量到
								realInfoNoDataLayout.setVisibility(View.VISIBLE);
								realInfoHasDataLayout.setVisibility(View.GONE);
							}else {
								realInfoHasDataLayout.setVisibility(View.VISIBLE);
								realInfoNoDataLayout.setVisibility(View.GONE);
								String msgString = "";
								// Message and size depend on extcode: 4 shows the station count at
								// size 36 with the distance, trumpet icon and unit; 5, 3, 2 and 1
								// show a fixed message at size 28 with those views hidden; any
								// other code shows an empty message.
								float textSize = 28;
								if (mResponse.getExtcode() == 4) {
									textSize = 36;
									msgString = mResponse.getNumber() + "";
									trumpIV.setVisibility(View.VISIBLE);
									stationDescribeTv.setVisibility(View.VISIBLE);
									stationUnitTv.setVisibility(View.VISIBLE);
									distanceTv.setVisibility(View.VISIBLE);
									stationNumberTv.setVisibility(View.VISIBLE);
									distanceTv.setText("约" + mResponse.getDis());
									stationNumberTv.setText(String.valueOf(mResponse.getNumber()));
								}else if (mResponse.getExtcode() == 5) {
									msgString = "暂无数据";
									trumpIV.setVisibility(View.GONE);
									stationDescribeTv.setVisibility(View.GONE);
									stationUnitTv.setVisibility(View.GONE);
									distanceTv.setVisibility(View.GONE);
									stationNumberTv.setVisibility(View.VISIBLE);
								}else if (mResponse.getExtcode() == 3) {
									msgString = "到站";
									trumpIV.setVisibility(View.GONE);
									stationDescribeTv.setVisibility(View.GONE);
									stationUnitTv.setVisibility(View.GONE);
									distanceTv.setVisibility(View.GONE);
									stationNumberTv.setVisibility(View.VISIBLE);
								}else if (mResponse.getExtcode() == 2) {
									msgString = "已收班";
									trumpIV.setVisibility(View.GONE);
									stationDescribeTv.setVisibility(View.GONE);
									stationUnitTv.setVisibility(View.GONE);
									distanceTv.setVisibility(View.GONE);
									stationNumberTv.setVisibility(View.VISIBLE);
								}else if (mResponse.getExtcode() == 1) {
									msgString = "等待发车";
									trumpIV.setVisibility(View.GONE);
									stationDescribeTv.setVisibility(View.GONE);
									stationUnitTv.setVisibility(View.GONE);
									distanceTv.setVisibility(View.GONE);
									stationNumberTv.setVisibility(View.VISIBLE);
								}else {
									trumpIV.setVisibility(View.GONE);
									stationDescribeTv.setVisibility(View.GONE);
									stationUnitTv.setVisibility(View.GONE);
									distanceTv.setVisibility(View.GONE);
									stationNumberTv.setVisibility(View.VISIBLE);
								}
								//设置发车频率
								mBuslineDetailSwipeBean.setSendFren(mResponse.getBusfreq());
								mSwipeAdapter.setDatas(mBuslineDetailSwipeBean );
								//设置实时站数
								stationNumberTv.setText(msgString);
								stationNumberTv.setTextSize(textSize);
								realInfoHasDataLayout.setVisibility(View.VISIBLE);
								realInfoNoDataLayout.setVisibility(View.GONE);
								
								//更新列表中各站的实时公交信息
								setBusInfoAndRealTime(mResponse, msgString, textSize);
							}
						}else {
							realInfoNoDataLayout.setVisibility(View.VISIBLE);
							realInfoHasDataLayout.setVisibility(View.GONE);
							if (mResponse.getResultdes() != null && !mResponse.getResultdes().equals("")) {
								ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mResponse.getResultdes());
							}
						}
					}
				}
				// The timer is reset after every response or failure, but only while isRun() is
				// true, so a stopped timer stays stopped.
				if (taskUtils.isRun()) {
					taskUtils.timerReset(1);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
				disDialog();
				if (taskUtils.isRun()) {
					taskUtils.timerReset(1);
				}
			}
		});
	}

	/**
	 * 将实时数据填充到各站，并标记等车站及其之前最近的车辆
	 * @param mResponse
	 * @param msgString
	 * @param size
	 */
	private void setBusInfoAndRealTime(RealTimeForDetailResponse mResponse,
			String msgString,float size) {
		// Needs an adapter with a selected position; before any station is chosen, the list is
		// left as it is.
		if (mAdapter != null){
			List<Integer> tempPosList = mAdapter.getPosList();
			// The first entry of the adapter's position list is taken as the waiting station.
			int tempPositionIndex = tempPosList.get(0);
			stationNumberTv.setText(msgString);
			stationNumberTv.setTextSize(size);
			realInfoHasDataLayout.setVisibility(View.VISIBLE);
			realInfoNoDataLayout.setVisibility(View.GONE);
			// Every station's counts and icon flags are cleared first so that vehicles from the
			// previous response do not linger.
			for (int i = 0; i < stationList.size(); i++) {//先清空实时数据；
				stationList.get(i).inStation = 0;
				stationList.get(i).outStation = 0;
				stationList.get(i).LastBus = 0;
				stationList.get(i).isChangeInStationBusIcon = false;
				stationList.get(i).isChangeOutStationBusIcon = false;
			}
			ArrayList<RealTimeForDetailResponse.RealTimeStationDetail> realTimeList = mResponse.getList();
			if (realTimeList != null && realTimeList.size() > 0) {
				// Each real-time entry is matched to stations by GPS number and copies its in, out
				// and last-bus values onto every matching station.
				for (int i = 0; i < realTimeList.size(); i++) {
					for (int j = 0; j < stationList.size(); j++) {
						if (realTimeList.get(i).getStation().equals(stationList.get(j).gpsnumber)) {
							stationList.get(j).inStation = realTimeList.get(i).getIn();
							stationList.get(j).outStation = realTimeList.get(i).getOut();
							stationList.get(j).LastBus = realTimeList.get(i).getLastBus();
						}
					}
				}
				//从等车站往前查找最近的一辆车并标记其图标
				if (!stationList.isEmpty()) {
					// Walks from the waiting station toward the first station and flags only the
					// first vehicle found. At the waiting station only an in count counts; earlier
					// stations check out first, then in. Example: waiting index 5, nothing at 5 or
					// 4, and out 1 at 3, so station 3's out icon is flagged and the walk stops.
					for (int i = tempPositionIndex; i >= 0; i--) {
						if (i == tempPositionIndex) {
							if (stationList.get(i).inStation > 0) {
								stationList.get(i).isChangeInStationBusIcon = true;
								break;
							}
						}else {
							if (stationList.get(i).outStation > 0) {
								stationList.get(i).isChangeOutStationBusIcon = true;
								break;
							}else if (stationList.get(i).inStation > 0) {
								stationList.get(i).isChangeInStationBusIcon = true;
								break;
							}
						}
					}
					// The adapter gets both the response and the updated list so that its rows
					// redraw with the new marks.
					mAdapter.setRealTimeDatas(mResponse);//获取实时信息的数据
					mAdapter.setDatas(stationList);
				}
				
			}
		}
	}

	/**
	 * 创建一个广播接收者接收定位到广播
	 *
	 */
	class LocationReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action this activity registered for is handled; the fix is read from
			// ConstantData.currentLatLng, not from the intent.
			if (intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity")) {
				minDistance = Double.MAX_VALUE;
				locationLon = ConstantData.currentLatLng.longitude;
				locationLat = ConstantData.currentLatLng.latitude;
				
				LatLngLocation = new LatLng(locationLat, locationLon);
				
				// Stations without both coordinates are skipped, and the others must parse as
				// doubles. Example: distances of 300, 120 and 450 pick index 1.
				for (int i = 0; i < stationList.size(); i++) {
					if (!TextUtils.isEmpty(stationList.get(i).lon) && !TextUtils.isEmpty(stationList.get(i).lat)) {
						if (LatLngLocation != null) {
							LatLng tempLatLng = new LatLng(Double.parseDouble(stationList.get(i).lat), Double.parseDouble(stationList.get(i).lon));
							double tempDistance = DistanceUtil.getDistance(LatLngLocation, tempLatLng);
							if (minDistance > tempDistance) {//拿出最小值
								minDistance = DistanceUtil.getDistance(LatLngLocation, tempLatLng);//获取站牌坐标与定位坐标之间的距离
								minDistanceStationIndex = i;
							}
						}
					}
				}
				// Selection by location runs only when isOpenLocation asked for it; once a station
				// is chosen the flag is cleared, so later fixes only update
				// minDistanceStationIndex.
				if (isNeedSetDataByLocation) {
					mAdapter = new ElectronLineDetailsListViewAdapter(ElectronLineDetailsActivity.this);
					mListView.setVisibility(View.VISIBLE);
					// When no station had usable coordinates and none was chosen before, the index
					// is -1: the list is shown without a selection and the flag stays set for the
					// next fix.
					if (minDistanceStationIndex != -1) {
						mAdapter.setPosList(minDistanceStationIndex);
						setCollectHttpBean(minDistanceStationIndex);
					}
					mListView.setAdapter(mAdapter);
					mAdapter.setDatas(stationList);//站点集合数据
					if (minDistanceStationIndex != -1) {
						if (minDistanceStationIndex >= 2){
							mListView.setSelection(minDistanceStationIndex - 2);
						}else {
							mListView.setSelection(0);
						}
						onAlarmStationNumber = minDistanceStationIndex;
						isNeedSetDataByLocation = false;
					}
					
					userId = StorageUtil.getToken(ElectronLineDetailsActivity.this);
					//收藏
					if (!TextUtils.isEmpty(userId) && isCollect && activityFlag == FROM_ACTIVTY_ELECTRON_COLLECT){
						myCollectBean.setUserID(StorageUtil.getToken(ElectronLineDetailsActivity.this));
						myCollectBean.setUpdateType(1);
						isToast = false;
						addMyCollectionNew(false);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in isOpenLocation; the timer is stopped before the activity
		// goes away.
		if (mLocationReceive != null) {
			unregisterReceiver(mLocationReceive);
		}
		isCurrentActivity = false;
		taskUtils.stopTimer();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isCurrentActivity = true;
		// A stored refresh time of -1 turns automatic refresh off; any other value becomes the
		// interval, and the timer is started if it is not already running.
		int time = StorageUtil.getRefreshTime(this);
		if (time == -1) {
			taskUtils.stopTimer();
		}else {
			taskUtils.setRefreshInterval(time);
			taskUtils.timerReset(1);
			if (!taskUtils.isRun()) {
				taskUtils.setRun(true);
				taskUtils.startTimer();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paused while the screen is in the background; onResume resets it.
		taskUtils.pauseTimer();
	}

	
	/**
	 * Created on the main thread with the activity, so the real-time request and its UI updates
	 * run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The timer is paused while the request is in flight and reset in the request's
				// callbacks.
				taskUtils.pauseTimer();
				GetRealTimeForDetail();
				break;

			default:
				break;
			}
		}
	};

}
