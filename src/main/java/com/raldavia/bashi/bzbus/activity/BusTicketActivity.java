/*
 * Shows a monthly electronic bus ticket as a QR code with route details, fetched by order id.
 * initData reads "flag" from the launching Intent: for 2 the id comes from the "orderid" entry of
 * a serialized map, for 3 from an int extra, and otherwise it stays "0". GetTicketInfoByUserID
 * then posts the request and fills the views, or hides them and shows a no-ticket message. While
 * the screen is open, automatic brightness is turned off and brightness is set to 255; onDestroy
 * writes back screenBrightness, read right after that setting, and turns automatic mode back on if
 * it had been on.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusTicketBean;
import com.raldavia.bashi.bzbus.bean.BusTicketResponse;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.PixelUtil;
import com.gallerel.chengdu.tool.utils.QRUitl;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 电子票界面
 */
public class BusTicketActivity extends BaseActivity implements View.OnClickListener  {
	/** 从首页"电子票"进来 **/
	public static int FLAG_BASHI_MAIN = 1;
	/** 从订购详情"查看电子票"进来 **/
	public static int FLAG_ORDER_DETIALS = 2;
	/** 从微功站"我的订票"进来 **/
	public static int FLAG_MY_ORDER = 3;

	/** 返回 */
	private RelativeLayout backLayout;
	/** 二维码 */
	private ImageView imageView;
	/** 公交车次 */
	private TextView busNmuber;
	/** 起点站 */
	private TextView startStation;
	/** 起始站地址 */
	private TextView startStationAddress;
	/** 终点站 */
	private TextView endStation;
	/** 终点站地址 */
	private TextView endStationAddress;
	/** 票务时间 */
	private TextView time;
	/** 去车次 */
	private TextView busGoNo;
	/**
	 * Car number for the return trip, filled from list entries whose isGb is true.
	 */
	private TextView busGoBack;
	/** 如果为空则显示无信息 */
	private TextView showMessage;

	/**
	 * These three layouts and the title are shown together when a ticket exists and hidden
	 * together when it doesn't.
	 */
	private RelativeLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;

	/** 标题 **/
	private TextView showTitle;

	/**屏幕宽度*/
	private int disWidth;
	/**屏幕高度*/
	private int disHeight;

	/** 电子票查询的订单号 **/
	private String orderId = "0";

	/**
	 * Used to check whether the system's automatic brightness is on.
	 */
	private ContentResolver resolver;
	/** 参数数据 */
	private HashMap<String, String> map;
	/** 二维码数据 */
	private String mD5String = "";
	/**
	 * Read from the extras only when flag is 2.
	 */
	private String methodName;

