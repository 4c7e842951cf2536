/*
 * Runs a three-tab bus screen: collected lines with live arrival data, a list of nearby stations,
 * and a map of stations around a point. Location arrives as a broadcast that LocationReceive
 * handles. It stores the fix in locationLatitude/locationLongitude, and the nearby-station list
 * and map queries read those fields. Collected lines come from the server when a token is stored,
 * or from the local visitor table otherwise. JoinCollectRealDataParam then turns them into one
 * query, and getCollectionRealData merges the answer back by position. TimerTaskUtils ticks go
 * through mHandler to repeat that refresh. A map draw-frame callback resizes a 600 m circle
 * overlay. The receivers are registered from onCreateView's setup and unregistered in onDestroy,
 * so the two must stay paired.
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
import com.gallerel.chengdu.bashi.adapter.base.XBaseSwipeAdapter;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.dzzp.CollectLineListAdapterNew;
import com.gallerel.chengdu.bashi.adapter.dzzp.NearStationListAdapterNew;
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
import com.gallerel.chengdu.bashi.view.XListView;
import com.gallerel.chengdu.bashi.view.swipe.Attributes;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The fragment is its own click, marker, long-press, map-status and draw-frame listener, so one
 * instance handles all tab switching and map interaction.
 */
@SuppressLint("NewApi")
public class ElectronMainFragmentNew extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
                BaiduMap.OnMapLongClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapDrawFrameCallback {

    public static final int OFF_LINE_MUSIC_STOP_PLAYER = 0;
    public static final String OFF_LINE_MUSIC_ACTION_STOP_PLAYER = "com.offline.action.stopplayer";
    /**
     * Message code for the circle-resize message. Its value lies outside the tab indexes 1 to 3
     * that the timer posts, so the handler's switch can tell the two apart.
     */
    private static final int MAP_ZOOM_WHAT = 16;

    private LinearLayout searchLayout;

    private LinearLayout leftLayout;
    private LinearLayout middleLayout;
    private LinearLayout rightLayout;

    private DbManager dbManager;

    private TextView collectLineView;
    private TextView nearestStationView;
    private TextView mapTextView;

    private ImageView cursorImg;

    // tab 移动动画初始化
    private int tabTvWidth = 0;

    /**
     * Set by a tap on the re-locate button and cleared by LocationReceive after it recenters the
     * map. While it is true, further taps only show a "please wait" toast.
     */
    private boolean isClickLocation = false;

    private XListView collectListView;
    private XListView nearListView;

    private boolean isFirstOfCollectLine = true;
    /**
     * While true, the next location broadcast loads the nearby-station list.
     * getNearByStationList's callbacks reset it, and they also decide whether a pull-to-refresh
     * spinner must be stopped.
     */
    private boolean isPullRefreshStation = false;
    /**
     * Shared with collectAdapter and indexed by position when live data is merged.
     * getCollectionData replaces the reference with the server's list, while the visitor paths
     * clear and refill the same object.
     */
    private ArrayList<MyCollectBean> mCollectList;
    private CollectLineListAdapterNew collectAdapter;
    private NearStationListAdapterNew stationAdapter;
    /**
     * Reassigned to the server's list on each successful nearby-station response, so the adapter
     * receives that new list object.
     */
    private ArrayList<ElectronNearStationResponse.ElectronNearStationBean> stationList;
    /**
     * Filled from the map-station response and handed to drawStationInfoToMap; its contents are
     * replaced, never the reference.
     */
    private ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean> mapStationList;

    private FrameLayout mapViewLayout;
    private MapView mMapView;

    private BaiduMap mBaiduMap;
    private BaiduMapUtil mapUtil;
    private BitmapDescriptor mCurrentLocationIcon = null;// 定位图标

    /**
     * Created in onCreate with a 1000 ms base. Each tick's index is forwarded to mHandler as the
     * message code, and only code 1 triggers a refresh.
     */
    private TimerTaskUtils taskUtils;

    private View parentView;
    /**
     * 1 = collected lines, 2 = nearby stations, 3 = map. The value is also passed to timerReset,
     * so ticks fired while another tab is selected carry a code that does not refresh collections.
     */
    private int tabIndex = 1;
    private int mScreenWidth;

    private Activity activity;
    private ImageView reLocationImg;

    /**
     * Both stay 0 until the first location broadcast. Everywhere in this class, 0 or
     * Double.MIN_VALUE in either coordinate is treated as "no fix".
     */
    private double locationLatitude;
    private double locationLongitude;

    private RelativeLayout leftTitleLayout;
    private NoticeResponse.NoticeBean mNoticeBean;
    boolean isClickNotice = false;
    View travelNoticeRedView;
    private LocationReceive mLocationReceive;
    private LoginBroadcastReciver mLoginBroadcastReciver;
    private LineDetailsCollectBroadcastReciver mLineDetailsCollectBroadcastReciver;
    /**
     * Reused for every analytics event and cleared before each one, so keys from an earlier event
     * never leak into the next.
     */
    private Map<String, String> mEventMap = new HashMap<String, String>();

    private TextView titleView;

    /**
     * True from the start of a collection or live-data request until its callback finishes. ToTop
     * and Cancel refuse to run while it is set, because both reorder or remove list positions that
     * the pending response will be merged onto by index.
     */
    private boolean isCollectionLinesRefreshing = false;
    /**
     * Inflated once without a parent and only rendered into a fresh bitmap for each map marker.
     */
    private View mStationLabelView;

    /**
     * Overlay sized by the MAP_ZOOM_WHAT handler case so its radius matches 600 m at the current
     * zoom.
     */
    private RelativeLayout mapCircleImgFrameLayout;

    /**
     * The bundle is empty, so onAttach's lookup of "NoticeBean" yields null unless a caller adds
     * that key before attaching.
     */
    public static ElectronMainFragmentNew newInstance() {
        ElectronMainFragmentNew mFragment = new ElectronMainFragmentNew();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }


    /**
     * Every message pauses the timer first, including the circle-resize one. For a tick, this
     * stops further ticks while the live-data request is in flight; that request's callbacks call
     * timerReset to schedule the next one.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            taskUtils.pauseTimer();
            switch (msg.what) {
                // Timer tick for tab 1: marks the list as refreshing so ToTop and Cancel are
                // blocked, then rebuilds and sends the live-data query.
                case 1:
                    isCollectionLinesRefreshing = true;
                    JoinCollectRealDataParam();
                    break;
                // arg1 carries the radius in pixels. The overlay becomes a 2·px square, shifted so
                // its centre sits at the centre of the map layout. Example: a 1080×1500 map with
                // px 200 gives a 400×400 square at translation (340, 550), whose centre is (540,
                // 750).
                case MAP_ZOOM_WHAT:
                    px = msg.arg1;
                    lp.width = px * 2;
                    lp.height = px * 2;
                    mapCircleImgFrameLayout.setLayoutParams(lp);
                    int w = mapViewLayout.getWidth();
                    int h = mapViewLayout.getHeight();
                    mapCircleImgFrameLayout.setTranslationX(w / 2 - px);
                    mapCircleImgFrameLayout.setTranslationY(h / 2 - px);
                    mapCircleImgFrameLayout.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches the host activity in the field used by every helper below, and reads the optional
     * notice bean from the arguments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        mNoticeBean = (NoticeResponse.NoticeBean) getArguments().getSerializable("NoticeBean");
    }

    /**
     * The timer gets a 1000 ms base and index 1 (the collection tab) before any tick. Its listener
     * only posts the index to mHandler, so the refresh work runs on the handler's thread rather
     * than wherever the timer fires.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = SystemUtil.getPhoneWidthAndHeight(activity).getDisWidth();
        taskUtils = new TimerTaskUtils(1000L);
        taskUtils.timerReset(1);
        taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {

            @Override
            public void update(int index) {
                mHandler.sendEmptyMessage(index);
            }
        });
    }

    /**
     * The call order matters. initView binds the views that initTab, InitImageView and initMapInfo
     * touch, and initData creates mCollectList and both adapters before the first-load branch
     * below uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.electron_main, container, false);
        initView();
        initTab();
        InitImageView();
        initMapInfo();
        initData();
        // The fix comes back as a broadcast with this same action string, caught by the
        // LocationReceive that initMapInfo registered just above.
        LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
        // First load. With no network, the collection tab shows its no-network state. A logged-in
        // user gets the server list with the first-load flag, so an empty list switches to tab 2.
        // A visitor gets the rows saved in the local table.
        if (!SystemUtil.isNetworkEnable(activity)) {
            mCollectList.clear();
            collectAdapter.setNoNet();
        } else {
            if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                getCollectionData(true);
            } else {
                ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
                if (mCollectList != null && !mCollectList.isEmpty()) {
                    mCollectList.clear();
                }
                mCollectList.addAll(mCollectBeans);
                collectAdapter.setDatas(mCollectList);
                // A non-empty visitor list starts live data straight away; an empty one switches
                // to the nearby tab.
                if (mCollectList.size() > 0) {
                    JoinCollectRealDataParam();
                } else {
                    // Same view switch as tapping the middle tab, but without a request. Setting
                    // isPullRefreshStation makes the first location broadcast fetch the nearby
                    // list instead.
                    tabIndex = 2;
                    nearListView.setVisibility(View.VISIBLE);
                    mapViewLayout.setVisibility(View.GONE);
                    collectListView.setVisibility(View.GONE);
                    setTabTextSeleted(nearestStationView, collectLineView, mapTextView);
                    tabTvWidth = mScreenWidth / 3;
                    setImageViewWidth(tabTvWidth);
                    setCursorAnimation(tabIndex - 1);
                    isPullRefreshStation = true;
                }
            }
        }

        return parentView;
    }

    /**
     * Binds the tab, list, map and title views, wires clicks to onClick, and decides the notice
     * red dot from stored flags.
     */
    private void initView() {
        searchLayout = (LinearLayout) parentView.findViewById(R.id.electron_main_searchLayout);
        searchLayout.setOnClickListener(this);

        leftLayout = (LinearLayout) parentView.findViewById(R.id.electron_tab_leftLayout);
        middleLayout = (LinearLayout) parentView.findViewById(R.id.electron_tab_middleLayout);
        rightLayout = (LinearLayout) parentView.findViewById(R.id.electron_tab_rightLayout);

        leftLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        leftTitleLayout = (RelativeLayout) parentView.findViewById(R.id.main_title_include_leftLayout);
        leftTitleLayout.setOnClickListener(this);

        travelNoticeRedView = parentView.findViewById(R.id.main_title_include_redlightCicle);

        // 根据保存的出行公告数据决定是否显示红点
        String travelNoticeResponseJson = StorageUtil.getTravelNoticeJsonData(activity);
        // Red dot cases: with no saved notice JSON it is hidden. A stored red flag of 1 shows it
        // and resets the clicked flag to false, so it stays until the notice is opened. Otherwise
        // it shows only while the clicked flag is false; for example, red flag 0 with clicked
        // false still shows the dot.
        if (!TextUtils.isEmpty(travelNoticeResponseJson)) {

            int isShowRed = StorageUtil.getTravelNoticeRedFlag(activity);
            boolean isOnClick = StorageUtil.getTravelNoticeIsOnClickFlag(activity);

            if (isShowRed == 1) {
                travelNoticeRedView.setVisibility(View.VISIBLE);
                StorageUtil.saveTravelNoticeIsOnClickFlag(activity, false);
            } else {
                if (!isOnClick) {
                    travelNoticeRedView.setVisibility(View.VISIBLE);
                } else {
                    travelNoticeRedView.setVisibility(View.GONE);
                }
            }
        } else {
            travelNoticeRedView.setVisibility(View.GONE);
        }

        collectLineView = (TextView) parentView.findViewById(R.id.electron_tab_leftTextView);
        nearestStationView = (TextView) parentView.findViewById(R.id.electron_tab_middleTextView);
        mapTextView = (TextView) parentView.findViewById(R.id.electron_tab_rightTextView);
        cursorImg = (ImageView) parentView.findViewById(R.id.bus_search_main_imgCursor);

        collectListView = (XListView) parentView.findViewById(R.id.electron_main_collectListView);
        nearListView = (XListView) parentView.findViewById(R.id.electron_main_nearestListView);

        mapViewLayout = (FrameLayout) parentView.findViewById(R.id.electron_main_mapViewLayout);

        reLocationImg = (ImageView) parentView.findViewById(R.id.electron_main_reLocationImg);
        reLocationImg.setOnClickListener(this);

        titleView = (TextView) parentView.findViewById(R.id.main_title_include_tilteTv);
        titleView.setText(getResources().getString(R.string.main_bar1));

        mapCircleImgFrameLayout = (RelativeLayout) parentView.findViewById(R.id.electron_main_mapCircleImg);
        // Inflated with a null parent because it never joins the hierarchy; drawStationInfoToMap
        // only uses it as a bitmap source.
        mStationLabelView = LayoutInflater.from(activity).inflate(R.layout.map_station_marker_bg, null);
    }


    /**
     * Starts with the collection tab highlighted. The width is set only while tabTvWidth is still
     * 0, which on a 1080 px screen gives a 360 px cursor.
     */
    private void initTab() {
        setTabTextSeleted(collectLineView, nearestStationView, mapTextView);

        if (tabTvWidth == 0) {
            tabTvWidth = mScreenWidth / 3;
            setImageViewWidth(tabTvWidth);
        }
    }

    /**
     * Gives the cursor an identity-plus-zero-translation matrix, so its image starts at the left
     * edge under the first tab.
     */
    private void InitImageView() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);

        cursorImg.setImageMatrix(matrix);
    }

    /**
     * Skips the relayout when the width already matches. Before the first layout pass getWidth()
     * reports 0, so the first call always applies the width.
     */
    private void setImageViewWidth(int width) {
        if (width != cursorImg.getWidth()) {
            RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) cursorImg.getLayoutParams();
            laParams.width = width;
            cursorImg.setLayoutParams(laParams);
        }
    }

    /**
     * Start and end X are the same, so the cursor is placed at index × tabTvWidth instead of
     * sliding; fillAfter keeps it there after the 300 ms run. Example: index 2 with width 360 puts
     * it at x 720.
     */
    private void setCursorAnimation(int currIndex) {
        Animation animation = new TranslateAnimation(tabTvWidth * currIndex, tabTvWidth * currIndex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorImg.startAnimation(animation);
    }

    /**
     * Creates the lists and adapters the rest of the class relies on, and registers the login and
     * collect-change receivers; both lead to BroadcastReciverAfterGetCollectData. Both receivers
     * are unregistered in onDestroy.
     */
    private void initData() {

        dbManager = DbManager.getInstance(activity);
        mCurrentLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_search_location_img);
        mLoginBroadcastReciver = new LoginBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gallerel.chengdu.bashi.login");
        activity.registerReceiver(mLoginBroadcastReciver, intentFilter);
        mLineDetailsCollectBroadcastReciver = new LineDetailsCollectBroadcastReciver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.gallerel.chengdu.bashi.lineDetails.collect");
        activity.registerReceiver(mLineDetailsCollectBroadcastReciver, mFilter);

        stationList = new ArrayList<ElectronNearStationResponse.ElectronNearStationBean>();
        mapStationList = new ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean>();
        mCollectList = new ArrayList<MyCollectBean>();

        collectAdapter = new CollectLineListAdapterNew(activity);
        collectAdapter.notifyFirstLoad();

        collectAdapter.setmCustomView(R.layout.collect_tab_layout);
        // Reload button on the collection list. Without network it clears the list and shows the
        // no-network view after a 1 s delay. Otherwise it follows the same token/visitor split as
        // the first load, without the first-load tab switch.
        collectAdapter.setReloadOnClickListener(new XBaseSwipeAdapter.MyReloadOnClickListener() {

            @Override
            public void reLoad() {
                if (!SystemUtil.isNetworkEnable(activity)) {
                    mCollectList.clear();
                    collectListView.stopRefresh();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            collectAdapter.setNoNet();
                        }
                    }, 1000);
                } else {
                    if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                        getCollectionData(false);
                    } else {
                        ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
                        if (mCollectList != null && !mCollectList.isEmpty()) {
                            mCollectList.clear();
                        }
                        mCollectList.addAll(mCollectBeans);
                        collectAdapter.setDatas(mCollectList);
                        JoinCollectRealDataParam();
                    }
                }

            }
        });

        collectListView.setPullLoadEnable(false);
        collectListView.setPullRefreshEnable(true);

        collectAdapter.setmItemClickListener(new CollectLineListAdapterNew.OnItemListener() {

            @Override
            public void ToTop(MyCollectBean bean, int position) {
                // The server top request is sent without waiting for its result, so the local list
                // is reordered immediately whatever the server answers.
                if (!isCollectionLinesRefreshing) {
                    ElectronApis.SetCollectionTop(activity, bean.getCollectionID() + "", new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });

                    // Logged in: the chosen item gets top marker "1" and every other item gets an
                    // empty marker. The item is then moved to index 0, so the adapter shows it
                    // first.
                    if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                        // 将该条目置顶，其余条目清除置顶标记
                        int mSize = mCollectList.size();
                        for (int i = 0; i < mSize; i++) {
                            if (i == position) {
                                bean.setSetTopTime("1");
                            } else {
                                mCollectList.get(i).setSetTopTime("");
                            }
                        }

                        // 刷新 adapter
                        mCollectList.remove(position);
                        mCollectList.add(0, bean);
                        collectAdapter.setDatas(mCollectList);
                    } else {
                        // Visitor: every stored top flag is reset first, then only the chosen row
                        // gets flag 1 and the current time before being written back. The loop
                        // stops at that position, and the item is moved to the front of the list.
                        int mSize = mCollectList.size();
                        dbManager.resetVisitorCollectTopTime(); // 将所有的settop都设置为 false
                        for (int i = 0; i < mSize; i++) {
                            if (i == position) {
                                // 将本地该条collect条目 set top info 设置top ，更新 top_flag  top_time
                                bean.setTopFlag(1);
                                bean.setTopTime(Long.parseLong(SystemUtil.getCurrentTimeMillis()));
                                dbManager.updateVisitorCollectLine(bean);

                                break;
                            }
                        }

                        // 刷新 adapter
                        mCollectList.remove(position);
                        mCollectList.add(0, bean);
                        collectAdapter.setDatas(mCollectList);
                    }

                } else {
                    ToastUtil.showToastMessage(activity, getResources().getString(R.string.refreshing_wait));
                }
            }

            // Opens line details with the line name, line type, collected station and GPS number.
            // The flag tells the details screen it was opened from a collection.
            @Override
            public void Onclick(MyCollectBean mCollectBean) {
                if (mCollectList.size() != 0) {
                    Intent intnt = new Intent(activity, ElectronLineDetailsActivity.class);
                    intnt.putExtra("lineName", mCollectBean.getCollectionContent());
                    intnt.putExtra("lineType", mCollectBean.getLineType());
                    intnt.putExtra("collectionStation", mCollectBean.getCollectionStation());
                    intnt.putExtra("gpsNumber", mCollectBean.getGPSNum());
                    intnt.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_COLLECT);
                    startActivity(intnt);
                }
            }

            // Refused while a refresh is running, because removing a position would shift the
            // items the pending response is merged onto.
            @Override
            public void Cancel(MyCollectBean removeBean, int position) {
                if (isCollectionLinesRefreshing) {
                    ToastUtil.showToastMessage(activity, getResources().getString(R.string.refreshing_wait));
                    return;
                }
                // Logged in: the item is removed locally before the delete request, which has no
                // callback. The stored collection total is lowered by one and clamped at zero, so
                // a stored 0 becomes -1 and is saved as 0.
                if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                    mCollectList.remove(position);
                    collectAdapter.setDatas(mCollectList);
                    ElectronApis.favarDel(activity, StorageUtil.getToken(activity), removeBean.getCollectionContent(), removeBean.getCollectionType() + "",
                                    removeBean.getLineType() + "", null);

                    // 收藏 数量 -1
                    int collectionNum = StorageUtil.getCollectTotal(activity);
                    int totalCollectionNum = collectionNum - 1;
                    if (totalCollectionNum <= 0)
                        totalCollectionNum = 0;
                    StorageUtil.saveCollectTotal(activity, totalCollectionNum);
                } else {
                    // Visitor: the row is deleted by line name and type, then the list is reloaded
                    // from the table and live data is requested for what remains.
                    dbManager.deleteVisitorCollectLineByLineNameAndLineType(removeBean.getCollectionContent(), removeBean.getLineType());
                    ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
                    if (mCollectList != null && !mCollectList.isEmpty()) {
                        mCollectList.clear();
                    }
                    mCollectList.addAll(mCollectBeans);
                    collectAdapter.setDatas(mCollectList);
                    JoinCollectRealDataParam();
                }
            }
        });

        collectListView.setAdapter(collectAdapter);
        collectAdapter.setMode(Attributes.Mode.Single);
        // Pull-to-refresh on collections. Offline, a non-empty list keeps its rows and shows a
        // toast, while an empty one shows the no-network view. Online, it reloads like the reload
        // button.
        collectListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!SystemUtil.isNetworkEnable(activity)) {
                    if (mCollectList.size() > 0) {
                        ToastUtil.showToastMessage(activity, activity.getResources().getString(R.string.no_net));
                    } else {
                        collectAdapter.setNoNet();
                    }
                    collectListView.stopRefresh();
                } else {
                    if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                        getCollectionData(false);
                    } else {
                        ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
                        if (mCollectList != null && !mCollectList.isEmpty()) {
                            mCollectList.clear();
                        }
                        mCollectList.addAll(mCollectBeans);
                        collectAdapter.setDatas(mCollectList);
                        JoinCollectRealDataParam();
                    }
                }

            }

            @Override
            public void onLoadMore() {

            }
        });

        stationAdapter = new NearStationListAdapterNew(activity);
        stationAdapter.notifyFirstLoad();

        stationAdapter.setmPaddingTop(300);

        stationAdapter.setmCustomView(R.layout.nearstation_tab_layout);
        nearListView.setAdapter(stationAdapter);

        nearListView.setPullLoadEnable(false);
        nearListView.setPullRefreshEnable(true);
        // Pull-to-refresh on nearby stations only asks for a new location. The list request is
        // made by LocationReceive because isPullRefreshStation is set here.
        nearListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!SystemUtil.isNetworkEnable(activity)) {
                    if (stationList.size() > 0) {
                        ToastUtil.showToastMessage(activity, activity.getResources().getString(R.string.no_net));
                    }
                    nearListView.stopRefresh();
                    stationAdapter.setNoNet();

                } else {
                    isPullRefreshStation = true;
                    LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Reload button on the nearby list. It empties the current list before asking for a
        // location, so the next response fills an empty list.
        stationAdapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {

            @Override
            public void reLoad() {
                if (!SystemUtil.isNetworkEnable(activity)) {
                    nearListView.stopRefresh();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            stationAdapter.setNoNet();
                        }
                    }, 1000);
                } else {
                    isPullRefreshStation = true;
                    if (stationList != null && !stationList.isEmpty()) {
                        stationList.clear();
                    }
                    LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
                }

            }

            @Override
            public <T> void OnClick(T t) {

            }
        });
    }

    /**
     * Sets up the map and its listeners. The draw-frame callback that sizes the circle is attached
     * only on API level 11 or higher, and on older levels the circle is hidden because nothing
     * would ever size it.
     */
    private void initMapInfo() {
        mMapView = (MapView) parentView.findViewById(R.id.electron_main_mapView);
        mapUtil = new BaiduMapUtil();
        mBaiduMap = mapUtil.initMapInfo(mMapView, false, true, false);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        String sdkVersion = Build.VERSION.SDK;
        if (Integer.parseInt(sdkVersion) >= 11) {
            mBaiduMap.setOnMapDrawFrameCallback(this);
            mapCircleImgFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mapCircleImgFrameLayout.setVisibility(View.INVISIBLE);
        }

        // The location receiver is registered before the service is started, so the first fix
        // broadcast has a listener.
        mLocationReceive = new LocationReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
        activity.registerReceiver(mLocationReceive, filter);
        LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
    }

    /**
     * A stored refresh time of -1 turns auto refresh off. Otherwise the timer is re-armed only on
     * the collection tab with at least one collection, and started only if not already running.
     * The map view gets its lifecycle call first.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        int autoRefreshTime = StorageUtil.getRefreshTime(activity);
        if (autoRefreshTime == -1) {
            taskUtils.stopTimer();
        } else {
            if (tabIndex == 1 && !mCollectList.isEmpty()) {
                taskUtils.setRefreshInterval(autoRefreshTime);
                taskUtils.timerReset(tabIndex);
                if (!taskUtils.isRun()) {
                    taskUtils.setRun(true);
                    taskUtils.startTimer();
                }
            }
        }

        super.onResume();
    }

    /**
     * The timer is paused so no refresh ticks arrive while the fragment is not in front.
     */
    @Override
    public void onPause() {
        mMapView.onPause();
        taskUtils.pauseTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        taskUtils.pauseTimer();
        super.onStop();
    }

    /**
     * When shown again on tab 1, the countdown is reset with index 1 so ticks keep refreshing
     * collections; on other tabs nothing is re-armed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            taskUtils.pauseTimer();
        } else {
            if (tabIndex == 1)
                taskUtils.timerReset(tabIndex);
        }

    }

    /**
     * Releases what setup acquired: the location icon bitmap, the timer, the map view and the
     * three receivers registered in initData and initMapInfo. Only the login receiver is
     * null-checked before it is unregistered.
     */
    @Override
    public void onDestroy() {
        // 回收图标资源
        mCurrentLocationIcon.recycle();
        mCurrentLocationIcon = null;

        taskUtils.stopTimer();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        activity.unregisterReceiver(mLocationReceive);

        if (mLoginBroadcastReciver != null) {
            activity.unregisterReceiver(mLoginBroadcastReciver);
        }
        activity.unregisterReceiver(mLineDetailsCollectBroadcastReciver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent in = new Intent(activity, ElecSearchActivity.class);
            startActivity(in);
        } else if (v == reLocationImg) {
            // While a re-locate request is pending, further taps only show a toast, so the service
            // is not started again.
            if (isClickLocation) {
                ToastUtil.showToastMessage(activity, "正在定位中，请稍后...");
            } else {
                ToastUtil.showToastMessage(activity, "定位开始");
                isClickLocation = true;
                LocationService.startLocationService(activity, "com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
            }
        } else if (v == leftLayout) {
            // 收藏列表
            tabIndex = 1;
            collectListView.setVisibility(View.VISIBLE);
            mapViewLayout.setVisibility(View.GONE);
            nearListView.setVisibility(View.GONE);
            setTabTextSeleted(collectLineView, nearestStationView, mapTextView);
            tabTvWidth = mScreenWidth / 3;
            setImageViewWidth(tabTvWidth);
            setCursorAnimation(tabIndex - 1);

            if (!SystemUtil.isNetworkEnable(activity)) {
                collectAdapter.setNoNet();
            } else {
                if (!StringUtils.isEmpty(StorageUtil.getToken(activity))) {
                    getCollectionData(false);
                } else {
                    ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
                    if (mCollectList != null && !mCollectList.isEmpty()) {
                        mCollectList.clear();
                    }
                    mCollectList.addAll(mCollectBeans);
                    collectAdapter.setDatas(mCollectList);
                    JoinCollectRealDataParam();
                }
            }
        } else if (v == middleLayout) {
            // 附近站点列表
            tabIndex = 2;
            taskUtils.timerReset(tabIndex);
            taskUtils.pauseTimer();
            nearListView.setVisibility(View.VISIBLE);
            mapViewLayout.setVisibility(View.GONE);
            collectListView.setVisibility(View.GONE);
            setTabTextSeleted(nearestStationView, collectLineView, mapTextView);
            tabTvWidth = mScreenWidth / 3;
            setImageViewWidth(tabTvWidth);
            setCursorAnimation(tabIndex - 1);

            if (!SystemUtil.isNetworkEnable(activity)) {
                stationAdapter.setNoNet();
            } else {
                stationAdapter.setDatas(stationList, locationLatitude, locationLongitude);
                getNearByStationList(String.valueOf(locationLongitude), String.valueOf(locationLatitude));
            }
        } else if (v == rightLayout) {

            if (!SystemUtil.isNetworkEnable(activity)) {
                ToastUtil.showToastMessage(activity, activity.getResources().getString(R.string.no_net));
            }
            // 电子站牌地图
            tabIndex = 3;
            taskUtils.timerReset(tabIndex);
            taskUtils.pauseTimer();
            mapViewLayout.setVisibility(View.VISIBLE);
            collectListView.setVisibility(View.GONE);
            nearListView.setVisibility(View.GONE);
            setTabTextSeleted(mapTextView, nearestStationView, collectLineView);
            tabTvWidth = mScreenWidth / 3;
            setImageViewWidth(tabTvWidth);
            setCursorAnimation(tabIndex - 1);

            // The map centres on the fix, or on a fixed fallback point when the fix is 0 or
            // MIN_VALUE. Stations are requested only with a valid fix. When the animation ends,
            // onMapStatusChangeFinish also requests stations around the new centre.
            LatLng cdLatLng;
            if (locationLatitude == 0 || locationLongitude == 0 || locationLatitude == Double.MIN_VALUE || locationLongitude == Double.MIN_VALUE) {
                cdLatLng = new LatLng(30.663463, 104.072214);
            } else {
                cdLatLng = new LatLng(locationLatitude, locationLongitude);
            }
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng, ConstantData.MAP_ZOOM_LEVEL_ONE_HUNDRED);
            mBaiduMap.animateMapStatus(u);

            if (locationLatitude == 0 || locationLongitude == 0 || locationLatitude == Double.MIN_VALUE || locationLongitude == Double.MIN_VALUE) {
                ToastUtil.showToastMessage(activity, "定位失败");
            } else {
                getNearByStationMap(String.valueOf(locationLongitude), String.valueOf(locationLatitude));
            }

        } else if (v == leftTitleLayout) {
            // Logs a "nav_area" analytics event of type notice. It builds the notice address with
            // os=1 and the device identifier as uid, and opens it in the web activity.
            mEventMap.clear();
            mEventMap.put("type", "notice");
            MobclickAgent.onEventValue(activity, "nav_area", mEventMap, 1);

            String noticeUrl = "http://notice-host.example/notice";
            String uidString = SystemUtil.getImei(activity);
            noticeUrl += "?os=1&uid=";
            noticeUrl += uidString;

            Intent mIntent = new Intent(activity, TravelNoticeWebActivity.class);
            mIntent.putExtra("noticeUrl", noticeUrl);
            startActivity(mIntent);

            // Opening the notice marks it clicked and clears the red flag, so initView keeps the
            // dot hidden next time unless a new red flag is stored.
            StorageUtil.saveTravelNoticeIsOnClickFlag(activity, true);
            // 点击后清除红点标记
            StorageUtil.saveTravelNoticeRedFlag(activity, 0);
            travelNoticeRedView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Loads the logged-in user's collections. isFristGetData is true only from onCreateView, and
     * then an empty result switches to the nearby tab. On a 101 status the refreshing flag stays
     * set until JoinCollectRealDataParam's request, or its empty branch, clears it. Other outcomes
     * clear it here.
     */
    private void getCollectionData(final boolean isFristGetData) {
        String userId = StorageUtil.getToken(activity);
        if (TextUtils.isEmpty(userId)) {
            // 判空
            mCollectList.clear();
            collectAdapter.setEmptyData();

            collectListView.stopRefresh();
        } else {
            isCollectionLinesRefreshing = true;
            ElectronApis.getMyCollectionListNew(activity, userId, "1", new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    collectListView.stopRefresh();
                    if (arg0 != null) {
                        String r = arg0.result;
                        if (!TextUtils.isEmpty(r)) {
                            ResponseData<ArrayList<MyCollectBean>> myResponseData = JSON.parseObject(r,
                                            new TypeReference<ResponseData<ArrayList<MyCollectBean>>>() {
                                            });
                            if (myResponseData != null) {
                                // Only status 101 is treated as data. Any other status shows the
                                // server's description as a toast.
                                if (myResponseData.getStatus() == 101) {

                                    // The adapter is given the new server list before live data is
                                    // requested. The live-data merge then writes into these same
                                    // objects.
                                    mCollectList = myResponseData.getListData();
                                    collectAdapter.setDatas(mCollectList);
                                    JoinCollectRealDataParam();
                                    /**
                                     * 收藏列表为空，自动切换至附近站点查看
                                     */
                                    if (mCollectList.size() == 0 & isFristGetData) {
                                        tabIndex = 2;
                                        nearListView.setVisibility(View.VISIBLE);
                                        mapViewLayout.setVisibility(View.GONE);
                                        collectListView.setVisibility(View.GONE);
                                        setTabTextSeleted(nearestStationView, collectLineView, mapTextView);
                                        tabTvWidth = mScreenWidth / 3;
                                        setImageViewWidth(tabTvWidth);
                                        setCursorAnimation(tabIndex - 1);
                                        isPullRefreshStation = true;
                                    }
                                } else {
                                    ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                                    isCollectionLinesRefreshing = false;
                                    ToastUtil.showToastMessage(activity, myResponseData.getResultdes());
                                }
                            } else {
                                ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                                isCollectionLinesRefreshing = false;
                            }
                        } else {
                            ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                            isCollectionLinesRefreshing = false;
                        }
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    collectListView.stopRefresh();
                    ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                    isCollectionLinesRefreshing = false;
                }
            });
        }

    }

    /**
     * Requests stations near lon/lat. The pull spinner is stopped only if this load came from a
     * pull, and the flag is always cleared. With status 101, an empty list shows the empty view
     * with true, and a failure shows it with false.
     */
    private void getNearByStationList(String lon, String lat) {
        ElectronApis.getNearByStationList(activity, lon, lat, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                if (isPullRefreshStation) {
                    nearListView.stopRefresh();
                }
                isPullRefreshStation = false;

                if (!TextUtils.isEmpty(arg0.result)) {
                    ElectronNearStationResponse mResponse = JSON.parseObject(arg0.result, ElectronNearStationResponse.class);
                    if (mResponse.getStatus() == 101) {
                        if (stationList != null || !stationList.isEmpty()) {
                            stationList.clear();
                        }
                        stationList = mResponse.getStationList();
                        if (stationList.size() > 0)
                            stationAdapter.setDatas(stationList, locationLatitude, locationLongitude);
                        else
                            stationAdapter.setEmptyData(true);
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                isPullRefreshStation = false;
                nearListView.stopRefresh();
                stationAdapter.setEmptyData(false);
            }
        });
    }

    /**
     * Indirection so the map tab, long press, map pan and re-locate all go through one call.
     */
    private void getNearByStationMap(String lon, String lat) {
        getNearStationData(lon, lat);
    }

    /**
     * lon/lat is the point queried, which can be a map centre or a long-pressed point. It is
     * passed on together with the user's own fix. Any non-101 status, an empty body or a failure
     * clears every marker and info window.
     */
    void getNearStationData(final String lon, final String lat) {
        ElectronApis.getNearByStationMap(activity, lon, lat, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                if (!TextUtils.isEmpty(arg0.result)) {
                    ElectronNearMapResponse mapResponse = JSON.parseObject(arg0.result, ElectronNearMapResponse.class);
                    if (mapResponse.getStatus() == 101) {
                        if (mapStationList != null || !mapStationList.isEmpty()) {
                            mapStationList.clear();
                        }
                        mapStationList.addAll(mapResponse.getStationList());
                        LatLng mLatLng = new LatLng(locationLatitude, locationLongitude);
                        LatLng moveLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                        drawStationInfoToMap(mapStationList, mLatLng, moveLatLng);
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

    /**
     * The response list is merged by index: entry i sets the distance count, bus state code, state
     * message and crowding of collection item i. It therefore relies on the response following the
     * order of the query built in JoinCollectRealDataParam. Both callbacks clear the refreshing
     * flag and, if the timer runs, reset it to schedule the next tick.
     */
    void getCollectionRealData(String multStr) {
        getRealTimeNumber(multStr, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                collectListView.stopRefresh();
                ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                isCollectionLinesRefreshing = false;
                if (taskUtils.isRun())
                    taskUtils.timerReset(tabIndex);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                collectListView.stopRefresh();
                ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                String result = arg0.result;
                if (!TextUtils.isEmpty(result)) {
                    LineDistancesNumResponse responses = JSON.parseObject(result, LineDistancesNumResponse.class);
                    if (responses.getStatus() == 101) {
                        ArrayList<LineDistancesNumResponse.Distances> numResponses = responses.getList();
                        for (int i = 0; i < mCollectList.size(); i++) {
                            mCollectList.get(i).setDistanceNum(numResponses.get(i).getCount());
                            mCollectList.get(i).setBusState(numResponses.get(i).getExtCode());
                            mCollectList.get(i).setBusStateMsg(numResponses.get(i).getMessage());
                            mCollectList.get(i).setCrowded(numResponses.get(i).getCrowded());
                        }
                        collectAdapter.setDatas(mCollectList);
                    }
                }
                isCollectionLinesRefreshing = false;
                if (taskUtils.isRun())
                    taskUtils.timerReset(tabIndex);
            }
        });
    }

    /**
     * Thin wrapper so the live-data call takes a caller-supplied callback.
     */
    private void getRealTimeNumber(String multstr, RequestCallBack<String> listener) {
        ElectronApis.getRealTime(activity, multstr, listener);
    }

    /**
     * The map is cleared before the empty-list check, so an empty result still removes stale
     * markers. Stations without coordinates are skipped. Each marker gets its own bitmap from the
     * shared label view, a z-index equal to its position, and its bean in the extras for
     * onMarkerClick.
     */
    private void drawStationInfoToMap(ArrayList<ElectronNearMapResponse.ElectronNearMapStationBean> mStations, LatLng tempLatLng, LatLng moveLatLng) {
        if (mBaiduMap == null || tempLatLng == null)
            return;
        mBaiduMap.clear();
        if (mStations == null || mStations.isEmpty())
            return;

        int size = mStations.size();
        for (int i = 0; i < size; i++) {
            final ElectronNearMapResponse.ElectronNearMapStationBean mapStationBean = mStations.get(i);
            if (TextUtils.isEmpty(mapStationBean.lat) || TextUtils.isEmpty(mapStationBean.lon)) {
                continue;
            }
            LatLng latLng = new LatLng(Double.valueOf(mapStationBean.lat), Double.valueOf(mapStationBean.lon));
            BitmapDescriptor stationBitmap = BitmapDescriptorFactory.fromView(mStationLabelView);

            if (stationBitmap != null) {
                OverlayOptions option = new MarkerOptions().position(latLng).icon(stationBitmap).zIndex(i);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", mapStationBean);
                marker.setExtraInfo(bundle);
                // 弹出第一个marker描述信息
                if (i == 0) {
                    View infoView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.map_station_marker_topview, null);
                    TextView nameView = (TextView) infoView.findViewById(R.id.map_station_marker_topview_name_textview);
                    TextView stationLine = (TextView) infoView.findViewById(R.id.map_station_marker_topview_stationLineTv);
                    nameView.setText(mapStationBean.station);
                    stationLine.setText(mapStationBean.lines);
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            Intent intnt = new Intent(activity, StationLineListActivity.class);
                            intnt.putExtra("stationName", mapStationBean.station);
                            intnt.putExtra("gpsNum", mapStationBean.gpsNumber);
                            startActivity(intnt);
                        }
                    };
                    LatLng ll = marker.getPosition();
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), ll, -40, listener);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }

            } else {
                continue;
            }
            // The marker bitmap is recycled right after the overlay is added.
            stationBitmap.recycle();
        }
    }

    /**
     * Returns true in every case, so the map's default marker handling never runs. A marker
     * without extras is ignored. Otherwise the current window is hidden and the same name/lines
     * window as the first marker is shown at −40 px vertical offset.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getExtraInfo() == null) {
            return true;
        }
        final ElectronNearMapResponse.ElectronNearMapStationBean mapStationBean = (ElectronNearMapResponse.ElectronNearMapStationBean) marker.getExtraInfo().getSerializable(
                        "station");
        mBaiduMap.hideInfoWindow();
        View infoView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.map_station_marker_topview, null);
        TextView nameView = (TextView) infoView.findViewById(R.id.map_station_marker_topview_name_textview);
        TextView stationLine = (TextView) infoView.findViewById(R.id.map_station_marker_topview_stationLineTv);
        nameView.setText(mapStationBean.station);
        stationLine.setText(mapStationBean.lines);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                Intent intnt = new Intent(activity, StationLineListActivity.class);
                intnt.putExtra("stationName", mapStationBean.station);
                intnt.putExtra("gpsNum", mapStationBean.gpsNumber);
                startActivity(intnt);
            }
        };
        LatLng ll = marker.getPosition();
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView), ll, -40, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
        return true;
    }

    /**
     * A long press loads and draws the stations around the pressed point instead of the user's
     * position.
     */
    @Override
    public void onMapLongClick(LatLng arg0) {
        getNearByStationMap(String.valueOf(arg0.longitude), String.valueOf(arg0.latitude));
    }

    /**
     * Fired after a login. It reloads collections because the token, and with it the source of the
     * list, may have changed.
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
     * Picks the collection source by token: the server list without the first-load tab switch, or
     * the visitor table followed by a live-data request.
     */
    private void BroadcastReciverAfterGetCollectData() {
        String userIdStr = StorageUtil.getToken(activity);
        if (!StringUtils.isEmpty(userIdStr)) {
            getCollectionData(false);
        } else {
            ArrayList<MyCollectBean> mCollectBeans = dbManager.queryAllVisitorCollectLine();
            if (mCollectList != null && !mCollectList.isEmpty()) {
                mCollectList.clear();
            }
            mCollectList.addAll(mCollectBeans);
            collectAdapter.setDatas(mCollectList);
            JoinCollectRealDataParam();
        }
    }

    /**
     * 遍历收藏列表，拼接实时数据请求参数并启动自动刷新
     */
    private void JoinCollectRealDataParam() {

        // Joins each item as content,lineType,GPS; and drops the final semicolon. Example: items
        // ("A1",1,"G7") and ("B2",2,"G9") give "A1,1,G7;B2,2,G9". The order must stay the list
        // order, because the answer is merged by position.
        if (mCollectList != null && mCollectList.size() > 0) {

            StringBuffer buffer = new StringBuffer();
            for (MyCollectBean collectBean : mCollectList) {
                buffer
                                .append(collectBean.getCollectionContent()).append(",")
                                .append(collectBean.getLineType()).append(",")
                                .append(collectBean.getGPSNum()).append(";");
            }

            String multstr = buffer.toString();
            if (TextUtils.isEmpty(multstr)) {
                ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                collectListView.stopRefresh();
                return;
            } else {
                if (multstr.length() < 1) {
                    ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
                    collectListView.stopRefresh();
                    return;
                }
                // 去掉末尾的分号
                getCollectionRealData(multstr.substring(0, multstr.length() - 1));

                // Auto refresh runs only when the stored time is above 0. A running timer is reset
                // to index 1, and a stopped one is marked running and started, so the first
                // live-data call also arms repeats.
                int autoRefreshTime = StorageUtil.getRefreshTime(activity);
                if (autoRefreshTime > 0) {
                    taskUtils.setRefreshInterval(autoRefreshTime);
                    if (taskUtils.isRun()) {
                        taskUtils.timerReset(1);
                    } else {
                        taskUtils.setRun(true);
                        taskUtils.startTimer();
                    }
                }
            }
        } else {
            // With no collections no request is made, so the refreshing flag and the shared
            // line-details flag are cleared here and no timer is started.
            collectListView.stopRefresh();
            ConstantData.IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
            isCollectionLinesRefreshing = false;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    /**
     * Each finished pan or zoom reloads stations around the new map centre. Centres with a 0 or
     * MIN_VALUE coordinate are skipped.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        if (arg0.target != null && arg0.target.longitude != 0 && arg0.target.latitude != 0 && arg0.target.longitude != Double.MIN_VALUE && arg0.target.latitude != Double.MIN_VALUE) {
            getNearByStationMap(String.valueOf(arg0.target.longitude), String.valueOf(arg0.target.latitude));
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

    /**
     * The first argument is the selected tab and gets the highlight colour; the other two get the
     * grey colour. Callers therefore pass the selected tab first.
     */
    private void setTabTextSeleted(TextView textView1, TextView textView2, TextView textView3) {
        textView1.setTextColor(activity.getResources().getColor(R.color.username_textcolor));
        textView2.setTextColor(activity.getResources().getColor(R.color.text_qianhui));
        textView3.setTextColor(activity.getResources().getColor(R.color.text_qianhui));
    }

    /**
     * Written and read by the MAP_ZOOM_WHAT handler case on the main thread.
     */
    int px;
    /**
     * One layout params object is reused for every resize, only from the handler case that also
     * sets px.
     */
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);

    /**
     * Runs for every drawn map frame, so it only converts 600 m to pixels and posts the result. It
     * drops any unhandled resize message first, so only the latest radius is applied. Example: if
     * 600 m equals 150 px, the circle becomes 300 px wide.
     */
    @Override
    public void onMapDrawFrame(GL10 arg0, MapStatus arg1) {
        Projection p = mBaiduMap.getProjection();
        if (p != null) {
            // 600 米半径对应的屏幕像素
            int radiusPx = (int) p.metersToEquatorPixels(600.0F);

            mHandler.removeMessages(MAP_ZOOM_WHAT);
            mHandler.obtainMessage(MAP_ZOOM_WHAT, radiusPx, 0).sendToTarget();
        }

    }

    /**
     * Reads the fix from ConstantData.currentLatLng, not from the intent, and stores it in the
     * fields the other queries use. It then updates the my-location marker with a fixed direction
     * of 100. Network state comes from the "isHasNet" extra when present, otherwise from a live
     * check.
     */
    class LocationReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment")) {
                locationLatitude = ConstantData.currentLatLng.latitude;
                locationLongitude = ConstantData.currentLatLng.longitude;
                boolean isHasNetWork;
                if (intent.hasExtra("isHasNet")) {
                    isHasNetWork = intent.getExtras().getBoolean("isHasNet");
                } else {
                    if (SystemUtil.isNetworkEnable(activity)) {
                        isHasNetWork = true;
                    } else {
                        isHasNetWork = false;
                    }
                }

                MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(locationLatitude).longitude(locationLongitude).build();
                mBaiduMap.setMyLocationData(locData);
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentLocationIcon);
                mBaiduMap.setMyLocationConfigeration(config);
                // A pending list refresh with no valid fix stops the spinner and shows the empty
                // view or the no-network view. With a valid fix it requests the nearby list, whose
                // callbacks clear the pending flag.
                if (isPullRefreshStation) {
                    if (locationLatitude == 0 || locationLongitude == 0 || locationLatitude == Double.MIN_VALUE
                                    || locationLongitude == Double.MIN_VALUE) {
                        nearListView.stopRefresh();
                        if (isHasNetWork) {
                            stationAdapter.setEmptyData(false);
                        } else {
                            stationAdapter.setNoNet();
                        }
                    } else {
                        getNearByStationList(String.valueOf(locationLongitude), String.valueOf(locationLatitude));
                    }
                }
                // Only a re-locate tap recentres the map, at the twenty-level zoom constant, and
                // reloads map stations. The fallback point is used when there is no valid fix.
                // Clearing the flag lets the next tap start a new request.
                if (isClickLocation) {
                    LatLng cdLatLng;
                    if (locationLatitude == 0 || locationLongitude == 0 || locationLatitude == Double.MIN_VALUE || locationLongitude == Double.MIN_VALUE) {
                        cdLatLng = new LatLng(30.663463, 104.072214);
                    } else {
                        cdLatLng = new LatLng(locationLatitude, locationLongitude);
                    }

                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cdLatLng, ConstantData.MAP_ZOOM_LEVEL_TWENTY);
                    mBaiduMap.animateMapStatus(u);
                    getNearByStationMap(String.valueOf(locationLongitude), String.valueOf(locationLatitude));
                    isClickLocation = false;
                }

            }
        }

    }

    /**
     * Fired when a collection changes on the line-details screen, so this list is reloaded through
     * the same path as after login.
     */
    private class LineDetailsCollectBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gallerel.chengdu.bashi.lineDetails.collect")) {
                BroadcastReciverAfterGetCollectData();
            }
        }
    }

}
