/*
 * Shows the plans for one route opinion, passed in as the "op" extra, as swipeable pages with a
 * tab strip. It draws the selected plan's stations and path on the map and lets the user vote for
 * or share a plan. Plan data arrives asynchronously in getPlanData, which builds the pages through
 * setViewpagerItem; each page change, from a swipe, a tab tap or code, goes through SetTab, which
 * moves the tab indicator and redraws the map with drawMapRoute. A vote runs votePlan, then a
 * location fix in startVote, then voteRequest, and the vote button's enabled state and text follow
 * the outcome. mPlans, mViewPagerViews and mAgreeTextViews share one ordering, so a page index
 * picks a plan and its counter together.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.newdistrict.ViewPagerAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;
import com.gallerel.chengdu.bashi.bean.PlanData;
import com.gallerel.chengdu.bashi.bean.ShareRequestBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.AESUtil;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.gallerel.chengdu.bashi.view.ViewPagerTabView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 新区建设
 */
public class MapPlanActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, BaiduMap.OnMarkerClickListener {
    /**
     * Kept so that the anonymous callbacks and listeners can reach the activity as a Context.
     */
    private Context context;
    private MapView mMapView;
    private ViewPager mViewPager;
    private TextView rightTv;
    private ImageView mTabImageView;
    private TextView mVoteTextView;                             // 点击支持按钮
    private ViewPagerAdapter mAdapter;
    private ViewPagerTabView mViewPagerTabView;             // 顶部的tab 栏
    /**
     * One inflated page per plan, in plan order; it is handed to ViewPagerAdapter and indexed by
     * ViewPager position.
     */
    private ArrayList<View> mViewPagerViews;
    private LayoutInflater inflater;
    /**
     * Despite the name, this holds the Plan objects themselves; its size is the tab count that
     * SetTab and setViewpagerItem divide the screen width by.
     */
    private ArrayList<PlanData.Plan> mTabStrings;
    /**
     * Starts as an empty list and is replaced in setViewpagerItem by the tab view's own list, so
     * voteRequest can update the count shown on a tab in place.
     */
    private ArrayList<TextView> mAgreeTextViews;        // 用于更新同意的人数

    // baiduMap
    private BaiduMap mBaiduMap;
    /**
     * Decoded once in initView and reused as the icon for every intermediate station marker in
     * drawMapRoute.
     */
    private BitmapDescriptor mStationBitmapDescriptor;

    /**
     * Stays -1 until voteRequest gets a successful response; setResult returns a result to the
     * caller only when it has changed.
     */
    private int mPlanItemId = -1;                          // 投票方案的 id
    /**
     * Set only from a successful plan response; until then the share and vote handlers see null
     * and return early.
     */
    private ArrayList<PlanData.Plan> mPlans;            // 方案的集合
    /**
     * Read from the "op" intent extra in initViewDatas and dereferenced right away, so callers
     * must always supply it.
     */
    private OpinionCollection.Opinion mOpinion;

