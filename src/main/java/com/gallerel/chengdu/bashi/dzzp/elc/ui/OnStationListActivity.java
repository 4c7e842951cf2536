/*
 * Picker for how many stations ahead the reminder fires. It builds one label per station count,
 * from 1 up to a limit of five. It preselects the row whose label equals the text passed in. The
 * selection lives in the adapter's position list, which row clicks keep at no more than one entry.
 * Leaving by the header back button or the back key returns result code 31 with the chosen label
 * and its count.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.OnStationListViewAdapter;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnStationListActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
	private TextView titleView ; 
	private ListView				mListView ;
	private OnStationListViewAdapter mAdapter ;
	private List<String>			mList ;
	private List<Integer>			posList ;
	private int alarmDis = 0;
	private int onAlarmStationNumber;
	private String stationDistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.off_station_list_main);
		initView();
		initData();
	}
	
	private void initView(){
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.off_station_list_main_listVeiw);
		mListView.setOnItemClickListener(this);
	}
	
	private void initData(){
		mList = new ArrayList<String>();
		titleView.setText(R.string.electron_alarm_station_distance);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mAdapter = new OnStationListViewAdapter(this);
		mListView.setAdapter(mAdapter);
		onAlarmStationNumber = getIntent().getExtras().getInt("onAlarmStationNumber");
		stationDistance = getIntent().getExtras().getString("stationDistance");
		// A count of zero or less gives an empty list. A count of 8 is capped to give five rows,
		// from "距离 1 站" to "距离 5 站".
		if(onAlarmStationNumber > 0) {
			if(onAlarmStationNumber > 5) {
				onAlarmStationNumber = 5;
			}
			for (int i = 1; i <= onAlarmStationNumber; i++) {
				mList.add("距离 "+i + " 站");
			}
		}
		// Matching is by exact text, so a passed label not in the list leaves no row selected.
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).equals(stationDistance)) {
				posList = mAdapter.getPosList();
				posList.add(i);
				mAdapter.setPosList(posList);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The list is handed to the adapter on each resume.
		mAdapter.setList(mList);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.electron_header_backLayout) {
			finishMySelf();
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finishMySelf();
				break;
			}
		}
		
		// finishMySelf has already set the result and requested finish before the default back
		// handling runs.
		return super.onKeyDown(keyCode, event);
	}

	private void finishMySelf(){
		Intent mIntent = new Intent();  
		Bundle bundle = new Bundle();
		posList = mAdapter.getPosList();
		// Example: if the position list holds [2], the result is the label "距离 3 站" with alarmDis
		// 3. An empty list falls back to the default label and 1.
		if(!posList.isEmpty() && posList.size() > 0) {
			bundle.putString("remindInfo",mList.get(posList.get(0)));
			bundle.putInt("alarmDis",posList.get(0)+1);
		}else {
			bundle.putString("remindInfo",getResources().getString(R.string.on_alarm_station_dist_one));
			bundle.putInt("alarmDis",1);
		}
		mIntent.putExtras(bundle);  
		// Code 31 must match the check in OnBusRemindActivity.onActivityResult.
		this.setResult(31, mIntent); 
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the selected row clears it, and tapping another row replaces it, so at most one
		// position is ever held.
		posList = mAdapter.getPosList();
		if(!posList.isEmpty() && posList.size() > 0) {
			if(posList.get(0) == position) {
				posList.remove(0);
			} else {
				posList.remove(0);
				posList.add(position);
			}
		} else {
			posList.add(position);
		}
		mAdapter.setPosList(posList);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
