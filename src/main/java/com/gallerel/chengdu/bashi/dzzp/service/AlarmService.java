/*
 * Runs a started Android service that follows the device position with the Baidu LocationClient
 * and alerts the user near the stop saved in a Remind. Static helpers send command Intents to
 * onStart, which saves or deletes reminds and sets busMsg (the current line) and busSteps (a JSON
 * list of its stops). Both are mirrored in StorageUtil, so a recreated service reloads them in
 * init. Each fix reaches MyBDLocationListener, which uses isAlarm to fire alarms and isOnBus to
 * decide whether to keep tracking. AlarmEvent posts on the static EventBus reach onStop, which
 * deletes a remind or clears busMsg and halts location.
 */
package com.gallerel.chengdu.bashi.dzzp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.RemindStep;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.MapUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.zw.android.framework.IFrameworkFacade;
import org.zw.android.framework.impl.FrameworkConfig;
import org.zw.android.framework.impl.FrameworkFacade;

/**
 * 定时器
 */
public class AlarmService extends Service  {

    /**
     * Action set on every helper Intent; with setPackage it resolves to this app's service.
     */
    public static final String NAME = "com.gallerel.chengdu.bashi.nowbus.service.AlarmService";
    /**
     * Key for a Serializable Remind, which onStart casts back from getSerializableExtra.
     */
    public static final String EXTRA_DATA = "remind";
    /**
     * Key for the text form "message;stepsJson", read only when CMD_ALARM_START arrives without a
     * Remind.
     */
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_CMD = "cmd";

    public static final int CMD_STOP = 101;
    public static final int CMD_ALARM_START = 102;

    public static final int CMD_ALARM_STOP = 103;

    private static final String SOURCE_NOTIFICCATION = "1";

    /**
     * Static, so every service instance and any outside caller of getBus share one bus, created on
     * the first call.
     */
    private static EventBus bus;
    private NotificationManager mNotification;

    private LocationClient mLocationClient;
    private MyBDLocationListener mBDLocationListener;
    /**
     * Scan interval in milliseconds (10 000 = 10 s). It is read only in initLocation, so a later
     * change does not affect a client already configured.
     */
    public static int scan_gps = 1000 * 10;

    public static int max_distance = 200;// 定位距离

    /**
     * 事件总线
     */
    public static EventBus getBus() {
        if (bus == null) {
            bus = new EventBus();
        }
        return bus;
    }

    /**
     * 启动服务
     *
     * @param context
     */
    public static void startAlarmService(Context context, int cmd, Remind remind) {
        // startService delivers this command and Remind to onStart, first creating the service if
        // it is not running.
        Intent intent = new Intent();
        intent.setAction(AlarmService.NAME);
        intent.putExtra(EXTRA_CMD, cmd);
        intent.putExtra(EXTRA_DATA, remind);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }


