/*
 * Shows the extra buses running on one line for a station, with the line's start and end stops and
 * times. onCreate binds the views, reads the intent extras into the header, and calls getMoreBus.
 * getMoreBus parses the reply with fastjson and, when the status is 101, either lists the buses
 * (extcode 3 or 4) or shows a fixed status message (extcode 1, 2 or 5). The header refresh button
 * and the DynamicBox retry both call getMoreBus again. The list field is kept across calls;
 * whether it is empty decides between a progress dialog and a toast on failure.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.MoreBusInfoListViewAdapter;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.bean.MoreBusInfoResponse;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 线路多余车辆的公交信息
 */
public class MoreBusInfoActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private MoreBusInfoListViewAdapter mAdapter;
	private ElectronLineDetailsBean mLineDetailsBean;
	private TextView titleTv, stationTv, startStationTv, endStationTv, lastBusTime, startBusTime;
	private String lineName;
	private String stationName;
	private String gpsNumber;
	private int lineType;
	private RelativeLayout rightLayout;
	private ImageView rightImageView;
	/**
	 * Buffer handed to the adapter and refilled on each successful reply; non-empty means earlier
	 * data is on screen.
	 */
	private ArrayList<MoreBusInfoResponse.MoreBusBean> list;
	private DynamicBox mBox;
	private ProgressLoadingDialog mDialogProgress;
	/**
	 * Captured from the layout in findView so the list and non-101 branches can restore what
	 * extcode 1, 2 or 5 overwrote.
	 */
	private CharSequence defaultStatusMsg;
	private int defaultRefreshHintVisibility;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_bus_main);
		findView();
		initData();
		// 获取多余车辆的公交
		getMoreBus();
	}

	private void findView() {
		titleTv = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		stationTv = (TextView) findViewById(R.id.more_bus_main_stationTv);
		startStationTv = (TextView) findViewById(R.id.more_bus_main_startStationTv);
		endStationTv = (TextView) findViewById(R.id.more_bus_main_endStationTv);
		lastBusTime = (TextView) findViewById(R.id.more_bus_main_lastBusTime);
		startBusTime = (TextView) findViewById(R.id.more_bus_main_firstBusTv);
		((RelativeLayout) findViewById(R.id.electron_header_right_imageview_backLayout)).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.more_bus_main_listView);
		rightLayout = (RelativeLayout) findViewById(R.id.electron_header_right_imageview_rightLayout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		rightImageView = (ImageView) findViewById(R.id.electron_header_right_imageview_rightImg);
		mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.loading));
		defaultStatusMsg = ((TextView) findViewById(R.id.bus_status_msg_textview)).getText();
		defaultRefreshHintVisibility = findViewById(R.id.please_refresh_textview).getVisibility();
		// The exception layout's click retries the request.
		mBox=new DynamicBox(this, mListView);
		mBox.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getMoreBus();
			}
		});
	}
	
	private void initData() {
		rightImageView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_data));
		list=new ArrayList<MoreBusInfoResponse.MoreBusBean>();
		// The intent must carry extras; lineName must be non-null because of the contains call
		// below.
		mLineDetailsBean = (ElectronLineDetailsBean) getIntent().getExtras().getSerializable("mLineDetailsBean");
		lineName = getIntent().getExtras().getString("lineName");
		stationName = getIntent().getExtras().getString("stationName");
		gpsNumber = getIntent().getExtras().getString("gpsNumber");
		lineType = getIntent().getExtras().getInt("lineType");
		//路的后缀
		if(!lineName.contains("路")){
			titleTv.setText(lineName+"路");
		}else{
			titleTv.setText(lineName);
		}
		stationTv.setText(stationName);
		if(mLineDetailsBean!=null){
			startStationTv.setText(mLineDetailsBean.getBeginstation()+"");
			startBusTime.setText(mLineDetailsBean.getBegintime());
			endStationTv.setText(mLineDetailsBean.getEndstation()+"");
			lastBusTime.setText(mLineDetailsBean.getEndtime());
		}else{
			startBusTime.setText("--");
			endStationTv.setText("--");
			startStationTv.setText("--");
			lastBusTime.setText("--");
		}
		
		mAdapter = new MoreBusInfoListViewAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 获取多余车辆的公交
	 */
	private void getMoreBus() {
		// With data already shown, a dialog appears on top; the loading layout is shown in every
		// case.
		if(!list.isEmpty()){
			showDialog();
		}
		mBox.showLoadingLayout();
		ElectronApis.GetMoreBus(this, lineName, gpsNumber, lineType, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Dialog and box are hidden before any branch, so every success path clears them.
				disDialog();
				mBox.hideAll();
				if (response.statusCode == 200) {
					if (!TextUtils.isEmpty(response.result)) {
						MoreBusInfoResponse mResponse = JSON.parseObject(response.result, MoreBusInfoResponse.class);
						// Only status 101 is read as a usable reply; any other status shows the
						// default message and refresh hint.
						if (mResponse.getStatus() == 101) {
							if (mResponse.getExtcode()==3 || mResponse.getExtcode()==4) {
								// Cleared before refilling so a refresh replaces rather than
								// appends.
								if (!list.isEmpty() && list.size() > 0) {
									list.clear();
								}
								ArrayList<MoreBusInfoResponse.MoreBusBean> moreTemp=mResponse.getList();
								if (moreTemp != null && moreTemp.size() > 0) {
									list.addAll(moreTemp);
									mAdapter.setDatas(list);
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								} else {
									// An empty list shows the no-data panel with the default text
									// restored.
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									((TextView)findViewById(R.id.bus_status_msg_textview)).setText(defaultStatusMsg);
									findViewById(R.id.please_refresh_textview).setVisibility(defaultRefreshHintVisibility);
								}
							} else {
								/**没有多余的车辆*/
								if(mResponse.getExtcode()==1){
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									((TextView)findViewById(R.id.bus_status_msg_textview)).setText("等待发车");
									findViewById(R.id.please_refresh_textview).setVisibility(View.GONE);
								}else if(mResponse.getExtcode()==2){
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									((TextView)findViewById(R.id.bus_status_msg_textview)).setText("已收班");
									findViewById(R.id.please_refresh_textview).setVisibility(View.GONE);
								}else if(mResponse.getExtcode()==5){
									findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									((TextView)findViewById(R.id.bus_status_msg_textview)).setText("暂无数据");
									findViewById(R.id.please_refresh_textview).setVisibility(View.GONE);
								}
							}
						}else{
							findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							((TextView)findViewById(R.id.bus_status_msg_textview)).setText(defaultStatusMsg);
							findViewById(R.id.please_refresh_textview).setVisibility(defaultRefreshHintVisibility);
						}
					} else {
						// An empty body or non-200 code shows the no-data panel without resetting
						// its text.
						findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.more_bus_main_no_dist_parent).setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// The network toast appears only when earlier data is still shown; the exception
				// layout is shown either way.
				if(!list.isEmpty()){
					ToastUtil.showToastMessage(MoreBusInfoActivity.this, getResources().getString(R.string.check_network));
				}
				mBox.showExceptionLayout();
				if (mDialogProgress != null) {
					disDialog();
				}
			}
		});
	}
	
	private void showDialog() {
		mDialogProgress.show();
	}

	private void disDialog() {
		mDialogProgress.dissmiss();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
			finish();
		}else if(v.getId()==R.id.electron_header_right_imageview_rightLayout){
			// Header refresh reruns the same request.
			getMoreBus();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to Umeng analytics.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
