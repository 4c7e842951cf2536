/*
 * Runs a Baidu LocationClient in high-accuracy GPS mode that repeats every
 * ConstantData.TIME_REQUEST_MAP. Each usable fix is stored in ConstantData.currentLatLng and sent
 * as an in-package broadcast whose action is chosen from the static flag set by
 * startLocationService. When the SDK supplies country, province, city and street number, the
 * address has the first three removed, is saved in ConstantData.locationAddressDetailsStr and
 * broadcast, and then the service stops itself. Otherwise the raw address and a
 * network-availability flag are broadcast and polling goes on.
 */
package com.gallerel.chengdu.bashi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

/**
 * 开启此定位服务，之后发送消息给其他页面，有接收器进行接收后，关闭该服务
 */
public class LocationService extends Service {

    /**
     * Kept as a field so the same instance built with the service is the one registered with the
     * client in initLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    private Context context;

    /**
     * Static so startLocationService, which runs before any service instance exists, can pass the
     * target to the listener; a later start call also retargets a service that is already running.
     */
    private static String flag;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The inner listener uses this for the package name, the network check and stopping the
        // service.
        this.context = this;
        initLocation();
    }

    /**
     * Called once from onCreate, and start() begins polling at once, so fixes can arrive before
     * onStartCommand runs.
     */
    void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(ConstantData.TIME_REQUEST_MAP);
        // Address lookup fills getAddrStr, getCountry and the other address fields that the
        // listener reads.
        option.setIsNeedAddress(true);
        option.setPriority(1);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void onReceivePoi(BDLocation poiLocation) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }

    }

    /**
     * The flag is stored before the start intent is sent, so the first fix after creation already
     * sees it; setPackage keeps this action-based intent inside the app.
     */
    public static void startLocationService(Context context, String falgStr) {
        flag = falgStr;
        Intent mIntent = new Intent();
        mIntent.setAction("com.gallerel.chengdu.bashi.service.LocationService");
        mIntent.setPackage(context.getPackageName());
        context.startService(mIntent);
    }

    /**
     * Stopping leaves flag unchanged, so the next start without a new flag reuses the old target.
     */
    public static void stopLocationService(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("com.gallerel.chengdu.bashi.service.LocationService");
        mIntent.setPackage(context.getPackageName());
        context.stopService(mIntent);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) return;

            // Zero or Double.MIN_VALUE in either coordinate counts as no fix, and the method
            // returns before anything is stored or broadcast.
            if (location.getLatitude() == 0 || location.getLongitude() == 0 || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) return;
            ConstantData.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Intent in = new Intent();
            in.setPackage(context.getPackageName());
            // If flag matches none of these strings, the intent is sent with only its package set.
            if ("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity".equals(flag)) {
                in.setAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsActivity");
            } else if ("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment".equals(flag)) {
                in.setAction("com.gallerel.chengdu.bashi.service.LocationService.MainElectronFragment");
            } else if ("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity".equals(flag)) {
                in.setAction("com.gallerel.chengdu.bashi.service.LocationService.ElectronLineDetailsMapActivity");
            } else if ("com.gallerel.chengdu.bashi.service.LocationService.VotePeopleActivity".equals(flag)) {
                in.setAction("com.gallerel.chengdu.bashi.service.LocationService.VotePeopleActivity");
            } else if ("com.gallerel.chengdu.bashi.service.LocationService.MetroLineMap".equals(flag)) {
                in.setAction("com.gallerel.chengdu.bashi.service.LocationService.MetroLineMap");
            }
            // The network flag is added only in the incomplete-address branch below.
            boolean isHasNetWork = false;
            if(SystemUtil.isNetworkEnable(context)){
                isHasNetWork = true;
            }else {
                isHasNetWork = false;
            }
            String addressStr = location.getAddrStr();
            String country = location.getCountry();
            String province = location.getProvince();
            String city = location.getCity();
            String streetNumber = location.getStreetNumber();

            // Incomplete address: the service keeps running, so a later fix with the full address
            // can still finish the job.
            if (country == null || province == null || city == null || streetNumber == null) {
                in.putExtra("locationAddress", addressStr);
                in.putExtra("isHasNet", isHasNetWork);
                sendBroadcast(in);
            } else {
                // Country, province and city are removed in that order, and replace removes every
                // occurrence; for example "中国四川省成都市武侯区某路1号" becomes "武侯区某路1号".
                addressStr = replaceChar(addressStr, country);
                addressStr = replaceChar(addressStr, province);
                addressStr = replaceChar(addressStr, city);
                in.putExtra("locationAddress", addressStr);
                sendBroadcast(in);
                // stopService does not cut short this callback, so the address is still saved on
                // the next line.
                stopLocationService(context);
                ConstantData.locationAddressDetailsStr = addressStr;
            }
        }


    }

    /**
     * Returns "" for a null or empty address; otherwise every occurrence of oldChar is removed,
     * and the callers here never pass a null oldChar.
     */
    private String replaceChar(String locationStr, String oldChar) {
        if (TextUtils.isEmpty(locationStr)) {
            return "";
        } else if (locationStr.contains(oldChar)) {
            locationStr = locationStr.replace(oldChar, "");
        }
        return locationStr;
    }
}
