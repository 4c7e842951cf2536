/*
 * Shows a single-choice list for the get-off reminder: either the stops after the nearest stop
 * (flag 1) or the two reminder distances, on arrival or one stop early (flag 2). Stops come from
 * the line details cached in shared preferences, and the caller's current choice is preselected by
 * matching its stop code or distance label. The adapter's position list holds the selection, and
 * taps toggle it. Leaving through the header back control or the back key turns that selection
 * into the reply the caller expects: stop name and code with result code 11, or label and index
 * with result code 21.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.OffStationDistanceListViewAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.OffStationListViewAdapter;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OffStationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private int flag = 1;// 1：下车站台列表，2：站台距离列表
	private ListView mListView;
	private OffStationListViewAdapter mAdapter;
	private OffStationDistanceListViewAdapter disAdapter;
	private List<String> mList;
	private List<Integer> posList;
	private String lineDetalisJsonStr;
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList;
	private String stationDistance;
	private String stationName;
	private int alarmDistance = 1;// 下车站台上次设置的站台距离
	/**
	 * Index in stationList of the stop nearest the user, and only stops after it are offered. It
	 * is overwritten from the extras, where a missing key reads as 0.
	 */
	private int minDistanceStationIndex = -1;

	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> alarmStationList;// 当前线路的部分站点（最近站台之后的站点）

	private String gpsNumber;// 站台编码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.off_station_list_main);
		initView();
		initData();
	}

	/** 初始化View控件 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.off_station_list_main_listVeiw);
		mListView.setOnItemClickListener(this);
	}

	/** 初始化数据 */
	private void initData() {
		flag = getIntent().getExtras().getInt("flag");
		minDistanceStationIndex = getIntent().getExtras().getInt("minDistanceStationIndex");
		gpsNumber = getIntent().getExtras().getString("gpsNumber");

		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 字体
		stationList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		mList = new ArrayList<String>();
		// Order matters: a distance choice's position doubles as setAlarmDistance, so index 0
		// means remind on arrival and index 1 means one stop early.
		mList.add(getResources().getString(R.string.electron_alarm_arriveStation));
		mList.add(getResources().getString(R.string.electron_alarm_earlierOneStation));

		lineDetalisJsonStr = SharePreferceUtil.getInstance(this, "electronBusLineDetails")
				.getString("electronBusLineDetailsKey");
		// With no cached details neither adapter is created, and finishMySelf then reports no
		// selection.
		if (!TextUtils.isEmpty(lineDetalisJsonStr)) {
			analyzeLineDetalisData(lineDetalisJsonStr, flag);

			if (flag != 1) {
				titleView.setText(R.string.electron_alarm_station_distance);
				disAdapter = new OffStationDistanceListViewAdapter(this);
				mListView.setAdapter(disAdapter);
				stationDistance = getIntent().getExtras().getString("stationDistance");
				for (int i = 0; i < mList.size(); i++) {
					// Preselects the option whose label equals the caller's saved label; with no
					// match nothing is selected.
					if (mList.get(i).equals(stationDistance)) {
						posList = disAdapter.getPosList();
						posList.add(i);
						disAdapter.setPosList(posList);
						break;
					}
				}
			} else {
				titleView.setText(R.string.electron_alarm_off_station);
				mAdapter = new OffStationListViewAdapter(this);
				mListView.setAdapter(mAdapter);
				alarmDistance = getIntent().getExtras().getInt("alarmDis");
				// Positions are indexes into alarmStationList, not stationList, which is how
				// finishMySelf maps them back.
				if (alarmStationList != null && !alarmStationList.isEmpty() && alarmStationList.size() > 0) {
					for (int i = 0; i < alarmStationList.size(); i++) {
						if (alarmStationList.get(i).gpsnumber.equals(gpsNumber)) {
							posList = mAdapter.getPosList();
							posList.add(i);
							mAdapter.setPosList(posList);
							break;
						}
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The adapters get their data here, after initData has built the lists.
		if (flag == 1 && mAdapter != null) {
			mAdapter.setList(alarmStationList);
		} else if (flag == 2 && disAdapter != null) {
			disAdapter.setList(mList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_backLayout) {
			finishMySelf();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMySelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishMySelf() {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		if (flag == 1) {
			posList = mAdapter != null ? mAdapter.getPosList() : new ArrayList<Integer>();
			if (!posList.isEmpty() && posList.size() > 0) {
				if (!stationList.isEmpty() && stationList.size() > 0) {
					// A position p in alarmStationList maps back to stationList index
					// minDistanceStationIndex + 1 + p; for example, nearest index 3 and p 2 give
					// stationList index 6.
					bundle.putString("stationName", stationList.get(minDistanceStationIndex + 1 + posList.get(0)).station);
					bundle.putString("gpsNumber", stationList.get(minDistanceStationIndex + 1 + posList.get(0)).gpsnumber);
				} else {
					bundle.putString("gpsNumber", "");
					bundle.putString("stationName", "请选择");
				}
			} else {
				bundle.putString("stationName", "请选择");
				bundle.putString("gpsNumber", "");
			}
			mIntent.putExtras(bundle);
			setResult(11, mIntent);
		} else if (flag == 2) {
			posList = disAdapter != null ? disAdapter.getPosList() : new ArrayList<Integer>();
			if (!posList.isEmpty() && posList.size() > 0) {
				// The chosen position is returned as setAlarmDistance; with nothing chosen the
				// reply defaults to arrival, "到站" and 0.
				bundle.putString("remindInfo", mList.get(posList.get(0)));
				bundle.putInt("setAlarmDistance", posList.get(0));
			} else {
				bundle.putString("remindInfo", "到站");
				bundle.putInt("setAlarmDistance", 0);
			}
			mIntent.putExtras(bundle);
			setResult(21, mIntent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Keeps at most one entry: with [2] selected, tapping 2 gives [] and tapping 4 gives [4].
		if (flag == 1) {
			posList = mAdapter.getPosList();
			if (!posList.isEmpty() && posList.size() > 0) {
				if (posList.get(0) == position) {
					posList.remove(0);
				} else {
					posList.remove(0);
					posList.add(position);
				}
			} else {
				posList.add(position);
			}
			mAdapter.setPosList(posList);
		} else {
			posList = disAdapter.getPosList();
			if (!posList.isEmpty() && posList.size() > 0) {
				if (posList.get(0) == position) {
					posList.remove(0);
				} else {
					posList.remove(0);
					posList.add(position);
				}
			} else {
				posList.add(position);
			}
			disAdapter.setPosList(posList);
		}
	}

	/** 解析成线路详情 */
	private void analyzeLineDetalisData(String jsonStr, int flag) {
		// Parses the cached JSON; status 101 marks usable details, and any other status hides the
		// list.
		ElectronLineDetailsBean mDetailsBean = JSON.parseObject(lineDetalisJsonStr, ElectronLineDetailsBean.class);
		if (mDetailsBean.getStatus() == 101) {
			if (!stationList.isEmpty() && stationList.size() > 0) {
				stationList.clear();
			}
			stationList.addAll(mDetailsBean.getList());

			if (flag == 1) {
				alarmStationList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
				if (!alarmStationList.isEmpty() && alarmStationList.size() > 0) {
					alarmStationList.clear();
				}
				if (!stationList.isEmpty() && stationList.size() > 0) {
					// Copies the stops after the nearest one; for example, nearest index 3 on a
					// 10-stop line gives indexes 4 to 9.
					for (int i = minDistanceStationIndex + 1; i < stationList.size(); i++) {
						alarmStationList.add(stationList.get(i));
					}
				}
			}

		} else {
			mListView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
