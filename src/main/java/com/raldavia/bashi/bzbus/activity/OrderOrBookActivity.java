/*
 * Lists bookable custom-bus lines fetched ten per page from a reservation-list service and keeps a
 * live countdown on each row. Pull-to-refresh reloads page 1 and replaces the list, and reaching
 * the list end requests the next page and appends it. Both paths go through getBusOrderInfo, which
 * feeds orderInfoBeans into the adapter. The base-class timer started in onCreate and stopped in
 * onDestroy drives onTimerTicker, which steps each bean's HH:mm:ss text, moves its time type from
 * waiting to booking to ended, and repaints the visible rows. Tapping a row opens the detail
 * screen, and its result updates that row's bean.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.BusOrderInfoAdapter;
import com.raldavia.bashi.bzbus.bean.BusOrderInfoBean;
import com.raldavia.bashi.bzbus.bean.BusOrderInfoResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.DateUtils;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.DiyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 定制巴士
 *
 */
public class OrderOrBookActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backLayout;

    private TextView showTitleTv;

    /**
     * Pull-to-refresh list whose positions run one ahead of orderInfoBeans indices, which is why
     * onActivityResult and onTimerTicker subtract 1.
     */
    private DiyListView mListView;

    /**
     * Backing data for the adapter: cleared on page-1 loads, appended to on later pages, and
     * changed in place by the countdown.
     */
    private ArrayList<BusOrderInfoBean> orderInfoBeans;

    private BusOrderInfoAdapter orderAdapter;

    // 是否已经定制巴士
    private int isBespeak;

    // 定制巴士预览的时间开始
    private boolean isBooking;

    /**
     * Preference store named "bashigongjiao_cd"; here it only caches the isBespeak flag from each
     * successful response.
     */
    private SharePreferceUtil spUtil;

    /**
     * Page last requested, starting at 1. onNextPage increments it before the request, and a
     * failed next-page request steps it back so the same page is asked for again.
     */
    private int mPageIndex = 1;

    /**
     * True while the list is idle, as set by the scroll listener; onTimerTicker only rewrites row
     * text while this holds.
     */
    private boolean isStop = true;

    /**
     * Request code for the detail screen; onActivityResult matches on the result code instead of
     * this value.
     */
    private int REQUEST_CODE = 100;

    /**
     * Set to 10 when the last page came back full and 0 otherwise, then passed to
     * onNextPageComplete.
     */
    int nowSize = 0;

    private BusProgressDialog mProgressDialog;

    /**
     * List position of the last tapped row, -1 until a tap; read back in onActivityResult.
     */
    private int indexSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_or_book_main);
        // initView must run first, because initData sets the title and adapter on the views it
        // looks up.
        initView();
        initData();

        // 应用定时器
        startAlarm();
    }


    private void initView() {

        mListView = (DiyListView) findViewById(R.id.order_or_book_main_listview);

        backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
        showTitleTv = (TextView) findViewById(R.id.title_bar_textview);

        backLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // This listener is the only way paging starts: onRefresh reloads page 1 as a first load,
        // and onNextPage asks for the following page to append.
        mListView.setonRefreshListener(new DiyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                showDialog();
                // The footer is removed before reloading; getBusOrderInfo removes it again if
                // fewer than ten rows come back in total.
                mListView.removeFooterView();
                mPageIndex = 1;
                getBusOrderInfo(mPageIndex, true);

            }

            @Override
            public void onNextPage() {

                showDialog();
                // Incremented before the call; onFailure undoes this when isFirst is false.
                mPageIndex++;
                getBusOrderInfo(mPageIndex, false);

            }
        });
    }

    /**
     * 初始数据
     */
    private void initData() {
        orderInfoBeans = new ArrayList<BusOrderInfoBean>();
        showTitleTv.setText(getResources().getString(R.string.classes_order));

        orderAdapter = new BusOrderInfoAdapter(this);
        mListView.setAdapter(orderAdapter);

        spUtil = SharePreferceUtil.getInstance(this, "bashigongjiao_cd");

        // Initial load of page 1 with the dialog shown; both callbacks call disDialog to hide it.
        showDialog();
        getBusOrderInfo(mPageIndex, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_backLayout:
                Intent intent = new Intent();
                // Returns result code 13 with an empty intent, the same as the hardware back key
                // in onKeyDown.
                setResult(13, intent);
                finish();
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getBusOrderInfo(int mPageIndex, boolean isFirst) {
        // Posts one page request with every parameter passed through encodingParamsValue. The
        // parameter mPageIndex shadows the field, so onFailure reaches the field as
        // OrderOrBookActivity.this.mPageIndex.
        String url = "https://n1.service.example/BashiGoService/GetLineReservationList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
        params.addQueryStringParameter("pageindex", EncodingHandlerUtil.encodingParamsValue(String.valueOf(mPageIndex)));
        // Page size is fixed at 10, the same number the response size is compared with below.
        params.addQueryStringParameter("pagesize", EncodingHandlerUtil.encodingParamsValue(10 + ""));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue(1 + ""));
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {

                // A null result or a non-200 status skips parsing, but the dialog is still
                // dismissed below.
                if (null != result && 200 == result.statusCode) {
                    BusOrderInfoResponse mResponse = JSON.parseObject(result.result, BusOrderInfoResponse.class);

                    // Status 101 marks success. Any other status shows resultdes and the code in a
                    // toast and leaves the list unchanged.
                    if (101 == mResponse.getStatus()) {
                        // 是否已经定制巴士
                        isBespeak = mResponse.getIsBespeak();
                        spUtil.setCache("isBespeak", isBespeak);
                        // A first load ends the pull-to-refresh state and drops the old rows
                        // before the new page is appended.
                        if (isFirst) {
                            mListView.onRefreshComplete();
                            orderInfoBeans.clear();
                        }
                        orderInfoBeans.addAll(mResponse.getListData());
                        orderAdapter.setList(orderInfoBeans);

                        // A full page of 10 means more may follow; a shorter page, including an
                        // empty one, marks loading over. Example: 23 rows arrive as 10, 10 and 3,
                        // and the third page ends paging.
                        if (10 == mResponse.getListData().size()) {
                            nowSize = 10;
                            mListView.onNextPageComplete(nowSize);
                        } else {
                            nowSize = 0;
                            mListView.onNextPageComplete(nowSize);
                            mListView.dataLoadOver();
                        }

                        // Fewer than 10 rows in total means a single short first page, so no
                        // footer is kept.
                        if (orderInfoBeans.size() < 10) {
                            mListView.removeFooterView();
                        }
                    } else {
                        ToastUtil.showToastMessage(OrderOrBookActivity.this, mResponse.getResultdes() + "  结果码为：" + mResponse.getStatus());
                    }
                }
                disDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only a next-page failure rolls the page back. For example, if page 3 fails,
                // mPageIndex returns to 2, so the next scroll asks for page 3 again.
                if (!isFirst) {
                    OrderOrBookActivity.this.mPageIndex--;
                }
                disDialog();
                ToastUtil.showToastMessage(OrderOrBookActivity.this, getResources().getString(R.string.no_net));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Stored so onActivityResult knows which bean to update.
        indexSelected = position;

        BusOrderInfoBean bean = (BusOrderInfoBean) parent.getItemAtPosition(position);
        // The bean is passed to DespeakDetialsActivity as a Serializable extra under "bean".
        Intent intent = new Intent(this, DespeakDetialsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with DespeakDetialsActivity.RESULT_CODE and non-null data is applied. It
        // carries the new reservation count and a flag that sets the row's ordered state.
        if (resultCode == DespeakDetialsActivity.RESULT_CODE && null != data) {

            boolean isYuYue = data.getExtras().getBoolean("isYuYue");
            int number = data.getExtras().getInt("number");
            // indexSelected - 1 turns the list position into a bean index, so position 1 maps to
            // the first bean.
            BusOrderInfoBean tempBean = orderInfoBeans.get(indexSelected - 1);
            tempBean.setLineRvNum(number);

            if (isYuYue) {
                // With isOrdered set to 1, onTimerTicker stops rewriting this row's countdown
                // text.
                tempBean.setIsOrdered(1);
            } else {
                tempBean.setIsOrdered(0);
            }

            orderInfoBeans.set(indexSelected - 1, tempBean);

            orderAdapter.setList(orderInfoBeans);
        }
    }

    public void startAlarm() {
        // Starts the base-class timer with the arguments 0 and 1000; onTimerTicker is overridden
        // for the ticks, and onDestroy stops the timer.
        startTimer(0, 1000);
    }

    @Override
    protected void onTimerTicker() {
        super.onTimerTicker();

        // The scroll listener is replaced on every tick. When the last row is visible, it requests
        // the next page if dataLoadingState is 1 and otherwise marks loading over.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (mListView.dataLoadingState == 1) {
                        mListView.onLoading();
                        mListView.refreshListener.onNextPage();
                    } else {
                        mListView.dataLoadOver();
                    }

                }
                // 停止滚动监听
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isStop = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isStop = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isStop = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mListView.firstItemIndex = firstVisibleItem;
            }
        });

        //更改时间
        // 倒计时
        for (BusOrderInfoBean bean : orderInfoBeans) {
            // Only 8-character HH:mm:ss texts count down; a timeDesc of any other length is left
            // alone.
            if (8 == bean.getTimeDesc().length()) {
                long s = DateUtils.hHmmssToMs(bean.getTimeDesc());
                if (0 < s) {
                    // A positive value has 1 subtracted from it and the formatted result is
                    // written back.
                    String time = DateUtils.msToHHmmss(s - 1L);
                    bean.setTimeDesc(time);
                } else if (0 >= s) {
                    // Integer.valueOf requires timeType to be numeric. At zero, type 0 (waiting)
                    // becomes 1 (booking) and 1 becomes -1 (ended); -1 matches no case and stays
                    // as it is.
                    switch (Integer.valueOf(bean.getTimeType())) {
                        case 0:
                            isBooking = true;
                            // 预约期间
                            bean.setTimeType("1");
                            // The booking window length is the time of day after the space in
                            // timeEnd minus the one in timeBegin. For example, "... 08:00:00" to
                            // "... 10:30:00" gives "02:30:00". Both strings must contain a space.
                            long begain = DateUtils.hHmmssToMs(bean.getTimeBegin().split(" ")[1]);
                            long end = DateUtils.hHmmssToMs(bean.getTimeEnd().split(" ")[1]);
                            bean.setTimeDesc(DateUtils.msToHHmmss(end - begain));
                            break;
                        case 1:
                            //预约结束
                            bean.setTimeType("-1");
                            break;
                    }
                }
            }
        }

        // The second pass repaints only the rows now on screen. It maps each child back to its
        // bean through getPositionForView minus 1 and skips children without a ViewHolder tag.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            if (!(view.getTag() instanceof BusOrderInfoAdapter.ViewHolder)) {
                continue;
            }
            BusOrderInfoAdapter.ViewHolder holder = (BusOrderInfoAdapter.ViewHolder) view.getTag();
            int pos = mListView.getPositionForView(view) - 1;
            // The bounds check drops positions that fall outside the bean list.
            if (pos < orderInfoBeans.size() && pos >= 0) {
                if (8 == orderInfoBeans.get(pos).getTimeDesc().length()) {
                    long s = DateUtils.hHmmssToMs(orderInfoBeans.get(pos).getTimeDesc());

                    // Text is only rewritten while the list is idle and the row is not already
                    // ordered.
                    if (isStop && 0 == orderInfoBeans.get(pos).getIsOrdered()) {
                        if (0 < s) {
                            // 剩余时间
                            holder.showOrderStatus.setText(orderInfoBeans.get(pos).getTimeDesc());
                        } else {
                            // When the countdown is spent, the time type picks the wording: 0 and
                            // 1 show a red countdown to the start or end of booking, and -1 shows
                            // timeEnd and greys the row.
                            String type = orderInfoBeans.get(pos).getTimeType();

                            if ("0".equals(type)) {
                                // 还有
                                holder.showOrderStatus1.setText("还有");
                                // 预约倒计时
                                holder.showOrderStatus.setText(orderInfoBeans.get(pos).getTimeDesc());
                                // 还有多久可以预约
                                holder.showOrderStatus.setTextColor(getResources().getColor(R.color.red_light));
                                holder.showOrderStatus3.setText("预约开始");
                            } else if ("1".equals(type)) {
                                // 预约中
                                if (isBooking) {
                                    // Recomputes the window length once and clears isBooking, so
                                    // the notifyDataSetChanged at the end of the method is skipped
                                    // whenever this branch runs.
                                    isBooking = false;
                                    long begain = DateUtils.hHmmssToMs(orderInfoBeans.get(pos).getTimeBegin().split(" ")[1]);
                                    long end = DateUtils.hHmmssToMs(orderInfoBeans.get(pos).getTimeEnd().split(" ")[1]);
                                    orderInfoBeans.get(pos).setTimeDesc(DateUtils.msToHHmmss(end - begain));
                                }
                                // 还有
                                holder.showOrderStatus1.setText("还有");
                                // 剩余时间倒计时
                                holder.showOrderStatus.setText(orderInfoBeans.get(pos).getTimeDesc());
                                // 还有多久结束预约
                                holder.showOrderStatus.setTextColor(getResources().getColor(R.color.red_light));
                                holder.showOrderStatus3.setText("预约结束");
                            } else if ("-1".equals(type)) {
                                // 已于
                                holder.showOrderStatus1.setText("已于");
                                // 结束预约日期
                                holder.showOrderStatus.setText(orderInfoBeans.get(pos).getTimeEnd());
                                // 结束已日期
                                holder.showOrderStatus.setTextColor(getResources().getColor(R.color.gray));
                                holder.showOrderStatus3.setText("预约结束");
                                holder.showBusNumber.setBackgroundColor(getResources().getColor(R.color.gray));
                                holder.showAllTime.setTextColor(getResources().getColor(R.color.gray));
                                holder.showDistance.setTextColor(getResources().getColor(R.color.gray));
                                holder.showOrderNumber.setTextColor(getResources().getColor(R.color.gray));
                            }
                        }
                    }
                }
            }
        }
        // Still set when the first pass moved a row into booking and no visible row cleared it
        // above; the full adapter refresh then redraws rows with the booking wording.
        if (isBooking) {
            // 预约开始的行重新显示为预约中
            isBooking = false;
            orderAdapter.notifyDataSetChanged();
        }
    }

    private void showDialog() {
        // A dialog that is still showing is reused, so overlapping loads create only one.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = BusProgressDialog.showDialog(OrderOrBookActivity.this, getString(R.string.lanuch_data));
        }
    }

    private void disDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The result is set and the screen finished before the default
        // key handling runs.
        if (4 == keyCode) {
            Intent intent = new Intent();
            setResult(13, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startTimer in onCreate.
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page-session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
