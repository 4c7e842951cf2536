/*
 * Shows the user's orders in four tabs. onCreate wires up the tabs and the list, shows a wait
 * dialog and sends one request. On success, the parsed response is kept in mResponse, and showList
 * picks the list that matches the current flag. Tab clicks change flag and redraw from the stored
 * response without a new request, and an item click passes that row's bean to
 * OrderDetialsActivity.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.MyOrderListAdapter;
import com.raldavia.bashi.bzbus.bean.MyOrderListBean;
import com.raldavia.bashi.bzbus.bean.MyOrderListResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的订单：已付款的订单分使用中、已使用、未使用、已退款四类（MyOrderListAdapter 的 flag 1-4），
 * 点一个订单看它的详情（OrderDetialsActivity）。
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The order matters: tab i sets flag i+1, which must match the cases in showList's switch.
	 */
	private TextView[] tabs;
	private TextView emptyTv;
	private MyOrderListAdapter adapter;
	/**
	 * Stays null until a request succeeds; until then, showList displays an empty list.
	 */
	private MyOrderListResponse mResponse;
	/** 当前显示的类别 1-4 */
	private int flag = 1;
	private BusProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_main);
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_textview)).setText(getResources().getString(R.string.my_order));
		tabs = new TextView[] { (TextView) findViewById(R.id.my_order_main_useing),
				(TextView) findViewById(R.id.my_order_main_used), (TextView) findViewById(R.id.my_order_main_noUse),
				(TextView) findViewById(R.id.my_order_main_refund) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		emptyTv = (TextView) findViewById(R.id.my_order_main_empty);
		ListView listView = (ListView) findViewById(R.id.my_order_main_listview);
		adapter = new MyOrderListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The dialog is shown before the request, so the disDialog call in either callback closes
		// it.
		showDialog();
		getMyOrderList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();
			return;
		}
		// Views are compared by reference, so only the four tab views change flag.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				flag = i + 1;
				showList();
			}
		}
	}

	private void showList() {
		for (int i = 0; i < tabs.length; i++) {
			// Only the tab that matches flag is selected; for example, flag 3 selects tabs[2].
			tabs[i].setSelected(i + 1 == flag);
		}
		ArrayList<MyOrderListBean> list = null;
		if (mResponse != null) {
			switch (flag) {
			case 1:
				list = mResponse.getUseingData();
				break;
			case 2:
				list = mResponse.getUsedData();
				break;
			case 3:
				list = mResponse.getNoUseData();
				break;
			case 4:
				list = mResponse.getRefundData();
				break;
			}
		}
		// A missing list, or a flag outside 1-4, falls back to an empty list, so the adapter and
		// the empty text still update.
		if (list == null) {
			list = new ArrayList<MyOrderListBean>();
		}
		adapter.setList(list, flag);
		emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OrderDetialsActivity.class);
		Bundle bundle = new Bundle();
		// The item at the clicked position is cast to MyOrderListBean and sent as a Serializable
		// extra under "bean".
		bundle.putSerializable("bean", (MyOrderListBean) parent.getItemAtPosition(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getMyOrderList() {
		String url = "http://n1.transit.example/BashiGoService/GetMyOrderList";
		RequestParams params = new RequestParams();
		// Every parameter value goes through encodingParamsValue, and userid carries the stored
		// token.
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
		// Page 1 with page size 10 is fixed here, and no later page is ever requested.
		params.addQueryStringParameter("pageindex", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("pagesize", EncodingHandlerUtil.encodingParamsValue("10"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// A null result or a non-200 status updates nothing and only closes the dialog.
				if (result != null && result.statusCode == 200) {
					MyOrderListResponse response = JSON.parseObject(result.result, MyOrderListResponse.class);
					// Only status 101 replaces mResponse. Any other status keeps the old data and
					// shows a toast with the server's description and the code.
					if (response.getStatus() == 101) {
						mResponse = response;
						showList();
					} else {
						ToastUtil.showToastMessage(MyOrderActivity.this, response.getResultdes() + "  结果码为：" + response.getStatus());
					}
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(MyOrderActivity.this, getResources().getString(R.string.no_net));
				disDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume is called here and onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showDialog() {
		// A dialog that is already showing is reused, so repeated calls do not stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		// Does nothing when no dialog was created or it has already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