    /**
     * Sends no command, so onStart reads cmd 0 and matches no case. A fresh service still starts
     * location in onCreate using the stored line data.
     */
    public static void startAlarmService(Context context) {
        Intent intent = new Intent();
        intent.setAction(AlarmService.NAME);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * The msg text is expected as "line;stepsJson"; onStart splits it on ';'.
     */
    public static void startAlarmService(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction(AlarmService.NAME);
        intent.putExtra(EXTRA_CMD, CMD_ALARM_START);
        intent.putExtra(EXTRA_MSG, msg);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * 停止服务
     *
     * @param context
     */
    public static void stopAlarmService(Context context, Remind remind) {
        // Uses startService rather than stopService. onStart then posts an AlarmEvent so that
        // onStop deletes the remind, while the service itself keeps running.
        Intent intent = new Intent();
        intent.setAction(AlarmService.NAME);
        intent.putExtra(EXTRA_CMD, CMD_STOP);
        intent.putExtra(EXTRA_DATA, remind);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }


    /**
     * Unlike the Remind overload, this really stops the service, which runs onDestroy and exit.
     */
    public static void stopAlarmService(Context context) {
        Intent intent = new Intent();
        intent.setAction(AlarmService.NAME);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        // init registers on the bus, reloads the last line data from storage and starts location,
        // so a recreated service resumes tracking without a new command.
        init();
        super.onCreate();
    }

    /**
     * 绑定事件
     */
    private void init() {
        // exit undoes this registration.
        getBus().register(this);

        mLocationClient = new LocationClient(getApplicationContext());
        mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);
        // busMsg is "" from its field initializer, so on create it is always reloaded from
        // storage.
        if (busMsg == null || busMsg.length() == 0) {
            busMsg = StorageUtil.getBusNowOn(getApplicationContext());
        }
        initSteps();
        LogUtils.d("LogAuthor.AUTHOR", "init msg : " + busMsg + busSteps);
        initLocation();
    }

    private void initSteps() {
        // Steps shorter than 5 characters, such as "" or the "[]" written by uninitSteps, count as
        // empty and are reloaded from storage. After a reset, storage also holds "[]", so the
        // reload gives "[]" again.
        if (busSteps == null || busSteps.length() < 5) {
            busSteps = StorageUtil.getBusNowOnSteps(getApplicationContext());
        }
        if (busMsg == null || busMsg.length() == 0) {
            busMsg = StorageUtil.getBusNowOn(getApplicationContext());
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // An Intent without this extra gives 0, which no case handles.
            int cmd = intent.getIntExtra(EXTRA_CMD, 0);
            switch (cmd) {
                case CMD_STOP://停止
                    //停止loation
                    Remind r = (Remind) intent.getSerializableExtra(EXTRA_DATA);
                    LogUtils.i("LogAuthor.AUTHOR", "cmd stop");
                    getBus().post(new AlarmEvent(r));
                    break;
                case CMD_ALARM_START: //开启定位
                    Remind remind = (Remind) intent.getSerializableExtra(EXTRA_DATA);
                    LogUtils.i("LogAuthor.AUTHOR", "cmd start");
                    if (remind != null) {
                        // initDataBase creates the DatabaseApi only if getDatabaseApi still
                        // returns null.
                        initDataBase();
                        DatabaseApi db = DatabaseApi.getDatabaseApi();
                        // Only one remind is kept: all earlier ones are cleared before this one is
                        // saved.
                        db.clearReminds();
                        boolean b = db.saveRemind(remind, remind.getOwner());
                        LogUtils.i("LogAuthor.AUTHOR", "是否保存成功：  " + b);
                        LogUtils.i("LogAuthor.AUTHOR", remind.getStep());
                        //详细的信息
                        busMsg = remind.getLine().replace("路", "") + remind.getLineType();
                        // The Remind carries no steps, so initSteps reloads them from storage if
                        // the current value is shorter than 5 characters.
                        initSteps();
                        LogUtils.d("LogAuthor.AUTHOR", "msg : " + busMsg);

                        // Only the line message is persisted here; the stored steps are left as
                        // they were.
                        StorageUtil.saveBusNowOn(getApplicationContext(), remind.getLine().replace("路", "") + remind.getLineType());
                    }else {
                        // Without a Remind, e.g. "121;[...]" gives busMsg "121" and busSteps
                        // "[...]". Text after a second ';' is dropped, so the steps JSON must not
                        // contain ';'.
                        busMsg = intent.getStringExtra(EXTRA_MSG);
                        if(busMsg!=null){
                            String[] strs = busMsg.split(";");
                            if(strs!=null && strs.length>1){
                                busMsg=strs[0];
                                busSteps = strs[1];

                                StorageUtil.saveBusNowOn(getApplicationContext(),busMsg);
                                StorageUtil.saveBusNowOnSteps(getApplicationContext(), busSteps);
                            }else{
                                // No ';': the whole text stays in busMsg without being persisted,
                                // and short steps are reloaded.
                                initSteps();
                            }
                        }else{
                            // The message extra is absent, so busMsg is null and initSteps
                            // restores it from storage.
                            initSteps();
                        }
                        LogUtils.d("LogAuthor.AUTHOR", "msg start is  : " + busMsg);
                    }
                    // onStop or uninitGps may have stopped the client earlier; it is restarted for
                    // the new line.
                    if (mLocationClient != null && !mLocationClient.isStarted()) {
                        mLocationClient.start();
                    }
                    break;
                case CMD_ALARM_STOP://停止服务
                    // Unlike CMD_STOP, this deletes the remind directly, without the bus, and then
                    // stops the whole service.
                    Remind r1 = (Remind) intent.getSerializableExtra(EXTRA_DATA);
                    LogUtils.i("LogAuthor.AUTHOR", "cmd stop");
                    if(r1!=null) {
                        DatabaseApi db = DatabaseApi.getDatabaseApi();
                        db.removeRemindObject(r1, r1.getOwner());
                        LogUtils.i("LogAuthor.AUTHOR", r1.getStep());
                    }
                    stopSelf();
                    break;

            }
        } else {
            // A null Intent carries no command, so the service stops.
            stopSelf();
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        exit();
        super.onDestroy();
    }

    /**
     * 退出事件
     */
    private void exit() {
        // Once unregistered, later AlarmEvents, such as the delayed one from alarms, no longer
        // reach onStop.
        getBus().unregister(this);

        stop();

        // Cleanup runs only while the client is started; a client already stopped by onStop or
        // uninitGps is left as it is.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            if (mBDLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
            }
            mLocationClient.stop();
            mLocationClient = null;
        }
    }


