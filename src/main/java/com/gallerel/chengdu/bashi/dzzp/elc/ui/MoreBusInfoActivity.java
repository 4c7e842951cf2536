/*
 * Shows the buses approaching a station on one line. The header is filled from the intent's
 * ElectronLineDetailsBean and extras, then ElectronApis.GetMoreBus fills the list. onCreate runs
 * findView, initData and getMoreBus in that order, because initData writes into the views findView
 * looks up, and getMoreBus needs the line fields and adapter that initData sets. Each response
 * shows either the list or the no_dist panel, with the status text and refresh hint set by
 * extcode, and the header's right button reruns getMoreBus.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.MoreBusInfoListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.MoreBusInfoResponse;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoreBusInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTv, stationTv, startStationTv, endStationTv,
			firstBusTime, lastBusTime;
	private ListView mListView;
	private MoreBusInfoListViewAdapter mAdapter;
	private ElectronLineDetailsBean mLineDetailsBean;
	
	private String stationName, lineName, gpsNumber;
	// 上下行
	private int lineType;
	private BusProgressDialog mProgressDialog;
	/**
	 * Holds the current results. It is cleared and refilled on each extcode 3 or 4 response, then
	 * handed to the adapter.
	 */
	private ArrayList<MoreBusInfoResponse.MoreBusBean> list;
	private RelativeLayout rightLayout;
	private TextView rightTv;
	/**
	 * The layout text of bus_status_msg_textview, captured once so getMoreBus can restore it after
	 * an extcode 1 or 2 response has overwritten it.
	 */
	private CharSequence defaultStatusMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_bus_main);
		findView();
		initData();
		getMoreBus();
	}

	private void findView() {
		titleTv = (TextView) findViewById(R.id.electron_header_titleTv);
		stationTv = (TextView) findViewById(R.id.more_bus_main_stationTv);
		startStationTv = (TextView) findViewById(R.id.more_bus_main_startStationTv);
		endStationTv = (TextView) findViewById(R.id.more_bus_main_endStationTv);
		firstBusTime = (TextView) findViewById(R.id.more_bus_main_firstBusTime);
		lastBusTime = (TextView) findViewById(R.id.more_bus_main_lastBusTime);
		((RelativeLayout) findViewById(R.id.electron_header_backLayout)).setOnClickListener(this);
		// 右上角的
		((RelativeLayout) findViewById(R.id.electron_header_rightLayout)).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.more_bus_main_listView);
		rightLayout = (RelativeLayout)findViewById(R.id.electron_header_rightLayout);
		// The right layout was hidden just above and is made visible again here, so it ends up
		// shown as the refresh button.
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		rightTv = (TextView)findViewById(R.id.electron_header_rightTv);
		rightTv.setText("刷新");
		defaultStatusMsg = ((TextView) findViewById(R.id.bus_status_msg_textview)).getText();
	}

	private void initData() {
		list = new ArrayList<MoreBusInfoResponse.MoreBusBean>();
		// getExtras and mLineDetailsBean are used without null checks, so the caller must supply
		// mLineDetailsBean, lineName and the other extras.
		mLineDetailsBean = (ElectronLineDetailsBean) getIntent().getExtras().getSerializable("mLineDetailsBean");
		lineName = getIntent().getExtras().getString("lineName");
		stationName = getIntent().getExtras().getString("stationName");
		gpsNumber = getIntent().getExtras().getString("gpsNumber");
		lineType = getIntent().getExtras().getInt("lineType");
		// For example, "5" is shown as "5路", while "5路" is shown unchanged.
		if(!lineName.contains("路")){
			titleTv.setText(lineName + "路");
		}else{
			titleTv.setText(lineName);
		}
		stationTv.setText(stationName);
		startStationTv.setText(mLineDetailsBean.getBeginstation()+"");
		endStationTv.setText(mLineDetailsBean.getEndstation()+"");
		firstBusTime.setText(mLineDetailsBean.getBegintime() + "");
		lastBusTime.setText(mLineDetailsBean.getEndtime() + "");
		// The adapter starts empty; data reaches it only through setDatas.
		mAdapter = new MoreBusInfoListViewAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void getMoreBus() {
		showDialog();
		((TextView) findViewById(R.id.bus_status_msg_textview)).setText(defaultStatusMsg);
		findViewById(R.id.please_refresh_textview).setVisibility(View.VISIBLE);
		ElectronApis.GetMoreBus(lineName, gpsNumber, lineType, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed first so that every branch below closes the dialog.
						disDialog();
						if (responseInfo.statusCode == 200
								&& !TextUtils.isEmpty(responseInfo.result)) {
							MoreBusInfoResponse mResponse = JSON.parseObject(
									responseInfo.result, MoreBusInfoResponse.class);
							if (mResponse.getStatus() == 101) {
								// Only status 101 with extcode 3 or 4 fills the list, while
								// extcode 1 and 2 show fixed messages. Any other extcode changes
								// no view and leaves the previous state on screen.
								if(mResponse.getExtcode() == 3 || mResponse.getExtcode() == 4){
									// Clearing before addAll keeps a refresh from appending
									// duplicates of the previous results.
									if(!list.isEmpty() && list.size() > 0){
										list.clear();
									}
									ArrayList<MoreBusInfoResponse.MoreBusBean> more = mResponse.getList();
									// A null or empty list shows the no-info panel. setDatas is
									// not called in that case, so the adapter keeps its previous
									// data behind the hidden list.
									if(more!= null && more.size() > 0){
										list.addAll(more);
										mAdapter.setDatas(list);
										findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									}else{// 无到站信息
										findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}else if(mResponse.getExtcode() == 1){// 等待发车
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									TextView t = (TextView)findViewById(R.id.bus_status_msg_textview);
									t.setText("等待发车");
									// The refresh hint is hidden for these fixed messages;
									// getMoreBus shows it again on the next request.
									findViewById(R.id.please_refresh_textview).setVisibility(View.GONE);
								}else if(mResponse.getExtcode() == 2){// 已收班
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									TextView t = (TextView)findViewById(R.id.bus_status_msg_textview);
									t.setText("已收班");
									findViewById(R.id.please_refresh_textview).setVisibility(View.GONE);
								}
							}else{
								// A status other than 101 shows the panel with the default text
								// that getMoreBus restored.
								findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}else{
							findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the user gets a toast, and the no-info panel
						// replaces the list.
						ToastUtil.showToastMessage(MoreBusInfoActivity.this,
								getResources().getString(R.string.check_network));
						disDialog();
						findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 显示加载框
	 * */
	private void showDialog(){
		// A new dialog is created only when none is showing, so a tap on refresh during a pending
		// request does not stack dialogs.
		if(mProgressDialog == null || !mProgressDialog.isShowing()){
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
		}
	}
	
	/**
	 * 取消加载框
	 * */
	private void disDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.electron_header_backLayout){
			finish();
		}else if(view.getId() == R.id.electron_header_rightLayout){
			// Refresh reruns the whole request, including the reset of the status text and refresh
			// hint.
			getMoreBus();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent's onResume/onPause pair records the page session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
