/*
 * Shows the user's booked bus orders in a paged, pull-to-refresh list and keeps each order's
 * countdown text moving once a second. onResume and the refresh callback load page 1 and replace
 * the list, while onNextPage loads the next page of 10 and appends it; both go through
 * getBusBuyInfo, whose callback also dismisses the progress dialog. A timer started in onCreate
 * drives onTimerTicker, which steps each order's HH:mm:ss text down, changes its timeType when it
 * runs out, and rewrites the status labels of the visible rows while the list is not scrolling.
 * Tapping an order opens BusBuyDetailActivity with the bean and flag 2.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.BusBuyInfoAdapter;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.raldavia.bashi.bzbus.bean.BusBuyResponseBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.DateUtils;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.PigHeadListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class BusOrderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 返回 */
	private RelativeLayout backLayout;
	/** 显示标题 */
	private TextView showTitleTv;
	/** 加载框 */
	private BusProgressDialog mProgressDialog;
	/** 显示列表 */
	private PigHeadListView mListView;
	/** 当前页码 */
	private int mPageIndex = 1;
	/** 如果正在滑动,就不更改状态 */
	private boolean isStop = true;
	/**
	 * Request code for the detail screen; onActivityResult only calls through to the superclass.
	 */
	private int REQUEST_CODE = 100;
	/** 判断加载数据状态 **/
	int nowSize = 0;
	/**订票列表*/
	private BusBuyInfoAdapter orderAdapter;
	/**订票bean*/
	private ArrayList<BusBuyBean> orderInfoBeans;
	/**判断显示已截止*/
	private boolean isBooking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_order_main);
		initView();
		initData();
		// Started after initView, so mListView already exists when onTimerTicker first touches it.
		startAlarm();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mListView = (PigHeadListView) findViewById(R.id.bus_order_main_listview);
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new PigHeadListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again from page 1 with isFirst true, so the old rows are
				// cleared rather than appended to.
				mListView.removeFooterView();
				mPageIndex = 1;
				showDialog();
				getBusBuyInfo(mPageIndex, true);
			}

			@Override
			public void onNextPage() {
				showDialog();
				// The page number is raised before the request and is not lowered again if the
				// request fails.
				mPageIndex = mPageIndex + 1;
				getBusBuyInfo(mPageIndex, false);

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		orderInfoBeans = new ArrayList<BusBuyBean>();
		showTitleTv.setText(getResources().getString(R.string.bus_booked));
		orderAdapter = new BusBuyInfoAdapter(this);
		mListView.setAdapter(orderAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			// 返回
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showDialog();
		mPageIndex = 1;
		// No fetch happens in onCreate; this reload of page 1 on each resume also brings fresh
		// data after returning from the detail screen.
		getBusBuyInfo(mPageIndex, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second ticks so onTimerTicker no longer touches the list after destroy.
		stopTimer();
	}

	/**获取订票网络数据*/
	private void getBusBuyInfo(int mPageIndex, final boolean isFirst) {
		String url = "http://n1.transit.example/BashiGoService/GetOrderLineList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(this)));
		params.addQueryStringParameter("pageindex",
				EncodingHandlerUtil.encodingParamsValue(String
						.valueOf(mPageIndex)));
		// The page size of 10 matches the size checks in onSuccess below.
		params.addQueryStringParameter("pagesize",
				EncodingHandlerUtil.encodingParamsValue("10"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("isBespeak",
				EncodingHandlerUtil.encodingParamsValue("0"));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// A null result or a non-200 status falls through silently; only the dialog is
				// dismissed.
				if ((null != result) && (result.statusCode == 200)) {
					BusBuyResponseBean mResponse = JSON.parseObject(
							result.result, BusBuyResponseBean.class);
					// 101 is the server's success status; any other status is shown as a toast
					// with its description.
					if (mResponse.getStatus() == 101) {
						ArrayList<BusBuyBean> busBuyBeans = mResponse
								.getListData();
						// The first page clears the old orders and ends the pull-to-refresh state
						// before new rows are added.
						if (isFirst) {
							mListView.onRefreshComplete();
							orderInfoBeans.clear();
						}
						orderInfoBeans.addAll(busBuyBeans);
						orderAdapter.setList(orderInfoBeans);
						// Example: a page of 10 orders leaves next-page loading open with nowSize
						// 10; a page of 7 sets nowSize 0 and marks loading as over.
						if (mResponse.getListData().size() == 10) {
							nowSize = 10;
						} else {
							nowSize = 0;
							mListView.dataLoadOver();
						}
						// Fewer than 10 orders in total means one partial page, so the footer is
						// removed instead of being updated.
						if (orderInfoBeans.size() < 10) {
							mListView.removeFooterView();
						} else {
							mListView.onNextPageComplete(nowSize);
						}
					} else {
						ToastUtil.showToastMessage(
								BusOrderActivity.this,
								mResponse.getResultdes() + "  结果码为："
										+ mResponse.getStatus());
					}

				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.showToastMessage(
						BusOrderActivity.this,
						getResources().getString(R.string.no_net));
				// Network failure shows the no-network toast and still dismisses the dialog.
				disDialog();
			}
		});
	}

	/**列表监听*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BusBuyBean bean = (BusBuyBean) parent.getItemAtPosition(position);

		Intent intent = new Intent(BusOrderActivity.this,
				BusBuyDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putInt("flag", 2);
		intent.putExtras(bundle);

		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 每隔一秒刷新一次倒计时 **/
	public void startAlarm() {
		startTimer(0, 1000);
	}

	@Override
	protected void onTimerTicker() {
		super.onTimerTicker();

		// The scroll listener is set again on every tick, replacing the one before it.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reaching the last row while dataLoadingState is 1 starts the next-page load;
				// otherwise loading is marked over.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (mListView.dataLoadingState == 1) {
						mListView.onLoading();
						mListView.refreshListener.onNextPage();
					} else {
						mListView.dataLoadOver();
					}
				}
				// isStop is true only while idle, so row labels are rewritten only when the list
				// is still.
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
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				mListView.firstItemIndex = firstVisibleItem;
			}
		});
		// Every order ticks, not only the visible ones; only 8-character text in HH:mm:ss form is
		// parsed.
		for (BusBuyBean bean : orderInfoBeans) {
			if (bean.getTimeDesc().length() == 8) {
				long s = DateUtils.hHmmssToMs(bean.getTimeDesc());
				if (s > 0) {
					String time = DateUtils.msToHHmmss(s - 1);
					bean.setTimeDesc(time);
				} else {
					// When a countdown reaches zero, type "0" becomes "1" and raises isBooking,
					// and type "1" becomes "-1"; other types stay as they are.
					switch (Integer.valueOf(bean.getTimeType())) {
					case 0:
						isBooking = true;
						bean.setTimeType("1");
						break;
					case 1:
						bean.setTimeType("-1");
						break;
					default:
						break;
					}

				}
			}
		}

		// Walks the visible child views except the last one, mapping each view to its order
		// through the view holder and its list position.
		for (int i = 0; i < mListView.getChildCount() - 1; i++) {
			View view = mListView.getChildAt(i);
			BusBuyInfoAdapter.ViewHolder holder = (BusBuyInfoAdapter.ViewHolder) view.getTag();
			// Subtracting 1 offsets one leading row in the list, so the result indexes
			// orderInfoBeans; negative positions are skipped.
			int pos = mListView.getPositionForView(view) - 1;
			if (pos > orderInfoBeans.size() || pos < 0) {
				continue;
			}
			if (orderInfoBeans.get(pos).getTimeDesc().length() == 8) {
				long s = DateUtils
						.hHmmssToMs(orderInfoBeans.get(pos).getTimeDesc());
				// Labels are rewritten only when the list is idle and only for orders whose
				// isOrder is 0.
				if (isStop) {
					if (orderInfoBeans.get(pos).getIsOrder() == 0) {
						if (s > 0) {
							//剩余时间
							holder.showOrderStatus.setText(orderInfoBeans.get(	pos).getTimeDesc());
						} else {
							String type = orderInfoBeans.get(pos).getTimeType();
							if ("0".equals(type)) {//订购即将开始
								// 剩余时间
								holder.showOrderStatus1.setText("还有");
								holder.showOrderStatus.setText(orderInfoBeans.get(pos).getTimeDesc());
								holder.showOrderStatus.setTextColor(getResources().getColor(R.color.red_light));
								holder.showOrderStatus3.setText("订购开始");
							} else if ("1".equals(type)) {//即将截至
								// 剩余时间
								if (isBooking) {//订购已经开始
									isBooking = false;
									// 剩余时间
									long begain = DateUtils.hHmmssToMs(orderInfoBeans.get(pos).getTimeBegin().split(" ")[1]);
									long end = DateUtils.hHmmssToMs(orderInfoBeans.get(pos).getTimeEnd().split(" ")[1]);
									orderInfoBeans.get(pos).setTimeDesc(DateUtils.msToHHmmss(end - begain));
								}
								holder.showOrderStatus1.setText("还有");
								holder.showOrderStatus
										.setText(orderInfoBeans.get(pos).getTimeDesc());
								holder.showOrderStatus.setTextColor(getResources().getColor(R.color.red_light));
								holder.showOrderStatus3
										.setText("订购结束");
							} else if ("-1".equals(type)) {
								// Type "-1" shows the end time with slashes turned into dashes and
								// greys out the whole row.
								holder.showOrderStatus1.setText("已于");
								String endTime = orderInfoBeans.get(pos).getTimeEnd();
								endTime = endTime.replace("/", "-");
								holder.showOrderStatus.setText(endTime);
								holder.showOrderStatus.setTextColor(getResources().getColor(R.color.gray));
								holder.showOrderStatus3.setText("订购结束");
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

	}

	/**显示加载框 */
	private void showDialog() {
		// A new dialog is created only when none is showing, so repeated refreshes do not stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	/** 隐藏加载框 */
	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
