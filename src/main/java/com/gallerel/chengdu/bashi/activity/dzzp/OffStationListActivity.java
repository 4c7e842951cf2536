/*
 * Shows a single-choice list and, when the user goes back, returns the choice to the caller. With
 * flag 1 it lists the cached line's stations after minDistanceStationIndex and returns the picked
 * station's name and gpsnumber with result code 11. With flag 2 it lists the two remind-distance
 * options and returns the option text and its index with result code 21. The current choice lives
 * in the adapter's position list, which is read and written by preselection in initData, taps in
 * onItemClick and finishMySelf.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.OffStationDistanceListViewAdapter;
import com.gallerel.chengdu.bashi.adapter.dzzp.OffStationListViewAdapter;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择下车站列表和闹铃提醒信息
 */
public class OffStationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	
	private ListView mListView;
	private List<String> mList;
	
	/***用于闹铃添加***/
	private String lineDetalisJsonStr;
	/**
	 * stationList holds every station of the line. alarmStationList holds only those after
	 * minDistanceStationIndex and is what the station list shows, so its positions are offset by
	 * minDistanceStationIndex + 1 against stationList.
	 */
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList,alarmStationList=new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
	/**下车站*/
	private String stationName,stationDistance,gpsNumber ;
	/**
	 * With flag 1 the user picks an off station; any other value picks a remind distance. initData
	 * overwrites the default from the Intent.
	 */
	private int flag=1,alarmDistance=1;
	LinearLayout listVeiwLayout,lineViewLayout;
	
	
	private int minDistanceStationIndex=-1;



	private List<Integer> posList;
	private OffStationListViewAdapter mAdapter;
	private OffStationDistanceListViewAdapter disAdapter;
	

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.off_station_list_main);
			initView();
			initData();
		}
	private void initView() {
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout).setVisibility(View.INVISIBLE);
		mListView = (ListView) findViewById(R.id.off_station_list_main_listVeiw);
		mListView.setOnItemClickListener(this);
		listVeiwLayout=(LinearLayout) findViewById(R.id.off_station_list_main_listVeiwLayout);
		lineViewLayout = (LinearLayout) findViewById(R.id.off_station_list_main_lineViewLayout);//    灰线
	}

	private void initData() {
		flag=getIntent().getExtras().getInt("flag");
		// Must be read before the JSON is parsed, because analyzeLineDetalisData uses it to cut
		// the station list.
		minDistanceStationIndex = getIntent().getExtras().getInt("minDistanceStationIndex");
		gpsNumber = getIntent().getExtras().getString("gpsNumber");
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		stationList=new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		mList = new ArrayList<String>();

		// The order of these options fixes the returned setAlarmDistance: index 0 is the arrive
		// option, index 1 the one-station-earlier option.
		mList.add(getResources().getString(R.string.electron_alarm_arriveStation));
		mList.add(getResources().getString(R.string.electron_alarm_earlierOneStation));

		//数据处理
		lineDetalisJsonStr = StorageUtil.getElectronLineDetailsData(this);
		// With no cached JSON no adapter is set. finishMySelf then returns the no-selection
		// values.
		if(!TextUtils.isEmpty(lineDetalisJsonStr)){
			analyzeLineDetalisData(lineDetalisJsonStr,flag);
			if(flag!=1){
				titleView.setText(R.string.electron_alarm_station_distance);
				disAdapter=new OffStationDistanceListViewAdapter(this);
				mListView.setAdapter(disAdapter);
				stationDistance=getIntent().getExtras().getString("stationDistance");
				// Preselects the option whose text equals the passed distance text. For example,
				// the arrive text selects position 0.
				for(int i=0;i<mList.size();i++){
					if(mList.get(i).equals(stationDistance)){
						posList=disAdapter.getPosList();
						posList.add(i);
						disAdapter.setPosList(posList);
						break;
					}
				}
			}else{
				titleView.setText(R.string.electron_alarm_off_station);
				mAdapter = new OffStationListViewAdapter(this);
				mListView.setAdapter(mAdapter);
				getIntent().getExtras().getInt("alarmDis");
                // An empty slice, for example when minDistanceStationIndex is the last station,
                // hides the list and its divider line.
                if(alarmStationList.isEmpty()||alarmStationList.size()<=0){
                	listVeiwLayout.setVisibility(View.GONE);
                	lineViewLayout.setVisibility(View.GONE);
                }else{
                	// Preselects the earlier pick by gpsnumber. The stored position is relative to
                	// alarmStationList.
                	for(int i=0;i<alarmStationList.size();i++){
                		if(alarmStationList.get(i).gpsnumber.equals(gpsNumber)){
                			posList=mAdapter.getPosList();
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
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The adapters get their data on each resume, after initData has created them.
		if (flag == 1 && mAdapter != null) {
			mAdapter.setList(alarmStationList, minDistanceStationIndex);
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			finishMySelf();
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is not passed on, so the result is always set before finishing.
		return true;

	}

	private void finishMySelf() {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		if (flag == 1) {
			posList = mAdapter != null ? mAdapter.getPosList() : new ArrayList<Integer>();
			if (!posList.isEmpty() && posList.size() > 0) {
				if(!stationList.isEmpty()&&stationList.size()>0){
					// Maps the list position back to stationList by adding minDistanceStationIndex
					// + 1. For example, index 2 and tapped position 0 give station 3.
					bundle.putString("stationName", stationList.get(posList.get(0)+minDistanceStationIndex+1).station);
					bundle.putString("gpsNumber",  stationList.get(posList.get(0)+minDistanceStationIndex+1).gpsnumber);
				}else{
					bundle.putString("gpsNumber", "");
					bundle.putString("stationName", "请选择");
				}
			} else {
				// 请选择 with an empty gpsNumber tells OffBusRemindActivity that no station is
				// chosen.
				bundle.putString("stationName", "请选择");
				bundle.putString("gpsNumber", "");
			}
			mIntent.putExtras(bundle);
			// 11 here and 21 below are the values OffBusRemindActivity compares with its
			// RESULT_CODE fields.
			setResult(11, mIntent);
		} else if (flag == 2) {
			posList = disAdapter != null ? disAdapter.getPosList() : new ArrayList<Integer>();
			if (!posList.isEmpty() && posList.size() > 0) {
				// The returned distance is the option index. With no selection, the arrive text
				// and 0 are returned.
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
		// Tapping the selected row clears it, tapping another row replaces it, and tapping with
		// nothing selected adds it, so a single selection is kept.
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

	private void analyzeLineDetalisData(String jsonStr,int flag){
		// Parses the stored lineDetalisJsonStr. With status 101 its stations replace stationList;
		// otherwise the list views are hidden.
		ElectronLineDetailsBean mDetailsBean = JSON.parseObject(lineDetalisJsonStr, ElectronLineDetailsBean.class);//解析线路详情
		if (mDetailsBean.getStatus()==101) {
			    if(!stationList.isEmpty()&&stationList.size()>0){
			    	    stationList.clear();
			    }
			     stationList.addAll(mDetailsBean.getList());
			     if (flag == 1) {
						// For flag 1, a fresh list is built from index minDistanceStationIndex + 1
						// onward. For example, 6 stations and index 2 give stations 3 to 5.
						alarmStationList = new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
						if(!alarmStationList.isEmpty()&&alarmStationList.size()>0){
							alarmStationList.clear();
						}
						if(!stationList.isEmpty()&&stationList.size()>0){
							for(int i=minDistanceStationIndex+1;i<stationList.size();i++){
								alarmStationList.add(stationList.get(i));
							}
						}
			     }
		}else{
			mListView.setVisibility(View.GONE);
        	listVeiwLayout.setVisibility(View.GONE);
        	lineViewLayout.setVisibility(View.GONE);
		}
	}
}
