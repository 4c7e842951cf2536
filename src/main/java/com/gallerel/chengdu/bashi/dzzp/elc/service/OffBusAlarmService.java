/*
 * Runs in the background as a started service and raises alerts for bus alarms stored with remind
 * flag 2 as the user nears the chosen station. onCreate starts a Baidu location client.
 * onStartCommand loads the alarms and the DbManager that the location listener then reads on every
 * fix. For each fix, the listener checks each alarm against the stations recorded for its line. It
 * broadcasts an alert once the user is within 500 m of the chosen station, then drops alarms that
 * fired, have no coordinates or fail the on-bus test. When the store holds no flag-2 alarms, the
 * service stops itself.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.tool.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class OffBusAlarmService extends Service{
	
	public static final String OFF_BUS_NAME = "com.gallerel.chengdu.bashi.dzzp.elc.service.OffBusAlarmService";
	public Context context;
	LocationClient mLocClient;
	
	private DbManager dbManager;
	
	/**
	 * Alarm records with remind flag 2; loaded in onStartCommand and reloaded after every
	 * processed fix, and the listener indexes into it by position.
	 */
	private ArrayList<AlarmRemindDataBaseBean> offBusAlarmBeans;
	
	private ArrayList<AlarmRemindDataBaseBean> isOnBusBeans;
	
	/**
	 * Positions in offBusAlarmBeans of alarms to delete after the current fix; a new list is built
	 * for every fix.
	 */
	private List<Integer> posList;
	
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * 设置GPS扫描时间(实时) 单位ms
	 */
	public static int scanGpsTime = 3000;
	
	/**
	 * 当你到达所选的站点时，给出提示
	 */
	private static int arriveStationDistance = 500;
	
	/**
	 * 当你的上车位置距离选择的站点超过2KM时，就不管此广播了。
	 */
	private static int leaveStationDistance = 2000;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only when started.
		return null;
	}
	
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		initLocation();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		dbManager = DbManager.getInstance(context);
		// With no flag-2 alarms there is nothing to watch, so the service stops at once through an
		// intent scoped to this app's package.
		offBusAlarmBeans = dbManager.queryAlarmSetInfoByremindFlag(2);
		if(offBusAlarmBeans.size() == 0){
			stopService(context);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void initLocation(){
		
		mLocClient = new LocationClient(this.getApplicationContext());
		// The listener is registered before start so that it receives the first fix; fixes use
		// Baidu bd09ll coordinates and arrive about every scanGpsTime ms.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanGpsTime);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	public static void startService(Context context) {
	       Intent intent = new Intent();
	 
	       intent.setAction("com.gallerel.chengdu.bashi.service.OffBusAlarmService");
	       intent.setPackage(context.getPackageName());
	       context.startService(intent);
	   }
	 
	   public static void stopService(Context context) {
	       Intent intent = new Intent();
	       intent.setAction("com.gallerel.chengdu.bashi.service.OffBusAlarmService");
	       intent.setPackage(context.getPackageName());
	       context.stopService(intent);
	   }
	   
	   @Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null){
			// Stopping the client ends location callbacks once the service is destroyed.
			mLocClient.stop();
		}
	}
	  
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null)
				return;
			LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			
			if(!offBusAlarmBeans.isEmpty()&&offBusAlarmBeans.size() != 0){
				// The on-bus reference stations are read again in the loop below for each alarm's
				// own line name and type.
				isOnBusBeans=	dbManager.queryIsOnBusDataByLineNameAndLineType(offBusAlarmBeans.get(0).getLineName(), offBusAlarmBeans.get(0).getLineType());
				String lineName = offBusAlarmBeans.get(0).getLineName();
				int lineType = offBusAlarmBeans.get(0).getLineType();
				
				posList = new ArrayList<Integer>();
				int index = 0;
				for(AlarmRemindDataBaseBean bean : offBusAlarmBeans){
					// An alarm without coordinates can never fire. It is queued for deletion and
					// the scan goes on with the next alarm.
					if(TextUtils.isEmpty(bean.getLat())||TextUtils.isEmpty(bean.getLon())){
						posList.add(index);
						index++;
						continue;
					}
					isOnBusBeans = dbManager.queryIsOnBusDataByLineNameAndLineType(bean.getLineName(), bean.getLineType());
					if(isOnBus(bean,locationLatLng,isOnBusBeans)){
						// Example: a fix 320 m from the chosen station is under 500, so the alarm
						// is broadcast and queued for deletion; at 800 m it stays and is checked
						// again on the next fix.
						LatLng seletedLatlng = new LatLng(Double.parseDouble(bean.getLat()),Double.parseDouble(bean.getLon()));
						if(DistanceUtil.getDistance(locationLatLng, seletedLatlng) < arriveStationDistance){
							startAlarmService(context, bean);
							posList.add(index);
						}
						Log.i("MyLocationListenner>>>>>>>>>>>>>>>>>>>>比对距离", bean.getLineName()+"比对距离："+DistanceUtil.getDistance(locationLatLng, seletedLatlng));
					}else{
						// An alarm saved over two hours ago, or one whose line has no recorded
						// station within 2000 m, is dropped as no longer relevant.
						posList.add(index);
					}
					index++;
				}
				
				if(!posList.isEmpty()&&posList.size()>0){
				for(int i=0;i<posList.size();i++){
					// Deletion is requested by line name, line type and flag 2, not by record
					// position.
					dbManager.deleteAlarmSetInfo(offBusAlarmBeans.get(posList.get(i)).getLineName(), offBusAlarmBeans.get(posList.get(i)).getLineType(), 2);
					}
				}
					// Reloading gives the next fix only the alarms still stored, and the service
					// stops when none remain.
					offBusAlarmBeans = dbManager.queryAlarmSetInfoByremindFlag(2);
					if(offBusAlarmBeans.size() == 0||offBusAlarmBeans == null){
						stopService(context);
						return;
					}
				}
			}
	}
	
	/**
	 * Sends a broadcast with the alarm's action and its line name, station name, station distance
	 * and line type as extras, for a receiver to show the alert.
	 */
	public static void startAlarmService(Context context,AlarmRemindDataBaseBean bean){
		Intent mIntent = new Intent();
		mIntent.setAction("com.gallerel.chengdu.bashi.dzzp.elc.service.OffBusAlarmService");
		mIntent.putExtra("lineName",bean.getLineName());
		mIntent.putExtra("stationName", bean.getStationName());
		mIntent.putExtra("stationDistance", bean.getStationDistance());
		mIntent.putExtra("lineType", bean.getLineType());
		context.sendBroadcast(mIntent);
	}
	
	public static void stopAlarmService(Context context){
		Intent intent = new Intent();
	       intent.setAction("com.gallerel.chengdu.bashi.service.OffBusAlarmService");
	       intent.setPackage(context.getPackageName());
	       context.stopService(intent);
	}
	
	/**
	 * 这个方法用于判断当前线路我在不在车上
	 * 可以打开log日志查看
	 */
	public static boolean isOnBus(AlarmRemindDataBaseBean mBean,LatLng locationLatLng,ArrayList<AlarmRemindDataBaseBean> list){
		boolean isOnBus = false;
		long curTimeMillis = Long.parseLong(SysUtils.getCurrentTimeMillis());
		long saveTimeMillis = Long.parseLong(mBean.getSaveAlarmTime());
		// Two hours is 2*60*60*1000 = 7,200,000 ms; both times are parsed as millisecond strings,
		// and a non-numeric string throws NumberFormatException.
		long twoHourMillis = 60*1000*60*2;
		if((curTimeMillis-saveTimeMillis) > twoHourMillis){
			return false;
		}else{
			if(list.isEmpty() || list.size() == 0){
				return false;
			}else{
				int index = 0;
				// Starting at Integer.MAX_VALUE lets the first station with coordinates always
				// become the nearest so far.
				double maxDistacne = Integer.MAX_VALUE;
				for(int i=0;i<list.size();i++){
					if(TextUtils.isEmpty(list.get(i).getLat())||TextUtils.isEmpty(list.get(i).getLon())){
						 continue;
					}
					LatLng stationLatlng  = new LatLng(Double.parseDouble(list.get(i).getLat()),Double.parseDouble(list.get(i).getLon()));
				
					if(DistanceUtil.getDistance(locationLatLng, stationLatlng)<maxDistacne){
						maxDistacne = DistanceUtil.getDistance(locationLatLng, stationLatlng);
						index = i;
					}
				}
				// If no station in the list has coordinates, index stays 0 and that entry has
				// none, so the result is false.
				if(TextUtils.isEmpty(list.get(index).getLat())||TextUtils.isEmpty(list.get(index).getLon())){
					 return false;
				}
				LatLng stationLatlng  = new LatLng(Double.parseDouble(list.get(index).getLat()),Double.parseDouble(list.get(index).getLon()));
				maxDistacne = DistanceUtil.getDistance(locationLatLng, stationLatlng);
				// Example: nearest station 1500 m away gives true; 2500 m away gives false.
				isOnBus = maxDistacne <= leaveStationDistance?true:false;
			}
		}
		return isOnBus;
	}
	
}
