/*
 * Shows one bus line's stations with real-time vehicle positions, and lets the user favourite the
 * line, reverse its direction, set boarding and alighting reminders, and open the map,
 * same-station and more-bus pages. Loading begins in initData, which reads the line name,
 * direction and entry extras and calls getBusLineDetails. Its response fills the header and
 * stationList, then isOpenLocation picks a selected station by gps number or station name, or
 * leaves the choice to LocationReceive, which picks the station nearest the current fix.
 * setCollectHttpBean copies the selected station into myCollectBean and the station fields and
 * fetches real-time data, whose in/out counts are written back onto stationList entries. A
 * TimerTaskUtils listener posts message 1 to mHandler, which pauses the timer and refetches; the
 * fetch callbacks re-arm it, and onResume and onPause start and pause it.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.ElectronLineDetailsListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.TimerTaskUtils;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.RealTimeForDetailResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.service.LocationService;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.interactive.ui.NewsDetailActivity;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.tool.enity.BaseResponse;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;
import com.gallerel.chengdu.tool.enity.MyCollectBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 报站器线路详情Activity
 * 
 */
public class ElectronLineDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 跳转同站线路列表的请求码、结果码
	 */
	public static int REQUEST_CODE_STATION_LINE_LIST = 50;
	/**
	 * Result code onActivityResult expects back from StationLineListActivity before it reloads the
	 * page with the line given in the result data.
	 */
	public static int RESULT_CODE_STATION_LINE_LIST = 51;

	/**
	 * Sent as the collection type both when adding and when deleting a favourite; this class never
	 * reassigns it.
	 */
	private int collectionType = 1;
	/**
	 * Read from the "bashigongjiao_cd" preferences in initData and replaced by the login result;
	 * the favourite and reminder buttons send a guest to the login page instead of acting.
	 */
	private boolean isLogin;
	/**
	 * Obtained in showPopupWindow each time the reminder popup opens.
	 */
	private DbManager dbManager;
	/**
	 * Created in startRefresh from onCreate; onResume, onPause and the fetch callbacks all use it,
	 * so it must exist before onResume runs.
	 */
	private TimerTaskUtils taskUtils;
	/**
	 * 从哪个Activtiy跳转到本页面标记
	 */
	public static int FROM_ACTIVTY_ELECTRON_COLLECT = 10;
	/**
	 * Compared against activityFlag; in this class only FROM_ACTIVTY_ELECTRON_COLLECT changes
	 * behaviour, in LocationReceive.
	 */
	public static int FROM_ACTIVTY_ELECTRON_NEAREST_LINE = 20;
	public static int FROM_ACTIVTY_ELECTRON_NEAREST_STATION = 30;
	public static int FROM_ACTIVTY_ELECTRON_SEARCH = 40;
	public static int FROM_ACTIVTY_BUS_SEARCH = 50;
	/**
	 * Taken from the "flag" extra in initData.
	 */
	private int activityFlag;
	/**
	 * 站点经纬度
	 */
	private String onBusStationLat = "0";
	/**
	 * Kept as strings; setCollectHttpBean and isOpenLocation replace empty station coordinates
	 * with "0" through getStringVaule.
	 */
	private String onBusStationLon ="0";
	/**
	 * 所在位置经纬度
	 */
	private double locationLon = 0.0;
	/**
	 * Filled by LocationReceive from ConstantData.currentLatLng on each location broadcast.
	 */
	private double locationLat = 0.0;
	/**
	 * 当前应乘坐站索引
	 */
	private int onAlarmStationNumber;

	/**
	 * 线路详细数据对象
	 */
	private ElectronLineDetailsBean mLineDetailsBean;
	/**
	 * Created only in isOpenLocation or LocationReceive, so it is null until a station is chosen
	 * or a fix arrives; setBusInfoAndRealTime checks for that.
	 */
	private ElectronLineDetailsListViewAdapter mAdapter;
	/**
	 * 线路站点数据源
	 */
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList;

	/**
	 * 用于存放符合选择就有条件的站索引
	 */
	private List<Integer> posList;
	/**
	 * 报站器收藏请求对象
	 */
	private MyCollectBean myCollectBean;
	/**
	 * 用户id、是否已收藏
	 */
	private String userId;
	/**
	 * Mirrors the server's favourite state: set from getIsFaved on load and from the results of
	 * the add and delete calls, and decides whether the collect button adds or removes.
	 */
	private boolean isCollect;
	/**
	 * 上车提醒、下车提醒数据库bean
	 */
	private AlarmRemindDataBaseBean mOnBusAlarmBean;
	/**
	 * Queried each time the popup opens; a non-null result only toggles the tick image for that
	 * reminder type.
	 */
	private AlarmRemindDataBaseBean mOffBusAlarmBean;

	/**
	 * 加载进度条
	 */
	private BusProgressDialog mProgressDialog;
	/**
	 * 传递进来的数据Intent对象
	 */
	private Intent dataIntent;

	/**
	 * 线路名称、线路类型
	 */
	private String lineName;
	/**
	 * Values 1 and 2 are the two directions swapped by the change-direction button; any other
	 * value is treated as a loop line. Each successful load overwrites it with the server's
	 * linetype.
	 */
	private int lineType;
	private String templetType;
	private String mModuleName;
	/**
	 * GPS编号
	 */
	private String gpsNumber;
	/**
	 * 定位经纬度
	 */
	private LatLng currentLatLng;

	/**
	 * 标记换向
	 */
	private boolean isChangeDirection;
	/**
	 * 底部按钮栏的宽度、高度
	 */
	private int bottomBtnLayoutWidth;
	/**
	 * Captured by getWidthAndHeight at click time and used only to place the reminder popup.
	 */
	private int bottomBtnLayoutHeight;
	private int alarmRemindingLayoutWidth;
	private int alarmRemindingLayoutHeight;
	/**
	 * 距离该线路最近的站点索引、最近站点与定位点的距离
	 */
	private int minDistanceStationIndex = -1;
	/**
	 * Reset to Double.MAX_VALUE at the start of every location broadcast so each scan finds its
	 * own minimum.
	 */
	private double minDistance = Double.MAX_VALUE;
	/**
	 * 是否需要从定位的数据中设置报站器详情头数据（站点信息、实时数据）
	 */
	private boolean isNeedSetDataByLocation = false;
	/**
	 * 上车、下车提醒弹框
	 */
	private PopupWindow popupWindow;
	/**
	 * 站点列表
	 */
	private ListView mListView;
	/**
	 * 本页面主要布局
	 */
	private LinearLayout middleParentLayout;
	/**
	 * 重定位接收器
	 */
	private LocationReceive mLocationReceive;
	/**
	 * 标记包含定位数据、收藏数据
	 */
	private boolean isHasExtraLocationStation;
	/**
	 * Decide which extra getBusLineDetails uses to preselect a station; a result from the station
	 * line list replaces both.
	 */
	private boolean isHasExtraCollectionStation;
	/**
	 * 标题
	 */
	private TextView titleTv;

	private RelativeLayout lineChangedParent;
	private LinearLayout bottomBtns;
	private LinearLayout stationInfoNoDataLayout;
	private RelativeLayout stationInfoHasDataLayout;
	private TextView startStationTv;
	private TextView endStationTv;
	private TextView firstBusTime;
	private TextView lastBusTime;
	private ImageView sameStationLineImg;
	private ImageView moreBusImg;
	private TextView nearestBusTv;// 最近班车
	private TextView reportedTimeTv;
	private TextView distanceWordTv;
	private TextView distanceStationTv;
	private TextView distanceTv;
	private LinearLayout sameStationLineLayout;
	private LinearLayout moreBusLayout;
	/**
	 * 地图按钮所在layout、文字、文字Layout
	 */
	private RelativeLayout mapLayout;
	private TextView textView;
	private LinearLayout textviewLayout;
	/**
	 * 拥挤度、收藏、换向、刷新按钮
	 */
	private LinearLayout busCrowdingLayout;
	private LinearLayout busCollectLayout;
	private LinearLayout changeDirectionLayout;
	private LinearLayout alarmRemindingLayout;
	private LinearLayout refreshDataLayout;
	/**
	 * 收藏图片、文字
	 */
	private ImageView busCollectImg;
	private TextView busCollectTextView;
	private  TextView collectTv;
	/**
	 * Name of the selected station; passed to the reminder, same-station and more-bus pages, and
	 * reused as the station to reselect after a direction change.
	 */
	private String stationName;
	/**
	 * Set true in onResume and false whenever another page is started or the activity is
	 * destroyed.
	 */
	private boolean isCurrentActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run before initData, because initData writes the title into titleTv.
		setContentView(R.layout.electron_line_details_main);
		findView();
		initData();

		// The timer is created here so that onResume, which follows onCreate, finds taskUtils
		// already set.
		startRefresh();
	}
	/**
	 * 开启实时数据定时刷新
	 */
	private void startRefresh() {
		taskUtils = new TimerTaskUtils(1000);
		taskUtils.timerReset(1);
		// The listener forwards the timer's value as the message what; mHandler acts only on 1.
		taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {
			@Override
			public void update(int i) {
				mHandler.sendEmptyMessage(i);
			}
		});
	}



	/**
	 * * 初始化控件
	 */
	private void findView() {
		titleTv = (TextView) findViewById(R.id.electron_header_titleTv);
		mListView = (ListView) findViewById(R.id.electron_header_listView);
		bottomBtns = (LinearLayout) findViewById(R.id.electron_header_bottomBtns);
		middleParentLayout = (LinearLayout) findViewById(R.id.electron_line_details_main_middleParent);
		stationInfoNoDataLayout = (LinearLayout) findViewById(R.id.electron_header_stationInfoNoDataLayout);
		stationInfoHasDataLayout = (RelativeLayout) findViewById(R.id.electron_header_stationInfoHasDataLayout);
		startStationTv = (TextView) findViewById(R.id.electron_header_startStationTv);
		endStationTv = (TextView) findViewById(R.id.electron_header_endStationTv);
		firstBusTime = (TextView) findViewById(R.id.electron_header_firstBusTime);
		lastBusTime = (TextView) findViewById(R.id.electron_header_lastBusTime);
		lineChangedParent = (RelativeLayout) findViewById(R.id.electron_header_lineChangedParent);
		sameStationLineImg = (ImageView) findViewById(R.id.electron_header_sameStationLineImg);
		moreBusImg = (ImageView) findViewById(R.id.electron_header_moreBusImg);
		nearestBusTv = (TextView) findViewById(R.id.electron_header_nearestBusTv);
		reportedTimeTv = (TextView) findViewById(R.id.electron_header_reportedTimeTv);
		distanceStationTv = (TextView) findViewById(R.id.electron_header_stationNumberTv);
		distanceWordTv = (TextView) findViewById(R.id.electron_header_stationTv);
		distanceTv = (TextView) findViewById(R.id.electron_header_distanceTv);
		sameStationLineLayout = (LinearLayout) findViewById(R.id.electron_header_sameStationLineLayout);
		moreBusLayout = (LinearLayout) findViewById(R.id.electron_header_moreBusLayout);
		// The back layout is not kept in a field; its clicks are routed to onClick like the
		// others.
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		mapLayout = (RelativeLayout) findViewById(R.id.electron_header_rightLayout);
		textView = (TextView) findViewById(R.id.electron_header_textview);
		textviewLayout = (LinearLayout) findViewById(R.id.electron_header_textviewLayout);
		busCrowdingLayout = (LinearLayout) findViewById(R.id.electron_header_busCrowdingLayout);
		busCollectLayout = (LinearLayout) findViewById(R.id.electron_header_busCollectLayout);
		busCollectImg = (ImageView) findViewById(R.id.electron_header_busCollectImg);
		busCollectTextView = (TextView) findViewById(R.id.electron_header_busCollectTv);
		changeDirectionLayout = (LinearLayout) findViewById(R.id.electron_header_changeDirectionLayout);
		alarmRemindingLayout = (LinearLayout) findViewById(R.id.electron_header_alarmRemindingLayout);
		refreshDataLayout = (LinearLayout) findViewById(R.id.electron_header_refreshDataLayout);
		// Every registered layout shares this activity as listener, and onClick dispatches on the
		// view id.
		mapLayout.setOnClickListener(this);
		busCrowdingLayout.setOnClickListener(this);
		busCollectLayout.setOnClickListener(this);
		changeDirectionLayout.setOnClickListener(this);
		alarmRemindingLayout.setOnClickListener(this);
		refreshDataLayout.setOnClickListener(this);
		sameStationLineLayout.setOnClickListener(this);
		moreBusLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		lineChangedParent.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		myCollectBean = new MyCollectBean();
		dataIntent = getIntent();
		// The lineType, lineName and flag extras are required: lineName is dereferenced right
		// below.
		lineType = getIntent().getExtras().getInt("lineType");
		lineName = getIntent().getExtras().getString("lineName");
		activityFlag = getIntent().getExtras().getInt("flag");
		// A gps number is optional; when present isOpenLocation tries it before the station name.
		if (getIntent().hasExtra("gpsNumber")) {
			gpsNumber = getIntent().getExtras().getString("gpsNumber");
		}
		isHasExtraCollectionStation = getIntent().hasExtra("collectionStation");
		isHasExtraLocationStation = getIntent().hasExtra("locationStation");
		stationList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		posList = new ArrayList<Integer>();
		// The title always ends in "路" while lineName is stored without it. Example: "12" gives
		// title "12路" and lineName "12"; "12路" gives the same title and lineName "12". replace
		// removes every "路" in the name.
		if (!lineName.contains("路")) {
			titleTv.setText(lineName + "路");
		}else{
			titleTv.setText(lineName);
			lineName=lineName.replace("路", "");
		}
		// A logged-in user's token becomes userId; a guest sends "0" so the server still returns
		// the line.
		isLogin = SharePreferceUtil.getInstance(this, "bashigongjiao_cd").getBoolean("is_login");
		if (isLogin) {
			userId = StorageUtil.getToken(ElectronLineDetailsActivity.this);
		} else {
			userId = "0";
		}
		// The dialog is dismissed by the request's callbacks.
		showDialog();
		getBusLineDetails(lineType, dataIntent);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_backLayout) {
			// The collect-change broadcast is sent only once this page has touched a favourite,
			// which sets the global flag.
			if (ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS) {
				MyBroasdcast myBroasdcast = new MyBroasdcast();
				myBroasdcast.sendBroadcastCollectOrCancleCollect(ElectronLineDetailsActivity.this);
			}
			finish();
		} else if (v.getId() == R.id.electron_header_busCollectLayout) {
			if (isLogin) {
				// The user id is set right before the request because login may have happened
				// after the bean was last filled.
				myCollectBean.setUserID(StorageUtil.getToken(ElectronLineDetailsActivity.this));
				ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = true;
				showDialog();
				if (!isCollect) {
					// isToast is forced back on because the silent update in LocationReceive
					// clears it.
					isToast = true;
					// Passing true makes a successful add increment the locally stored favourite
					// count.
					addMyCollectionNew(true);
				} else {
					cancleCollect();
				}
			} else {
				// Guests go to login for a result; onActivityResult reloads the line once login
				// succeeds.
				Intent intent = new Intent(ElectronLineDetailsActivity.this, LoginActivity.class);
				intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				startActivityForResult(intent, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				isCurrentActivity=false;
			}
		} else if (v.getId() == R.id.electron_header_rightLayout) {
			// The map page receives the whole station list plus the selected station's
			// coordinates.
			Intent mIntent = new Intent(ElectronLineDetailsActivity.this, ElectronLineDetailsMapActivity.class);
			mIntent.putExtra("lineName", lineName);
			mIntent.putExtra("lineType", lineType);
			mIntent.putExtra("stationList", stationList);
			mIntent.putExtra("gpsNumber", gpsNumber);
			mIntent.putExtra("lat", onBusStationLat);
			mIntent.putExtra("lon", onBusStationLon);
			startActivity(mIntent);
			isCurrentActivity=false;
		} else if (v.getId() == R.id.electron_header_lineChangedParent) {
			Intent mIntent = new Intent(this, NewsDetailActivity.class);
			InteractiveInfoBean mTopicBean = new InteractiveInfoBean();
			// This view is made visible in getBusLineDetails only when getChangeNotice() returns
			// non-null; the notice's fields are copied into a topic bean for the news page.
			mTopicBean.setInfoID(mLineDetailsBean.getChangeNotice().infoID);
			mTopicBean.setInfoType(mLineDetailsBean.getChangeNotice().infoType);
			mTopicBean.setTitle(mLineDetailsBean.getChangeNotice().title);
			mTopicBean.setContent(mLineDetailsBean.getChangeNotice().content);
			mTopicBean.setUrl(mLineDetailsBean.getChangeNotice().url);
			mTopicBean.setCoverImg(mLineDetailsBean.getChangeNotice().coverImg);
			mTopicBean.setCommentNum(mLineDetailsBean.getChangeNotice().commentNum);
			mTopicBean.setPraiseCount(mLineDetailsBean.getChangeNotice().praiseCount);
			mTopicBean.setClickCount(mLineDetailsBean.getChangeNotice().clickCount);
			mTopicBean.setShareCount(mLineDetailsBean.getChangeNotice().shareCount);
			mIntent.putExtra("intent_topic", mTopicBean);
			// The news page receives the literal string "null" for both templetType and module.
			mIntent.putExtra("templetType", "null");
			mIntent.putExtra("module", "null");
			startActivity(mIntent);
			isCurrentActivity=false;
		} else if (v.getId() == R.id.electron_header_busCrowdingLayout) {
		    ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "拥挤度");
		} else if (v.getId() == R.id.electron_header_changeDirectionLayout) {
			// Example: direction 1 becomes 2 and the line reloads; isChangeDirection makes the
			// reload reselect stationName through isOpenLocation. Any other type only shows a
			// toast.
			if (lineType == 1) {
				isChangeDirection = true;
				lineType = 2;
				showDialog();
				getBusLineDetails(lineType, dataIntent);
			} else if (lineType == 2) {
				isChangeDirection = true;
				lineType = 1;
				showDialog();
				getBusLineDetails(lineType, dataIntent);
			} else {
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "环形车辆不能换向！");
			}
		} else if (v.getId() == R.id.electron_header_alarmRemindingLayout) {
			// Clearing isChangeDirection keeps a later reload from treating itself as a direction
			// change.
			isChangeDirection = false;
			if (!isLogin) {
				Intent intent = new Intent(ElectronLineDetailsActivity.this, LoginActivity.class);
				intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				startActivityForResult(intent, LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
				isCurrentActivity=false;
			} else {
				showPopupWindow(v);
			}
		} else if (v.getId() == R.id.electron_header_refreshDataLayout) {
			// A manual refresh refetches only the real-time data, not the station list.
			isChangeDirection = false;
			showDialog();
			GetRealTimeForDetail();
		} else if (v.getId() == R.id.electron_header_sameStationLineLayout) {
			// "from" 1 marks this origin for the station line list; its result comes back with
			// REQUEST_CODE_STATION_LINE_LIST.
			Intent mIntent = new Intent(this, StationLineListActivity.class);
			mIntent.putExtra("stationName", stationName);
			mIntent.putExtra("gpsNum", gpsNumber);
			mIntent.putExtra("from", 1);
			 startActivityForResult(mIntent,REQUEST_CODE_STATION_LINE_LIST);
			isCurrentActivity=false;
		} else if (v.getId() == R.id.electron_header_moreBusLayout) {
			// The more-bus page receives the full line details bean together with the current
			// selection.
			Intent mIntent = new Intent(this, MoreBusInfoActivity.class);
			mIntent.putExtra("mLineDetailsBean", mLineDetailsBean);
			mIntent.putExtra("lineName", lineName);
			mIntent.putExtra("stationName", stationName);
			mIntent.putExtra("gpsNumber", gpsNumber);
			mIntent.putExtra("lineType", lineType);
			startActivity(mIntent);
			isCurrentActivity=false;
		}
	}

	/**
	 * 列表条目点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tapped row becomes the selected station and also the starting index for both
		// reminders; setCollectHttpBean refreshes the station fields and requests real-time data.
		mAdapter.setPosList(position);
		setCollectHttpBean(position);
		onAlarmStationNumber = position;
		minDistanceStationIndex = position;
		// The dialog stays up until a real-time callback dismisses it.
		showDialog();
		GetRealTimeForDetail();
	}
	/**
	 * 显示popupWindow（上车、下车提醒选择）
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Reminder rows are looked up by line name and direction, type 1 for boarding and 2 for
		// alighting; a non-null row shows that reminder's tick.
		dbManager = DbManager.getInstance(this);
		// 查询上车提醒设置表有无数据
		mOnBusAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, 
				lineType, 1);
		// 查询下车提醒设置表有无数据
		mOffBusAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, 
				lineType, 2);
		// Sizes are read at click time; before the first layout pass getWidth and getHeight return
		// 0.
		getWidthAndHeight();
		// The visible button count drives the popup's left margin. With a reminder button 100 px
		// wide: 4 buttons give 300 - 10 = 290; 3 give 100 + 8 = 108; otherwise 100 * sum - 5, for
		// example 495 for 5.
		int sum = bottomBtns.getChildCount();
		int tempMargins = 0;
		boolean IsHasbusCrowding = busCrowdingLayout.isShown();
		if (!IsHasbusCrowding) {
			sum=sum-1;
		}
		if (sum == 4) {
			tempMargins = (alarmRemindingLayoutWidth * 3) - (alarmRemindingLayoutWidth / 10);
		} else if (sum == 3) {
			tempMargins = alarmRemindingLayoutWidth + (alarmRemindingLayoutWidth / 12);
		} else {
			tempMargins = (alarmRemindingLayoutWidth * sum) - 5;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.electron_remind_popupwindow, null);
		LinearLayout pop_parentLayout = (LinearLayout) contentView.findViewById(R.id.electron_remind_popupwindow_parent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin is screen height minus 2.5 bottom-bar heights minus 12; for a 1920 px screen
		// and a 120 px bar this is 1920 - 300 - 12 = 1608.
		lp.setMargins(
				tempMargins,
				SysUtils.getPhoneWidthAndHeight(ElectronLineDetailsActivity.this).getDisHeight() - (bottomBtnLayoutHeight * 5 / 2) - 12,
				5, 0);
		pop_parentLayout.setLayoutParams(lp);
		ImageView onBusImg = (ImageView) contentView.findViewById(R.id.electron_remind_popupwindow_onBusRemindImg);
		ImageView offBusImg = (ImageView) contentView.findViewById(R.id.electron_remind_popupwindow_offBusRemindImg);
		// The popup covers the whole screen; it is focusable and an outside touch dismisses it.
		popupWindow = new PopupWindow();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(SysUtils.getPhoneWidthAndHeight(ElectronLineDetailsActivity.this).getDisHeight());
		popupWindow.setContentView(contentView);
		if (mOnBusAlarmBean != null) {
			onBusImg.setVisibility(View.VISIBLE);
		} else {
			onBusImg.setVisibility(View.INVISIBLE);
		}
		if (mOffBusAlarmBean != null) {
			offBusImg.setVisibility(View.VISIBLE);
		} else {
			offBusImg.setVisibility(View.INVISIBLE);
		}
		// A tap on the dimmed area outside the bubble dismisses the popup.
		contentView.findViewById(R.id.electron_remind_popupwindow_parentLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		contentView.findViewById(R.id.electron_remind_popupwindow_onBusRemindLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The boarding reminder opens only when the selected station is not the first one,
				// index 0; otherwise the tap only closes the popup.
				if (onAlarmStationNumber != 0) {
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
					isCurrentActivity=false;
				}
			}
		});
		contentView.findViewById(R.id.electron_remind_popupwindow_offBusRemindLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The alighting reminder receives minDistanceStationIndex, which stays -1 while no
				// station has been tapped and no location has been received.
				Intent popIntent = new Intent(ElectronLineDetailsActivity.this, OffBusRemindActivity.class);
				popIntent.putExtra("lineName", lineName);
				popIntent.putExtra("lineType", lineType);
				popIntent.putExtra("endSattion", mLineDetailsBean.getEndstation());
				popIntent.putExtra("minDistanceStationIndex", minDistanceStationIndex);
				startActivity(popIntent);
				isCurrentActivity=false;
			}
		});
		// A translucent colour with alpha 150 of 255 dims the page under the bubble.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.electron_pop_background_transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.getBackground().setAlpha(150);
		// Shown at 0,0 at full size; the content's margins are what place the bubble above the
		// reminder button.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
				0);
	}

	/**
	 * 获取宽、高
	 */
	private void getWidthAndHeight() {
		// Called only from showPopupWindow, so the views have already been laid out when the user
		// clicks.
		bottomBtnLayoutWidth = bottomBtns.getWidth();
		bottomBtnLayoutHeight = bottomBtns.getHeight();
		alarmRemindingLayoutWidth = alarmRemindingLayout.getWidth();
		alarmRemindingLayoutHeight = alarmRemindingLayout.getHeight();
	}

	/**
	 * 返回键处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; every other key goes to the default handling.
		// Back closes an open popup first and only otherwise leaves the page.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// Sends the same broadcast as the back button in onClick.
				if (ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS) {
					MyBroasdcast mBroasdcast = new MyBroasdcast();
					mBroasdcast.sendBroadcastCollectOrCancleCollect(ElectronLineDetailsActivity.this);
				}
				finish();
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key after handling it.
		return true;
	}

	/**
	 * 获取公交数据
	 */
	private void getBusLineDetails(int lType, final Intent tempIntent) {
		// lType is passed apart from the field so callers choose the direction; tempIntent
		// supplies the station extras, either the launch intent or the station-list result data.
		ElectronApis.GetBusLineDetail(lineName, lType, userId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The dialog is dismissed and the main layout shown before any status
						// check, so every outcome leaves the page usable.
						disDialog();
						middleParentLayout.setVisibility(View.VISIBLE);
						if (arg0.statusCode == 200) {
							if (!TextUtils.isEmpty(arg0.result)) {
								mLineDetailsBean = JSON.parseObject(
										arg0.result, ElectronLineDetailsBean.class);
								// Status 101 is the success code checked for every response in
								// this class.
								if (mLineDetailsBean.getStatus() == 101) {
									if (!mLineDetailsBean.getList().isEmpty()) {
										// A non-empty station list enables the map, collect and
										// reminder buttons and fills the header.
										mapLayout.setVisibility(View.VISIBLE);
										textviewLayout.setVisibility(View.GONE);
										busCollectLayout.setClickable(true);
										alarmRemindingLayout.setClickable(true);
										startStationTv.setText(mLineDetailsBean
												.getBeginstation() + "");
										endStationTv.setText(mLineDetailsBean
												.getEndstation() + "");
										firstBusTime.setText(mLineDetailsBean
												.getBegintime() + "");
										lastBusTime.setText(mLineDetailsBean
												.getEndtime() + "");
										// The server's linetype replaces the requested direction.
										lineType = mLineDetailsBean.getLinetype();
										// getIsFaved 1 shows the collected state; any other value
										// shows the plain one.
										if (mLineDetailsBean.getIsFaved() == 1) {
											busCollectTextView.setText(getResources()
													.getString(R.string.electron_bus_collected));
											busCollectImg
													.setImageDrawable(getResources()
															.getDrawable(R.drawable.electron_linedetails_collect_selected));
											busCollectTextView.setTextColor(getResources()
													.getColor(R.color.orange));
											isCollect = true;
										} else {
											busCollectTextView.setText(getResources()
													.getString(R.string.electron_bus_collect));
											busCollectImg
													.setImageDrawable(getResources()
															.getDrawable(R.drawable.electron_linedetails_collect_normal));
											busCollectTextView.setTextColor(getResources()
													.getColor(R.color.black));
											isCollect = false;
										}
										if (mLineDetailsBean.getChangeNotice()!=null) {
											lineChangedParent.setVisibility(View.VISIBLE);
										}else {
											lineChangedParent.setVisibility(View.INVISIBLE);
										}
										// The same list instance is cleared and refilled, so an
										// adapter already holding it sees the new stations.
										if (!stationList.isEmpty()
												&& stationList.size() > 0) {
											stationList.clear();
										}
										stationList.addAll(mLineDetailsBean.getList());
										// 判断从哪里而来(换向/从收藏、最近、线路、搜索跳转进来、站点提醒/下车提醒中而来)
										if (isChangeDirection) {
											isOpenLocation(stationName);
										} else if (isHasExtraCollectionStation) {
											String collectionStation = tempIntent.getExtras().getString("collectionStation");
											isOpenLocation(collectionStation);
										} else if (isHasExtraLocationStation) {
											String locationStation = tempIntent.getExtras().getString("locationStation");
											isOpenLocation(locationStation);
										}
										//缓存数据
										SharePreferceUtil.getInstance(ElectronLineDetailsActivity.this, "electronBusLineDetails").setCache("electronBusLineDetailsKey",arg0.result);
									} else {
										// 无站点数据
										mapLayout.setVisibility(View.INVISIBLE);
										// An empty station list hides the main layout and the map
										// button and makes the collect and reminder buttons
										// non-clickable.
										textviewLayout.setVisibility(View.VISIBLE);
										middleParentLayout.setVisibility(View.GONE);
										busCollectLayout.setClickable(false);
										alarmRemindingLayout.setClickable(false);
									}
								} else {
									// Any status other than 101 shows the server message and
									// clears the cached JSON.
									ToastUtil.showToastMessage(ElectronLineDetailsActivity.this,mLineDetailsBean.getResultdes());
									SharePreferceUtil.getInstance(ElectronLineDetailsActivity.this, "electronBusLineDetails").setCache("electronBusLineDetailsKey",null);
								}
							}

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure still reveals the page and shows a network toast.
						disDialog();
                        middleParentLayout.setVisibility(View.VISIBLE);
						ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
					}
				});
	}

	/**
	 * Cleared only by the silent update in LocationReceive and set back to true before a
	 * user-initiated add.
	 */
	private boolean isToast = true;
	/**
	 * 用于线路收藏的网络请求方法
	 */
	private void addMyCollectionNew(final boolean isNewCollect) {
		// Sends myCollectBean as it stands, so setCollectHttpBean must already have filled its
		// station fields and the caller its user id.
		ElectronApis.addMyCollectionNew(myCollectBean, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				disDialog();
				if (arg0.statusCode == 200) {
					if (!TextUtils.isEmpty(arg0.result)) {
						BaseResponse mResponse = JSON.parseObject(arg0.result, BaseResponse.class);
						if (mResponse.getStatus() == 101) {
							isCollect = true;
							busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
							busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));
							busCollectTextView.setTextColor(getResources().getColor(R.color.orange));
							if (isToast) {
								ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "线路收藏成功");
							}
							// Only a new favourite increments the stored count, floored at 0; the
							// silent update passes false and leaves it alone.
							if (isNewCollect) {
								int temp = SharePreferceUtil.getInstance(ElectronLineDetailsActivity.this, "bashigongjiao_cd").getInt("myCollectTotal");
								temp = temp + 1;
								temp = temp > 0 ? temp : 0;
								SharePreferceUtil.getInstance(ElectronLineDetailsActivity.this, "bashigongjiao_cd").setCache("myCollectTotal", temp);
							}
						} else {
							// Any other status reverts the button to the uncollected state.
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
			public void onFailure(HttpException arg0, String arg1) {
				disDialog();
				ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
				// A network failure also shows the line as not collected.
				isCollect = false;
				busCollectTextView.setText(getResources().getString(R.string.electron_bus_collect));
				busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_normal));
				busCollectTextView.setTextColor(getResources().getColor(R.color.black));

			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void cancleCollect() {
		// The delete is keyed on user id, line name (empty if missing), collection type and
		// direction, all as strings; for example type 1, direction 2 sends "1" and "2".
		ElectronApis.favarDel(userId, getStringVaule(lineName, false),
				collectionType + "", lineType + "",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disDialog();
						if (arg0.statusCode == 200) {
							if (!TextUtils.isEmpty(arg0.result)) {
								BaseResponse mResponse = JSON.parseObject(
										arg0.result, BaseResponse.class);
								if (mResponse.getStatus() == 101) {
									// 取消收藏成功
									isCollect = false;
									busCollectTextView.setText(getResources()
											.getString(R.string.electron_bus_collect));
									busCollectImg
											.setImageDrawable(getResources()
													.getDrawable(R.drawable.electron_linedetails_collect_normal));
									busCollectTextView.setTextColor(getResources()
											.getColor(R.color.black));
									ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, "取消收藏");
									int temp = SharePreferceUtil.getInstance(ElectronLineDetailsActivity.this, "bashigongjiao_cd").getInt("myCollectTotal");
									// The stored count is decremented and floored at 0, so 0 stays
									// 0.
									temp = temp - 1;
									temp = temp > 0 ? temp : 0;
									SharePreferceUtil
											.getInstance(
													ElectronLineDetailsActivity.this,
													"bashigongjiao_cd").setCache(
													"myCollectTotal", temp);
								} else {
									// A rejected delete keeps the collected state and shows the
									// server message.
									isCollect = true;
									busCollectTextView.setText(getResources()
											.getString(
													R.string.electron_bus_collected));
									busCollectTextView.setTextColor(getResources()
											.getColor(R.color.orange));
									busCollectImg
											.setImageDrawable(getResources()
													.getDrawable(R.drawable.electron_linedetails_collect_selected));
									ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mResponse.getResultdes());

								}
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disDialog();
						ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, getResources().getString(R.string.check_network));
						// A network failure keeps the line shown as collected.
						isCollect = true;
						busCollectTextView.setText(getResources().getString(R.string.electron_bus_collected));
						busCollectTextView.setTextColor(getResources().getColor(R.color.orange));
						busCollectImg.setImageDrawable(getResources().getDrawable(R.drawable.electron_linedetails_collect_selected));

					}

				});
	}

	/**
	 * 判断字符串是否为空处理
	 * 
	 * @param value
	 * @param isReturnZero
	 * @return
	 */
	private String getStringVaule(String value, boolean isReturnZero) {
		// Null or empty input becomes "0" or "" depending on the flag; other values pass
		// unchanged. Example: lat "" with true gives "0", while "30.6" stays "30.6".
		if (TextUtils.isEmpty(value)) {
			if (isReturnZero) {
				value = "0";
			} else {
				value = "";
			}
		}
		return value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LoginActivity.REQUEST_CODE_LOGIN_ELECTRON
				&& resultCode == LoginActivity.RESULE_CODE_LOGIN_ELECTRON) {
			// The reload after login reads the collection and location station extras from the
			// original intent, not from the login result data.
			isLogin = data.getExtras().getBoolean("isLoginSuccess");// 是否登录成功
			// After login the line is reloaded with the new token, so the favourite flag reflects
			// this user, and the login broadcast is sent. The result data must carry extras.
			if (isLogin) {				
				isChangeDirection = false;
				userId = StorageUtil.getToken(this);
				showDialog();
				getBusLineDetails(lineType, dataIntent);
				MyBroasdcast myBroasdcast = new MyBroasdcast();
				myBroasdcast.sendBroadcastLoginOrLoginOut(ElectronLineDetailsActivity.this);
			}
		}else if(requestCode==REQUEST_CODE_STATION_LINE_LIST&&resultCode==RESULT_CODE_STATION_LINE_LIST){
			// The chosen line replaces name, direction and station-extra flags; the gps number
			// changes only if the result includes one, and the title is normalised as in initData.
			lineType = data.getExtras().getInt("lineType");
			lineName = data.getExtras().getString("lineName");
			isHasExtraCollectionStation = data.hasExtra("collectionStation");
			isHasExtraLocationStation = data.hasExtra("locationStation");
			isChangeDirection = false;
			if (data.hasExtra("gpsNumber")) {
				gpsNumber = data.getExtras().getString("gpsNumber");
			}
			if (!lineName.contains("路")) {
				titleTv.setText(lineName + "路");
			}else{
				titleTv.setText(lineName);
				lineName=lineName.replace("路", "");
			}
			showDialog();

			// The result data, not the launch intent, supplies the station extras for this reload.
			getBusLineDetails(lineType, data);
		}

	}

	/**
	 * 加载对话框等待框 显示
	 */
	private void showDialog() {
		// A new dialog is created only when none is showing, so overlapping requests share one and
		// the first callback to finish dismisses it.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	/**
	 * 消除对话框
	 */
	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 设置收藏请求数据及当前选中站点信息
	 * 
	 */
	private void setCollectHttpBean(int index) {
		// Index -1 means no station is selected and is ignored.
		if (index != -1) {
			myCollectBean.setCollectionStation(getStringVaule(
					stationList.get(index).station, false));
			myCollectBean.setLineType(lineType);
			myCollectBean.setCollectionType(collectionType);
			myCollectBean.setCollectionContent(getStringVaule(lineName, false));
			myCollectBean.setLongitude(getStringVaule(
					stationList.get(index).lon, true));
			myCollectBean.setLatitude(getStringVaule(stationList.get(index).lat,
					true));
			// Update type 2 is sent for a user selection; LocationReceive switches it to 1 before
			// its silent re-send. The gps number is copied without the empty check applied to the
			// other fields.
			myCollectBean.setGPSNum(stationList.get(index).gpsnumber);
			myCollectBean.setUpdateType(2);

			// The fields read by the other pages and by GetRealTimeForDetail are updated before
			// the fetch below starts.
			stationName=getStringVaule(stationList.get(index).station,false);
			onBusStationLat = getStringVaule(stationList.get(index).lat,true);
			onBusStationLon = getStringVaule(stationList.get(index).lon,true);
			gpsNumber = stationList.get(index).gpsnumber;
			GetRealTimeForDetail();
		}
	}

	/**
	 * 开启定位
	 */
	private void isOpenLocation(String str) {
		// A receiver left from an earlier call is unregistered first, so repeated calls such as
		// direction changes keep only one registered.
		if (mLocationReceive != null) {
			unregisterReceiver(mLocationReceive);
		}
		mLocationReceive = new LocationReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");
		registerReceiver(mLocationReceive, filter);
		// The service is started with the same action string the receiver filters on.
		LocationService.startLocationService(ElectronLineDetailsActivity.this,
				"com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");
		// An empty station name leaves the choice to the next location broadcast.
		if (TextUtils.isEmpty(str)) {
			isNeedSetDataByLocation = true;
		} else {
			isNeedSetDataByLocation = false;
			int position = -1;
			// A gps number match is tried first and the station name only when that finds nothing;
			// the first match wins in both loops.
			if (gpsNumber != null && !TextUtils.isEmpty(gpsNumber)) {
				for (int i = 0; i < stationList.size(); i++) {
					if (stationList.get(i).gpsnumber.equals(gpsNumber)) {
						position = i;
						break;
					}
				}
			}

			if (position == -1) {
				for (int i = 0; i < stationList.size(); i++) {
					if (stationList.get(i).station.equals(str)) {
						position = i;
						break;
					}
				}
			}

			// When neither lookup matches, the nearest station from the location broadcast is used
			// instead.
			if (position == -1) {
				isNeedSetDataByLocation = true;
			} else {
				mAdapter = new ElectronLineDetailsListViewAdapter(this);

				mAdapter.setPosList(position);
				setCollectHttpBean(position);
				mListView.setAdapter(mAdapter);
				mAdapter.setDatas(stationList);

				// The selection is scrolled to sit two rows below the top: position 5 gives
				// setSelection(3), and positions 0 and 1 give 0.
				if (position >= 2) {
					mListView.setSelection(position - 2);
				} else {
					mListView.setSelection(0);
				}

				// stationName takes the passed string even when the match came from the gps
				// number.
				stationName = str;
				onBusStationLat = getStringVaule(stationList.get(position).lat,
						true);
				onBusStationLon = getStringVaule(stationList.get(position).lon,
						true);
				onAlarmStationNumber = position;
			}
		}
	}

	/**
	 * 获取实时详情
	 */
	private void GetRealTimeForDetail() {
		// The request uses the current lineName, gpsNumber and lineType fields, so it reflects
		// whichever station was last selected.
		ElectronApis.GetRealTimeForDetail(lineName, gpsNumber, lineType,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disDialog();
						if (arg0.statusCode == 200) {
							if (!TextUtils.isEmpty(arg0.result)) {
								RealTimeForDetailResponse mResponse = JSON
										.parseObject(arg0.result,
												RealTimeForDetailResponse.class);
								if (mResponse.getStatus() == 101) {
									// Number -1 switches the header to its no-data layout.
									if (mResponse.getNumber() == -1) {
										stationInfoNoDataLayout
												.setVisibility(View.VISIBLE);
										stationInfoHasDataLayout
												.setVisibility(View.GONE);
									} else {
										stationInfoHasDataLayout
												.setVisibility(View.VISIBLE);
										stationInfoNoDataLayout
												.setVisibility(View.GONE);
										String msgString = "";
										float size=28f;
										// Extcode 4 shows the number at size 36 with the
										// approximate distance. Codes 1, 2 and 3 show a status
										// text at size 28, and any other code shows an empty text
										// with the distance views hidden.
										if (mResponse.getExtcode() == 4) {// 位置距离字段
											size=36f;
											msgString = mResponse.getNumber()+"";
											distanceTv.setVisibility(View.VISIBLE);
											distanceWordTv.setVisibility(View.VISIBLE);
											distanceTv.setText("约"+mResponse.getDis());
										} else {
											switch (mResponse.getExtcode()) {
											case 1:
												msgString = "等待发车";
												break;
											case 2:
												msgString = "已收班";
												break;
											case 3:
												msgString = "到站";
												break;
											default:
												break;
											}
											size=28f;
											distanceWordTv.setVisibility(View.GONE);
											distanceTv.setVisibility(View.GONE);
										}																													
										setBusInfoAndRealTime(mResponse,
												msgString,size);
									}

								} else {
									stationInfoNoDataLayout
											.setVisibility(View.VISIBLE);
									stationInfoHasDataLayout
											.setVisibility(View.GONE);
									// The server message is shown only when it is non-empty.
									if (mResponse.getResultdes() != null
											&& !mResponse.getResultdes().equals(
													""))
										ToastUtil.showToastMessage(ElectronLineDetailsActivity.this, mResponse.getResultdes());
								}
							}
						}

						// The timer that mHandler paused is re-armed only while it is still
						// running, so a timer stopped in onResume stays stopped.
						if (taskUtils.isRun()) {
							taskUtils.timerReset(1);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showToastMessage(ElectronLineDetailsActivity.this,
								getResources().getString(
										R.string.check_network));
						disDialog();
						if (taskUtils.isRun()) {
							taskUtils.timerReset(1);
						}
					}

				});
	}

	/**
	 * 设置站点详情头信息以及实时数据
	 * 
	 * @param mResponse
	 * @param msgString
	 */
	private void setBusInfoAndRealTime(RealTimeForDetailResponse mResponse,
			String msgString,float size) {
		distanceStationTv.setText(msgString);
		distanceStationTv.setTextSize(size);
		stationInfoHasDataLayout.setVisibility(View.VISIBLE);
		stationInfoNoDataLayout.setVisibility(View.GONE);
		// Time "-1" hides the report age; any other value shows it as seconds. getTime must not
		// return null.
		if (mResponse.getTime().equals("-1")) {
			reportedTimeTv.setVisibility(View.INVISIBLE);
		} else {
			reportedTimeTv.setVisibility(View.VISIBLE);
			reportedTimeTv.setText(mResponse.getTime() + "秒前上报");
		}

		// All counts are zeroed first, so stations missing from this response lose their earlier
		// markers.
		for (int i = 0; i < stationList.size(); i++) {
			stationList.get(i).inStation = 0;
			stationList.get(i).outStation = 0;
		}

		ArrayList<RealTimeForDetailResponse.RealTimeStationDetail> realTimeList = mResponse.getList();
		// With no per-station data the method returns before pushing the list to the adapter.
		if (realTimeList == null || realTimeList.size() <= 0) {
			return;
		}

		// Entries are matched on station gps number; every station carrying that number is
		// updated, and a later entry overwrites an earlier one.
		for (int i = 0; i < realTimeList.size(); i++) {
			for (int j = 0; j < stationList.size(); j++) {
				if (realTimeList.get(i).getStation()
						.equals(stationList.get(j).gpsnumber)) {
					stationList.get(j).inStation = realTimeList.get(i).getIn();
					stationList.get(j).outStation = realTimeList.get(i).getOut();
				}
			}
		}

		// The adapter exists only once a station has been chosen or a location fix has built it.
		if (mAdapter != null) {
			mAdapter.setDatas(stationList);
		}
	}

	/**
	 * 重定位接收器
	 * 
	 */
	class LocationReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action this activity registered for is handled.
			if (intent.getAction().equals(
					"com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity")) {
				minDistance = Double.MAX_VALUE;
				// The position comes from the shared ConstantData.currentLatLng, which must be set
				// before this broadcast arrives.
				locationLon = ConstantData.currentLatLng.longitude;
				locationLat = ConstantData.currentLatLng.latitude;
				currentLatLng = new LatLng(locationLat, locationLon);
				// A linear scan keeps the station with the smallest DistanceUtil distance;
				// stations without coordinates are skipped and ties keep the first. Example:
				// distances 300, 120, 120 select index 1. The index is not reset, so an earlier
				// choice survives a scan that finds nothing.
				for (int i = 0; i < stationList.size(); i++) {
					if (!TextUtils.isEmpty(stationList.get(i).lon)
							&& !TextUtils.isEmpty(stationList.get(i).lat)&&null!=currentLatLng) {
						LatLng target = new LatLng(Double.parseDouble(stationList
								.get(i).lat), Double.parseDouble(stationList
								.get(i).lon));
						if (minDistance > DistanceUtil.getDistance(currentLatLng,
								target)) {
							minDistance = DistanceUtil.getDistance(currentLatLng,
									target);
							minDistanceStationIndex = i;
						}
					}
				}

				// This only happens when no station could be chosen from the intent data. The first
				// fix that finds a nearest station builds the adapter around it.
				if (isNeedSetDataByLocation) {
					// A new adapter is built even when no station was found, so the list still
					// shows its stations.
					mAdapter = new ElectronLineDetailsListViewAdapter(ElectronLineDetailsActivity.this);

					if (minDistanceStationIndex != -1) {
						mAdapter.setPosList(minDistanceStationIndex);
						setCollectHttpBean(minDistanceStationIndex);
					}

					mListView.setAdapter(mAdapter);
					mAdapter.setDatas(stationList);

					if (minDistanceStationIndex != -1) {
						if (minDistanceStationIndex >= 2) {
							mListView.setSelection(minDistanceStationIndex - 2);
						} else {
							mListView.setSelection(0);
						}
						onAlarmStationNumber = minDistanceStationIndex;
						// The flag is cleared only when a station was found, so later fixes keep
						// trying until one is.
						isNeedSetDataByLocation = false;
					}

					// When the page was opened from the collection list and the line is still a
					// favourite, the collection is re-sent with update type 1 for the nearest
					// station. Toasts are suppressed and the local collection count is left
					// unchanged.
					if (isLogin
							&& isCollect
							&& activityFlag == ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_COLLECT) {
						myCollectBean.setUserID(StorageUtil.getToken(ElectronLineDetailsActivity.this));
						myCollectBean.setUpdateType(1);
						isToast = false;
						addMyCollectionNew(false);
					}

				}

			}
		}

	}
	/**
	 * Message 1 pauses the timer before fetching, so a slow request never overlaps the next tick.
	 * The timer is re-armed from the onSuccess and onFailure callbacks of GetRealTimeForDetail.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message value is ignored.
			switch (msg.what) {
			case 1:
				taskUtils.pauseTimer();
				GetRealTimeForDetail();
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// The receiver registered in isOpenLocation must be unregistered before the activity goes
		// away.
		if (mLocationReceive != null) {
			unregisterReceiver(mLocationReceive);
		}
		isCurrentActivity=false;
		super.onDestroy();
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isCurrentActivity=true;
		// A stored refresh time of 0 stops automatic refreshing; any other value becomes the
		// interval, and the timer starts only if it is not already running.
		int time =StorageUtil.getRefreshTime(ElectronLineDetailsActivity.this);
		if (time==0) {
			taskUtils.stopTimer();
		}else{
		  taskUtils.setRefreshInterval(time);
		  taskUtils.timerReset(1);
		  if (!taskUtils.isRun()) {
			taskUtils.setRun(true);
			taskUtils.startTimer();
		     }
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pausing here stops real-time fetches while the page is hidden; onResume re-arms the
		// timer.
		taskUtils.pauseTimer();
	}
}