    /**
     * Used to size and place the tab indicator: each tab is mScreenWidth divided by the number of
     * plans.
     */
    private int mScreenWidth;
    private TextView shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are found first, listeners attached to them next, and only then
        // are the map set up and plan data requested.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.map_plan_parent_layout);
        initView();
        setLisenter();
        initViewDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be told of the activity lifecycle, so onResume, onPause and onDestroy
        // are each forwarded to it.
        mMapView.onResume();
        // Umeng analytics page tracking is paired with the onPause call below.
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(context);
    }

    void initView() {
        mMapView = (MapView) findViewById(R.id.ready_runLine_baiduMapView);
        mViewPager = (ViewPager) findViewById(R.id.ready_run_ViewPager);
        mTabImageView = (ImageView) findViewById(R.id.ready_main_imgCursor);
        mVoteTextView = (TextView) findViewById(R.id.ready_run_agree_button);
        mViewPagerTabView = (ViewPagerTabView) findViewById(R.id.viewpager_tab_layout);
        rightTv = (TextView) findViewById(R.id.word_header_rightTv);
        ((TextView)findViewById(R.id.word_header_rightTv)).setVisibility(View.VISIBLE);
        findViewById(R.id.word_header_rightLayout).setOnClickListener(this);
        shareBtn = (TextView) findViewById(R.id.ready_run_share_button);
        shareBtn.setOnClickListener(this);
        mStationBitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.electron_line_details_station_position);
        rightTv.setText(getResources().getString(R.string.newDistrict_map_plan_rightTitle));
    }

    /**
     * 设置ViewPager 对应的 Item
     */
    void setViewpagerItem(PlanData pd, ArrayList<PlanData.Plan> ps) {
        // Defaults to 0, so the first plan is shown when the user has not voted for any of the
        // listed plans.
        int agreePlanIndex = 0;

        // Each plan becomes both a tab entry and a page. Example: plans with ids 7, 9 and 12 and a
        // votedId of 9 leave agreePlanIndex at 1 and open the second page.
        for (int i = 0; i < ps.size(); i++) {
            mTabStrings.add(ps.get(i));
            PlanData.Plan p = ps.get(i);
            View itemView = inflater.inflate(R.layout.map_viewpager_item_layout, null);
            TextView description = (TextView) itemView.findViewById(R.id.viewpager_description_textview);
            // Lets a long plan description scroll inside its TextView instead of being cut off.
            description.setMovementMethod(ScrollingMovementMethod.getInstance());
            description.setText(p.getInstruction());
            mViewPagerViews.add(itemView);
            // This runs after initViewDatas has set the button from the line state, so an earlier
            // vote overrides that state and locks the button with the "已赞成" prefix and the plan
            // name.
            if (pd.getVotedId() == p.getId()) {
                agreePlanIndex = i;
                mVoteTextView.setEnabled(false);
                mVoteTextView.setText("已赞成" + ps.get(i).getItemName());
                mVoteTextView.setBackgroundResource(R.color.a4a4a4);
            }
        }
        // The indicator takes one tab's width, e.g. 1080 px with 3 plans gives 360 px; SetTab then
        // slides it by whole multiples of that width.
        mTabImageView.setLayoutParams(new LinearLayout.LayoutParams(
                mScreenWidth / mTabStrings.size(), LinearLayout.LayoutParams.MATCH_PARENT));
        mViewPagerTabView.setTabContentDatas(mTabStrings);

        // TextView 用于更新同意人数
        mAgreeTextViews = mViewPagerTabView.getmAgreeTextViews();

        mAdapter = new ViewPagerAdapter(mViewPagerViews);
        mViewPager.setAdapter(mAdapter);
        // 设置当前应该显示的  菜单列表页面
        SetTab(agreePlanIndex);
    }

    /**
     * 初始化 View 相关的数据
     */
    void initViewDatas() {
        // Gives voteRequest a list to read before any plan data has loaded.
        mAgreeTextViews = new ArrayList<>();
        mScreenWidth = SystemUtil.computerScreenWidth(context);
        // 地图初始化
        mBaiduMap = mMapView.getMap();
        // 设置 Marker 的点击事件监听
        mBaiduMap.setOnMarkerClickListener(this);
        // 去掉放大缩小控件
        mMapView.showZoomControls(false);
        // 去掉Logo
        mMapView.removeViewAt(1);
        // A fixed starting view at zoom 14 until plan data arrives; drawMapRoute later recenters
        // on the nearest station of the selected plan.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(30.663463, 104.072214), 14f);
        mBaiduMap.animateMapStatus(u);
        // 不显示比例尺
        mMapView.showScaleControl(false);
        // 意见的数据封装类
        mOpinion = (OpinionCollection.Opinion) getIntent().getSerializableExtra("op");
        // Only a line state of 1 enables voting; any other value shows the "has ended" text and
        // greys out the button.
        if (mOpinion.getLineState() == 1) {
            mVoteTextView.setEnabled(true);
            mVoteTextView.setText(getResources().getString(R.string.i_agree));
            mVoteTextView.setBackgroundResource(R.color.text_redlight);
        } else {
            mVoteTextView.setEnabled(false);
            mVoteTextView.setText(getResources().getString(R.string.has_end));
            mVoteTextView.setBackgroundResource(R.color.a4a4a4);
        }
        // 通过接口获取一些数据
        getPlanData();
        // These are created after the request is sent, but setViewpagerItem uses them only from
        // the response callback, which runs later.
        mViewPagerViews = new ArrayList<View>();
        inflater = LayoutInflater.from(this);
        mTabStrings = new ArrayList<PlanData.Plan>();
    }

    /**
     * 通过接口获取一些数据
     */
    void getPlanData() {
        // The loading dialog is dismissed on both the success and the failure path.
        final ProgressLoadingDialog pld = new ProgressLoadingDialog(context,getResources().getString(R.string.loading));
        pld.show();
        TextView title = (TextView) findViewById(R.id.word_header_titleTv);
        title.setText(mOpinion.getTitle());
        // Asks for the plans of this opinion using the stored token and the opinion id.
        NewDistrictApis.getLineItemInfoList(context,
                StorageUtil.getToken(context),
                String.valueOf(mOpinion.getID()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null response, an empty body or a body that fastjson cannot turn into
                        // a PlanData object just closes the dialog and builds no pages.
                        if (responseInfo != null) {
                            String str = responseInfo.result;
                            if (!TextUtils.isEmpty(str)) {
                                PlanData pd = JSON.parseObject(str, PlanData.class);
                                if (pd != null) {
                                    // Only status 101 builds pages; any other status shows the
                                    // server's result description as a toast.
                                    if (pd.getStatus() == 101) {
                                        //正常情况 获取方案数据 封装到对象中
                                        mPlans = pd.getListData();
                                        // An empty plan list builds no pages, so SetTab is never
                                        // called and the map keeps its starting view.
                                        if (mPlans != null && !mPlans.isEmpty()) {
                                            // 填充方案的内容
                                            setViewpagerItem(pd,mPlans);
                                        }
                                    } else {
                                        ToastUtil.showToastMessage(context, pd.getResultdes());
                                    }
                                }
                            }
                        }
                        pld.dissmiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
                        pld.dissmiss();
                    }
                });
    }

    void setLisenter() {
        // Swipes reach onPageSelected, which calls SetTab, so swipes and tab taps both end up in
        // the same redraw path.
        mViewPager.setOnPageChangeListener(this);
        (this.findViewById(R.id.word_header_backLayout)).setOnClickListener(this);
        mVoteTextView.setOnClickListener(this);
        // A tab tap goes straight to SetTab; the pager's own page change then fires
        // onPageSelected, which calls SetTab again for the same index.
        mViewPagerTabView.setmTabOnClickListener(new ViewPagerTabView.TabOnClickListener() {
            @Override
            public void tabOnClick(int index) {
                SetTab(index);
            }
        });
    }

    /**
     * Must be called only once mTabStrings and mPlans hold plans, since it divides by the tab
     * count and drawMapRoute indexes mPlans.
     */
    public void SetTab(int index) {
        mViewPager.setCurrentItem(index);
        // Integer division by tab count: width 1080, 3 plans and index 2 give a step of 360 and a
        // translation of 720.
        ViewHelper.setTranslationX(mTabImageView, (mScreenWidth / mTabStrings.size()) * index);
        // 点击tab 的时候 绘制地图上的线路
        drawMapRoute(index);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator and map in step with the page the user swiped to.
        SetTab(position);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_header_backLayout:
                // Back in the header returns the same result as the hardware back key.
                setResult();
                break;
            case R.id.word_header_rightLayout:
                Intent intent = new Intent(this,BannerDetailActivity.class);
                intent.putExtra("ruleURL","http://share.transit.example/explain");
                startActivity(intent);
                break;
            case R.id.ready_run_agree_button:
                votePlan();
                break;
            case R.id.ready_run_share_button:
                // Sharing needs a loaded plan to supply the share description, so the tap does
                // nothing before data arrives.
                if (mPlans == null || mPlans.isEmpty()) {
                    break;
                }
                // Both parameter values are encoded, then the whole query is AES-encrypted into
                // the share link's param value.
                String lineId = EncodingHandlerUtil.encodingParamsValue(mOpinion.getID() + "");
                String p = EncodingHandlerUtil.encodingParamsValue("1");
                String mParams = "";
                try {
                    // If encryption throws, the stack trace is printed and mParams keeps its
                    // initial value.
                    mParams = AESUtil.getInsance(this).encrypt("id=" + lineId + "&p=" + p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The share text is the opinion title and the instruction of the plan on the
                // current page; results are reported to umShareListener.
                MyAlertDialog.tFShareShowDialog(context,
                        mOpinion.getTitle(),
                        mPlans.get(mViewPager.getCurrentItem()).getInstruction(),
                        "http://share.transit.example/share?param=" + mParams,umShareListener);
                break;
        }
    }

    /**
     * 投票事件
     */
    private void votePlan() {
        // The network and loaded-plan checks both run before any dialog, so the user is never
        // asked to confirm a vote that cannot be sent.
        if (!SystemUtil.isNetworkAvailable(context)) {
            ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
            return;
        }
        if (mPlans == null || mPlans.isEmpty()) {
            ToastUtil.showToastMessage(context, getResources().getString(R.string.voteTicket_exception));
            return;
        }
        // 当前的位置, 参数数值
        final int currentPosition = mViewPager.getCurrentItem();
        // Dialog 的标题
        String title = getResources().getString(R.string.tf_dialog_title) +
                mPlans.get(currentPosition).getItemName();
        String content = getResources().getString(R.string.vote_note);
        MyAlertDialog.tFShowDialog(context, true, "确定", content, title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog passes its CheckBox to this listener; a checked box is sent
                        // as open = "1", an unchecked one as "0".
                        CheckBox checkBox = (CheckBox) v;
                        int open = checkBox.isChecked() ? 1 : 0;
                        // 开始投票
                        startVote(currentPosition, String.valueOf(open));
                    }
                });
    }

    /**
     * 定位成功后发起投票
     */
    void startVote(final int currentPosition, final String open) {
        // The dialog stays open until the location callback fires, because voteRequest dismisses
        // it.
        final ProgressLoadingDialog loadingDialog = new ProgressLoadingDialog(context,
                getResources().getString(R.string.commit_ing));
        loadingDialog.show();
        // The callback is cleared after its first fix, so a later location update does not submit
        // the vote again.
        BaiDLocation.getInstance().setLocationCallback(new BaiDLocation.LocationCallback() {
            @Override
            public void locationSccuess() {
                voteRequest(currentPosition, open, loadingDialog);
                BaiDLocation.getInstance().setLocationCallback(null);
            }
        });
        // Location is started only after the callback is registered, so the fix cannot arrive with
        // no listener set.
        BaiDLocation.getInstance().startLocation(context);
    }

    /**
     * 请求服务器进行 投票行为
     */
    void voteRequest(final int currentPosition, final String open, final ProgressLoadingDialog loadingDialog) {
        // Disabled before sending so the same vote cannot be sent twice while the request is in
        // flight; the failure and status-100 paths enable it again.
        mVoteTextView.setEnabled(false);
        final int planItemId = mPlans.get(currentPosition).getId();
        // Reads the coordinates that BaiDLocation stored during the fix that triggered this call.
        String lati = String.valueOf(BaiDLocation.getInstance().myBDlatitude);
        String longit = String.valueOf(BaiDLocation.getInstance().myBDlongitude);
        // The dialog is closed before the request is sent and closed again at the end of onSuccess
        // and onFailure.
        loadingDialog.dissmiss();
        // 向服务器发送投票信息
        NewDistrictApis.voteIt(context,
                StorageUtil.getToken(context),
                String.valueOf(mOpinion.getID())
                , String.valueOf(planItemId),
                longit,
                lati,
                open,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null) {
                            String str = responseInfo.result;
                            if (!TextUtils.isEmpty(str)) {
                                PlanData op = JSON.parseObject(str, PlanData.class);
                                if (op != null) {
                                    if (op.getStatus() == 101) {
                                        // Recording the plan id is what makes setResult report the
                                        // vote to the caller.
                                        mPlanItemId = planItemId;
                                        ToastUtil.showToastMessage(context,getResources().getString(R.string.vote_success));
                                        mVoteTextView.setEnabled(false);
                                        mVoteTextView.setText("已赞成" +
                                                mPlans.get(currentPosition)
                                                        .getItemName());
                                        mVoteTextView.setBackgroundResource(R.color.a4a4a4);
                                        // 更改人数, 因为值是显示在上面, 所以直接引用上面的TextView 更改值即可
                                        TextView tv = mAgreeTextViews.get(currentPosition);
                                        if (tv != null) {
                                            String countString = tv.getText().toString();
                                            if (!TextUtils.isEmpty(countString)) {
                                                // The shown count goes up by one locally, e.g. "42"
                                                // becomes "43", with no fresh request to the server.
                                                int count = Integer.parseInt(countString);
                                                count += 1;
                                                mAgreeTextViews.get(currentPosition).setText(String.valueOf(count));
                                            }
                                        }
                                    } else if (922 == op.getStatus()) {
                                        // 您已投过一次票！
                                        int i = 0;
                                        // i tracks the page index of each plan; the plan whose id
                                        // equals the response's ID is shown as voted and brought
                                        // to the front, which also redraws its route.
                                        for (PlanData.Plan p : mPlans) {
                                            if (p.getId() == op.getID()) {
                                                // 对同意的方案进行显示
                                                ToastUtil.showToastMessage(context, op.getResultdes());
                                                mVoteTextView.setEnabled(false);
                                                mVoteTextView.setText("已赞成" +p.getItemName());
                                                mVoteTextView.setBackgroundResource(R.color.a4a4a4);
                                                mViewPager.setCurrentItem(i);
                                            }
                                            i += 1;
                                        }
                                    } else if (100 == op.getStatus()) {
                                        // For status 100 the vote can be tried again, so the
                                        // button is enabled once more.
                                        ToastUtil.showToastMessage(context,
                                                getResources().getString(R.string.voteTicket_exception));
                                        mVoteTextView.setEnabled(true);
                                    }
                                }
                            }
                        }
                        loadingDialog.dissmiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToastMessage(context, getResources().getString(R.string.voteTicket_exception));
                        mVoteTextView.setEnabled(true);
                        loadingDialog.dissmiss();
                    }
                });
    }

    /**
     * 根据Tab 的位置绘制不同的地图线路
     */
    void drawMapRoute(int currentPosition) {
        // The plan at this index supplies both the station markers and the polyline points.
        PlanData.Plan plan = mPlans.get(currentPosition);
        // 画线
        ArrayList<PlanData.InflectionPoint> inflectionPoint = plan.getListInflectionPoint();
        // 画点
        ArrayList<PlanData.StationInfo> stationInfos = plan.getListStationInfo();
        int size = stationInfos.size();
        // 清图
        mBaiduMap.clear();
        // Starting at Double.MAX_VALUE means the first station always becomes the nearest so far,
        // so minDistanceIndex is valid whenever there is at least one station.
        double distance = Double.MAX_VALUE;
        double tempDistance;
        int minDistanceIndex = 0;
        for (int i = 0; i < size; i++) {
            PlanData.StationInfo si = stationInfos.get(i);
            LatLng ll = new LatLng(si.getLat(),si.getLng());
            // Distance to ConstantData.currentLatLng; the smallest one picks the station the map
            // centers on afterwards.
            tempDistance = DistanceUtil.getDistance(ll,
                    ConstantData.currentLatLng);
            if (distance > tempDistance) {
                distance = tempDistance;
                minDistanceIndex = i;
            }

            BitmapDescriptor bitmapDescriptor;
            // The first station gets a start icon plus a name label, and with a single station
            // only this branch runs.
            if (i == 0) {// 添加起点图标
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.route_map_start_icon);
                OverlayOptions ooA = new MarkerOptions().position(ll)
                        .icon(bitmapDescriptor).zIndex(20)
                        .perspective(true).anchor(0.5f, 0.5f);
                mBaiduMap.addOverlay(ooA);
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.elec_line_details_map_popbg);
                button.setText(si.getStationName());
                button.setTextColor(getResources().getColor(R.color.username_textcolor));
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(button);
                // The label is anchored at its bottom center, so it sits above the icon, which is
                // centered on the point.
                OverlayOptions oostart = new MarkerOptions().position(ll).icon(bd)
                        .zIndex(20).perspective(true)
                        .anchor(0.5f, 1.0f);
                mBaiduMap.addOverlay(oostart);
            } else if (i == size - 1) { // 添加终点图标
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.route_map_end_icon);
                OverlayOptions ooA = new MarkerOptions().position(ll)
                        .icon(bitmapDescriptor).zIndex(20)
                        .perspective(true).anchor(0.5f, 0.5f);
                mBaiduMap.addOverlay(ooA);
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.elec_line_details_map_popbg);
                button.setText(si.getStationName());
                button.setTextColor(getResources().getColor(R.color.username_textcolor));
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(button);
                OverlayOptions ooend = new MarkerOptions().position(ll).icon(bd)
                        .zIndex(20).perspective(true)
                        .anchor(0.5f, 1.0f);
                mBaiduMap.addOverlay(ooend);
            } else {// 添加站点图标
                // Only intermediate stations get a marker carrying the StationInfo under the
                // "station" key; onMarkerClick shows a name bubble for these alone, because the
                // start and end already show labels.
                bitmapDescriptor = mStationBitmapDescriptor;
                OverlayOptions ooA = new MarkerOptions().position(ll)
                        .icon(bitmapDescriptor).zIndex(20)
                        .perspective(true).anchor(0.5f, 0.5f);
                mBaiduMap.addOverlay(ooA);
                // 增加 Marker 相关的信息, 主要是站点的名称
                if (mBaiduMap != null) {
                    mBaiduMap.addOverlay(ooA);
                    Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("station", stationInfos.get(i));
                    marker.setExtraInfo(bundle);
                }
            }
        }
        // Skipped for a plan with no stations, which leaves the map where it was.
        if (size > 0) {
            // 把距离当前位置最近的站点设置为地图中心点
            PlanData.StationInfo minDistanceBean = stationInfos.get(minDistanceIndex);
            LatLng ll = new LatLng(minDistanceBean.getLat(),
                    minDistanceBean.getLng());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 14.5f);
            mBaiduMap.setMapStatus(msu);
        }

        // The polyline follows the inflection points, not the stations, so its shape comes only
        // from getListInflectionPoint.
        ArrayList<LatLng> lalos = new ArrayList<LatLng>();
        for (PlanData.InflectionPoint ip : inflectionPoint) {
            LatLng ll = new LatLng(ip.getLat(), ip.getLng());
            lalos.add(ll);
        }

        // 添加折线
        OverlayOptions ooPolyline = new PolylineOptions().width(12)
                .color(getResources().getColor(R.color.bus_line)).points(lalos);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Marker点点击事件监听
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without extra info, such as the start and end icons and labels, are ignored.
        if (marker != null && marker.getExtraInfo() != null) {
            PlanData.StationInfo si = (PlanData.StationInfo) marker.getExtraInfo().getSerializable("station");
            final String stationName = si.getStationName();
            Button button = new Button(getApplicationContext());
            button.setBackgroundResource(R.drawable.elec_line_details_map_popbg);
            button.setText(stationName);
            button.setTextColor(getResources().getColor(R.color.username_textcolor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            LatLng ll = marker.getPosition();
            // The station name bubble is shown at the marker with a y offset of -20; showing a new
            // window replaces the one already open.
            InfoWindow mInfoWindow = new InfoWindow(button, ll, -20);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
        // Returning true marks the click as handled for every marker, even those without station
        // data.
        return true;
    }


    /**
     * Shows a toast for each share outcome; only a successful share is logged to the server.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功啦", Toast.LENGTH_SHORT).show();
            // Maps the share target to a code: WEIXIN gives 1, WEIXIN_CIRCLE gives 2, and any
            // other platform gives 0.
            int plat = 0;
            if (platform == SHARE_MEDIA.WEIXIN) {
                plat = 1;
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                plat = 2;
            }
            // The log entry carries the token, the platform code and the opinion id, with the
            // other fields fixed.
            ShareRequestBean srb = new ShareRequestBean(StorageUtil.getToken(context),
                    plat + "",
                    "1",
                    mOpinion.getID() + "", "1", "");
            NewDistrictApis.addTfShareDataLog(context,srb);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that share callbacks such as umShareListener
        // can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    void setResult() {
        // Puts the id of the plan voted for in this session under the "position" key, then
        // finishes either way.
        if (mPlanItemId != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", mPlanItemId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through setResult so that a vote made here is returned to the caller.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MapView with the activity, after super.onDestroy.
        mMapView.onDestroy();
    }
}
