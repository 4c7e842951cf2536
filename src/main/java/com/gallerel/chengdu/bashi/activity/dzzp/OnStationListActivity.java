/*
 * Lists how many stations ahead a boarding reminder can fire and returns the user's choice to the
 * caller. initData builds the labels "1 站" upward, up to the Intent's onAlarmStationNumber capped
 * at 5, and preselects the label equal to the passed stationDistance text. The first entry of the
 * adapter's position list is the selection; onItemClick clears it or replaces it. Back, from the
 * header or the key, goes through finishMySelf, which returns result code 31 with the label and
 * its station count.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.OnStationListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName：OnStationListActivity
 * 
 * Descripion：上车站列表类OnStationListActivity
 *
 */
public class OnStationListActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener{

	private TextView titleView;
	private ListView mListView;
	private OnStationListViewAdapter mAdapter;
	private List<String> mList;
	private List<Integer> posList;
	private int onAlarmStationNumber;
	private String stationDistance;
	private int alarmDis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.off_station_list_main);
		initView();
		initData();
	}

	private void initView(){
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);

		findViewById(R.id.electron_header_backLayout)
		.setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.off_station_list_main_listVeiw);
		mListView.setOnItemClickListener(this);
	}

	private void initData(){
		mList = new ArrayList<String>();


		titleView.setText(R.string.electron_alarm_station_distance);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mAdapter = new OnStationListViewAdapter(OnStationListActivity.this);
		mListView.setAdapter(mAdapter);

		onAlarmStationNumber = this.getIntent().getExtras().getInt("onAlarmStationNumber");
		stationDistance= this.getIntent().getExtras().getString("stationDistance");
		// A count of 0 or less leaves the list empty; e.g. 8 is capped to 5, giving "1 站" to "5
		// 站".
		if(onAlarmStationNumber > 0){
			if(onAlarmStationNumber > 5){
				onAlarmStationNumber = 5;
			}
			for (int i = 1; i <= onAlarmStationNumber; i++) {
				mList.add(i+" 站");
			}
		}

		// The preselection needs an exact string match; e.g. stationDistance "3 站" selects index
		// 2. At most one index is added here because the loop breaks.
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).equals(stationDistance)){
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
		// Hands the labels to the adapter each time the screen resumes.
		mAdapter.setList(mList);

	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_backLayout) {
			finishMySelf();
		}
	}

	/**
	 * The result is set and finish is called before super handles the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK){ 
				finishMySelf();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The count is the index plus one; e.g. a selection at index 2 returns "3 站" and alarmDis 3.
	 */
	private void finishMySelf() {

		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		posList = mAdapter.getPosList();
		// With nothing selected, the caller gets the one-station default text and alarmDis 1.
		if(posList.isEmpty() || posList.size() <= 0){
			bundle.putString("remindInfo",this.getResources().getString(R.string.on_alarm_station_dist_one));
			bundle.putInt("alarmDis", 1);
		}else{
			bundle.putString("remindInfo",mList.get(posList.get(0)));
			bundle.putInt("alarmDis", posList.get(0)+1);
		}
		mIntent.putExtras(bundle);
		this.setResult(31, mIntent);
		this.finish();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Tapping the selected row clears the selection; tapping another row replaces the first entry
	 * with the new position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		posList = mAdapter.getPosList();
		if(posList.isEmpty() || posList.size() <= 0){
			posList.add(position);
		}else{
			if(posList.get(0) == position){
				// remove(int) removes by index here, so this drops the first entry, not the value
				// 0.
				posList.remove(0);
			}else{
				posList.remove(0);
				posList.add(position);
			}
		}
		mAdapter.setPosList(posList);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
