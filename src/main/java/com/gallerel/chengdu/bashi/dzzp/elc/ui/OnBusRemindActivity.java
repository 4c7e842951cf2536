/*
 * Lets the user create, change or remove an on-bus reminder for one bus line. onCreate reads the
 * line, station, GPS code and coordinates from the launching intent. It then looks up a saved
 * reminder with the same line name, line type and remindFlag, and uses it to fill whatever the
 * intent lacked. Tapping the distance row opens OnStationListActivity, and its result sets the
 * label and alarmDis. Saving sends the reminder to the server and, on success, inserts or updates
 * the local row and closes. Deleting removes it on the server and then locally, with a progress
 * dialog shown around each request.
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
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.tool.enity.Status;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OnBusRemindActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Also part of the key used to query, update and delete the local row, so this screen only
	 * touches reminders stored with flag 1.
	 */
	private int remindFlag = 1;		//提醒标志,1上车提醒
	private TextView titleView;
	private TextView rightView;
	private TextView lineTv, stationTv;
	private TextView lacationTv;
	private TextView stationDistanceTv;
	/**
	 * Shown in stationDistanceTv. It is passed to the picker to preselect the matching row, and is
	 * the text stored in the saved reminder.
	 */
	private String stationDistance ;		//提醒站距
	private LinearLayout deleteRemindLayout;

	private DbManager dbManager;
	private AlarmRemindDataBaseBean mAlarmBean;
	private String lineName;
	private String endSattion;
	private String stationName;
	private String lat;
	private String lon ;
	private int lineType;
	/**
	 * Changed by the picker result in onActivityResult and loaded from a saved reminder. Starts at
	 * 1, matching the default text loaded into stationDistance.
	 */
	private int alarmDis = 1;
	/**
	 * Passed to the picker, which offers between one and this many stations, up to five.
	 */
	private int onAlarmStationNumber ;
	private BusProgressDialog	 		mProgressDialog ;
	private String	gpsNumber = "";
	private String gpsNumberDistance = "";
	private String dbSaveAlarmtime ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electron_onbus_remind_main);
		initView();
		initData();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.electron_header_titleTv);
		rightView = (TextView) findViewById(R.id.electron_header_rightTv);
		findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_rightLayout).setOnClickListener(this);
		lineTv = (TextView)findViewById(R.id.electron_onbus_remind_main_lineTv);
		stationTv = (TextView)findViewById(R.id.electron_onbus_remind_main_stationTv);
		lacationTv = (TextView)findViewById(R.id.electron_onbus_remind_main_lacationTv);
		stationDistanceTv = (TextView)findViewById(R.id.electron_onbus_remind_main_stationInfoTv);
		findViewById(R.id.electron_onbus_remind_main_stationDistanceLayout).setOnClickListener(this);
		deleteRemindLayout = (LinearLayout)findViewById(R.id.electron_onbus_remind_main_deleteRemindLayout);
		deleteRemindLayout.setOnClickListener(this);
	}	
	
	private void initData() {
		titleView.setText(R.string.electron_onbus_remind);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		rightView.setText(R.string.electron_save);
		rightView.setTextColor(getResources().getColor(R.color.orange));
		
		// getString returns null for a missing key, and a null stationName later decides whether
		// the saved reminder's station is used. getInt returns 0 for a missing key.
		lineName = getIntent().getExtras().getString("lineName");
		endSattion = getIntent().getExtras().getString("endSattion");
		stationName = getIntent().getExtras().getString("stationName");
		lineType = getIntent().getExtras().getInt("lineType");
		gpsNumber = getIntent().getExtras().getString("gpsNumber");
		onAlarmStationNumber = getIntent().getExtras().getInt("onAlarmStationNumber");
		lat = getIntent().getExtras().getString("lat");
		lon = getIntent().getExtras().getString("lon");
		lineTv.setText(lineName+"");
		stationTv.setText("开往 "+endSattion);
		
		dbManager = DbManager.getInstance(this);
		// A saved reminder, if present, gives lat, lon and gpsNumber below only when the intent
		// brings no station, so saving again sends the code of the station shown.
		mAlarmBean = dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);

		// Default label, which stays in place when no saved reminder exists and the picker is
		// never opened.
		stationDistance =getResources().getString(R.string.on_alarm_station_dist_one);
		if(mAlarmBean != null) {
			deleteRemindLayout.setVisibility(View.VISIBLE);
			stationDistanceTv.setText(mAlarmBean.getStationDistance());
			stationDistance = mAlarmBean.getStationDistance();
			alarmDis = mAlarmBean.getSetAlarmDis();
			// The saved station, coordinates and GPS code are used only when the intent names no
			// station, so a newly chosen station wins over the stored one.
			if(stationName == null) {
				lat = mAlarmBean.getLat();
				lon = mAlarmBean.getLon();
				gpsNumber = mAlarmBean.getGpsNumber();
			}
			gpsNumberDistance = mAlarmBean.getGpsNumberDistance();
			dbSaveAlarmtime = mAlarmBean.getSaveAlarmTime();
		} else {
			deleteRemindLayout.setVisibility(View.INVISIBLE);
		}

		// Shows the station from the intent if present, otherwise the saved one, otherwise an
		// empty string.
		if(stationName != null) {
			lacationTv.setText(stationName+"");
		} else {
			if(mAlarmBean != null) {
				stationName = mAlarmBean.getStationName();
				lacationTv.setText(mAlarmBean.getStationName()+"");
			} else {
				lacationTv.setText("");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.electron_header_backLayout) {
			finish();
		} else if(v.getId() == R.id.electron_header_rightLayout) {
			// stationName is set from the intent or the saved row. If neither supplied it, nothing
			// is sent.
			if(TextUtils.isEmpty(stationName)) {
				ToastUtil.showToastMessage(this, "请先设置上车提醒站距");
			} else {
				setOnBusAlarm();
			}
		} else if(v.getId() == R.id.electron_onbus_remind_main_stationDistanceLayout) {
			Intent intentOnAlarmStation = new Intent(this,OnStationListActivity.class);
			intentOnAlarmStation.putExtra("onAlarmStationNumber", onAlarmStationNumber);
			intentOnAlarmStation.putExtra("stationDistance", stationDistance);
			// Request code 30 must match the check in onActivityResult.
			startActivityForResult(intentOnAlarmStation,30);
		} else if(v.getId() == R.id.electron_onbus_remind_main_deleteRemindLayout) {
			cancelOnBusAlarm();
		}
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Guards against a result that carries no intent.
		if(null == data) {
			return;
		}
		// Result code 31 is what OnStationListActivity.finishMySelf always sets. Any other code
		// leaves the current label and alarmDis unchanged.
		if(requestCode==30 && resultCode == 31 ) {
			stationDistanceTv.setText(data.getExtras().getString("remindInfo"));
			stationDistance = data.getExtras().getString("remindInfo");
			alarmDis = data.getExtras().getInt("alarmDis");
		}
	}
	
	
	void setOnBusAlarm() {
		showDialog();
		// lineType and alarmDis are sent as decimal strings, e.g. alarmDis 3 becomes "3".
		ElectronApis.setOnBusAlarm(this, lineName,gpsNumber, lineType+"", alarmDis+"", new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(OnBusRemindActivity.this,getResources().getString(R.string.net_exception));
				disDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = null;
				if(null == arg0 ) {
					disDialog();
					return;
				}
				result = arg0.result;
				if((null == result) || (TextUtils.isEmpty(result)) ) {
					disDialog();
					return;
				}
				Status status = JSON.parseObject(result, Status.class);
				// Only status 101 counts as success. Any other status shows the server's message
				// and keeps the screen open.
				if(status != null && status.getStatus() == 101){
					// Whether a reminder was loaded in initData decides between inserting a new
					// row and updating the existing one. Both store the current time as the save
					// time.
					if(mAlarmBean == null) {
						ToastUtil.showToastMessage(OnBusRemindActivity.this,"保存成功");
						AlarmRemindDataBaseBean alarmSetInfoBean = new AlarmRemindDataBaseBean();
						alarmSetInfoBean.setLineName(lineName);
						alarmSetInfoBean.setLineType(lineType);
						alarmSetInfoBean.setRemindFlag(remindFlag);
						alarmSetInfoBean.setStationDistance(stationDistance);
						alarmSetInfoBean.setStationName(stationName);
						alarmSetInfoBean.setLat(lat);
						alarmSetInfoBean.setLon(lon);
						alarmSetInfoBean.setSetAlarmDis(alarmDis);
						alarmSetInfoBean.setGpsNumber(gpsNumber);
						alarmSetInfoBean.setGpsNumberDistance(gpsNumberDistance);
						alarmSetInfoBean.setSaveAlarmTime(SysUtils.getCurrentTimeMillis());
						dbManager.insertAlarmSetInfo(alarmSetInfoBean);
						deleteRemindLayout.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.showToastMessage(OnBusRemindActivity.this,"修改成功");
						dbManager.updateAlarmSetInfo(lineName,lineType,remindFlag,stationName, stationDistance, lat,
								lon ,alarmDis,SysUtils.getCurrentTimeMillis(),gpsNumber,gpsNumberDistance);
						deleteRemindLayout.setVisibility(View.VISIBLE);
					}
					// disDialog below still runs after finish, so the dialog is dismissed before
					// the screen goes away.
					finish();
				}else{
					ToastUtil.showToastMessage(OnBusRemindActivity.this, status.getMsg());
				}
				disDialog();
			}
		});
	}
	
	void cancelOnBusAlarm() {
		showDialog();
		// The server call needs only gpsNumber, while the local delete uses the line name, type
		// and flag key.
		ElectronApis.cancelOnBusAlarm(this,gpsNumber, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = null;
				if(null == arg0 ) {
					disDialog();
					return;
				}
				result = arg0.result;
				if((null == result) || (TextUtils.isEmpty(result)) ) {
					disDialog();
					return;
				}
				Status status = JSON.parseObject(result, Status.class);
				// On any status other than 101, the local row and the delete button stay as they
				// are.
				if(status != null && status.getStatus() == 101){
					ToastUtil.showToastMessage(OnBusRemindActivity.this,"删除提醒");
					dbManager.deleteAlarmSetInfo(lineName, lineType, remindFlag);
					deleteRemindLayout.setVisibility(View.INVISIBLE);
				}
				disDialog();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(OnBusRemindActivity.this,getResources().getString(R.string.net_exception));
				disDialog();
			}
		});
	}
	
	/**
	 * Creates a new dialog only when none is showing, so overlapping requests do not stack
	 * dialogs.
	 */
	private void showDialog() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}
	
	/**
	 * Safe to call when no dialog was ever shown, because it checks for null first.
	 */
	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
}
