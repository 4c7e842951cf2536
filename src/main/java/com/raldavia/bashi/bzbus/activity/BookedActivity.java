/*
 * Shows the user's booked bus lines in a list and keeps a countdown running on each row. On
 * creation it wires the views, reads the stored token and the "isorder" extra, shows a progress
 * dialog and requests page 1 with a page size of 10. A successful response replaces the shared
 * orderInfoBeans list and feeds the adapter. A timer started from onCreate drives onTimerTicker,
 * which first advances each bean's timeDesc and timeType and then repaints only the visible rows
 * from those beans, so the beans are the state both steps share. Tapping a row opens a detail
 * screen for that bean, and onDestroy stops the timer.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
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
import com.gallerel.chengdu.tool.view.DiyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 已订班车页面
 * 
 */
public class BookedActivity extends BaseActivity implements OnClickListener,OnItemClickListener{

	/**
	 * Beans behind the list; replaced as a whole on each successful load and changed in place on
	 * every timer tick.
	 */
	private ArrayList<BusBuyBean> orderInfoBeans;
	private DiyListView mListView;
	private int mPageIndex = 1;
	/**
	 * Must be true for onTimerTicker to repaint the countdown rows.
	 */
	private boolean isStop = true;
	private BusProgressDialog mProgressDialog;
	private String userID;
	private BusBuyInfoAdapter orderAdapter;
	/**
	 * Value of the "isorder" intent extra, sent as the isBespeak query parameter.
	 */
	private int isBespeak;
	private RelativeLayout backLayout;
	private TextView showTitleTv;
	private LinearLayout messageInfoLayout;
	private int REQUEST_CODE = 100;
	/**
	 * Set during a tick when a bean moves from type 0 to type 1, so the end of that tick
	 * recomputes sale windows.
	 */
	private boolean isBooking;
	int nowSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_main);
		initView();
		initData();
		startAlarm();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);

		backLayout.setOnClickListener(this);

		showTitleTv.setText(getResources().getString(R.string.bus_booked));
		messageInfoLayout = (LinearLayout) findViewById(R.id.book_main_messageInfoLayout);
		mListView = (DiyListView) findViewById(R.id.order_buy_main_listview);

		findViewById(R.id.look_other_bus_button).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		orderInfoBeans = new ArrayList<BusBuyBean>();
		showTitleTv.setText(getResources().getString(R.string.bus_booked));
		orderAdapter = new BusBuyInfoAdapter(this);
		mListView.setAdapter(orderAdapter);
		userID = StorageUtil.getToken(this);
		// getExtras() is not null-checked, so the activity must be started with an extras bundle;
		// a missing "isorder" key reads as 0.
		isBespeak = getIntent().getExtras().getInt("isorder");
		// The dialog is shown before the request and dismissed in both the success and failure
		// callbacks.
		showDialog();
		getBusBuyInfo(userID, mPageIndex);
	}

	/**
	 * 获取网络数据
	 * 
	 * @param userid
	 *            用户ID
	 * @param mPageIndex
	 *            页码
	 */
	private void getBusBuyInfo(String userid, int mPageIndex) {
		String url = "https://n1.transit.example/BashiGoService/GetOrderLineList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				EncodingHandlerUtil.encodingParamsValue(userid));
		params.addQueryStringParameter(
				"pageindex",
				EncodingHandlerUtil
						.encodingParamsValue(String.valueOf(mPageIndex)));
		// The page size is fixed at 10, and onSuccess uses the same number to decide whether to
		// drop the list footer.
		params.addQueryStringParameter("pagesize",
				EncodingHandlerUtil.encodingParamsValue("10"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("isBespeak", EncodingHandlerUtil
				.encodingParamsValue(isBespeak + ""));
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (result != null) {
					if (result.statusCode == 200) {
						// fastjson maps the body onto BusBuyResponseBean; only status 101 counts
						// as success, and any other status is toasted with its description and
						// code.
						BusBuyResponseBean mResponse = JSON.parseObject(
								result.result, BusBuyResponseBean.class);
						if (mResponse.getStatus() == 101) {
							ArrayList<BusBuyBean> busBuyBeans = mResponse
									.getListData();
							// Clearing before adding makes each load replace the list instead of
							// appending to it.
							orderInfoBeans.clear();
							orderInfoBeans.addAll(busBuyBeans);
							orderAdapter.setList(orderInfoBeans);
							// Fewer than 10 rows means there is no further page, so the footer is
							// removed; for example, 7 rows removes it and exactly 10 keeps it.
							if (orderInfoBeans.size() < 10) {
								mListView.removeFooterView();
							}
						} else {
							ToastUtil.showToastMessage(BookedActivity.this,
									mResponse.getResultdes() + "  结果码为："
											+ mResponse.getStatus());
						}
					}
				}
				// Reached on every onSuccess path, including non-200 and non-101 answers, so the
				// message area appears whenever the server replied.
				messageInfoLayout.setVisibility(View.VISIBLE);
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure only a toast is shown; the message area keeps its previous
				// visibility.
				ToastUtil.showToastMessage(BookedActivity.this,
						getResources().getString(R.string.no_net));
				disDialog();
			}

		});
	}

	/**
	 * 开始定时器
	 */
	public void startAlarm() {
		// Starts the base class timer with arguments 0 and 1000; each tick arrives in
		// onTimerTicker.
		startTimer(0, 1000);
	}

	@Override
	protected void onTimerTicker() {
		// Each tick makes three passes: advance every bean's state, repaint the visible rows from
		// that state, then reset the sale window of beans that have just opened.
		super.onTimerTicker();
		for (BusBuyBean bean : orderInfoBeans) {
			// Only descriptions exactly 8 characters long are treated as countdowns; any other
			// text is left untouched.
			if (bean.getTimeDesc().length() == 8) {
				long s = DateUtils.hHmmssToMs(bean.getTimeDesc());
				// A positive value is reduced by one and written back. At zero, type 0 becomes 1
				// and raises isBooking, type 1 becomes -1, and other types stay as they are;
				// timeType must hold an integer string or Integer.valueOf throws.
				if (s > 0) {
					String time = DateUtils.msToHHmmss(s - 1);
					bean.setTimeDesc(time);
				} else {
					switch (Integer.valueOf(bean.getTimeType())) {
					case 0:
						isBooking = true;
						bean.setTimeType("1");
						break;
					case 1:
						bean.setTimeType("-1");
						break;
					}
				}
			}
		}
		// Only attached child views are visited, so rows that are off screen are left for the
		// adapter to bind.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View view = mListView.getChildAt(i);
			// Children without a ViewHolder tag, such as a footer, are skipped.
			if (!(view.getTag() instanceof BusBuyInfoAdapter.ViewHolder)) {
				continue;
			}
			com.raldavia.bashi.bzbus.adapter.BusBuyInfoAdapter.ViewHolder holder = (BusBuyInfoAdapter.ViewHolder) view
					.getTag();
			// List positions are one ahead of orderInfoBeans indices, so position 1 maps to bean
			// 0; the range check drops position 0 and anything past the end of the list.
			int pos = mListView.getPositionForView(view) - 1;
			if (pos < orderInfoBeans.size() && pos >= 0) {
				if (orderInfoBeans.get(pos).getTimeDesc().length() == 8) {
					long s = DateUtils.hHmmssToMs(orderInfoBeans.get(pos)
							.getTimeDesc());
					// Only beans with isOrder 0 are repainted: a positive countdown shows its text
					// as is, and a finished one gets a label set chosen by timeType.
					if (isStop && orderInfoBeans.get(pos).getIsOrder() == 0) {
						if (s > 0) {
							holder.showOrderStatus.setText(orderInfoBeans
									.get(pos).getTimeDesc());
						} else {
							String type = orderInfoBeans.get(pos).getTimeType();
							if ("0".equals(type)) {
								holder.showOrderStatus1.setText("还有");
								holder.showOrderStatus.setText(orderInfoBeans
										.get(pos).getTimeDesc());
								holder.showOrderStatus
										.setTextColor(getResources().getColor(
												R.color.red_light));
								holder.showOrderStatus3.setText("订购开始");
							} else if ("1".equals(type)) {
								// For type 1 the row shows the freshly computed length of the sale
								// window instead of the expired zero.
								resetSaleTime(orderInfoBeans.get(pos));
								holder.showOrderStatus1.setText("还有");
								holder.showOrderStatus.setText(orderInfoBeans
										.get(pos).getTimeDesc());
								holder.showOrderStatus
										.setTextColor(getResources().getColor(
												R.color.red_light));
								holder.showOrderStatus3.setText("订购结束");
							} else if ("-1".equals(type)) {
								holder.showOrderStatus1.setText("已于");
								String endTime = orderInfoBeans.get(pos)
										.getTimeEnd();
								// Slashes in timeEnd are shown as dashes.
								endTime = endTime.replace("/", "-");
								holder.showOrderStatus.setText(endTime);
								holder.showOrderStatus
										.setTextColor(getResources().getColor(
												R.color.gray));
								holder.showOrderStatus3.setText("订购结束");
							}
						}
					}
				}
			}
		}
		// isBooking is cleared first so the reset runs once per change. It resets every type-1
		// bean still at zero, which covers beans whose rows were not visible in the second pass.
		if (isBooking) {
			isBooking = false;
			for (BusBuyBean bean : orderInfoBeans) {
				if ("1".equals(bean.getTimeType())
						&& bean.getTimeDesc().length() == 8
						&& DateUtils.hHmmssToMs(bean.getTimeDesc()) == 0) {
					resetSaleTime(bean);
				}
			}
		}
	}

	/**
	 * 重新计算订购剩余时间
	 */
	private void resetSaleTime(BusBuyBean bean) {
		// timeBegin and timeEnd must contain a space followed by a time part, or split(" ")[1]
		// throws. Only the time parts are compared, so a begin of 08:00:00 and an end of 09:30:00
		// give a window of an hour and a half.
		long begain = DateUtils.hHmmssToMs(bean.getTimeBegin().split(" ")[1]);
		long end = DateUtils.hHmmssToMs(bean.getTimeEnd().split(" ")[1]);
		bean.setTimeDesc(DateUtils.msToHHmmss(end - begain));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks once the activity is torn down.
		stopTimer();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the tapped bean, serialized, together with flag 1 to the detail screen, started
		// for a result under REQUEST_CODE.
		BusBuyBean bean = (BusBuyBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(BookedActivity.this,
				BusBuyDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();
		} else if (v.getId() == R.id.look_other_bus_button) {
			Intent intent = new Intent(this, BusOrderActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 显示等待
	 */
	private void showDialog() {
		// A new dialog is created only when none is showing, so repeated calls do not stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	/**
	 * 取消等待
	 */
	private void disDialog() {
		// Guarded so either callback can call it even if the dialog was never shown or has already
		// closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
