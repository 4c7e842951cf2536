/*
 * Shows a confirmation screen for a monthly custom-bus booking, built from intent extras, then
 * totals the outbound and return fares and starts payment. In initView, data flows from the extras
 * into fields and views. The pay button runs checkEffective first when an order exists but is
 * unpaid, and otherwise goes straight to submitPay, which branches on paywayid. Choice 1 fetches
 * an order number with getOrderNo and then runs aliPay on a worker thread, whose result returns
 * through mHandler; any other choice calls YiBaoPay with a listener. Both success paths mark the
 * button paid, set isPay, call updateBook with the order number and finish the activity.
 */
package com.raldavia.bashi.bzbus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.lib.util.AlipayUtil;
import com.alipay.android.app.lib.util.Result;
import com.alipay.android.app.lib.yibao.YiBaoListener;
import com.alipay.android.app.lib.yibao.YiBaoPay;
import com.alipay.android.app.sdk.AliPay;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.raldavia.bashi.bzbus.bean.BusBuyDetailBean;
import com.raldavia.bashi.bzbus.bean.BusBuyOrderResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.tool.enity.TicketsEffectiveResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.PayRadioGroup;
import com.gallerel.chengdu.tool.view.PayRadioPurified;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 公交定制 支付界面
 */
public class BusBuyPayActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * These are the msg.what codes that mHandler switches on; aliPay posts only RQF_PAY, so the
	 * RQF_LOGIN branch is reached only if something else sends that code.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private Button commitButton;
	private TextView soapTv;
	private LinearLayout mRunCycleLayout;// 运行班次
	private CheckBox mCheckBox;
	/**
	 * Amount actually charged: total minus discount, formatted in initView. Both payment paths and
	 * the SubmitOrder request read this string, so it must be set before any pay button click.
	 */
	private String infactPriceString;
	/**
	 * Set true only after a payment result takes the success branch; from then on the checkbox
	 * listener keeps the pay button disabled even if the box is checked again.
	 */
	private boolean isPay = false;
	/**
	 * Undiscounted total: the sum of price times days for each leg that is present, formatted by
	 * SysUtils.DecimalFormat.
	 */
	private String totlaPriceString;
	/**
	 * Starts as the "discountPrice" intent extra and is replaced by its formatted form in
	 * initView; initView needs this extra present and parseable as a double.
	 */
	private String discountPrice;
	private BusBuyBean busBuyBean;
	private BusBuyDetailBean goBean;
	private BusBuyDetailBean backBean;
	/**
	 * These three are copied from busBuyBean in initView and are sent only by checkEffective; they
	 * stay empty strings when no "bean" extra was passed.
	 */
	private String feasiblerouteid = "";
	private String year = "";
	private String month = "";
	private String messageStr;
	/**
	 * Holds the IsEffective value from the last validity check; 0 stops payment and shows the
	 * server message instead.
	 */
	private int ticketsIsEffective = 0;
	/**
	 * Set to 1 for radio p1 and 2 for radio p2; the default of 1 means an untouched group takes
	 * the getOrderNo and aliPay path.
	 */
	private int paywayid = 1;
	/**
	 * hasOrder and hasPay come from the intent; onClick runs the validity check only when hasOrder
	 * is true and hasPay is false.
	 */
	private boolean hasOrder;
	private boolean hasPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_buy_pay_layout);
		// Kept as a field so the HTTP callbacks, the payment listener and the pay thread can reach
		// the activity.
		context = this;
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		soapTv = (TextView) findViewById(R.id.soap_textview);
		soapTv.setOnClickListener(this);

		TextView showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		showTitleTv.setText(getResources().getString(R.string.bus_booked));
		mRunCycleLayout = (LinearLayout) findViewById(R.id.bus_run_date_layout);
		mRunCycleLayout.setOnClickListener(this);

		// Only an 11-character phone number is masked and shown: for example "12345678901" keeps
		// substring(0,3) "123" and substring(7) "8901", giving "123****8901".
		UserBean userBean = DbManager.getInstance(context).queryUser();
		if (userBean != null
				&& !TextUtils.isEmpty(userBean.getTel())
				&& userBean.getTel().length() == 11) {
			String phone = userBean.getTel();
			((TextView) findViewById(R.id.buy_details_main_explain1))
					.setText("手机号为" + phone.substring(0, 3) + "****"
							+ phone.substring(7, phone.length()) + "的用户");
		}

		PayRadioGroup group = (PayRadioGroup) findViewById(R.id.genderGroup);
		group.setOnCheckedChangeListener(new PayRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(PayRadioGroup group, int checkedId) {
				// Reads the checked id back from the group and maps it onto paywayid; any id other
				// than p1 or p2 leaves paywayid unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				// The cast assumes that the checked view and every child of the group are
				// PayRadioPurified.
				PayRadioPurified rl = (PayRadioPurified) findViewById(radioButtonId);
				if (rl.getId() == R.id.p1) {
					paywayid = 1;
				} else if (rl.getId() == R.id.p2) {
					paywayid = 2;
				}
				// Every child gets the new checkedId so each can switch its own image, whether it
				// is now selected or not.
				for (int i = 0; i < group.getChildCount(); i++) {
					((PayRadioPurified) group.getChildAt(i))
							.setChangeImg(checkedId);
				}
			}
		});

		TextView showBusNumber = (TextView) findViewById(R.id.buy_details_main_showBusNmuber);
		TextView showStartStation = (TextView) findViewById(R.id.buy_details_main_showStartStation);
		TextView showEndStation = (TextView) findViewById(R.id.buy_details_main_showEndStation);
		TextView showStartPosition = (TextView) findViewById(R.id.buy_details_main_showStartStationPosition);
		TextView showEndPosition = (TextView) findViewById(R.id.buy_details_main_showEndStationPosition);

		TextView routeOriginGo = (TextView) findViewById(R.id.buy_details_main_showStartStationGo);// 去程起点站
		TextView routeDestinationGo = (TextView) findViewById(R.id.buy_details_main_showEndStationGo);// 去程终点站
		TextView routeOriginBack = (TextView) findViewById(R.id.buy_details_main_showStartStationBack);// 回程起点站
		TextView routeDestinationBack = (TextView) findViewById(R.id.buy_details_main_showEndStationBack);// 回程终点站

		// Either leg may be missing; a null leg hides its section and adds nothing to the total.
		goBean = (BusBuyDetailBean) getIntent().getSerializableExtra("goBean");
		backBean = (BusBuyDetailBean) getIntent().getSerializableExtra(
				"backBean");
		busBuyBean = (BusBuyBean) getIntent().getSerializableExtra("bean");
		discountPrice = getIntent().getStringExtra("discountPrice");
		hasOrder = getIntent().getBooleanExtra("hasOrder", false);
		hasPay = getIntent().getBooleanExtra("hasPay", false);
		if (busBuyBean != null) {
			// 线路名称
			showBusNumber.setText(busBuyBean.getLineName());
			// 起点站点
			showStartStation.setText(busBuyBean.getLineStartAddr());
			// 终点站点
			showEndStation.setText(busBuyBean.getLineEndAddr());
			// 上车站点
			showStartPosition.setText(busBuyBean.getGetOnStop());
			// 下车站点
			showEndPosition.setText(busBuyBean.getGetOffStop());

			feasiblerouteid = busBuyBean.getFeasibleRouteID();
			year = busBuyBean.getCycleYear();
			month = busBuyBean.getCycleMonth();
		}

		View top = findViewById(R.id.buy_details_main_line);
		// setLayerType requires API level 11, which is why initView carries the NewApi lint
		// suppression.
		top.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		View center = findViewById(R.id.buy_details_main_line2);
		center.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		View bottom = findViewById(R.id.back_line);
		bottom.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.buy_details_main_line2).setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);

		// Example: outbound price "12.5" for "20" days adds 250, and return price "10" for "20"
		// days adds 200, so total is 450.
		double total = 0.0;
		if (goBean != null) {
			String goPrice = goBean.getPrice();
			String factPrice = goBean.getDiscount();

			routeDestinationGo.setText(goBean.getRouteDestination());
			routeOriginGo.setText(goBean.getRouteOrigin());
			((TextView) findViewById(R.id.go_bus_number)).setText(goBean
					.getCarNo());
			((TextView) findViewById(R.id.go_bus_begain)).setText(goBean
					.getBeginTime());
			((TextView) findViewById(R.id.go_bus_end)).setText(goBean
					.getEndTime());
			((TextView) findViewById(R.id.go_bus_day)).setText(goBean.getDays());
			((TextView) findViewById(R.id.go_bus_source_price))
					.setText(SysUtils.DecimalFormat(Double.valueOf(goPrice)));
			((TextView) findViewById(R.id.go_bus_discount)).setText(SysUtils
					.DecimalFormat(Double.valueOf(factPrice)));
			// A leg is added to the total only when both its price and its days are non-empty;
			// days is parsed as an integer.
			if (!TextUtils.isEmpty(goPrice) && !TextUtils.isEmpty(goBean.getDays()))
				total += Double.valueOf(goPrice)
						* Integer.valueOf(goBean.getDays());
			// The run-cycle link is hidden when days is empty or not positive. The return block
			// below runs afterwards and overrides this whenever backBean is present, so the later
			// leg decides.
			if (TextUtils.isEmpty(goBean.getDays())
					|| Integer.valueOf(goBean.getDays()) <= 0) {
				mRunCycleLayout.setVisibility(View.GONE);
			} else {
				mRunCycleLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// With no outbound leg, its section and the middle divider are hidden, and the
			// run-cycle link is hidden when the return leg has "0" or empty days.
			center.setVisibility(View.GONE);
			findViewById(R.id.buy_details_main_goLayoutParent).setVisibility(
					View.GONE);
			if (backBean!=null && ("0".equals(backBean.getDays()) || TextUtils
					.isEmpty(backBean.getDays()))) {
				mRunCycleLayout.setVisibility(View.GONE);
			}
		}

		if (backBean != null) {
			routeDestinationBack.setText(backBean.getRouteDestination());
			routeOriginBack.setText(backBean.getRouteOrigin());
			String backPrice = backBean.getPrice();
			String factPrice = backBean.getDiscount();

			((TextView) findViewById(R.id.back_bus_number)).setText(backBean
					.getCarNo());
			((TextView) findViewById(R.id.back_bus_begain)).setText(backBean
					.getBeginTime());
			((TextView) findViewById(R.id.back_bus_end)).setText(backBean
					.getEndTime());
			((TextView) findViewById(R.id.back_bus_day)).setText(backBean
					.getDays());
			((TextView) findViewById(R.id.back_bus_source_price))
					.setText(SysUtils.DecimalFormat(Double.valueOf(backPrice)));
			((TextView) findViewById(R.id.back_bus_discount)).setText(SysUtils
					.DecimalFormat(Double.valueOf(factPrice)));
			if (!TextUtils.isEmpty(backPrice) && !TextUtils.isEmpty(backBean.getDays()))
				total += Double.valueOf(backPrice)
						* Integer.valueOf(backBean.getDays());
			if (TextUtils.isEmpty(backBean.getDays())
					|| Integer.valueOf(backBean.getDays()) <= 0) {
				mRunCycleLayout.setVisibility(View.GONE);
				if (goBean!=null && ("0".equals(goBean.getDays()) || TextUtils
						.isEmpty(goBean.getDays()))) {
					mRunCycleLayout.setVisibility(View.GONE);
				}
			} else {
				mRunCycleLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// With no return leg, the return section and its bottom divider are hidden.
			bottom.setVisibility(View.GONE);
			findViewById(R.id.buy_details_main_backLayoutParent).setVisibility(
					View.GONE);
			
		}

		// discountPrice is formatted first and then parsed again, so the subtraction uses the
		// formatted value. Example: total 450 and discount "50" give an actual price formatted
		// from 400.
		totlaPriceString = SysUtils.DecimalFormat(total);
		discountPrice = SysUtils.DecimalFormat(Double.parseDouble(discountPrice));
		infactPriceString = SysUtils.DecimalFormat(total
				- Double.parseDouble(discountPrice));
		((TextView) findViewById(R.id.source_price)).setText("原价：" + totlaPriceString + "元");
		((TextView) findViewById(R.id.discount_price)).setText("优惠：-" + discountPrice + "元");
		((TextView) findViewById(R.id.in_fact_price)).setText("实付：" + infactPriceString
				+ "元");
		commitButton = (Button) findViewById(R.id.goto_pay_btn);
		commitButton.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.soap_checkbox);
		// The pay button is enabled only while the agreement box is checked and no payment has
		// succeeded yet; unchecking it always greys the button out and disables it.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischeck) {
				if (ischeck) {
					if (!isPay) {
						commitButton
								.setBackgroundResource(R.drawable.bz_btn_common_round_bg_selector);
						commitButton.setEnabled(true);
					} else {
						commitButton.setBackgroundResource(R.color.gray);
						commitButton.setEnabled(false);
					}
				} else {
					commitButton.setBackgroundResource(R.color.gray);
					commitButton.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();
		} else if (v.getId() == R.id.bus_run_date_layout) {
			runCycle();

		} else if (v.getId() == R.id.goto_pay_btn) {
			// An existing unpaid order must pass the server validity check before submitPay runs;
			// in every other case payment starts directly.
			if (hasOrder && !hasPay) {
				checkEffective();
			} else {
				submitPay();
			}
		} else if (v.getId() == R.id.soap_textview) {
			Intent intent = new Intent(BusBuyPayActivity.this, SoapActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Forwards both legs and the booking bean to BusCycleActivity under the keys "go", "back" and
	 * "bean"; a null leg is passed on as null.
	 */
	private void runCycle() {
		Intent intent = new Intent();
		intent.setClass(context, BusCycleActivity.class);
		intent.putExtra("go", goBean);
		intent.putExtra("back", backBean);
		intent.putExtra("bean", busBuyBean);
		startActivity(intent);
	}

	private void paySuccessToMyOrder() {
		Intent in = new Intent(context, MyOrderActivity.class);
		startActivity(in);
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and can
	 * change commitButton after the pay thread posts its result. The raw result string is wrapped
	 * in Result before the switch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result(BusBuyPayActivity.this,
					(String) msg.obj);
			switch (msg.what) {
			case RQF_LOGIN:
				Toast.makeText(context, result.getResult(),
						Toast.LENGTH_SHORT).show();
				break;
			case RQF_PAY:
				ToastUtil.showToastMessage(context, result.getResult());
				try {
					// Only the result code "9000" takes the success branch; any other code
					// restores the pay button so the user can try again. Exceptions from the
					// comparison are printed and leave the button as it was.
					if (result.getResultNum().equals("9000")) {
						commitButton.setBackgroundResource(R.color.bz_main_yellow_press);
						commitButton.setText(getString(R.string.pay_success));
						commitButton.setClickable(false);
						isPay = true;
						// Reports the order to the server with pay way "1", matching paywayid for
						// this path, and then closes the screen.
						updateBook(orderNo,"1");
						finish();
					} else {
						commitButton.setBackgroundResource(R.drawable.bz_btn_common_bg_selector);
						commitButton.setText(getString(R.string.sure_pay));
						commitButton.setClickable(true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Cleared by submitPay before each attempt and filled from the SubmitOrder response; read by
	 * aliPay's thread and by mHandler on success.
	 */
	String orderNo;

	/**
	 * 支付宝支付
	 */
	private void aliPay() {
		// alipay.pay returns its result string directly, so the call runs on its own thread and
		// the result is handed to mHandler as an RQF_PAY message.
		Thread payThread = new Thread() {
			public void run() {
				AliPay alipay = new AliPay(BusBuyPayActivity.this, mHandler);
				// The order title and description are built from the cycle year and month; the
				// amount is infactPriceString, and orderNo is the number the SubmitOrder response
				// returned.
				String result = alipay.pay(AlipayUtil.getAlipayUrl("定制公交费用",
						busBuyBean.getCycleYear() + "年" + busBuyBean.getCycleMonth()
								+ "月定制公交费用", infactPriceString, orderNo,
						StorageUtil.getalipaymentCallbackURL(context)));
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	private void yibaoPay() {
		// A missing leg is sent as "0" for car id, price and ticket count, the same placeholders
		// getOrderNo uses.
		String workoncarid = "0";
		String workoffcarid = "0";
		String workontotalprice = "0";
		String workofftotalprice = "0";
		String workOnTotalTickets = "0";
		String workOffTotalTickets = "0";

		if (goBean != null) {
			workoncarid = goBean.getCarID();

			workontotalprice = goBean.getPrice();

			workOnTotalTickets = goBean.getTotalTickets();
		}

		if (backBean != null) {
			workoffcarid = backBean.getCarID();

			workofftotalprice = backBean.getPrice();

			workOffTotalTickets = backBean.getTotalTickets();
		}
		// Unlike the other path, no order is created first: an empty original order number is
		// passed, and on success the order number is taken from Result.getOrderNo().
		YiBaoPay.yiBaoPay(
				context,
				StorageUtil.getyiURLFilterSuccess(context),
				StorageUtil.getyiURLFilterFaild(context),
				StorageUtil.getToken(this),

				workoncarid, // 上车班次
				workoffcarid, // 下车班次
				"1", // 上车类型0古城1新城的
				this.busBuyBean.getLineName(), // 线路名称
				workontotalprice, // 上车原价
				workofftotalprice, // 下车原价
				this.busBuyBean.getFeasibleRouteID(),
				this.busBuyBean.getCycleYear(),
				this.busBuyBean.getCycleMonth(),
				workOnTotalTickets, // 上车次数
				workOffTotalTickets, // 下车次数
				"1", // 客户端类型 1哪儿app2微信3网页4pos 5gotoapp
				SysUtils.getLocalIpAddress(context), // 客户端ip
				"0", // 支付金额
				"", // 原订单号
				SysUtils.getCurTime(), // 时间
				this.totlaPriceString, // 总费用（原价费用）
				String.valueOf(this.discountPrice), // 总优惠金额
				this.infactPriceString, // 总支付金额（实价费用）
				new YiBaoListener() {
					@Override
					public void yiBaoPay(Result result) {
						try {
							// Same success and failure handling as mHandler's RQF_PAY case, except
							// that updateBook gets pay way "2".
							if (result.getResultNum().equals("9000")) {
								commitButton
										.setBackgroundResource(R.color.bz_main_yellow_press);
								commitButton
										.setText(getString(R.string.pay_success));
								commitButton.setClickable(false);
								isPay = true;
								updateBook(Result.getOrderNo(),"2");
								finish();
							} else {
								commitButton
										.setBackgroundResource(R.drawable.bz_btn_common_bg_selector);
								commitButton
										.setText(getString(R.string.sure_pay));
								commitButton.setClickable(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	//更新预订单
	private void updateBook(String orderNo ,String payways){
		// Posts the order number, pay way and current time. On success it only logs the response;
		// on failure it shows the no-network toast, and nothing retries.
		String url = "https://service.example/BashiGoService/ClientUpdateOrderInfo";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderNo", EncodingHandlerUtil.encodingParamsValue(orderNo));
		params.addQueryStringParameter("paywayid", EncodingHandlerUtil.encodingParamsValue(payways));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.i("", "msg  支付成功的回调 : " + arg0.result);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(context,getResources().getString(R.string.no_net));
			}
		});
	}
	
	/**
	 * Sends the user token as userid together with the route and cycle month. Only status 101 with
	 * a nonzero IsEffective continues to submitPay; otherwise resultdes is shown. Responses other
	 * than HTTP 200 are dropped without any message.
	 */
	private void checkEffective() {
		String url = "https://service.example/BashiGoService/CheckTicketEffective";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
		params.addQueryStringParameter("feasiblerouteid", EncodingHandlerUtil.encodingParamsValue(feasiblerouteid + ""));
		params.addQueryStringParameter("year", EncodingHandlerUtil.encodingParamsValue(year));
		params.addQueryStringParameter("month", EncodingHandlerUtil.encodingParamsValue(month));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(arg0!=null && arg0.statusCode == 200){
					TicketsEffectiveResponse mResponse = JSON.parseObject(arg0.result, TicketsEffectiveResponse.class);
					messageStr = mResponse.getResultdes();
					if(mResponse.getStatus() == 101){
						ticketsIsEffective = mResponse.getIsEffective();
						if(ticketsIsEffective == 0){
							ToastUtil.showToastMessage(BusBuyPayActivity.this, messageStr);
						} else{
							submitPay();
						}
					} else{
						ToastUtil.showToastMessage(BusBuyPayActivity.this, messageStr);
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(context,getResources().getString(R.string.no_net));
			}
		});
	}

	/**
	 * orderNo is reset so that a value from an earlier attempt is never reused. Choice 1 creates
	 * the order first and any other value goes to yibaoPay.
	 */
	private void submitPay() {
		orderNo = "";
		if(paywayid == 1){
			getOrderNo();
		}else{
		yibaoPay();
		}
	}

	/**
	 * Creates the server order that aliPay needs. An absent leg is sent as "0" for car id, price
	 * and tickets, and the three price strings are the ones computed in initView.
	 */
	private void getOrderNo() {
		String url = "https://service.example/BashiGoService/SubmitOrder";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", EncodingHandlerUtil
				.encodingParamsValue(StorageUtil.getToken(BusBuyPayActivity.this)));
		params.addQueryStringParameter("lineNo", EncodingHandlerUtil
				.encodingParamsValue(busBuyBean.getLineName()));
		if (goBean != null) {
			params.addQueryStringParameter("workOnCarID",
					EncodingHandlerUtil.encodingParamsValue(goBean.getCarID()));
			params.addQueryStringParameter("workOnTotalPrice", EncodingHandlerUtil
					.encodingParamsValue(goBean.getPrice()));
			params.addQueryStringParameter("workontotaltickets", EncodingHandlerUtil
					.encodingParamsValue(goBean.getTotalTickets()));
		} else {
			params.addQueryStringParameter("workOnCarID",
					EncodingHandlerUtil.encodingParamsValue("0"));
			params.addQueryStringParameter("workOnTotalPrice",
					EncodingHandlerUtil.encodingParamsValue("0"));
			params.addQueryStringParameter("workontotaltickets",
					EncodingHandlerUtil.encodingParamsValue("0"));
		}

		if (backBean != null) {
			params.addQueryStringParameter("workOffCarID",
					EncodingHandlerUtil.encodingParamsValue(backBean.getCarID()));
			params.addQueryStringParameter("workOffTotalPrice", EncodingHandlerUtil
					.encodingParamsValue(backBean.getPrice()));
			params.addQueryStringParameter("workofftotaltickets", EncodingHandlerUtil
					.encodingParamsValue(backBean.getTotalTickets()));
		} else {
			params.addQueryStringParameter("workOffCarID",
					EncodingHandlerUtil.encodingParamsValue("0"));
			params.addQueryStringParameter("workOffTotalPrice",
					EncodingHandlerUtil.encodingParamsValue("0"));
			params.addQueryStringParameter("workofftotaltickets",
					EncodingHandlerUtil.encodingParamsValue("0"));
		}
		params.addQueryStringParameter("feasibleRouteID", EncodingHandlerUtil
				.encodingParamsValue(busBuyBean.getFeasibleRouteID()));
		params.addQueryStringParameter("year",
				EncodingHandlerUtil.encodingParamsValue(busBuyBean.getCycleYear()));
		params.addQueryStringParameter("month",
				EncodingHandlerUtil.encodingParamsValue(busBuyBean.getCycleMonth()));
		params.addQueryStringParameter("platform", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("totalprice",
				EncodingHandlerUtil.encodingParamsValue(totlaPriceString));
		params.addQueryStringParameter("discountprice",
				EncodingHandlerUtil.encodingParamsValue(discountPrice));
		params.addQueryStringParameter("submitprice",
				EncodingHandlerUtil.encodingParamsValue(infactPriceString));
		
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if(result!=null && result.statusCode == 200){
					BusBuyOrderResponse busBuyOrderResponse = JSON.parseObject(result.result, BusBuyOrderResponse.class);
					// Only status 101 stores the returned order number and launches aliPay; the
					// server's resultdes is shown as a toast in either case.
					if(busBuyOrderResponse.getStatus() == 101){
						orderNo = busBuyOrderResponse.getOrderNo();
						aliPay();
					}
					ToastUtil.showToastMessage(BusBuyPayActivity.this, busBuyOrderResponse.getResultdes());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(BusBuyPayActivity.this, getResources().getString(R.string.no_net));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired with onPause so the agent can track how long this
		// screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