    /**
     * 停止震动
     */
    private void stop() {
        LogUtils.i("LogAuthor.AUTHOR", "stop notification ~~~");
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start commands and the bus.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 订阅停止事件
     *
     * @param event
     */
    @de.greenrobot.event.Subscribe
    public void onStop(AlarmEvent event) {
        // A Remind payload is deleted and busMsg is kept. Any other payload, including the null
        // posted by alarms after vibrating, clears busMsg.
        if (event.getObj() instanceof Remind) {
            Remind remind = (Remind) event.getObj();
            DatabaseApi db = DatabaseApi.getDatabaseApi();
            db.removeRemindObject(remind, remind.getOwner());
            LogUtils.i("LogAuthor.AUTHOR", remind.getStep());
        } else {
            busMsg = "";
        }

        // Location stops only when no line message remains, so a Remind payload with a non-empty
        // busMsg keeps the client running.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            if (busMsg.trim().length() == 0)
                mLocationClient.stop();
        }
    }

    /**
     * @param lat
     * @param lng
     */
    private void uninitGps(double lat, double lng) {
        // Handles a fix with no remind being tracked. While busMsg is set and the fix lies within
        // 1000 of a step, it broadcasts the position and keeps running. Otherwise it clears the
        // line data, broadcasts once and stops the client. An empty busMsg stops the client
        // without any broadcast.
        LogUtils.i("LogAuthor.AUTHOR", "bus msg is : " + busMsg + "    : " + busSteps);
        if (busMsg.trim().length() > 0) {
            if (isOnBus(lat, lng)) {
                updateLoc(lat, lng);
                LogUtils.i("LogAuthor.AUTHOR", "f you are on the bus");
                return;
            } else {
                LogUtils.i("LogAuthor.AUTHOR", "g you are off the bus");
                uninitSteps();
                updateLoc(lat, lng);
            }
        }
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }


    }

    /**
     * true 在公交车上
     *
     * @return
     */
    private boolean isOnBus(double lat, double lng) {
        // Returns true when the nearest step in busSteps is under 1000 from the fix; "[]" parses
        // to an empty list and gives false.
        LogUtils.i("LogAuthor.AUTHOR", "storage : " + StorageUtil.getBusNowOnSteps(getApplicationContext()));
        initSteps();
        String stepsJson = busSteps;
        LogUtils.i("LogAuthor.AUTHOR", stepsJson);
        List<RemindStep> steps = gson.fromJson(stepsJson, new TypeToken<List<RemindStep>>() {
        }.getType());
        if (steps != null && steps.size() > 0) {
            double distance = Double.MAX_VALUE;
            for (int i = 0; i < steps.size(); i++) {
                RemindStep step = steps.get(i);
                // Blank coordinates become "0", so such a step is measured against latitude 0,
                // longitude 0 instead of being skipped as in isAlarm.
                if (StringUtils.isEmpty(step.getLat())) {
                    step.setLat("0");
                }
                if (StringUtils.isEmpty(step.getLng())) {
                    step.setLng("0");
                }
                double tmp = MapUtils.distance(lat, lng, Double.parseDouble(step.getLat()), Double.parseDouble(step.getLng()));
                if (tmp < distance) {
                    distance = tmp;
                }
            }
            // E.g. a nearest step 850 away gives true and one 1200 away gives false (the
            // listener's log labels MapUtils.distance in meters).
            if (distance < 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * true 应该发出提示
     *
     * @return
     */
    private boolean isAlarm(double lat, double lng, Remind remind) {
        // True only when the nearest step that has both coordinates is under 500 away and its name
        // equals remind.getStep(). E.g. step "A" at 300 with remind step "A" alerts; if step "B"
        // is at 300 and "A" at 600, nothing fires.
        LogUtils.i("LogAuthor.AUTHOR", "storage : " + StorageUtil.getBusNowOnSteps(getApplicationContext()));
        initSteps();
        String stepsJson = busSteps;
        LogUtils.i("LogAuthor.AUTHOR", "is alarm :" + stepsJson);
        List<RemindStep> steps = gson.fromJson(stepsJson, new TypeToken<List<RemindStep>>() {
        }.getType());
        if (steps != null && steps.size() > 0) {
            double distance = Double.MAX_VALUE;
            int min_idx = 0;
            for (int i = 0; i < steps.size(); i++) {
                RemindStep step = steps.get(i);
                // If every step is skipped, distance stays at MAX_VALUE, and the check fails even
                // though min_idx is 0.
                if (StringUtils.isEmpty(step.getLat()) || StringUtils.isEmpty(step.getLng())) {
                    continue;
                }
                double tmp = MapUtils.distance(lat, lng, Double.parseDouble(step.getLat()), Double.parseDouble(step.getLng()));
                if (tmp < distance) {
                    distance = tmp;
                    min_idx = i;
                }
            }
            RemindStep step = steps.get(min_idx);
            if (distance < 500 && step.getName() != null && step.getName().equals(remind.getStep())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        // Requests high-accuracy fixes in bd09ll coordinates every scan_gps ms. Stored remind and
        // step coordinates are compared directly with these, so they must use the same system.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setProdName("通过GPS定位我当前的位置");
        option.setOpenGps(true);
        option.setScanSpan(scan_gps);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     *
     * 百度定位信息类
     */
    final class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a log text and then walks the stored reminds, counting only type-2 reminds
            // that have both coordinates. Each counted remind that passes isAlarm is deleted and
            // alerted. With none counted, uninitGps decides what happens next. Otherwise an on-bus
            // fix broadcasts the position, and an off-bus fix clears every remind and stops
            // location.
            if (location != null) {
                location.getLocType();
                location.getCoorType();
                if (location.hasRadius()) {
                    location.getRadius();
                }
                if (location.hasAddr()) {
                    location.getAddrStr();
                }
                location.getProvince();
                location.getCity();
                location.getDistrict();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // 记录到日志里
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                }
                // Same on-demand creation as in onStart, so a fix can be handled before any
                // command has arrived.
                initDataBase();
                DatabaseApi instance = DatabaseApi.getDatabaseApi();

                LogUtils.d("LogAuthor.AUTHOR", "msg : " + busMsg);
                if (instance != null) {
                    List<Remind> reminds = instance.queryRemind();
                    if (reminds != null) {
                        int count = 0;
                        Remind remind = null;
                        double distance = 0.0d;
                        for (int i = 0; i < reminds.size(); i++) {
                            remind = reminds.get(i);
                            if (remind.getType() != 2) {
                                //只有下车才进行定位
                                continue;
                            }
                            // A null coordinate string would throw here; blank ones skip the
                            // remind without counting it.
                            if (remind.getLatitude().trim().length() == 0 ||
                                    remind.getLongitude().trim().length() == 0) {
                                continue;
                            }
                            distance = MapUtils.distance(latitude, longitude,
                                    Double.parseDouble(remind.getLatitude()), Double.parseDouble(remind.getLongitude()));
                            LogUtils.i("LogAuthor.AUTHOR", remind.getLatitude() + "  " + remind.getLongitude() + "   distance :" + distance);
                            //得到上车的站
                            sb.append("\n当前订阅：" + remind.getLine() + "路");
                            //距离上车站还有多少米
                            sb.append("\n距离 《" + remind.getStep() + "  》:" + distance + "米");
                            LogUtils.d("LogAuthor.AUTHOR", "max_distance : " + AlarmService.max_distance);
                            // The distance above only feeds the log. The decision uses isAlarm,
                            // which measures against busSteps rather than the remind's own
                            // coordinates.
                            if (isAlarm(latitude, longitude, remind)) {
                                instance.removeRemindObject(remind, remind.getOwner());
                                alarms(remind);
                            }


                            // An alerted remind still counts. Because alarms has reset busSteps to
                            // "[]" in memory and in storage, the isOnBus check below finds no
                            // steps, so all reminds are cleared and location stops.
                            count++;
                        }
                        if (count == 0) {
                            LogUtils.i("LogAuthor.AUTHOR", "c stop  self because no remind");
                            uninitGps(latitude, longitude);
                        } else {
                            LogUtils.i("LogAuthor.AUTHOR", "start remind because  remind");
                            //就算没有强制用户去关闭，也需要在公交车上进行定位
                            if (isOnBus(latitude, longitude)) {
                                LogUtils.i("LogAuthor.AUTHOR", "e you are on the bus");
                                updateLoc(latitude, longitude);
                            } else {
                                // uninitGps repeats the isOnBus test, which fails again, so the
                                // line data is cleared, one position is broadcast and the client
                                // stops.
                                instance.clearReminds();
                                uninitGps(latitude, longitude);
                                LogUtils.i("LogAuthor.AUTHOR", "c you are off the bus");
                            }

                        }

                    } else {
                        // A null list and a missing database (below) are handled like having no
                        // reminds.
                        LogUtils.i("LogAuthor.AUTHOR", "b stop  self because no remind");
                        uninitGps(latitude, longitude);
                    }
                } else {
                    LogUtils.i("LogAuthor.AUTHOR", " a stop  self because no remind");
                    uninitGps(latitude, longitude);
                }
                sb.append("\n"+busMsg);
                sb.append("\n"+busSteps);
                LogUtils.i("LogAuthor.AUTHOR", sb.toString());

            }
        }
    }

    /**
     * One Gson instance serves every steps parse.
     */
    private Gson gson = new Gson();

    /**
     * Vibration length in ms (3000 = 3 s); alarms also waits this long before posting the null
     * AlarmEvent that ends tracking.
     */
    private long max_vibrator = 3000;

    private Vibrator vibrator;

    /**
     * Current line message; when empty, onStop and uninitGps stop location.
     */
    private String busMsg = "";

    /**
     * JSON array of RemindStep for the current line; "[]" after uninitSteps.
     */
    private String busSteps = "";

    private void playMedia() {
    }

    /**
     * 震动
     */
    private void vibrate() {
        LogUtils.d("LogAuthor.AUTHOR", "vibrate");
        if (vibrator != null) {
            vibrator.vibrate(max_vibrator);
        }
    }

    /**
     * Publishes the position both on the bus and as a broadcast limited to this package, carrying
     * the Serializable event so receivers outside the bus also get it.
     */
    private void updateLoc(double lat, double lng) {
        LogUtils.d("LogAuthor.AUTHOR", "updateLoc ------- call");
        CallBackEvent event = new CallBackEvent();
        event.setUpdateLoc(true);
        event.setLat(lat);
        event.setLng(lng);
        getBus().post(event);
        Intent mIntent = new Intent("com.gallerel.chengdu.busline.update");
        mIntent.putExtra("event", event);
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    /**
     * Uses the same broadcast action as updateLoc but leaves updateLoc false, so receivers can
     * tell a remind update from a position update.
     */
    private void updateUI(Remind remind) {
        LogUtils.d("LogAuthor.AUTHOR", "updateLoc ------- call");
        CallBackEvent event = new CallBackEvent();
        getBus().post(event);
        event.setObj(remind);
        Intent mIntent = new Intent("com.gallerel.chengdu.busline.update");
        mIntent.putExtra("event", event);
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
    }

    /**
     * Line data is reset first, so later checks in the same fix see no steps. The remind then goes
     * out on the bus, by broadcast and as a notification, and sound and vibration follow the
     * user's settings. new Handler() binds to the calling thread's Looper, so that thread needs
     * one; after max_vibrator ms, the null AlarmEvent reaches onStop.
     */
    private void alarms(Remind remind) {
        uninitSteps();
        getBus().post(new CallBackEvent(remind));
        updateUI(remind);
        custom(remind);
        if (StorageUtil.getSettiongVioce(getApplicationContext())) {
            playMedia();
        }
        if (StorageUtil.getSettiongVibration(getApplicationContext())) {
            vibrate();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBus().post(new AlarmEvent(null));
            }
        }, max_vibrator);
    }

    /**
     * Posts with the fixed id 1, so each new alert replaces the previous one. Tapping the
     * notification sends a VIEW Intent carrying the stop, line and line type, and FLAG_AUTO_CANCEL
     * then dismisses it.
     */
    public void custom(Remind remind) {
        final Notification notification = new Notification();
        //设置通知显示的图标
        notification.icon = R.drawable.icon;
        //设置状态栏显示的信息
        notification.tickerText =  getResources().getString(R.string.app_name);
        //添加声音提示
        notification.defaults |= Notification.DEFAULT_SOUND;
        //设置audioStreamType()
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //定义下拉通知栏时要展现的内容信息
        RemoteViews rv = new RemoteViews(getPackageName(),R.layout.vw_notifycation);
        rv.setImageViewResource(R.id.img_notification, R.drawable.icon);
        rv.setTextViewText(R.id.tv_title, String.format( getString(R.string.get_off_suffix),remind.getLine()));
        rv.setTextViewText(R.id.tv_content, String.format( getString(R.string.get_off_prefix),remind.getStep()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bus://busline/123123123"));
        intent.putExtra("source", SOURCE_NOTIFICCATION);
        intent.putExtra("step", remind.getStep());
        intent.putExtra("lineNumber",remind.getLine());
        intent.putExtra("gpsNumber", "");
        intent.putExtra("lineType", remind.getLineType());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentView= rv;
        //指定内容意图
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        mNotification.notify(1, notification);
    }


    private void initDataBase() {
        // Builds the framework facade from the default config capped at 720x1280 and hands it to
        // DatabaseApi.init.
        if (DatabaseApi.getDatabaseApi() == null) {
            IFrameworkFacade mFrameFacade = null;
            FrameworkConfig config = FrameworkConfig.defaultConfig(this);
            config.setMaxWidth(720);
            config.setMaxHeight(1280);
            mFrameFacade = FrameworkFacade.create(config);
            DatabaseApi.init(mFrameFacade);
        }

    }

    /**
     * Clears line data in memory and in storage. "[]" keeps the steps parseable as an empty list,
     * and since it is under 5 characters, initSteps reloads the same "[]".
     */
    private void uninitSteps() {
        busMsg = "";
        busSteps = "[]";

        StorageUtil.saveBusNowOn(getApplicationContext(), "");
        StorageUtil.saveBusNowOnSteps(getApplicationContext(), "[]");
    }


}