	/** 接收启动该Activity的Intent发送过来的数据区分是从哪里进入当前页面 **/
	private int flag = -1;
	/** 界面上显示的亮度级别 */
	private int screenBrightness = 0;
	/** 屏幕的最大亮度 */
	private int screenBrightnessMax = 255;
	/** 系统自带的自动亮度是否启动(true为启动，就是自动调节亮度，false为关闭) **/
	private boolean isAutoBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_ticket_mian);

		initViews();
		initData();
	}

	/** 初始化界面 */
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		backLayout.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.bus_ticket_main_showEncode);
		busNmuber = (TextView) findViewById(R.id.bus_ticket_main_showBusNmuber);
		startStation = (TextView) findViewById(R.id.bus_ticket_main_showStartStation);
		startStationAddress = (TextView) findViewById(R.id.bus_ticket_main_showStartStationPosition);
		endStation = (TextView) findViewById(R.id.bus_ticket_main_showEndStation);
		endStationAddress = (TextView) findViewById(R.id.bus_ticket_main_showEndStationPosition);
		time = (TextView) findViewById(R.id.bus_ticket_main_showTime);
		busGoNo = (TextView) findViewById(R.id.bus_ticket_main_showCheCiGo);
		busGoBack = (TextView) findViewById(R.id.bus_ticket_main_showCheCiBack);
		layout1 = (RelativeLayout) findViewById(R.id.bus_ticket_main_layout1);
		layout2 = (LinearLayout) findViewById(R.id.bus_ticket_main_layout2);
		layout3 = (LinearLayout) findViewById(R.id.bus_ticket_main_layout3);
		showMessage = (TextView) findViewById(R.id.bus_ticket_main_showNoMessage);
		showTitle = (TextView) findViewById(R.id.bus_ticket_main_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		PhoneInfoBean bean = SysUtils.getPhoneWidthAndHeight(this);
		disWidth = bean.getDisWidth();
		disHeight = bean.getDisHeight();
		// Flag values match the constants above; flag 1 or any other value leaves orderId at "0".
		flag = getIntent().getExtras().getInt("flag");
		if (flag == 2) {
			methodName = getIntent().getExtras().getString("methodName");
			map = (HashMap<String, String>) getIntent().getExtras()
					.getSerializable("map");
			if (map != null) {
				Set<String> keys = map.keySet();
				if (keys != null) {
					Iterator<String> iterator = keys.iterator();
					while (iterator.hasNext()) {
						// Only the "orderid" key is used; its value becomes the order id as a
						// string.
						Object key = iterator.next();
						Object value = map.get(key);
						if (key.toString().equals("orderid")) {
							orderId = value.toString();
						}
					}
				}
			}
		}else if ( flag == 3){
			// The int extra is turned into a string; a missing key gives 0.
			orderId = getIntent().getExtras().getInt("orderid")+"";
		}
		// The request runs asynchronously, so the brightness changes below happen before the
		// response arrives.
		GetTicketInfoByUserID(orderId);
		
		resolver = getContentResolver();
		isAutoBrightness = SysUtils.isAutoBrightness(resolver);
		// Automatic mode is stopped first so that the manual maximum set below takes effect.
		if (isAutoBrightness) {
			SysUtils.stopAutoBrightness(this);
		}
		SysUtils.setScreenBrightness(this, screenBrightnessMax);
		screenBrightness = SysUtils.getScreenBrightness(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 获取网络数据
	 */
	private void GetTicketInfoByUserID(String orderId) {
		// Query values are sent with the UTF-8 charset.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter(
				"userid",
				EncodingHandlerUtil.encodingParamsValue(""
						+ StorageUtil.getToken(BusTicketActivity.this)));
		params.addQueryStringParameter("orderid",
				EncodingHandlerUtil.encodingParamsValue("" + orderId));
		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		String url = "http://n1.transit.example/BashiGoService/GetTicketInfoByUserID";
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if ((null != result) && (result.statusCode == 200)) {
					BusTicketResponse mResponse = JSON.parseObject(
							result.result, BusTicketResponse.class);
					// 101 means success; any other status is shown as a toast with the server's
					// description and code.
					if (mResponse.getStatus() == 101) {
						mD5String = mResponse.getMd5();
						// An empty or missing md5 means there is no ticket for the month, so the
						// details are hidden and the message is shown.
						if (mD5String != null && !mD5String.equals("")) {
							layout1.setVisibility(View.VISIBLE);
							layout2.setVisibility(View.VISIBLE);
							layout3.setVisibility(View.VISIBLE);
							showTitle.setVisibility(View.VISIBLE);
							busNmuber.setText(mResponse.getLineName());
							startStation.setText(mResponse.getRouteOrigin());
							startStationAddress.setText(mResponse
									.getOriginParkAddress());
							endStation.setText(mResponse
									.getRouteDestination());
							endStationAddress.setText(mResponse
									.getDestinationParkAddress());
							time.setText(mResponse.getOrderYear() + "年"
									+ mResponse.getOrderMonth() + "月");
							ArrayList<BusTicketBean> tempList = mResponse
									.getListData();
							if (tempList != null && tempList.size() > 0) {
								for (int i = 0; i < tempList.size(); i++) {
									// Entries with isGb true fill the return field and the rest
									// fill the outbound field; if several entries share a
									// direction, the last one wins.
									boolean isBack = tempList.get(i).isGb();
									String carNoString = tempList.get(i)
											.getCarNo();
									if (carNoString == null
											|| carNoString.equals("")) {
										// An empty or null car number is shown as "--".
										carNoString = "--";
									}
									if (isBack) {
										busGoBack.setText(carNoString + "");
									} else {
										busGoNo.setText(carNoString + "");
									}
								}
							}
							// The QR code encodes the md5 string at half the screen size passed
							// through dp2px; for example a 720 x 1280 screen gives dp2px(360) by
							// dp2px(640).
							imageView.setImageBitmap(QRUitl.createImage(null,mD5String,PixelUtil.dp2px(disWidth * 1 / 2, BusTicketActivity.this),PixelUtil.dp2px(disHeight * 1 / 2, BusTicketActivity.this)));
						} else {
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							showTitle.setVisibility(View.GONE);
							showMessage.setVisibility(View.VISIBLE);
							showMessage.setText("无当月车票信息");
						}
					} else {
						ToastUtil
								.showToastMessage(
										BusTicketActivity.this,
										mResponse.getResultdes() + "  结果码为："
												+ mResponse.getStatus());
					}

				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// Network failure only shows the no-network toast; the views keep their layout
				// defaults.
				ToastUtil.showToastMessage(BusTicketActivity.this,
						getResources().getString(R.string.no_net));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Restored before super.onDestroy, while the activity's window still exists.
		SysUtils.setScreenBrightness(this, screenBrightness);
		if (isAutoBrightness) {
			SysUtils.startAutoBrightness(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			this.finish();
		}
	}
}
