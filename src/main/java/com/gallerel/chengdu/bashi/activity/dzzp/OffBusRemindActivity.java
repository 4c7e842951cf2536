/*
 * Lets the user set, change or delete an off-bus reminder for one bus line. The line is identified
 * by the line name and line type from the launching Intent, and the reminder is stored through
 * DbManager under remind flag 2. The off station and the remind distance are picked on
 * OffStationListActivity, whose results come back through onActivityResult into the fields here.
 * Saving works out the alarm point from the cached line details JSON, then writes or updates the
 * alarm row and starts OffBusAlarmService. When no station rows are stored yet for the line,
 * saving also stores every station of the line as on-bus data. Deleting removes both kinds of rows
 * and starts the service again.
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
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.OffBusAlarmService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description:电子站牌下车提醒主界面
 */
public class OffBusRemindActivity extends BaseActivity implements View.OnClickListener {
  private TextView titleView,lineTv,stationTv,offStationTv,stationDistanceTv;
  private TextView rightView;
  private LinearLayout deleteRemindLayout;
  /**缓存***/
  private DbManager dbManager;
  /**
   * Stations of the line, parsed from the cached line details JSON. The list is filled on save
   * when it is still empty, or after each result from the picker, and searched by gpsnumber to
   * find the alarm point.
   */
  private ArrayList<ElectronLineDetailsBean.ElectronStationListBean> stationList;
  /***跳转到下车站列表界面相关标志***/
  public  int FLAG_OFF_STATION=1, REQUEST_CODE_OFF_STATION=10, RESULT_CODE_OFF_STATION=11;
  /***跳转到提醒信息列表界面相关标志***/
  public  int FLAG_STATION_INFO=2, REQUEST_CODE_STATION_INFO=20, RESULT_CODE_STATION_INFO=21;
  /**下车站*/
  private String lineName,endSattion,stationName=null,stationDistance="到站" ;
  /**
   * Saved reminder for this line, or null when none exists. It is re-read after each save and
   * delete, and its alarm distance is passed to the station picker.
   */
  private AlarmRemindDataBaseBean mAlarmBean;
  private int lineType;
  /**
   * Together with line name and line type, this fixed value keys every alarm query, insert, update
   * and delete in this class.
   */
  private int remindFlag=2;
  /***GPS点*/
  private String seletedStationLatStr="",seletedStationLonStr="";
  /***提醒距离***/
  private int setAlarmDistance=0;
  /***gps点***/
  private String gpsNumber="",gpsNumberDistance="";
  private String dbSaveAlarmtime;//保存到数据库中的闹铃时间
  private int minDistanceStationIndex;
  /**
   * Station rows already stored for this line. An empty result makes the save store all stations.
   */
  private ArrayList<AlarmRemindDataBaseBean> onBusList;
  @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.electron_offbus_remind_main);
	// initView must run first, because initData writes into the views it finds.
	initView();
	initData();
}
private void initView(){
    titleView=(TextView)findViewById(R.id.electron_header_titleTv);
    rightView=(TextView)findViewById(R.id.electron_header_rightTv);
    findViewById(R.id.electron_header_backLayout).setOnClickListener(this);
    lineTv=(TextView)findViewById(R.id.electron_offbus_remind_main_lineTv);
    stationTv=(TextView)findViewById(R.id.electron_offbus_remind_main_stationTv);
    findViewById(R.id.electron_offbus_remind_main_offStationLayout).setOnClickListener(this);
    offStationTv=(TextView)findViewById(R.id.electron_offbus_remind_main_offStationTv);
    findViewById(R.id.electron_offbus_remind_main_stationDistanceLayout).setOnClickListener(this);
    stationDistanceTv=(TextView)findViewById(R.id.electron_offbus_remind_main_stationInfoTv);
    deleteRemindLayout=(LinearLayout)findViewById(R.id.electron_offbus_remind_main_deleteRemindLayout);
    deleteRemindLayout.setOnClickListener(this);
  }
  private void initData(){
	  stationList=new ArrayList<ElectronLineDetailsBean.ElectronStationListBean>();
	  // The launching Intent must carry extras. lineName and lineType also key the database calls
	  // below.
	  lineName = getIntent().getExtras().getString("lineName");
	  endSattion= getIntent().getExtras().getString("endSattion");
	  lineType= getIntent().getExtras().getInt("lineType");
	  titleView.setText(R.string.electron_offbus_remind);
	  titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	  rightView.setText(R.string.electron_save);
	  findViewById(R.id.electron_header_rightLayout).setOnClickListener(this);
	  lineTv.setText(lineName+"");
	  stationTv.setText(endSattion+"");

	  dbManager=DbManager.getInstance(this);
	  /***初始化缓存闹铃信息***/
	  mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
	  if(mAlarmBean!=null){
		  deleteRemindLayout.setVisibility(View.VISIBLE);
		  stationDistance=mAlarmBean.getStationDistance();
		  stationDistanceTv.setText(mAlarmBean.getStationDistance());
		   
		  stationName=mAlarmBean.getStationName();
		  offStationTv.setText(stationName+"");
		  
		  seletedStationLatStr=mAlarmBean.getLat();
		  seletedStationLonStr=mAlarmBean.getLon();
		  setAlarmDistance=mAlarmBean.getSetAlarmDis();
		  gpsNumber=mAlarmBean.getGpsNumber();
		  gpsNumberDistance=mAlarmBean.getGpsNumberDistance();
		  dbSaveAlarmtime=mAlarmBean.getSaveAlarmTime();
	  }else
		  deleteRemindLayout.setVisibility(View.INVISIBLE);
  }
