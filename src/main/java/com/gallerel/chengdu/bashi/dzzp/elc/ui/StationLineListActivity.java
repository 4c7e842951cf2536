/*
 * Lists the bus lines for one station, or for the "gpsNum" extra when the caller supplies one, and
 * polls real-time arrival data for every listed line on a timer. onCreate builds the views, loads
 * the line list through searchStationLines, then creates the timer. Each tick's code reaches
 * mHandler, and code 1 pauses the timer and calls getRealData, whose callbacks re-arm it. onResume
 * reads the stored refresh interval, where 0 turns polling off, and onPause pauses it. Tapping a
 * row either returns the line to the caller as a result or opens ElectronLineDetailsActivity.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.StationLinesListAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.TimerTaskUtils;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.LineDistancesNumResponse;
import com.gallerel.chengdu.bashi.dzzp.elc.bean.StationLinesResponse;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 附近站点的线路
 */
public class StationLineListActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private RelativeLayout backRelativeLayout;
	private XListView mListView;
	private StationLinesListAdapter mLinesListAdapter;
	/**
	 * Shared by the list load and the real-time update; real-time results are written back into
	 * these same objects by index.
	 */
	private ArrayList<StationLinesResponse.Line> mLines;
	private Context context;

	/**
	 * Station name from the "stationName" extra; it is reused for the title, for pull-to-refresh
	 * reloads and as the "locationStation" extra.
	 */
	private String mCurrentStation;
	private TimerTaskUtils taskUtils;
	/**
	 * Built with the no-argument constructor while the activity is instantiated, so it is bound to
	 * the main looper and ticks are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Pausing first means no new tick fires while a real-time request is in flight.
				// The success and failure callbacks in getRealData re-arm the timer.
				taskUtils.pauseTimer();
				getRealData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_lines_list_layout);

		context = this;
		initView();
		initData();
		// Must run inside onCreate because onResume, which follows it, dereferences taskUtils
		// without a null check.
		startRefresh();

	}

	private void startRefresh() {
		// The 1000 ms interval only lasts until onResume replaces it with the stored refresh time.
		taskUtils = new TimerTaskUtils(1000L);
		taskUtils.timerReset(1);
		taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {

			@Override
			public void update(int what) {
				mHandler.sendEmptyMessage(what);
			}
		});
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.bus_tool_titleBar_textview);
		backRelativeLayout = (RelativeLayout) findViewById(R.id.bus_tool_titleBar_backLayout);
		backRelativeLayout.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.nearstation_lines_listview);
		// Only pull-to-refresh is used; onLoadMore below is left empty.
		mListView.setPullLoadEnable(false);
		mLinesListAdapter = new StationLinesListAdapter(context);
		mListView.setAdapter(mLinesListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the parent's adapter, and a null result skips the
				// click.
				StationLinesResponse.Line l = (StationLinesResponse.Line) parent.getAdapter().getItem(position);
				if (l != null) {
					Intent intent = new Intent(context, ElectronLineDetailsActivity.class);
					intent.putExtra("lineType", l.getType());
					intent.putExtra("lineName", l.getBusline());
					intent.putExtra("flag",
							ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_STATION);
					intent.putExtra("locationStation", mCurrentStation);

					// Opened for a result: hand the chosen line back to the caller
					if (getIntent().hasExtra("from")) {
						intent.putExtra("gpsNumber", getIntent().getStringExtra("gpsNum"));
						setResult(ElectronLineDetailsActivity.RESULT_CODE_STATION_LINE_LIST, intent);
						finish();
					} else {
						// A "gpsNum" extra from the caller takes precedence over the tapped line's
						// own GPS number.
						if (getIntent().hasExtra("gpsNum")) {
							intent.putExtra("gpsNumber", getIntent().getStringExtra("gpsNum"));
						} else {
							intent.putExtra("gpsNumber", l.getGpsnumber());
						}
						startActivity(intent);
					}
				}
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Reloads the full line list, which in turn triggers a fresh real-time query.
				searchStationLines(mCurrentStation);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void initData() {
		// Null if the extra is absent; the same value feeds the title and the station query.
		mCurrentStation = getIntent().getStringExtra("stationName");
		titleView.setText(mCurrentStation);
		searchStationLines(mCurrentStation);

	}

	private void searchStationLines(String stationName) {

		// Two endpoints are used: lines by GPS number when that extra is present, otherwise lines
		// by station name. Only the station branch shows a network toast on failure.
		if (getIntent().hasExtra("gpsNum")) {
			ElectronApis.getBusLineByGpsNumber(getIntent().getStringExtra("gpsNum"),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Called first in both callbacks so the pull header always closes,
							// whatever the response holds.
							mListView.stopRefresh();
							if (arg0 != null) {
								String r = arg0.result;
								LogUtils.i("", "msg  result>>>>>>  " + r);
								if (!TextUtils.isEmpty(r)) {
									StationLinesResponse slr = JSON.parseObject(r, StationLinesResponse.class);
									// Only a parsed response with status 101 replaces the list;
									// any other status leaves the rows already shown.
									if (slr != null && slr.getStatus() == 101) {
										mLines = slr.getList();
										mLinesListAdapter.setDatas(mLines);
										// Queries arrival data at once so counts appear without
										// waiting for the first tick.
										getRealData();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mListView.stopRefresh();
						}
					});
		} else {
			ElectronApis.GetBusLinesByStation(stationName, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mListView.stopRefresh();
					if (arg0 != null) {
						String r = arg0.result;
						LogUtils.i("", "msg  result>>>>>>  " + r);
						if (!TextUtils.isEmpty(r)) {
							StationLinesResponse slr = JSON.parseObject(r, StationLinesResponse.class);
							if (slr != null && slr.getStatus() == 101) {
								mLines = slr.getList();
								mLinesListAdapter.setDatas(mLines);
								getRealData();
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mListView.stopRefresh();
					ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
				}
			});
		}

	}

	/**
	 * Thin wrapper; the listener receives the raw response string from ElectronApis.getRealTime.
	 */
	private void getRealTimeNumber(String multstr, RequestCallBack<String> listener) {
		ElectronApis.getRealTime(multstr, listener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bus_tool_titleBar_backLayout) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// A stored value of 0 disables polling; any other value becomes the interval and re-arms
		// code 1.
		int time = StorageUtil.getRefreshTime(context);
		if (time == 0) {
			taskUtils.stopTimer();
		} else {
			taskUtils.setRefreshInterval(time);
			taskUtils.timerReset(1);
			// The isRun guard keeps a second resume from starting the timer again.
			if (!taskUtils.isRun()) {
				taskUtils.setRun(true);
				taskUtils.startTimer();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops ticks while the screen is hidden; onResume restarts them.
		taskUtils.pauseTimer();
	}

	void getRealData() {
		if (mLines == null || mLines.size() < 0)
			return;

		StringBuffer buffer = new StringBuffer();

		for (StationLinesResponse.Line l : mLines) {
			buffer.append(l.getBusline()).append(",");
			buffer.append(l.getType()).append(",");
			buffer.append(l.getGpsnumber()).append(";");
		}

		String multstr = buffer.toString();

		// An empty list yields an empty string, so nothing is sent, neither callback runs, and the
		// timer stays paused until onResume re-arms it.
		if (!TextUtils.isEmpty(multstr) && multstr.length() >= 1) {
			// Drop the trailing ';'
			getRealTimeNumber(multstr.substring(0, multstr.length() - 1), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The timer is re-armed only while still running, so polling switched off in
					// onResume stays off.
					if (taskUtils.isRun()) {
						taskUtils.timerReset(1);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (arg0 != null) {
						String r = arg0.result;
						if (!TextUtils.isEmpty(r)) {
							LineDistancesNumResponse response = JSON.parseObject(r,
									LineDistancesNumResponse.class);
							if (response != null && response.getStatus() == 101) {
								ArrayList<LineDistancesNumResponse.Distances> numResponses = response
										.getList();
								// The i-th response entry is applied to the i-th line, which
								// relies on the response keeping the order of the request string.
								for (int i = 0; i < mLines.size(); i++) {
									mLines.get(i).setNumber(numResponses.get(i).getCount());
									mLines.get(i).setBusState(numResponses.get(i).getExtCode());
									mLines.get(i).setBusStateMsg(numResponses.get(i).getMessage());
								}
								mLinesListAdapter.setDatas(mLines);
							}
						}
					}
					// Re-armed after every successful reply, including one whose status or body
					// was rejected.
					if (taskUtils.isRun()) {
						taskUtils.timerReset(1);
					}
				}

			});
		}
	}
}
