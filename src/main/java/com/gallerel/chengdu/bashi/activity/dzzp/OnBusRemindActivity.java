/*
 * Sets or deletes a boarding reminder for one bus line. initData reads the line, station, vehicle
 * GPS number and coordinates from the launching Intent. It then looks up a stored reminder keyed
 * by line name, line type and remindFlag, which supplies the distance and, when the Intent has no
 * station, the station, coordinates and GPS number. The distance row opens OnStationListActivity,
 * whose result updates the distance text and alarmDis. Saving sends the reminder to the server
 * and, on status 101, inserts or updates the local row and closes the screen; deleting cancels it
 * on the server and removes the row.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.Status;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class OnBusRemindActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, rightView,lineTv,stationTv,
	lacationTv,stationDistanceTv;
	private String lineName,endSattion,stationName,stationDistance,dbSaveAlarmtime;

	private int lineType,onAlarmStationNumber;

	/**
	 * Never changed in this class; it is the third key, with line name and line type, in every
	 * query, insert, update and delete here.
	 */
	private int remindFlag = 1;
	/**
	 * Come from the Intent or the stored row; they are written to the database but not sent to the
	 * server.
	 */
	private String lat,lon;
	private LinearLayout deleteRemindLayout;

	/**
	 * Stored reminder for this line, or null; on a successful save, null means a new row is
	 * inserted and non-null means the existing row is updated.
	 */
	private AlarmRemindDataBaseBean mAlarmBean;
	/**
	 * Station count sent to the server. The default of 1 matches the default one-station text set
	 * in initData; a stored reminder or a result from OnStationListActivity changes it.
	 */
	private int alarmDis = 1;


	/**
	 * Created in initData and used by the save and delete callbacks for all local reads and
	 * writes.
	 */
	private DbManager dbManager;


	// 控制loading框
	private ProgressLoadingDialog mDialogProgress;

	// 车辆GPS编号
	private String gpsNumber = "";
	// 上次距离（数据库需要）
	private String gpsNumberDistance = "";
	


	/**
	 * initView must run before initData, because initData writes into the views that initView
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electron_onbus_remind_main);
		initView();
		initData();
	}



	/**
	 * The header back and save layouts, the distance row and the delete row all route their clicks
	 * to onClick.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		rightView = (TextView) findViewById(R.id.electron_header_rightTv);
		findViewById(R.id.electron_header_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout)
		.setOnClickListener(this);

		lineTv = (TextView)findViewById(R.id.electron_onbus_remind_main_lineTv);
		stationTv = (TextView)findViewById(R.id.electron_onbus_remind_main_stationTv);
		lacationTv = (TextView)findViewById(R.id.electron_onbus_remind_main_lacationTv);

		stationDistanceTv = (TextView)findViewById(R.id.electron_onbus_remind_main_stationInfoTv);
		findViewById(R.id.electron_onbus_remind_main_stationDistanceLayout)
		.setOnClickListener(this);

		deleteRemindLayout = (LinearLayout)findViewById(R.id.electron_onbus_remind_main_deleteRemindLayout);
		deleteRemindLayout.setOnClickListener(this);

	}

	private void initData() {

		// 初始化dialog
		mDialogProgress = new ProgressLoadingDialog(
				OnBusRemindActivity.this, this.getResources().getString(
						R.string.loading));

		titleView.setText(R.string.electron_onbus_remind);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		rightView.setText(R.string.electron_save);

		// Bundle.getInt returns 0 for a missing key, so an Intent without onAlarmStationNumber
		// gives an empty list in OnStationListActivity.
		lineName = this.getIntent().getExtras().getString("lineName");
		endSattion = this.getIntent().getExtras().getString("endSattion");
		stationName = this.getIntent().getExtras().getString("stationName");
		lineType = this.getIntent().getExtras().getInt("lineType");
		// 获取车辆GPS编号
		gpsNumber = this.getIntent().getExtras().getString("gpsNumber");
		onAlarmStationNumber = this.getIntent().getExtras().getInt("onAlarmStationNumber");
		lat=this.getIntent().getExtras().getString("lat");
		lon=this.getIntent().getExtras().getString("lon");


		lineTv.setText(lineName+"");
		stationTv.setText(""+(endSattion));
		dbManager = DbManager.getInstance(OnBusRemindActivity.this);
		// A stored reminder for this line sets the displayed distance, and gives lat, lon and
		// gpsNumber when the Intent brings no station.
		mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
		// Default one-station text; it is replaced below when a stored reminder exists.
		stationDistance=this.getResources().getString(R.string.on_alarm_station_dist_one);

		if(null!=mAlarmBean){
			deleteRemindLayout.setVisibility(View.VISIBLE);
			stationDistanceTv.setText(mAlarmBean.getStationDistance());
			stationDistance= mAlarmBean.getStationDistance();
			// Keeps the stored station count so that saving again without opening the list resends
			// the same value.
			alarmDis = mAlarmBean.getSetAlarmDis();
			// Stored coordinates and GPS number are used only when the Intent brought no station;
			// otherwise the Intent's values are kept.
			if(stationName == null){
				lat = mAlarmBean.getLat();
				lon =mAlarmBean.getLon();
				// 获取车辆GPS编号
				gpsNumber = mAlarmBean.getGpsNumber();
			}
			// 获取上次距离
			gpsNumberDistance = mAlarmBean.getGpsNumberDistance();
			// 保存时间
			dbSaveAlarmtime=mAlarmBean.getSaveAlarmTime();
		}else{
			deleteRemindLayout.setVisibility(View.INVISIBLE);
		}
		// The station label comes from the Intent first, then the stored row, else it is blank; in
		// the blank case stationName stays null, so onClick refuses to save.
		if(stationName != null){
			lacationTv.setText(stationName+"");
		}else{
			if(mAlarmBean != null){
				stationName=mAlarmBean.getStationName();
				lacationTv.setText(mAlarmBean.getStationName()+"");
			}else{
				lacationTv.setText("");
			}
		}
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
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_backLayout) {
			finish();
		}else if(v.getId() == R.id.electron_header_rightLayout){

			// TextUtils.isEmpty is true for both null and "", so a save needs a station from the
			// Intent or the stored row.
			if(TextUtils.isEmpty(stationName)){
				ToastUtil.showToastMessage(OnBusRemindActivity.this,"请先设置上车提醒站距");
				return;
			}

			setOnBusAlarm();



		}else if(v.getId() == R.id.electron_onbus_remind_main_stationDistanceLayout){
			Intent intent = new Intent(OnBusRemindActivity.this, OnStationListActivity.class);
			intent.putExtra("onAlarmStationNumber", onAlarmStationNumber);
			// Passes the current distance text so the list can preselect the entry whose label
			// equals it.
			intent.putExtra("stationDistance", stationDistance);
			this.startActivityForResult(intent, 30);
		}else if(v.getId() == R.id.electron_onbus_remind_main_deleteRemindLayout){
			cancelOnBusAlarm();
		}
	}

	/**
	 * Only request code 30 with result code 31 is handled; OnStationListActivity's finishMySelf
	 * always sets 31 and both extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			if(requestCode == 30 && resultCode == 31){
				stationDistanceTv.setText(data.getExtras().getString("remindInfo"));
				stationDistance = data.getExtras().getString("remindInfo");
				alarmDis = data.getExtras().getInt("alarmDis");
			}
		}
	}


	/**
	 * 设置上车提醒
	 */
	void setOnBusAlarm(){
		showDialog();
		// Numbers are sent as strings, e.g. alarmDis 3 becomes "3"; the server identifies the
		// vehicle by gpsNumber.
		ElectronApis.setOnBusAlarm(this, lineName, gpsNumber, lineType+"", alarmDis+"", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(OnBusRemindActivity.this,
						OnBusRemindActivity.this.getResources()
								.getString(R.string.no_net));
				disDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null){
					String s = responseInfo.result;
					if (!TextUtils.isEmpty(s)) {//先获取到Json结果数据
						Status status=JSON.parseObject(s,Status.class);
						// 101 is the only status treated as success; on any other status the
						// screen stays open and shows the server's message.
						if(status != null && status.getStatus() == 101){
							//更新数据库
							if(mAlarmBean == null){
								ToastUtil.showToastMessage(OnBusRemindActivity.this,
										OnBusRemindActivity.this.getResources().getString(R.string.elec_bus_remind_message));
								// This bean is a local that shadows the field, so the field stays
								// null; the screen finishes right after, so the field is not read
								// again.
								AlarmRemindDataBaseBean mAlarmBean=new AlarmRemindDataBaseBean();
								mAlarmBean.setLineName(lineName);
								mAlarmBean.setLineType(lineType);
								mAlarmBean.setRemindFlag(remindFlag);
								mAlarmBean.setStationDistance(stationDistance);
								mAlarmBean.setStationName(stationName);
								mAlarmBean.setLat(lat);
								mAlarmBean.setLon(lon);
								mAlarmBean.setSetAlarmDis(alarmDis);
								mAlarmBean.setGpsNumber(gpsNumber);
								mAlarmBean.setGpsNumberDistance(gpsNumberDistance);
								// The save time is the current time in milliseconds.
								mAlarmBean.setSaveAlarmTime(SystemUtil.getCurrentTimeMillis());
								dbManager.insertAlarmSetInfo(mAlarmBean);
								deleteRemindLayout.setVisibility(View.VISIBLE);
							}else{
								ToastUtil.showToastMessage(OnBusRemindActivity.this,
										OnBusRemindActivity.this.getResources().getString(R.string.elec_bus_remind_message));
								// Updates the row found by the same line name, line type and
								// remindFlag key that initData queried.
								dbManager.updateAlarmSetInfo(lineName, lineType,
										remindFlag, stationName, stationDistance, lat, lon,
										alarmDis, SystemUtil.getCurrentTimeMillis(),gpsNumber,
										gpsNumberDistance);
								deleteRemindLayout.setVisibility(View.VISIBLE);
							}
							OnBusRemindActivity.this.finish();
						}else{
							ToastUtil.showToastMessage(OnBusRemindActivity.this, status.getMsg());
						}
					}
				}
				// Runs after every success callback, whatever the status, so the dialog shown in
				// setOnBusAlarm is closed.
				disDialog();
			}
		});
	}
	/**
	 * 删除上车提醒
	 */
	void cancelOnBusAlarm(){
		// The server cancels by gpsNumber alone, while the local row is removed by the line key.
		showDialog();
		ElectronApis.cancelOnBusAlarm(this, gpsNumber, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null){
					String s = responseInfo.result;
					if (!TextUtils.isEmpty(s)) {//先获取到Json结果数据
						Status status=JSON.parseObject(s,Status.class);
						if(status != null && status.getStatus() == 101){


							ToastUtil.showToastMessage(OnBusRemindActivity.this,
									OnBusRemindActivity.this.getResources().getString(R.string.elec_bus_remind_message_delete));
							//更新数据库
							dbManager.deleteAlarmSetInfo(lineName, lineType,remindFlag);
							deleteRemindLayout.setVisibility(View.INVISIBLE);
							// Re-reading after the delete sets mAlarmBean to whatever row remains,
							// so a later save inserts when none is left.
							mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
						}
					}
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(OnBusRemindActivity.this,
						OnBusRemindActivity.this.getResources()
								.getString(R.string.no_net));
				disDialog();
			}
		});
	}
	/**
	 * Each network call shows this dialog before the request; the callbacks close it.
	 */
	private void showDialog() {
		mDialogProgress.show();
	}

	private void disDialog() {
		mDialogProgress.dissmiss();
	}
}
