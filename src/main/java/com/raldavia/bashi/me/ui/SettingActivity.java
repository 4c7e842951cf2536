/*
 * Settings screen for GPS status, the offline map download of city id 75, the notification sound
 * and vibration toggles, and the refresh mode. onCreate calls initViews, which wires the listeners
 * and creates the SharePreferceUtil and MKOfflineMap instances. It then reads the ringer and
 * notification-sound state, and initData fills each row from stored settings and the offline map's
 * update list. Clicks, checkbox changes and results from the sound, refresh and update screens are
 * written back through StorageUtil. Download progress arrives through onGetOfflineMapState, and
 * the static ConstantData.isStopOffline flag, shared with other code, records whether the download
 * is paused. The "offline_state" preference is set true when a download reaches 100 percent and
 * false when one is started or deleted; where the red dot is set, it is hidden only in the
 * completed state.
 */
package com.raldavia.bashi.me.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.UpdateApp;
import com.gallerel.chengdu.tool.view.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own click, checkbox and offline map listener, so each handler dispatches on view id
 * or on the button instance.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, MKOfflineMapListener {

	private TextView showTitle;
	private RelativeLayout backLayout;
	/**
	 * Holds this activity; it is set in initViews, so it is null until then.
	 */
	private Context context;
	// 离线地图
	private MKOfflineMap mOffline = null;
	// 存放本地离线地图列表
	private ArrayList<MKOLUpdateElement> localMapList = null;
	// 用于保存是否开启并设置状态与震动
	private SharePreferceUtil mSp;
	// 是否开启状态提醒
	private boolean stateOpen;

	// 获取震动状态
	private int isVabrateState;
	/**
	 * 1 when the default notification ringtone title differs from the two fixed titles checked in
	 * getNotifycationVoice, otherwise 0; 0 makes the voice box send the user to sound settings
	 * instead of turning on.
	 */
	private int isVoiceState;

	private TextView mCheckUpdateTextView;
	// gps
	private TextView mGpsTextView;
	// 离线地图
	private TextView mOfflineMapTextView;
	// 状态提醒
	private CheckBox mStateNoticeRadioButton;
	// 震动
	private CheckBox mZhendongRadioButton;
	// 声音
	private CheckBox mVoiceRadioButton;

	// 离线地图就否在更新
	private TextView mCircleDotTextView;

	// 刷新时间设置
	private TextView mRefreshTimeTextView;

	// 离线地图
	private boolean isOffline;

	// 离线地图更新比例
	private MKOLUpdateElement mapRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		initViews();
		// These reads repeat the ones at the end of initViews, and must stay before initData,
		// whose "default" branch sets the checkboxes from them.
		isVabrateState = getVirate();
		isVoiceState = getNotifycationVoice();
		LogUtils.i("SettingActivity.onCreate","onresu is State = " + isVoiceState);
		 // initData needs mSp, mOffline and the views that initViews creates, so the order of
		 // these calls matters.
		 initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page statistics need matching onResume and onPause calls, one in each lifecycle
		// method.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backLayout = (RelativeLayout) this
				.findViewById(R.id.personl_center_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		
		showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		mCheckUpdateTextView = (TextView) findViewById(R.id.check_update_textview);
		mGpsTextView = (TextView) findViewById(R.id.gps_is_open_textview);
		mOfflineMapTextView = (TextView) findViewById(R.id.offline_map_name_textview);

		mCircleDotTextView = (TextView) findViewById(R.id.circle_dot_view);
		

		mStateNoticeRadioButton = (CheckBox) findViewById(R.id.state_notice_radiobutton);
		mZhendongRadioButton = (CheckBox) findViewById(R.id.zhendong_radiobutton);
		mVoiceRadioButton = (CheckBox) findViewById(R.id.voice_radiobutton);

		mRefreshTimeTextView = (TextView) findViewById(R.id.refresh_setting_method_textview);

		mStateNoticeRadioButton.setOnCheckedChangeListener(this);
		mZhendongRadioButton.setOnCheckedChangeListener(this);
		mVoiceRadioButton.setOnCheckedChangeListener(this);

		// Each checkbox has both listeners: onCheckedChanged persists the value, and onClick
		// redirects to sound settings when the system state is 0.
		mStateNoticeRadioButton.setOnClickListener(this);
		mZhendongRadioButton.setOnClickListener(this);
		mVoiceRadioButton.setOnClickListener(this);

		mVoiceRadioButton.setChecked(false);
		mZhendongRadioButton.setChecked(false);

		findViewById(R.id.gps_layout).setOnClickListener(this);
		findViewById(R.id.offline_map_layout).setOnClickListener(this);
		findViewById(R.id.state_notice_layout).setOnClickListener(this);
		findViewById(R.id.voice_layout).setOnClickListener(this);
		findViewById(R.id.zhendong_layout).setOnClickListener(this);
		findViewById(R.id.guide_layout).setOnClickListener(this);
		findViewById(R.id.check_update_layout).setOnClickListener(this);
		findViewById(R.id.refresh_setting_layout).setOnClickListener(this);

		context = this;
		mSp = SharePreferceUtil.getInstance(context, "bashigongjiao_cd");

		// init(this) registers this activity for onGetOfflineMapState callbacks; onDestroy
		// releases the instance.
		mOffline = new MKOfflineMap();
		mOffline.init(this);

		showTitle.setText(R.string.setting_personal_center);
		String vsersion = "V" + SysUtils.getLocalVersionName(this);
		mCheckUpdateTextView.setText(vsersion);

		// Initial ringer and sound state: 1 enables the matching checkbox, 0 keeps it off.
		isVabrateState = getVirate();
		isVoiceState = getNotifycationVoice();
		LogUtils.i("SettingActivity.initViews", "oncreate is State = " + isVoiceState);
	}

	private void initData() {
		// isOPen decides the label shown: "已开启" when on, "未开启" when off.
		if (SysUtils.isOPen(context)) {
			mGpsTextView.setText("已开启");
		} else {
			mGpsTextView.setText("未开启");
		}

		// 离线地图
		if (mSp.getBoolean("offline_state")) {
			mCircleDotTextView.setVisibility(View.GONE);
		} else {
			mCircleDotTextView.setVisibility(View.VISIBLE); // 显示小红点
		}

		// The list may be null when no maps exist locally; it is then replaced by an empty list,
		// so the loop below does nothing and the "no map" label remains.
		localMapList = mOffline.getAllUpdateInfo();
		
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
			if (!mSp.getBoolean("offline_state")) {
				mCircleDotTextView.setVisibility(View.VISIBLE); // 显示小红点
			}
			mOfflineMapTextView.setText(getResources().getString(
					R.string.offMap_no));
		}
		for (MKOLUpdateElement map : localMapList) {
			// Only the entry for city id 75 is used. Below 100 percent the dot shows and the label
			// reads: "no map" at 0, paused while isStopOffline is set, otherwise the percent, e.g.
			// "下载 42%". At 100 the city name is shown and the completed state is stored.
			if (map.cityID == 75) {
				mapRatio = map;
				if (map.ratio != 100) {
					mCircleDotTextView.setVisibility(View.VISIBLE); // 显示小红点
					if (map.ratio == 0) {
						mOfflineMapTextView.setText(getResources().getString(
								R.string.offMap_no));
					}else if (ConstantData.isStopOffline) {
						mOfflineMapTextView.setText("已暂停");
					} else {
						mOfflineMapTextView.setText("下载 " + map.ratio + "%");
					}
				} else {
					mCircleDotTextView.setVisibility(View.GONE);
					mOfflineMapTextView.setText(map.cityName);
					mSp.setCache("offline_state", true);
					isOffline = true;
				}
			}

		}

		String state = StorageUtil.getSettiongState(context);
		// "default" is the state before the user has touched the notice box; the boxes follow the
		// system state alone. If the notice box was unchecked, setChecked(true) fires
		// onCheckedChanged, which stores "isok", so later launches take the second branch.
		if ("default".equals(state)) {
			stateOpen = true;
			mStateNoticeRadioButton.setChecked(true);
			if (isVabrateState != 0) {
				mZhendongRadioButton.setChecked(true);
			} else {
				mZhendongRadioButton.setChecked(false);
			}
			if (isVoiceState != 0) {
				mVoiceRadioButton.setChecked(true);
			} else {
				mVoiceRadioButton.setChecked(false);
			}
		} else if ("isok".equals(state)) {
			stateOpen = true;
			mStateNoticeRadioButton.setChecked(true);
			// With "isok", a box is checked only if both the system state is nonzero and the
			// stored preference for it is true.
			isCheak();
		} else {
			// Any other stored value leaves stateOpen false, so isCheak makes the voice and
			// vibration boxes unclickable and unchecked.
			mStateNoticeRadioButton.setChecked(false);
			isCheak();
		}

		int time = StorageUtil.getRefreshTime(context);
		// A stored refresh time of 0 means manual refresh; any other value shows the automatic
		// label.
		if (time == 0) {
			mRefreshTimeTextView.setText(getResources().getString(
					R.string.manual_refresh));
		} else {
			mRefreshTimeTextView.setText(getResources().getString(
					R.string.auto_refresh));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 comes from RefreshSettingActivity and only refreshes the label on RESULT_OK.
		// Requests 1 and 2 come from system sound settings; their result code is ignored and the
		// ringer and sound state are read again, because the user may have changed them there.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				int result = StorageUtil.getRefreshTime(context);
				if (result == 0) {
					mRefreshTimeTextView.setText(getResources().getString(
							R.string.manual_refresh));
				} else {
					mRefreshTimeTextView.setText(getResources().getString(
							R.string.auto_refresh));
				}
			}
		} else {
			isVabrateState = getVirate();
			isVoiceState = getNotifycationVoice();
			isCheakCall();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the offline map engine before the activity is torn down.
		mOffline.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			finish();
		} else if (v.getId() == R.id.gps_layout) {
			checkGps();
		} else if (v.getId() == R.id.offline_map_layout) {
			offlineMap();
		} else if (v.getId() == R.id.guide_layout) {
			Intent toIntent = new Intent();
			toIntent.setClass(context, GuideActivity.class);
			startActivity(toIntent);
		} else if (v.getId() == R.id.check_update_layout) {
			// If no check is running, checkUpdate starts one. Otherwise a wait message shows while
			// the check's dialog has not appeared, or while the download runs; in any other state
			// the click does nothing.
			if (!UpdateApp.isCheckUpdata) {
				UpdateApp.checkUpdate(context, true);
			} else {
				if (!UpdateApp.isShowUpDataDialog) {
					MyAlertDialog.showDialogMessage(context,"正在检查新版本，请稍后...");
				} else if (UpdateApp.isDownApp) {
					MyAlertDialog.showDialogMessage(context,"正在下载，请稍后...");
				}
			}
		} else if (v.getId() == R.id.zhendong_radiobutton) {
			// A CheckBox toggles itself before onClick runs. So when vibration mode is off, the
			// box was just checked; onCheckedChanged saved nothing because the state is 0, and
			// setChecked(false) fires it again and stores false.
			if (isVabrateState == 0) {
				Intent myIntent = new Intent("android.settings.SOUND_SETTINGS");
				startActivityForResult(myIntent, 1);
				mZhendongRadioButton.setChecked(false);
			}
		} else if (v.getId() == R.id.voice_radiobutton) {
			if (isVoiceState == 0) {
				Intent myIntent = new Intent("android.settings.SOUND_SETTINGS");
				startActivityForResult(myIntent, 2);
				mVoiceRadioButton.setChecked(false);
			}
		} else if (v.getId() == R.id.refresh_setting_layout) {
			Intent intent = new Intent(context, RefreshSettingActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * Syncs the two sub-boxes with the notice switch. When it is open, boxes are only ever
	 * checked, never unchecked, and only when the system state and the stored preference agree.
	 */
	private void isCheak() {
		if (!stateOpen) {
			mVoiceRadioButton.setClickable(false);
			mVoiceRadioButton.setChecked(false);
			mZhendongRadioButton.setClickable(false);
			mZhendongRadioButton.setChecked(false);
		} else {
			mVoiceRadioButton.setClickable(true);
			mZhendongRadioButton.setClickable(true);
			
			if (isVabrateState!=0&&StorageUtil.getSettiongVibration(context)) {
				mZhendongRadioButton.setChecked(true);
			}
			if (isVoiceState!=0&&StorageUtil.getSettiongVioce(context)) {
				mVoiceRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * Used after returning from sound settings. Unlike isCheak, it overwrites the stored vibration
	 * and voice preferences with the fresh system state, so a ringer switched to vibrate turns the
	 * vibration preference on.
	 */
	private void isCheakCall() {
		if (!stateOpen) {
			mVoiceRadioButton.setClickable(false);
			mVoiceRadioButton.setChecked(false);
			mZhendongRadioButton.setClickable(false);
			mZhendongRadioButton.setChecked(false);
		} else {
			mVoiceRadioButton.setClickable(true);
			mZhendongRadioButton.setClickable(true);
			if (isVabrateState!=0) {
				StorageUtil.saveSettiongVibration(context, true);
				mZhendongRadioButton.setChecked(true);
			} else {
				StorageUtil.saveSettiongVibration(context, false);
				mZhendongRadioButton.setChecked(false);
			}
			if (isVoiceState!=0) {
				StorageUtil.saveSettiongVioce(context, true);
				mVoiceRadioButton.setChecked(true);
			} else {
				StorageUtil.saveSettiongVioce(context, false);
				mVoiceRadioButton.setChecked(false);
			}
		}
	}

	/**
	 * Returns 1 only in RINGER_MODE_VIBRATE. Normal and silent modes, and any other value, give 0.
	 */
	private int getVirate() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int i = 0;

		switch (audioManager.getRingerMode()) {

		case AudioManager.RINGER_MODE_NORMAL:
			i = 0;
			break;
		case AudioManager.RINGER_MODE_SILENT:
			i = 0;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			i = 1;
			break;

		}
		return i;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mVoiceRadioButton) {
			// Checking a box saves true only when notices are open and the system state is
			// nonzero; otherwise nothing is written. Unchecking always stores false.
			if (isChecked && stateOpen) {
				if (isVoiceState != 0) {
					StorageUtil.saveSettiongVioce(context, true);
				}
			}else{
				StorageUtil.saveSettiongVioce(context, false);
			}
		} else if (buttonView == mZhendongRadioButton) {
			if (isChecked && stateOpen) {
				if (isVabrateState != 0) {
					StorageUtil.saveSettiongVibration(context, true);
				}
			}else{
				StorageUtil.saveSettiongVibration(context, false);
			}
		} else if (buttonView == mStateNoticeRadioButton) {
			if (isChecked) {
				// stateOpen must be updated before isCheak, which reads it. Turning notices off
				// also unchecks the sub-boxes inside isCheak, which saves false through this
				// listener, and the explicit saves below make both values false.
				stateOpen = true;
				StorageUtil.saveSettiongState(context, "isok");
				isCheak();
			} else {
				stateOpen = false;
				isCheak();
				StorageUtil.saveSettiongState(context, "isnot");
				StorageUtil.saveSettiongVibration(context, false);
				StorageUtil.saveSettiongVioce(context, false);
			}
			
		}

	}

	// 检测gps
	private void checkGps() {
		Intent intent = new Intent();
		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		// FLAG_ACTIVITY_NEW_TASK is set on the first intent and carries over to the retry. If the
		// location settings screen is missing, the general settings screen is opened instead, and
		// a failure there is only printed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 离线地图
	private void offlineMap() {
		// Three cases: an unfinished, paused download offers to start; an unfinished, running one
		// offers to pause; a completed map offers deletion. Each acts only on the positive button.
		if (!isOffline) {
			if(ConstantData.isStopOffline){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定需要下载离线地图吗 ?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Starting clears offline_state and the paused flag, and shows the
								// last known percent from mapRatio when one exists.
								mOffline.start(75);
								mCircleDotTextView.setVisibility(View.VISIBLE);

								if (mapRatio != null) {
									mOfflineMapTextView
											.setText("下载 " + mapRatio.ratio + "%");
								}
								SharePreferceUtil.getInstance(context,
										"bashigongjiao_cd").setCache(
										"offline_state", false);
								ConstantData.isStopOffline = false;
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}else{
				// 显示提示对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定暂停离线地图下载吗 ?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mOffline.pause(75);
								mOfflineMapTextView.setText("已暂停");
								mCircleDotTextView.setVisibility(View.VISIBLE);
								ConstantData.isStopOffline = true;
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("确定删除离线地图吗 ?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After removal, mapRatio's ratio is zeroed and the paused flag is
							// set, so the next click on this row offers a fresh download instead
							// of a pause.
							mOffline.remove(75);
							mOfflineMapTextView.setText(getResources()
									.getString(R.string.offMap_no));
							isOffline = false;
							ConstantData.isStopOffline = true;
							if (mapRatio != null) {
								mapRatio.ratio = 0;
							}
							SharePreferceUtil.getInstance(context,
									"bashigongjiao_cd").setCache(
									"offline_state", false);
							mCircleDotTextView.setVisibility(View.VISIBLE);
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only type 0, progress, is handled, and state is passed to getUpdateInfo as the id of the
		// map to look up; other types are ignored.
		switch (type) {
		// 下载进度更新
		case 0: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			mapRatio = update;
			if (update != null) {
				if (update.ratio == 0) {
					mOfflineMapTextView.setText(getResources().getString(
							R.string.offMap_no));
					mCircleDotTextView.setVisibility(View.VISIBLE);
				} else if (update.ratio == 100 || update.ratio == 0) {
					if (update.ratio == 100) {
						mOfflineMapTextView.setText(update.cityName);
						mCircleDotTextView.setVisibility(View.INVISIBLE);
						isOffline = true;
						SharePreferceUtil.getInstance(context,
								"bashigongjiao_cd").setCache(
								"offline_state", true);
					}
				} else {
					 // While paused, progress callbacks show "已暂停" rather than the percent.
					 if(ConstantData.isStopOffline){
						 mOfflineMapTextView.setText("已暂停");
						 mCircleDotTextView.setVisibility(View.VISIBLE);
					 }else{
						 mOfflineMapTextView.setText("下载 " + update.ratio + "%");
						 mCircleDotTextView.setVisibility(View.VISIBLE);
					 }
					
				}
			}
			break;
		}
		}

	}

	/**
	 * Returns 0 when the default notification ringtone's title equals one of the two fixed
	 * strings, which differ only in full-width or ASCII parentheses; any other title returns 1.
	 */
	private int getNotifycationVoice() {
		Uri defaultok = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ring = RingtoneManager.getRingtone(this, defaultok);
		LogUtils.i("SettingActivity.getNotifycationVoice","msg  is state pp ;;  " + ring.getTitle(this));
		String title = ring.getTitle(this);
		if("默认铃声（未知铃声）".equals(title) ||"默认铃声(未知铃声)".equals(title)
				){
			return 0;
		}
		return 1;
	}

}
