/*
 * Lets the user set, change or delete a get-off reminder for one bus line and direction, stored in
 * the local database under remind flag 2. The line name, destination and direction come from the
 * launching intent, and an existing record for that key fills the screen and reveals the delete
 * control. The stop and the how-many-stops-early choice are both picked in OffStationListActivity
 * through startActivityForResult, and each reply also reloads the line's station list from the
 * shared-preferences cache. Saving works out which stop's coordinates trigger the alarm, inserts
 * or updates the record, restarts OffBusAlarmService and adds per-station boarding rows when the
 * line has none.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.service.OffBusAlarmService;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.tool.enity.ElectronLineDetailsBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OffBusRemindActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView, rightView;
	private TextView lineTv, stationTv, offStationTv, stationDistanceTv;
	private LinearLayout deleteRemindLayout;
	private String lineName;// 线路名称
	private String endSattion;// 开往的站点名称
	private int lineType;// 线路方向类型
	private int minDistanceStationIndex;
	public int FLAG_OFF_STATION = 1;// 选择下车站台
	/**
	 * The result codes must equal the literals 11 and 21 that OffStationListActivity passes to
	 * setResult, because onActivityResult ignores a reply unless both its request and result codes
	 * match.
	 */
	public int REQUEST_CODE_OFF_STATION = 10;
	public int RESULT_CODE_OFF_STATION = 11;

	public int FLAG_STATION_INFO = 2;// 选择站台信息(距离几站)
	public int REQUEST_CODE_STATION_INFO = 20;
	public int RESULT_CODE_STATION_INFO = 21;

	private String stationName = null;// 选择的下车站台
	/**
	 * Defaults to the same label the picker returns when nothing is chosen; this text is what is
	 * shown and saved, while setAlarmDistance holds the matching numeric choice.
	 */
	private String stationDistance = "到站";

	private DbManager dbManager;
	private AlarmRemindDataBaseBean mAlarmBean;
	private int remindFlag = 2;// 提醒类型，此处为下车提醒

	private String seletedStationLatStr = "";// 下车选择站点的纬度
	private String seletedStationLonStr = "";// 下车选择站点的经度

	private int setAlarmDistance = 0;// 选择距离几站的数值（0到该站，1离我一站）

	private String gpsNumber = "";// 下车站台站台编码
	/**
	 * Set on save: it equals gpsNumber when reminding on arrival, and otherwise holds the code of
	 * the stop just before it in stationList.
	 */
	private String gpsNumberDistance = "";// 站台距离站台编码

	/**
	 * Filled only from the cached line details, by onActivityResult or loadStationList, so it
	 * stays empty until a picker replies or a save reloads it.
	 */
	private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList;// 当前线路站点集合
	private String dbSaveAlarmtime;// 数据库保存的闹铃设置时间

	private ArrayList<AlarmRemindDataBaseBean> onBusList;// 该线路的上车数据集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electron_offbus_remind_main);
		initView();
		initData();
	}

	/** 初始化View控件 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		rightView = (TextView) findViewById(R.id.electron_header_rightTv);
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		
		lineTv = (TextView) findViewById(R.id.electron_offbus_remind_main_lineTv);
		stationTv = (TextView) findViewById(R.id.electron_offbus_remind_main_stationTv);
		findViewById(R.id.electron_offbus_remind_main_offStationLayout).setOnClickListener(this);
		offStationTv = (TextView) findViewById(R.id.electron_offbus_remind_main_offStationTv);
		findViewById(R.id.electron_offbus_remind_main_stationDistanceLayout).setOnClickListener(this);
		stationDistanceTv = (TextView) findViewById(R.id.electron_offbus_remind_main_stationInfoTv);
		deleteRemindLayout=(LinearLayout) findViewById(R.id.electron_offbus_remind_main_deleteRemindLayout);
		deleteRemindLayout.setOnClickListener(this);
	}

	/** 初始化数据 */
	private void initData() {
		stationList=new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
		// The launching intent must carry extras with lineName, endSattion and lineType, plus
		// minDistanceStationIndex, which the picker launches read later.
		lineName = getIntent().getExtras().getString("lineName");
		endSattion = getIntent().getExtras().getString("endSattion");
		lineType = getIntent().getExtras().getInt("lineType");

		titleView.setText(R.string.electron_offbus_remind);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 字体

		rightView.setText(R.string.electron_save);
		rightView.setTextColor(getResources().getColor(R.color.orange));
		findViewById(R.id.electron_header_rightLayout).setOnClickListener(this);

		lineTv.setText(lineName + "");
		stationTv.setText("开往 " + endSattion);

		dbManager = DbManager.getInstance(this);

		// There is one reminder per line name, direction and remind flag; a hit restores every
		// saved selection, so saving again without changes writes the same values back.
		mAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
		if (mAlarmBean != null) {
			deleteRemindLayout.setVisibility(View.VISIBLE);

			stationDistance = mAlarmBean.getStationDistance();
			stationDistanceTv.setText(mAlarmBean.getStationDistance());

			stationName = mAlarmBean.getStationName();
			offStationTv.setText(stationName + "");

			seletedStationLatStr = mAlarmBean.getLat();
			seletedStationLonStr = mAlarmBean.getLon();

			setAlarmDistance = mAlarmBean.getSetAlarmDis();

			gpsNumber=mAlarmBean.getGpsNumber();
			gpsNumberDistance=mAlarmBean.getGpsNumberDistance();
			
			dbSaveAlarmtime=mAlarmBean.getSaveAlarmTime();
		} else {
			deleteRemindLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_backLayout) {
			finish();
		} else if (v.getId() == R.id.electron_header_rightLayout) {
			// Saving requires a chosen stop: stationName is null until it is picked or restored,
			// and the picker's "请选择" reply resets it to null.
			if (!TextUtils.isEmpty(stationName)) {
				
				//根据选择的下车站台，找到站台名称对应的经纬度
				for (int i = 0; i < stationList.size(); i++) {
				  if(stationList.get(i).gpsnumber.equals(gpsNumber)){
					  if(setAlarmDistance==0||i==0){
					     gpsNumberDistance=stationList.get(i).gpsnumber;
					     // Null coordinates are replaced with empty strings in the list item
					     // itself, so the saved record gets "" rather than null for lat or lon.
					     if(stationList.get(i).lat==null){
					    	 stationList.get(i).lat="";
					     }
					     seletedStationLatStr=stationList.get(i).lat;
					     if(stationList.get(i).lon==null){
					    	 stationList.get(i).lon="";
					     }
					     seletedStationLonStr=stationList.get(i).lon;
					  }else{
						  gpsNumberDistance=stationList.get(i-1).gpsnumber;
						  if(stationList.get(i-1).lat==null){
							  stationList.get(i-1).lat="";
						  }
						  seletedStationLatStr=stationList.get(i-1).lat;
						  if(stationList.get(i-1).lon==null){
							  stationList.get(i-1).lon="";
						  }
						  seletedStationLonStr=stationList.get(i-1).lon;
					  }
					  break;
				  }
				}
				
				
				// Decides between insert and update from the database's current state rather than
				// from the bean loaded in initData.
				mAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
				if (mAlarmBean == null) {
					ToastUtil.showToastMessage(this, "保存成功");
					AlarmRemindDataBaseBean bean = new AlarmRemindDataBaseBean();
					bean.setLineName(lineName);
					bean.setLineType(lineType);
					bean.setRemindFlag(remindFlag);
					bean.setStationDistance(stationDistance);
					bean.setStationName(stationName);
					bean.setLat(seletedStationLatStr);
					bean.setLon(seletedStationLonStr);
					bean.setSetAlarmDis(setAlarmDistance);
					
					bean.setGpsNumber(gpsNumber);
					bean.setGpsNumberDistance(gpsNumberDistance);
					bean.setSaveAlarmTime(SysUtils.getCurrentTimeMillis());
					dbManager.insertAlarmSetInfo(bean);
					deleteRemindLayout.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showToastMessage(this, "修改成功");
					dbManager.updateAlarmSetInfo(lineName, lineType, remindFlag, stationName, stationDistance, seletedStationLatStr, seletedStationLonStr, setAlarmDistance,
							 SysUtils.getCurrentTimeMillis(),gpsNumber,gpsNumberDistance);
					deleteRemindLayout.setVisibility(View.VISIBLE);
				}
				mAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
				
				// Started only after the insert or update has completed, so the row already exists
				// when the service starts.
				OffBusAlarmService.startService(this);
				
				//查看该线路是否有上车数据，如果没有，则存入所有站点
				if(stationList.isEmpty()){
					loadStationList();
				}
				onBusList=dbManager.queryIsOnBusDataByLineNameAndLineType(lineName, lineType);
				// Adds one row per station, with its code and coordinates (null becoming ""), only
				// when the line has no boarding rows yet, so repeated saves add no duplicates.
				if(onBusList.isEmpty()||onBusList.size()==0){
					for(int i=0;i<stationList.size();i++){
						AlarmRemindDataBaseBean tempBean=new AlarmRemindDataBaseBean();
						tempBean.setLineName(lineName);
						tempBean.setLineType(lineType);
						tempBean.setGpsNumber(stationList.get(i).gpsnumber);
					   
					     if(stationList.get(i).lat==null){
					    	 tempBean.setLat("");
					     }else{
					    	 tempBean.setLat(stationList.get(i).lat);
					     }
					    
					     
					     if(stationList.get(i).lon==null){
					    	 tempBean.setLon("");
					     }else{
					    	 tempBean.setLon(stationList.get(i).lon);
					     }
					     
					     dbManager.addIsOnBusData(tempBean);
					}
				}
				finish();
			} else {
				ToastUtil.showToastMessage(this, "请选择下车站台");
			}
		} else if (v.getId() == R.id.electron_offbus_remind_main_offStationLayout) {
			Intent intent = new Intent(this, OffStationListActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("flag", FLAG_OFF_STATION);
			mBundle.putString("gpsNumber", gpsNumber);
			// The picker gets the saved alarm distance (0 when no reminder exists) and the
			// caller's minDistanceStationIndex, which decides where its stop list starts.
			mBundle.putInt("alarmDis", mAlarmBean == null ? 0 : mAlarmBean.getSetAlarmDis());
			mBundle.putInt("minDistanceStationIndex",getIntent().getExtras().getInt("minDistanceStationIndex"));
			intent.putExtras(mBundle);
			startActivityForResult(intent, REQUEST_CODE_OFF_STATION);
		} else if (v.getId() == R.id.electron_offbus_remind_main_stationDistanceLayout) {
			Intent intent = new Intent(this, OffStationListActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("flag", FLAG_STATION_INFO);
			mBundle.putString("stationDistance", stationDistance);
			mBundle.putString("gpsNumber", gpsNumber);
			mBundle.putInt("minDistanceStationIndex",getIntent().getExtras().getInt("minDistanceStationIndex"));
			intent.putExtras(mBundle);
			startActivityForResult(intent, REQUEST_CODE_STATION_INFO);
		}else if(v.getId()==R.id.electron_offbus_remind_main_deleteRemindLayout){//删除当前的闹铃
			ToastUtil.showToastMessage(this, "删除提醒");
			// Removes the reminder row; the re-query below then leaves mAlarmBean null, so a later
			// stop-picker launch sends alarm distance 0 and a later save inserts rather than
			// updates.
			dbManager.deleteAlarmSetInfo(lineName, lineType, remindFlag);
			deleteRemindLayout.setVisibility(View.INVISIBLE);
			// 闹铃删除后重新开启服务
			OffBusAlarmService.startService(this);
			mAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
			//如果删除当前的下车提醒,则同时删除该条线路上车提醒数据
			dbManager.deleteIsOnBusData(lineName, lineType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data means the picker closed without a result. A "请选择" reply means no stop is
		// selected, and it clears the stop and its code so that saving is refused.
		if (data != null) {
			if ((requestCode == REQUEST_CODE_OFF_STATION)
					&& (resultCode == RESULT_CODE_OFF_STATION)) {
				offStationTv.setText(data.getExtras().getString("stationName"));
				
				if(data.getExtras().getString("stationName").equals("请选择")){
					stationName = null;
					 seletedStationLatStr = "";
					 seletedStationLonStr = "";
					 gpsNumber="";
				}else{
					stationName = data.getExtras().getString("stationName");
					gpsNumber=data.getExtras().getString("gpsNumber");
				}
				
			
			} else if ((requestCode == REQUEST_CODE_STATION_INFO)
					&& (resultCode == RESULT_CODE_STATION_INFO)) {
				stationDistanceTv.setText(data.getExtras().getString(
						"remindInfo"));
				stationDistance = data.getExtras().getString("remindInfo");
				setAlarmDistance = data.getExtras().getInt("setAlarmDistance");
			}
			
			// After any reply the full station list is reloaded from the cache, replacing its old
			// contents, so the save path matches codes against the current line details; status
			// 101 marks usable data.
			String lineDetalisJson = SharePreferceUtil.getInstance(
					OffBusRemindActivity.this, "electronBusLineDetails")
					.getString("electronBusLineDetailsKey");
			ElectronLineDetailsBean mDetailsBean = JSON.parseObject(
					lineDetalisJson, ElectronLineDetailsBean.class);
			if (mDetailsBean.getStatus() == 101) {
				if(!stationList.isEmpty()&&stationList.size()>0){
					stationList.clear();
				}
				stationList.addAll(mDetailsBean.getList());
			}
		}

	}

	/** 从缓存读取当前线路站点集合 */
	private void loadStationList() {
		// Appends rather than replaces, which is why the save path calls it only while stationList
		// is empty.
		String lineDetalisJson = SharePreferceUtil.getInstance(
				OffBusRemindActivity.this, "electronBusLineDetails")
				.getString("electronBusLineDetailsKey");
		ElectronLineDetailsBean mDetailsBean = JSON.parseObject(
				lineDetalisJson, ElectronLineDetailsBean.class);
		if (mDetailsBean != null && mDetailsBean.getStatus() == 101) {
			stationList.addAll(mDetailsBean.getList());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs onResume and onPause reported as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