@Override
public void onClick(View v) {
	if(v.getId()==R.id.electron_header_backLayout){//返回
		finish();
	}else if(v.getId()==R.id.electron_header_rightLayout){//保存
		// Saving needs an off station. stationName is null until one is picked or restored, and it
		// is reset to null when the picker returns its placeholder.
		if(!TextUtils.isEmpty(stationName)){//下车站台不能为空
			// Stations are loaded only when none are cached yet. A status other than 101 in the
			// stored JSON aborts the save and clears the shown station.
			if(stationList.size()<=0){
				String lineDetalisJson = StorageUtil.getElectronLineDetailsData(this);
		         ElectronLineDetailsBean mDetailsBean = JSON.parseObject(lineDetalisJson, ElectronLineDetailsBean.class);
		        if (mDetailsBean.getStatus()!=101) {
		       	 offStationTv.setText("");
		       	 ToastUtil.showToastMessage(this, "保存失败，请重新选择下车站台");
					return;
				}
		       stationList.addAll(mDetailsBean.getList());
			}
			
			// Finds the picked station by gpsNumber. For setAlarmDistance 1 and an index above 0,
			// the alarm point is station i-1. Example: with stations A, B, C, the pick C at i=2
			// and distance 1 give the gpsnumber and coordinates of B. If nothing matches, the
			// earlier point values stay.
			for(int i=0;i<stationList.size();i++){//保存该站台的gps点，获取该站台的gps坐标
				if(stationList.get(i).gpsnumber.equals(gpsNumber)){
					//判断提醒距离为到站时
					if(setAlarmDistance==0||i==0){
						// Distance 0 means "到站", and the first station has no earlier one: the
						// alarm point is the picked station itself.
						gpsNumberDistance=stationList.get(i).gpsnumber;
						// Null coordinates are replaced by empty strings in the list item itself,
						// so the coordinates taken here are empty rather than null.
						if (stationList.get(i).lat==null) {
							stationList.get(i).lat="";
						}
						 
						seletedStationLatStr=stationList.get(i).lat;
						if (stationList.get(i).lon==null) {
							stationList.get(i).lon="";
						}
						seletedStationLonStr=stationList.get(i).lon;
					}
					//一站之前
					else{
						gpsNumberDistance=stationList.get(i-1).gpsnumber;
						if (stationList.get(i-1).lat==null) {
							stationList.get(i-1).lat="";
						}
						seletedStationLatStr=stationList.get(i-1).lat;
						if (stationList.get(i-1).lon==null) {
							stationList.get(i-1).lon="";
						}
						seletedStationLonStr=stationList.get(i-1).lon;
					}
					break;
				}
			}
			
			  // Whether a row already exists for this line, type and flag decides between insert
			  // and update.
			  mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
			  if(mAlarmBean==null){
				  ToastUtil.showToastMessage(this,  getResources().getString(R.string.elec_bus_remind_message));
				  AlarmRemindDataBaseBean bean=new AlarmRemindDataBaseBean();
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
					 bean.setSaveAlarmTime(SystemUtil.getCurrentTimeMillis());
					 dbManager.insertAlarmSetInfo(bean);
					 deleteRemindLayout.setVisibility(View.VISIBLE);

			  }else{
				  ToastUtil.showToastMessage(this,  getResources().getString(R.string.elec_bus_remind_message));
				  dbManager.updateAlarmSetInfo(lineName,lineType,remindFlag,stationName,stationDistance,seletedStationLatStr,seletedStationLonStr,setAlarmDistance,SystemUtil.getCurrentTimeMillis(),gpsNumber,gpsNumberDistance);
				  deleteRemindLayout.setVisibility(View.VISIBLE);
			  }
			  // Refreshes mAlarmBean, so a later station pick passes the just-saved alarm
			  // distance.
			  mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
			  // The service is started only after the database write above.
			  OffBusAlarmService.startService(this);
			  //数据库中没有该线路的站台数据时才添加，避免重复添加
			  if (stationList.isEmpty()) {
				  // Unlike the load above, a null bean or a non-101 status here just leaves the
				  // list empty, and then no station rows are stored.
				  ElectronLineDetailsBean mDetailsBean = JSON.parseObject(StorageUtil.getElectronLineDetailsData(this), ElectronLineDetailsBean.class);
				  if (mDetailsBean != null && mDetailsBean.getStatus()==101) {
					  stationList.addAll(mDetailsBean.getList());
				  }
			  }
			   // Station rows are written only when the line has none yet, so repeated saves add
			   // no duplicates. Each row copies a station's gpsnumber and coordinates, with null
			   // turned into an empty string.
			   onBusList = dbManager.queryIsOnBusDataByLineNameAndLineType(lineName, lineType);
			  if (onBusList.isEmpty()||onBusList.size()==0) {
				  //保存车站
				  for (int i = 0; i < stationList.size(); i++) {
					  AlarmRemindDataBaseBean BUS = new AlarmRemindDataBaseBean();
					  BUS.setLineName(lineName);
					  BUS.setLineType(lineType);
					  BUS.setGpsNumber(stationList.get(i).gpsnumber);
					  if (stationList.get(i).lat==null) {
						  BUS.setLat("");
					  }else {
						  BUS.setLat(stationList.get(i).lat);
					  }
					  if (stationList.get(i).lon==null) {
						  BUS.setLon("");
					  }else {
						  BUS.setLon(stationList.get(i).lon);
					  }
					  dbManager.addIsOnBusData(BUS);
				  }
			  }
			finish();
		}else{
			ToastUtil.showToastMessage(this, "请选择下车站台");
		}
	}else if(v.getId()==R.id.electron_offbus_remind_main_offStationLayout){//选择下车站台
		// Opens the picker in station mode (flag 1). It answers with result code 11, which
		// onActivityResult matches against RESULT_CODE_OFF_STATION.
		Intent intent=new Intent(this, OffStationListActivity.class);
		Bundle mBundle=new  Bundle();
		mBundle.putInt("flag", FLAG_OFF_STATION);
		mBundle.putString("gpsNumber", gpsNumber);
		// The saved alarm distance, or 0 when nothing is saved yet.
		mBundle.putInt("alarmDis", mAlarmBean == null ? 0 : mAlarmBean.getSetAlarmDis());
		// Forwarded from this screen's own Intent. The picker lists only the stations after this
		// index.
		mBundle.putInt("minDistanceStationIndex", getIntent().getExtras().getInt("minDistanceStationIndex"));
		intent.putExtras(mBundle);
		startActivityForResult(intent,REQUEST_CODE_OFF_STATION);
	}
	else if(v.getId()==R.id.electron_offbus_remind_main_stationDistanceLayout){//选择提醒距离
		// Opens the picker in distance mode (flag 2) with the current distance text, which the
		// picker uses to preselect the matching option.
		Intent intent=new Intent(this, OffStationListActivity.class);
		Bundle mBundle=new  Bundle();
		mBundle.putInt("flag", FLAG_STATION_INFO);
		mBundle.putString("stationDistance", stationDistance);
		mBundle.putString("gpsNumber", gpsNumber);
		mBundle.putInt("minDistanceStationIndex", getIntent().getExtras().getInt("minDistanceStationIndex"));
		intent.putExtras(mBundle);
		startActivityForResult(intent,REQUEST_CODE_STATION_INFO);
	}
	else if(v.getId()==R.id.electron_offbus_remind_main_deleteRemindLayout){//删除下车提醒
		ToastUtil.showToastMessage(this, getResources().getString(R.string.elec_bus_remind_message_delete));
		// The alarm row is deleted before the service starts. The line's station rows are removed
		// too, so the next save stores them afresh.
		dbManager.deleteAlarmSetInfo(lineName, lineType, remindFlag);
		deleteRemindLayout.setVisibility(View.INVISIBLE);
		OffBusAlarmService.startService(this);
	     mAlarmBean=dbManager.queryAlarmSetInfoByLineNameAndLineType(lineName, lineType, remindFlag);
		  dbManager.deleteIsOnBusData(lineName, lineType);
	}
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Without a returned Intent, nothing here changes.
	if(data!=null){
		if(requestCode==REQUEST_CODE_OFF_STATION&&resultCode==RESULT_CODE_OFF_STATION){
			offStationTv.setText(data.getExtras().getString("stationName"));
			// 请选择 is the text the picker returns when no station is selected. It clears the
			// station, gpsNumber and coordinates, so saving is refused until a new pick.
			if(data.getExtras().getString("stationName").equals(("请选择"))==true){
				stationName=null;
				seletedStationLatStr="";
				seletedStationLonStr="";
				gpsNumber="";
			}else{
				stationName=data.getExtras().getString("stationName");
				gpsNumber=data.getExtras().getString("gpsNumber");
			}
		}else if(requestCode==REQUEST_CODE_STATION_INFO&&resultCode==RESULT_CODE_STATION_INFO){
			stationDistanceTv.setText(data.getExtras().getString("remindInfo"));
			stationDistance=data.getExtras().getString("remindInfo");
			// The picked option's index: 0 for the arrive option, 1 for one station earlier. The
			// save loop uses 1 to step back one station.
			setAlarmDistance=data.getExtras().getInt("setAlarmDistance");
		}
		// After either result, the station list is rebuilt from the cached JSON, so the save can
		// search it without parsing again.
		String lineDetalisJson = StorageUtil.getElectronLineDetailsData(this);
         ElectronLineDetailsBean mDetailsBean = JSON.parseObject(lineDetalisJson, ElectronLineDetailsBean.class);
        if (mDetailsBean.getStatus()==101) {
		       	 if(!stationList.isEmpty()&&stationList.size()>0)
		       		 stationList.clear();
		       	stationList.addAll(mDetailsBean.getList());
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
 
}
