/*
 * Watches the user's position while off-bus alarms (remind flag 2) stored through DbManager exist,
 * and broadcasts OFF_BUS_NAME when an alarm's station is closer than 500 m. onStartCommand loads
 * the alarms; the location client then reports every three seconds, and each fix checks every
 * alarm. isOnBus treats the user as still riding the alarm's line if the alarm is at most two
 * hours old and the nearest recorded on-bus point is within 2000 m. Alarms that fire, expire or
 * lose the line are deleted, the list is reloaded, and the service stops itself once none remain.
 */
package com.gallerel.chengdu.bashi.service;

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
import com.gallerel.chengdu.bashi.bean.AlarmRemindDataBaseBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class OffBusAlarmService extends Service {
	public Context context;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	public static final String OFF_BUS_NAME = "com.gallerel.chengdu.bashi.service.action.offBusAlarm";
    /**
     * Milliseconds passed to setScanSpan, so one fix is requested about every three seconds.
     */
    public static int scanGpsTime = 3 * 1000;//扫描gps时间

    /**
     * Metres, compared strictly below against DistanceUtil.getDistance, which measures in metres.
     */
    private static int arriveStationDistance = 500;//到站距离
    /**
     * Metres; isOnBus accepts a distance equal to this value.
     */
    private static int leaveStationDistance = 2000;//距最近站点的最大距离
    /**
     * The listener refers to alarms by position in this list, so deletions are collected in
     * posList and applied only after the loop.
     */
    private ArrayList<AlarmRemindDataBaseBean> offBusAlarmBeans;
    private ArrayList<AlarmRemindDataBaseBean> isOnBusBeans;
    private List<Integer> posList;
    private DbManager dbManager;

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		initLocation();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// dbManager is set here and then used by the listener for every query and deletion.
		dbManager = DbManager.getInstance(context);
		offBusAlarmBeans = dbManager.queryAlarmSetInfoByremindFlag(2);
        // With no off-bus alarms stored, the service stops right after starting.
        if (offBusAlarmBeans.size() == 0) {
            stopService(context);
        }
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 初始化定位
	 */
	 public void initLocation(){
         // Uses the application context and the SDK's default location mode, with only GPS,
         // coordinate type and interval set.
         mLocClient = new LocationClient(getApplicationContext());
         mLocClient.registerLocationListener( myListener );
         
         LocationClientOption option = new LocationClientOption();
         option.setOpenGps(true);
         option.setCoorType("bd09ll");//定位默认采用百度经纬度坐标系
         
         /**
          * 设置定位的时间间隔
          */
         option.setScanSpan(scanGpsTime);
         mLocClient.setLocOption(option);
         mLocClient.start();
         
	 }
	 
	 /**
	  * The service is addressed by its own action; alarms go out under OFF_BUS_NAME instead.
	  */
	 public static void startService(Context context) {
			Intent mIntent = new Intent();
			mIntent.setAction("com.gallerel.chengdu.bashi.service.action.OffBusAlarmService");
			mIntent.setPackage(context.getPackageName());
			context.startService(mIntent);
		}
		/**
		 * Sends the same stop intent as stopAlarmService.
		 */
		public static void stopService(Context context) {
			Intent mIntent = new Intent();
			mIntent.setAction("com.gallerel.chengdu.bashi.service.action.OffBusAlarmService");
			mIntent.setPackage(context.getPackageName());
			context.stopService(mIntent);
		}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mLocClient != null){
			mLocClient.stop();
		}
		
	}

	/**
	 * 实现定位回调监听
	 */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location == null) return;
            LatLng locationLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            if (offBusAlarmBeans.isEmpty() || offBusAlarmBeans.size() == 0) {
                return;
            }
            // On-bus station points are looked up for each alarm's own line inside the loop.

            offBusAlarmBeans.get(0).getLineName();
            offBusAlarmBeans.get(0).getLineType();
            // Tracks the loop position by hand so posList holds positions into offBusAlarmBeans.
            int index = 0;
            posList = new ArrayList<Integer>();
            for (AlarmRemindDataBaseBean bean : offBusAlarmBeans) {
                // Queried per alarm because each alarm can belong to a different line; the shared
                // field is overwritten each pass.
                isOnBusBeans = dbManager.queryIsOnBusDataByLineNameAndLineType(bean.getLineName(), bean.getLineType());
                // An alarm without coordinates gets no distance check; it is only queued for
                // deletion once its user is no longer on the bus.
                if (TextUtils.isEmpty(bean.getLat()) || TextUtils.isEmpty(bean.getLon())) {
                    // An alarm with no coordinates gets no distance check and stays until the user
                    // leaves its line.
                    if (!isOnBus(bean, locationLatLng, isOnBusBeans)) {
                        posList.add(index);
                    }
                    index += 1;
                    continue;
                }
                // Example: on the line and 350 m from the saved station, the alarm fires and is
                // queued for deletion; at 800 m it stays for the next fix.
                if (isOnBus(bean, locationLatLng, isOnBusBeans)) {
                    // 坐标点
                    LatLng seletedLatlng = new LatLng(Double.parseDouble(bean.getLat()),
                        Double.parseDouble(bean.getLon()));
                    if (DistanceUtil.getDistance(locationLatLng, seletedLatlng) < arriveStationDistance) {
                        startAlarmService(context, bean);
                    	posList.add(index);
                    }
                    // Logs the station distance on every fix while the user is on the line.
                    Log.i("MyLocationListenner>>>>>>>>>>>>>>>>>>>>比对距离",bean.getLineName() + "比对距离："+ DistanceUtil.getDistance(locationLatLng, seletedLatlng));
                }else{
                	// Not on the line, or older than two hours: the alarm is removed without
                	// firing.
                	posList.add(index);
                }
                index += 1;
            }
            if (!posList.isEmpty() && posList.size() > 0) {
            	for (int i = 0; i < posList.size(); i++) {
            		// Positions only supply the keys; each deletion is by line name, line type and
            		// remind flag 2.
            		dbManager.deleteAlarmSetInfo(offBusAlarmBeans.get(posList.get(i)).getLineName(), offBusAlarmBeans.get(posList.get(i)).getLineType(), 2);
            	}
			}
            // Reloading picks up the deletions above, and an empty result stops the service.
            offBusAlarmBeans = dbManager.queryAlarmSetInfoByremindFlag(2);
            if (offBusAlarmBeans.size() == 0 || offBusAlarmBeans == null) {
                stopService(context);
            }
        }
    }


	/**
	 * Carries line name, station name, station distance and line type; no package is set, so any
	 * registered receiver for OFF_BUS_NAME gets it.
	 */
	public static void startAlarmService(Context context, AlarmRemindDataBaseBean bean) {
		Intent mIntent = new Intent();
		mIntent.setAction(OFF_BUS_NAME);
		mIntent.putExtra("lineName", bean.getLineName());
		mIntent.putExtra("stationName", bean.getStationName());
		mIntent.putExtra("stationDistance", bean.getStationDistance());
		mIntent.putExtra("lineType", bean.getLineType());
		context.sendBroadcast(mIntent);
	}

	/**
	 * Sends the same stop intent as stopService.
	 */
	public static void stopAlarmService(Context context) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.gallerel.chengdu.bashi.service.action.OffBusAlarmService");
		mIntent.setPackage(context.getPackageName());
		context.stopService(mIntent);
	}
	
	public static boolean isOnBus(AlarmRemindDataBaseBean mBean, LatLng locationLatLng,ArrayList<AlarmRemindDataBaseBean> inBusBeans){
        // Both times are parsed as millisecond numbers; 1000 * 60 * 60 * 2 = 7,200,000 ms, so an
        // alarm saved more than two hours ago never counts as on the bus.
        long currentTimeNew = Long.parseLong(SystemUtil.getCurrentTimeMillis());//获取当前时间
        long savaTimeNew = Long.parseLong(mBean.getSaveAlarmTime());
        long timeChange = currentTimeNew - savaTimeNew;
        if(timeChange > 1000 * 60 * 60 * 2)return false;
        if (inBusBeans.isEmpty()||inBusBeans.size() == 0){
        	return false;
        }else{
        	// 坐标点
    		double distance = 2147483647;
    		// If no point has coordinates, this stays 0, and the check below returns false because
    		// point 0 has none.
    		int resultint = 0;
    		for (int i = 0; i < inBusBeans.size(); i++) {
    			if (TextUtils.isEmpty(inBusBeans.get(i).getLat()) || TextUtils.isEmpty(inBusBeans.get(i).getLon())) {
                    continue;
                }
    			LatLng tempLatLng = new LatLng(Double.parseDouble(inBusBeans.get(i).getLat()),
    					Double.parseDouble(inBusBeans.get(i).getLon()));
    			if (DistanceUtil.getDistance(locationLatLng, tempLatLng) < distance) {
    				distance = DistanceUtil.getDistance(locationLatLng, tempLatLng);
    				resultint = i;
    			}
    		}
    		
    		// 坐标点
            if (TextUtils.isEmpty(inBusBeans.get(resultint).getLat()) || TextUtils.isEmpty(inBusBeans.get(resultint).getLon())) {
                return false;
            }
            LatLng seletedLatlng = new LatLng(Double.parseDouble(inBusBeans.get(resultint).getLat()),
    				Double.parseDouble(inBusBeans.get(resultint).getLon()));
            // Example: nearest point at 1500 m gives true; at 2500 m it gives false.
            if (DistanceUtil.getDistance(locationLatLng, seletedLatlng) <= leaveStationDistance) {
            	return true;
            }else{
            	return false;
            }
        }
	}
}
