/*
 * Shows the booking or rebooking screen for one monthly bus route. The route bean and a flag
 * arrive through the launching intent, and each time the screen resumes it asks the server for
 * that month's to-work and from-work runs. The response is split by direction into two list
 * adapters, and the runs the user already ordered are marked in them. The response also decides
 * whether the bottom button is hidden, offers ordering or offers payment, and it sets hasOrder,
 * hasPay and isShowPayBtn to match. Pressing the button requests discount data for the selected
 * runs and then opens the payment screen; pressing back returns whether any direction was bought.
 */
package com.raldavia.bashi.bzbus.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.BuyDetailBackAdapter;
import com.raldavia.bashi.bzbus.adapter.BuyDetailGoAdapter;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.raldavia.bashi.bzbus.bean.BusBuyDetailBean;
import com.raldavia.bashi.bzbus.bean.BusBuyDetailResponse;
import com.raldavia.bashi.bzbus.bean.DiscountResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 月票 预定/改签 页面
 */
@SuppressLint("NewApi") public class BusBuyDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView showBusNumber, showStartStation, showEndStation, showStartPosition, showEndPosition; // 站点信息
    private MyListView listViewGo, listViewBack;
    /**
     * Set only in back(), from isBuyGo and isBuyBack, and sent to the calling screen as the
     * "isBuy" extra.
     */
    private boolean isBuy = false;
    /**
     * isBuyGo and isBuyBack become true when the server marks a run in that direction as ordered.
     * They decide whether the adapters receive the ordered positions and what back() reports.
     */
    private boolean isBuyGo  = false;
    private boolean isBuyBack = false;
    /**
     * These hold the car IDs of the ordered to-work and from-work runs. Each stays "0" until the
     * response contains an ordered run for that direction.
     */
    private String busOnWorkLineID = "0";
    private String busOffWorkLineID = "0";
    private Button mCommitButton;
    /**
     * True only when the response reports an existing order with isPay 0 and isEffective 1. In
     * that state submit() skips the usual selection checks.
     */
    private boolean isShowPayBtn = false;
    private LinearLayout goLayoutParent, backLayoutParent;  // 上下班线路的容器
    private BuyDetailGoAdapter mBuyDetailGoAdapter;
    private BuyDetailBackAdapter mBuyDetailBackAdapter;
    private ArrayList<BusBuyDetailBean> mGoBusBuyDetailBeans;
    private ArrayList<BusBuyDetailBean> mBackBusBuyDetailBeans;
    public static int requestCode_pay = 500;
    public static int resultCode_pay = 501;
    private BusBuyBean mBusBuyBean;
    /**
     * Parsed from the bean's timeType in initView. It stays 0 when timeType is empty, and the
     * response handler treats 0 the same as outside the selling window.
     */
    private int type;  // 时间点的类型
    private TextView busLine;  // 线路名称
    private TextView goTextView, backTextView;
    private TextView routeOriginGo, routeDestinationGo; // 上班路线的起始站点, 终点站点
    private TextView routeOriginBack, routeDestinationBack;  // 下班路线的起始站点, 终点站点
    private TextView mTextView;  // button之前的提示文字
    private View line;
    private View line2;
    private ScrollView scrollView;
    private BusProgressDialog mProgressDialog;
    private RelativeLayout relativeLayout;
    private RelativeLayout lineDetailsView; //行程详情点击布局
    /**
     * Replaced on each successful detail response. The detail row opens it only when it is
     * non-null, non-empty and not the literal text "null".
     */
    private String detailUrl; //行程详情url

    private int flag = 0;  // flag==1表示  改签 页面   否则为预定页面
    /**
     * Both flags are written by the detail response handler and forwarded unchanged to the payment
     * screen by GetRunCycleInfo.
     */
    private boolean hasOrder = false ;// 判断是否有订单
    private boolean hasPay = false ; // 判断是否有支付

    /**
     * initView must run before initData, because initData fills views and reads the bean that
     * initView looked up. Network loading is left to onResume so that it repeats on every return
     * to the screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_details_main);
        initView();
        initData();
    }

    /**
     * Reads the "bean" and "flag" extras, binds the views and sets the button's first visibility
     * from the bean's timeType. The detail response later sets it again.
     */
    @SuppressLint({ "CutPasteId", "InlinedApi" }) @TargetApi(11) private void initView() {
        mBusBuyBean = (BusBuyBean) getIntent().getSerializableExtra("bean");
        flag = getIntent().getExtras().getInt("flag");
        findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
        TextView title_bar_textview = (TextView) findViewById(R.id.title_bar_textview);
        title_bar_textview.setText(getResources().getString(R.string.bus_booked));
        listViewGo = (MyListView) findViewById(R.id.buy_details_main_ListviewGo);
        listViewBack = (MyListView) findViewById(R.id.buy_details_main_ListviewBack);
        showBusNumber = (TextView) findViewById(R.id.buy_details_main_showBusNmuber);
        showStartStation = (TextView) findViewById(R.id.buy_details_main_showStartStation);
        showEndStation = (TextView) findViewById(R.id.buy_details_main_showEndStation);
        showStartPosition = (TextView) findViewById(R.id.buy_details_main_showStartStationPosition);
        showEndPosition = (TextView) findViewById(R.id.buy_details_main_showEndStationPosition);
        goLayoutParent = (LinearLayout) findViewById(R.id.buy_details_main_goLayoutParent);
        backLayoutParent = (LinearLayout) findViewById(R.id.buy_details_main_backLayoutParent);
        busLine = (TextView) findViewById(R.id.buy_details_main_busLine);
        goTextView = (TextView) findViewById(R.id.buy_details_main_busLineGo);
        backTextView = (TextView) findViewById(R.id.buy_details_main_busLineBack);
        routeOriginGo = (TextView) findViewById(R.id.buy_details_main_showStartStationGo);
        routeDestinationGo = (TextView) findViewById(R.id.buy_details_main_showEndStationGo);
        routeOriginBack = (TextView) findViewById(R.id.buy_details_main_showStartStationBack);
        routeDestinationBack = (TextView) findViewById(R.id.buy_details_main_showEndStationBack);
        mTextView = (TextView) findViewById(R.id.buy_details_main_bottomInfoTv1);
        scrollView = (ScrollView) findViewById(R.id.buy_details_main_ScrollView);
        mCommitButton = (Button) findViewById(R.id.buy_details_main_submitBtn);
        mCommitButton.setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.buy_details_main_layout);
        lineDetailsView = (RelativeLayout) findViewById(R.id.buy_details_main_lineDetalsLayout);
        lineDetailsView.setOnClickListener(this);
        line = findViewById(R.id.buy_details_main_line);
        line2 = findViewById(R.id.buy_details_main_line2);
        line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //根据时间段判断显示不同状态
        String timeType = mBusBuyBean.getTimeType();

        // An empty timeType leaves type at 0 and the button at its layout default. Non-numeric
        // text makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(timeType)) {
            type = Integer.valueOf(timeType);
            switch (type) {
            case -1:  // 不在预定 /改签 时间内
                mCommitButton.setVisibility(View.INVISIBLE);
                break;
            case 0:// 不在售票时间内
                mCommitButton.setVisibility(View.INVISIBLE);
                break;
            case 1: // 在售票时间
                // Example: timeType "1", isOrder 0 and 3 surplus tickets show the button. The same
                // bean with 0 surplus tickets hides it.
                if (mBusBuyBean.getIsOrder() == 1) {  // 已经订购过本线路
                    mCommitButton.setVisibility(View.INVISIBLE);
                    mTextView.setText("您已订购线路");
                }else if (mBusBuyBean.getSurplusTickets() < 1) { // 剩余票数小于1张
                    mCommitButton.setVisibility(View.INVISIBLE);
                }else{
                    mCommitButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Header texts come from the bean when it exists. The two direction lists start empty and are
     * filled only by the detail response; the adapters are attached here so the list views can
     * show that data later.
     */
    private void initData() {
        if (mBusBuyBean != null) {
            showBusNumber.setText(mBusBuyBean.getLineName());
            showStartStation.setText(mBusBuyBean.getLineStartAddr());
            showEndStation.setText(mBusBuyBean.getLineEndAddr());
            showStartPosition.setText(mBusBuyBean.getGetOnStop());
            showEndPosition.setText(mBusBuyBean.getGetOffStop());
            busLine.setText(mBusBuyBean.getLineName());
        }
        mGoBusBuyDetailBeans = new ArrayList<BusBuyDetailBean>();
        mBackBusBuyDetailBeans = new ArrayList<BusBuyDetailBean>();
        // 上下班车次列表适配器
        mBuyDetailGoAdapter = new BuyDetailGoAdapter(this);
        mBuyDetailBackAdapter = new BuyDetailBackAdapter(this);
        listViewGo.setAdapter(mBuyDetailGoAdapter);
        listViewBack.setAdapter(mBuyDetailBackAdapter);
    }

    /**
     * Shows the progress dialog and reloads the runs each time the screen comes to the front, for
     * example after returning from the payment screen, so the order and pay state is fresh. Both
     * request callbacks dismiss the dialog.
     */
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        showDialog();
        getBusBuyDetail();
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.title_bar_backLayout) {
            back();
        } else if (v.getId() == R.id.buy_details_main_submitBtn) {// 提交表单
            submit();
        } else if (v.getId() == R.id.buy_details_main_lineDetalsLayout) {// 行程详情点击获取接口
            // detailUrl stays null until a detail response with status 101 arrives, so tapping
            // before then shows the toast.
            if(detailUrl != null && !detailUrl.equals("") && !detailUrl.equals("null")){
                Intent mIntent = new Intent(BusBuyDetailActivity.this, LineDetailsWebViewActivity.class);
                mIntent.putExtra("detailUrl", detailUrl);
                startActivity(mIntent);
            }else {
                ToastUtil.showToastMessage(BusBuyDetailActivity.this,"线路详情链接为空!");
            }

        }
    }


    /**
     ** 月票预定/改签 查询车次
     */
    private void getBusBuyDetail() {
        // The query carries the user token, the cycle year and month, the route ID, isBespeak, a
        // timestamp and "v", and each value goes through encodingParamsValue. For isBespeak,
        // rebooking (flag 1) sends the bean's value and booking always sends "0".
        String url = "http://n1.transit.example/BashiGoService/GetOrderLineDetailList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid",EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
        params.addQueryStringParameter("year",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getCycleYear()));
        params.addQueryStringParameter("month",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getCycleMonth()));
        params.addQueryStringParameter("feasiblerouteid",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getFeasibleRouteID()));
        if (flag == 1){  // flag==1表示  改签 页面
            params.addQueryStringParameter("isBespeak",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getIsBespeak()));
        }else { // 预定页面
            params.addQueryStringParameter("isBespeak",EncodingHandlerUtil.encodingParamsValue("0"));
        }
        params.addQueryStringParameter("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));//时间戳
        params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
        // The request runs asynchronously; all screen updates happen in the callbacks below.
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> result) {
                if(result != null){
                    if(result.statusCode == 200){
                        BusBuyDetailResponse busBuyDetailResponse = JSON.parseObject(result.result,BusBuyDetailResponse.class);
                        // Only status 101 is processed. Any other status, a non-200 code or a null
                        // result just dismisses the dialog without a message.
                        if(busBuyDetailResponse.getStatus() == 101){
                            detailUrl = busBuyDetailResponse.getDetailUrl();//行程详情页面
                            ArrayList<BusBuyDetailBean> busBuyDetailBeans = busBuyDetailResponse.getListData();
                            int gobeansnum = 0;
                            int backbeansnum = 0;
                            ArrayList<Integer> tempList1 = new ArrayList<Integer>();
                            ArrayList<Integer> tempList2 = new ArrayList<Integer>();
                            // With a null or empty run list, the views and lists keep their
                            // previous state and no button logic runs.
                            if(busBuyDetailBeans != null && busBuyDetailBeans.size()>0){
                                scrollView.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.VISIBLE);
                                // Clearing before refilling keeps runs from doubling when onResume
                                // reloads the data.
                                mGoBusBuyDetailBeans.clear();
                                mBackBusBuyDetailBeans.clear();
                                // gB 1 sends a run to the from-work list and any other value sends
                                // it to the to-work list. The counters give each run's index
                                // within its own direction's list. Example: [go, back, back
                                // ordered, go ordered] records back position 1 and go position 1.
                                for(BusBuyDetailBean bean : busBuyDetailBeans){
                                    if(bean.getgB() == 1){//1为下班,0为上班
                                        mBackBusBuyDetailBeans.add(bean);
                                        if(bean.getIsorder() == 1){ //买过的下班
                                            isBuyBack = true;
                                            // The ordered index is appended to the list returned
                                            // by the adapter's getPosList, and tempList1 then
                                            // refers to that list.
                                            tempList1 = (ArrayList<Integer>)mBuyDetailBackAdapter.getPosList();
                                            tempList1.add(backbeansnum);

                                            busOffWorkLineID = bean.getCarID();
                                            // The block after the loop sets the button's
                                            // visibility again on every path, so the final state
                                            // comes from the pay status.
                                            mCommitButton.setVisibility(View.GONE);

                                            backTextView.setText(bean.getCarNo()+"车");
                                        }
                                        backbeansnum ++;
                                    }else{
                                        mGoBusBuyDetailBeans.add(bean);//上班
                                        if(bean.getIsorder() == 1){//买过的上班
                                            isBuyGo = true;
                                            tempList2 = (ArrayList<Integer>)mBuyDetailGoAdapter.getPosList();
                                            tempList2.add(gobeansnum);

                                            busOnWorkLineID = bean.getCarID();
                                            mCommitButton.setVisibility(View.GONE);

                                            goTextView.setText(bean.getCarNo()+"车");
                                        }
                                        gobeansnum ++;
                                    }
                                }
                                // The adapters receive the ordered positions and both direction
                                // flags only when at least one run was ordered.
                                if (isBuyGo || isBuyBack){
                                    mBuyDetailGoAdapter.setData(tempList2,isBuyGo,isBuyBack);
                                    mBuyDetailBackAdapter.setData(tempList1,isBuyGo,isBuyBack);
                                }
                                //如果只有下班也显示，只有上班也显示
                                if(mGoBusBuyDetailBeans.isEmpty() || mGoBusBuyDetailBeans.size() <= 0){
                                    goLayoutParent.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                }else {
                                    // Hands the direction's runs to the adapter together with the
                                    // route origin, destination and car-label text views for that
                                    // direction.
                                    mBuyDetailGoAdapter.setList(mGoBusBuyDetailBeans,routeOriginGo,routeDestinationGo,goTextView);
                                }
                                if(mBackBusBuyDetailBeans.isEmpty() || mBackBusBuyDetailBeans.size() <= 0){
                                    backLayoutParent.setVisibility(View.GONE);
                                }else {
                                    mBuyDetailBackAdapter.setList(mBackBusBuyDetailBeans,routeOriginBack,routeDestinationBack,backTextView);
                                }

                                    // When every line is paid, the button is hidden and both flags
                                    // become true. The prompt changes only if at least one run is
                                    // marked ordered.
                                    if (busBuyDetailResponse.getIsPayAllLine() == 1){ // 全部线路都已支付
                                        mCommitButton.setVisibility(View.INVISIBLE);
                                        hasOrder = true ;
                                        hasPay = true ;
                                        for (int i = 0;i<busBuyDetailBeans.size();i++){
                                            if (busBuyDetailBeans.get(i).getIsorder() == 1 ){
                                                mTextView.setText("您已订购线路");
                                            }
                                        }

                                    }else{ // 未支付或部分支付
                                        // Example: an empty timeType leaves type 0, so the button
                                        // is hidden here even when tickets remain.
                                        if (type == -1 || type == 0){// 不在预定 /改签 时间内  ||  不在售票时间内
                                            mCommitButton.setVisibility(View.INVISIBLE);
                                        }else{
                                            if (mBusBuyBean.getSurplusTickets() < 1){ // 剩余票数小于1张
                                                mCommitButton.setVisibility(View.INVISIBLE);
                                            }else{// 可以去订购或支付

                                                mCommitButton.setVisibility(View.VISIBLE);
                                                // hasOrder 0 leads to a new order. isPay 0 with
                                                // isEffective 1 leads to payment, and isPay 0 with
                                                // isEffective 0 leads to a new order. Any other
                                                // combination keeps the button text and the three
                                                // flags from before.
                                                if (busBuyDetailResponse.getHasOrder() == 0){ // 没有订单 去订购
                                                    mCommitButton.setText("确定订购");
                                                    mTextView.setText("您将订购线路");
                                                    isShowPayBtn = false;
                                                    hasOrder = false ;
                                                    hasPay = false ;
                                                }else { // 已有订单，部分支付或未支付订购 去支付
                                                    if (busBuyDetailResponse.getIsPay() == 0 && busBuyDetailResponse.getIsEffective() == 1){
                                                        mCommitButton.setText("现在支付");
                                                        mTextView.setText("您将订购线路");
                                                        isShowPayBtn = true;
                                                        hasOrder = true ;
                                                        hasPay = false ;
                                                    }else if (busBuyDetailResponse.getIsPay() == 0 && busBuyDetailResponse.getIsEffective() == 0){
                                                        mCommitButton.setText("确定订购");
                                                        mTextView.setText("您将订购线路");
                                                        isShowPayBtn = false;
                                                        hasOrder = false ;
                                                        hasPay = false ;
                                                    }

                                                }
                                            }

                                        }

                                    }
                            }
                        }
                    }
                }
                // Runs after every onSuccess outcome, whether the response was used or ignored.
                disDialog();
            }

            // A network failure dismisses the dialog and shows the no-network message. The screen
            // keeps whatever it showed before.
            @Override public void onFailure(HttpException error, String msg) {
                disDialog();
                ToastUtil.showToastMessage(BusBuyDetailActivity.this,getResources().getString(R.string.no_net));
            }
        });

    }

    /**
     * Returns result code 102 with "isBuy" true when either direction has an ordered run, then
     * closes the screen.
     */
    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // 如果有上班或下班已购买，设置不能购买
        if (isBuyGo || isBuyBack) {
            isBuy = true;
        } else {
            isBuy = false;
        }
        bundle.putBoolean("isBuy", isBuy);
        intent.putExtras(bundle);
        setResult(102,intent); //表示回到车次列表页面
        finish();
    }

    /**
     * Creates a new dialog only when none is showing, so repeated resumes do not stack dialogs.
     */
    private void showDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
        }
    }

    /**
     * Safe to call when no dialog was ever created, because of the null check.
     */
    private void disDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Chooses the runs to send to GetRunCycleInfo. A car ID of "0" with a null bean means no run
     * was chosen for that direction.
     */
    private void submit() {
        String goCarid =   "0";
        String backCarid = "0";
        BusBuyDetailBean goBean =   null ;
        BusBuyDetailBean backBean = null ;

        // In pay mode, the first selected run in each direction is used directly, without the
        // exactly-one check below.
        if(mBusBuyBean.getIsGb()== 1){//往返程必须同时购票
            if (isShowPayBtn){ // 有订单未支付全款   右边直接显示去支付 标志位 isShowPayBtn = true;
                goCarid = mBuyDetailGoAdapter.getSeleteListGo().get(0).getCarID();
                goBean = mBuyDetailGoAdapter.getSeleteListGo().get(0);
                backCarid  = mBuyDetailBackAdapter.getSeleteListBack().get(0).getCarID();
                backBean = mBuyDetailBackAdapter.getSeleteListBack().get(0);
                GetRunCycleInfo(goCarid,backCarid,goBean,backBean);
            }else{
                // Example: one to-work run and no from-work run selected gives the "choose round
                // trip" toast, and no request is sent.
                if (mBuyDetailGoAdapter.getSeleteListGo().size() != 1 || mBuyDetailBackAdapter.getSeleteListBack().size() != 1){
                    ToastUtil.showToastMessage(BusBuyDetailActivity.this,"请选择您的往返车次");
                }else{
                    goCarid = mBuyDetailGoAdapter.getSeleteListGo().get(0).getCarID();
                    goBean = mBuyDetailGoAdapter.getSeleteListGo().get(0);
                    backCarid  = mBuyDetailBackAdapter.getSeleteListBack().get(0).getCarID();
                    backBean = mBuyDetailBackAdapter.getSeleteListBack().get(0);
                    GetRunCycleInfo(goCarid,backCarid,goBean,backBean);
                }
            }

        }else{//允许不买往返
            //判断是否选择车次
            if ((mBuyDetailGoAdapter.getSeleteListGo() == null || mBuyDetailGoAdapter.getSeleteListGo().size() == 0) &&
                    (mBuyDetailBackAdapter.getSeleteListBack() == null || mBuyDetailBackAdapter.getSeleteListBack().size() == 0) &&
                    !isShowPayBtn ) {
                // This toast appears only when neither direction has a selection and the screen is
                // not in pay mode.
                ToastUtil.showToastMessage(BusBuyDetailActivity.this,"请您至少选择一个车次");
            } else {
                // Combinations: both directions selected sends both; only to-work sends back ID
                // "0"; otherwise the first selected from-work run is sent with to-work ID "0".
                if (mBuyDetailGoAdapter.getSeleteListGo() != null && mBuyDetailGoAdapter.getSeleteListGo().size() != 0) {
                    if (mBuyDetailBackAdapter.getSeleteListBack() != null && mBuyDetailBackAdapter.getSeleteListBack().size() != 0){
                        goCarid = mBuyDetailGoAdapter.getSeleteListGo().get(0).getCarID();
                        goBean = mBuyDetailGoAdapter.getSeleteListGo().get(0);
                        backCarid  = mBuyDetailBackAdapter.getSeleteListBack().get(0).getCarID();
                        backBean = mBuyDetailBackAdapter.getSeleteListBack().get(0);
                    }else{
                        goCarid = mBuyDetailGoAdapter.getSeleteListGo().get(0).getCarID();
                        goBean = mBuyDetailGoAdapter.getSeleteListGo().get(0);
                        backCarid  = "0";
                        backBean = null;
                    }
                }else{
                    goCarid = "0";
                    goBean = null;
                    backCarid  = mBuyDetailBackAdapter.getSeleteListBack().get(0).getCarID();
                    backBean = mBuyDetailBackAdapter.getSeleteListBack().get(0);
                }
                GetRunCycleInfo(goCarid,backCarid,goBean,backBean);
            }
        }
    }


    /**
     *   月票预定/改签 查询优惠
     */
    private void GetRunCycleInfo(final String outCarID,final String backCarID,
                                 final BusBuyDetailBean goBean, final BusBuyDetailBean backBean){
        // Sends the route ID, the cycle year and month, both car IDs ("0" for a direction not
        // chosen), the user token, a timestamp and "v". No progress dialog is shown for this
        // request.
        String url = "http://n1.transit.example/BashiGoService/GetRunCycleInfo";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("lineid",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getFeasibleRouteID()));
        params.addQueryStringParameter("year",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getCycleYear()));
        params.addQueryStringParameter("month",EncodingHandlerUtil.encodingParamsValue(mBusBuyBean.getCycleMonth()));
        params.addQueryStringParameter("outCarID",EncodingHandlerUtil.encodingParamsValue(outCarID));
        params.addQueryStringParameter("backCarID",EncodingHandlerUtil.encodingParamsValue(backCarID));
        params.addQueryStringParameter("userID",EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
        params.addQueryStringParameter("time",EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));//时间戳
        params.addQueryStringParameter("v",EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override public void onSuccess(ResponseInfo<String> result) {
                if(result != null){
                    if(result.statusCode == 200){
                        DiscountResponse discountResponse = JSON.parseObject(result.result,DiscountResponse.class);
                        // On status 101, the payment screen gets the route bean, both run beans
                        // (either may be null), the cycle info, the discount price and the current
                        // hasOrder and hasPay. Any other status shows the server's resultdes text.
                        if(discountResponse.getStatus() == 101) {
                            Intent intent2 = new Intent(BusBuyDetailActivity.this, BusBuyPayActivity.class);
                            intent2.putExtra("bean", mBusBuyBean);
                            intent2.putExtra("goBean", goBean);
                            intent2.putExtra("backBean", backBean);
                            intent2.putExtra("runCycleInfo", discountResponse.getRunCycleInfo());
                            intent2.putExtra("discountPrice", discountResponse.getDiscountPrice());
                            intent2.putExtra("hasOrder", hasOrder);
                            intent2.putExtra("hasPay", hasPay);
                            intent2.setClass(BusBuyDetailActivity.this,BusBuyPayActivity.class);
                            startActivity(intent2);
                        }else {
                            //失败
                            ToastUtil.showToastMessage(BusBuyDetailActivity.this,discountResponse.getResultdes());
                        }
                    }
                }
            }

            // A network failure only shows the no-network toast, and the screen stays as it was.
            @Override public void onFailure(HttpException error, String msg) {
                ToastUtil.showToastMessage(BusBuyDetailActivity.this,getResources().getString(R.string.no_net));
            }
        });
    }

}
