/*
 * Settings screen that manages one offline map download through the Baidu MKOfflineMap SDK, checks
 * the server for a newer app version and clears image and advertisement caches. initData creates
 * the offline-map manager and reads the package size of city 75 under record 27. It then rebuilds
 * the status label, the dot indicator and isOffline from the stored offline flag and the current
 * download ratio. Taps on the cache row go to offlineMap, whose dialogs start, pause or remove the
 * download, while onGetOfflineMapState updates the label as the SDK reports progress. The static
 * flags ConstantData.isStopOffline and UpdateActivity.isDownLoadApp carry the paused and
 * app-downloading states between screens.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.UpdateActivity;
import com.gallerel.chengdu.bashi.apis.MainApis;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AudioWarnDialog;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CommonSettingsActivity extends BaseActivity implements
		View.OnClickListener,MKOfflineMapListener {

	private Context context;
	/**
	 * Offline packages the SDK reports as downloaded or in progress; initData replaces a null
	 * result with an empty list so the scan over it still runs.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	/**
	 * Latest update record for city 75, set in initData and on each download-update callback; it
	 * stays null when no record exists, which is why the dialog handlers check it before reading
	 * ratio.
	 */
	private MKOLUpdateElement mapRatio;
	private TextView mOfflineMapTextView;
	private View mCircleDotTextView;
	/**
	 * Set to true only when city 75 reaches 100 percent; it decides whether a tap on the cache row
	 * offers delete or offers download or pause.
	 */
	private boolean isOffline;
	/**
	 * Package size in bytes read from the SDK city list and shown through formatDataSize; it stays
	 * 0 if record 75 is not found under record 27.
	 */
	private int mChengDuOfflineSize;
	/**
	 * Created in initData and released in onDestroy, so onDestroy relies on onCreate having run.
	 */
	private MKOfflineMap mOffline = null;
	private RelativeLayout versionCheckLayout;
	UpdateCheckBean mCheckBean;
	private DbManager db;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_settings_layout);
		context = this;

		findViewById(R.id.electron_header_right_imageview_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout)
				.setVisibility(View.INVISIBLE);
		
		TextView titleTextView= (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		titleTextView.setText(getResources().getString(R.string.common_settings));
		mOfflineMapTextView = (TextView) findViewById(R.id.cache_status_textview);
		mCircleDotTextView = findViewById(R.id.circle_dot_view);


		TextView versionNumTextView = (TextView) findViewById(R.id.version_num_textview);

		versionNumTextView.setText(SysUtils.getLocalVersionName(context));

		findViewById(R.id.cache_status_layout).setOnClickListener(this);

		versionCheckLayout = (RelativeLayout) findViewById(R.id.version_num_layout);
		// versionCheckLayout is this same row; apkUpdateCheck turns its clickability off while a
		// request is pending.
		findViewById(R.id.version_num_layout).setOnClickListener(this);

		findViewById(R.id.clear_chace_button).setOnClickListener(this);
		initData();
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
		switch (v.getId()) {
		case R.id.cache_status_layout:
			offlineMap();
			break;
		case R.id.version_num_layout:	
			// While the update download flag is set, no version check is made and a toast says a
			// new version is already downloading.
			if (!UpdateActivity.isDownLoadApp) {
				apkUpdateCheck();
			}else {
				ToastUtil.showToastMessage(context, "新版本正在下载中，请稍后再试...");
			}
			break;
		case R.id.clear_chace_button:
			clearCache();
			break;

		case R.id.electron_header_right_imageview_backLayout:
			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * 初始化离线地图Mgr
	 */

	private void initData() {
		db = DbManager.getInstance(this);
		mOffline = new MKOfflineMap();
        mOffline.init( this );
        
        // Scans the SDK city list for record 27 and its child 75 to read the package size; the
        // break exits only the inner loop, so the outer loop keeps scanning the remaining records.
        ArrayList<MKOLSearchRecord> l = mOffline.getOfflineCityList();
        for(MKOLSearchRecord r : l){
        	if(r.cityID == 27){
        		ArrayList<MKOLSearchRecord> l2 = r.childCities;
        		for(MKOLSearchRecord r2 : l2){
        			if(r2.cityID == 75){
        				mChengDuOfflineSize = r2.size;
        				break;
        			}
        		}
        	}
        }
		
		// The stored flag decides the dot's first state: hidden when the map was saved as
		// complete, shown otherwise; the ratio checks below can override it.
		if (StorageUtil.getOffline(context)) {
			mCircleDotTextView.setVisibility(View.GONE);
		}else {
			mCircleDotTextView.setVisibility(View.VISIBLE);
		}
		
		// 获取已下过的离线地图信息
		localMapList = mOffline.getAllUpdateInfo();
		// With no local records the label shows the no-map text, and the dot is shown unless the
		// stored flag says the map is complete.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
			if (!StorageUtil.getOffline(context)) {
				mCircleDotTextView.setVisibility(View.VISIBLE);
			}
			mOfflineMapTextView.setText(getResources().getString(
					R.string.offMap_no));
		}
		
		// Only city 75 is examined. For example, ratio 0 shows the no-map text; ratio 40 while
		// paused shows the paused label; ratio 40 while not paused shows "下载 40%" and calls
		// start(75) to resume; ratio 100 shows the city name, saves the flag and sets isOffline.
		for (MKOLUpdateElement e : localMapList) {
			if (e.cityID == 75) {
				mapRatio = e;
				if (e.ratio != 100) {
					mCircleDotTextView.setVisibility(View.VISIBLE);
					if (e.ratio == 0) {
						mOfflineMapTextView.setText(getResources().getString(
								R.string.offMap_no));
					} else {
						if (ConstantData.isStopOffline) {
							mOfflineMapTextView.setText("已暂停");
						}else {
							mOfflineMapTextView.setText("下载 " + e.ratio + "%");
							mOffline.start( 75 );
						}
						
					}
				} else {
					mCircleDotTextView.setVisibility(View.GONE);
					mOfflineMapTextView.setText(e.cityName);
					StorageUtil.saveOffline(context, true);
					isOffline = true;
				}
			}
		}
		
	}

	/**
	 * 离线地图的下载、暂停与删除
	 */

	private void offlineMap() {
		// When the map is not complete, isStopOffline true means no download is running, so the
		// download dialog with the package size is offered; otherwise the pause dialog is offered.
		if (!isOffline) {
			if (ConstantData.isStopOffline) {
				MyAlertDialog.showOfflineDialog(context, "下载",
						"离线地图（成都）"+formatDataSize(mChengDuOfflineSize), false,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starting clears both paused flags, so later progress callbacks show
							// a percentage instead of the paused label.
							mOffline.start( 75 );
							mCircleDotTextView.setVisibility(View.VISIBLE);
							if (mapRatio != null) {
								mOfflineMapTextView.setText("下载 "
										+ mapRatio.ratio + "%");
							}
							StorageUtil.saveOffline(context, false);
							ConstantData.isStopOffline = false;
						}
					});
			}else {
				MyAlertDialog.showOfflineDialog(context, "暂停",
						"确定暂停离线地图下载吗 ?", true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pausing sets isStopOffline, so callbacks that still arrive show the
						// paused label and the next tap offers download.
						mOffline.pause( 75 );
						mOfflineMapTextView.setText("已暂停");
						mCircleDotTextView.setVisibility(View.VISIBLE);
						ConstantData.isStopOffline = true;
					}
				});
				
			}
			
		} else {
			MyAlertDialog.showOfflineDialog(context, "删除",
					"确定删除离线地图吗 ?", true, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removal returns everything to the not-downloaded state;
							// isStopOffline is set to true so the next tap offers download rather
							// than pause, and the zeroed ratio makes a new start show "下载 0%".
							mOffline.remove( 75 );
							mOfflineMapTextView.setText(getResources().getString(R.string.offMap_no));
							isOffline = false;
							ConstantData.isStopOffline = true;
							if (mapRatio != null) {
								mapRatio.ratio = 0;
							}
							StorageUtil.saveOffline(context, false);
							mCircleDotTextView.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * 离线地图回调信息
	 */

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only TYPE_DOWNLOAD_UPDATE is acted on; state is passed to getUpdateInfo to fetch the
		// record. Ratio 0 shows the no-map text, 1 to 99 shows a percentage or the paused label,
		// and 100 marks the map complete. In the complete case the dot is set INVISIBLE, not GONE,
		// so it keeps its layout space.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:{
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			mapRatio = update;
			if(update != null){
				if (update.ratio == 0 ) {
					mOfflineMapTextView.setText(getResources().getString(R.string.offMap_no));
					mCircleDotTextView.setVisibility(View.VISIBLE);
				}else if (update.ratio != 100 && update.ratio != 0 ) {
					if (ConstantData.isStopOffline) {
						mOfflineMapTextView.setText("已暂停");
						mCircleDotTextView.setVisibility(View.VISIBLE);
					}else {
						mOfflineMapTextView.setText("下载 " + update.ratio + "%");
						mCircleDotTextView.setVisibility(View.VISIBLE);
					}
				
				}else if(update.ratio == 100){
					mOfflineMapTextView.setText(update.cityName);
					mCircleDotTextView.setVisibility(View.INVISIBLE);
					isOffline = true;
					StorageUtil.saveOffline(context, true);
				}
						
			}
			
		}	
		default:
			break;
		}
	
	}
	
	/**
	 * 检查更新
	 */

	private void apkUpdateCheck() {
		// The row stays unclickable until the request ends; each outcome below makes it clickable
		// again.
		versionCheckLayout.setClickable(false);
		final int localVersionCode = SystemUtil.getLocalVersionCode(context);

		MainApis.ApkUpdateCheck(context, localVersionCode,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A null response, a status other than 200, an empty body or a parsed
						// status other than 101 all end with the same get-version-failed toast.
						if (response != null && response.statusCode == 200) {
							if (TextUtils.isEmpty(response.result)) {
								versionCheckLayout.setClickable(true);
								ToastUtil.showToastMessage(context,
										getResources().getString(
												R.string.update_app_getVersionFail));
								return;
							} else {
								mCheckBean = JSON.parseObject(response.result,UpdateCheckBean.class);
								if (mCheckBean.getStatus() == 101) {
									// When update is "Yes", UpdateActivity opens with the parsed
									// bean under request code 900, and onActivityResult handles
									// its 901 result; any other value shows the
									// update_app_new_version message.
									if (mCheckBean.getUpdate().equals("Yes")) {
										Intent mIntent = new Intent(
												CommonSettingsActivity.this,
												UpdateActivity.class);
										mIntent.putExtra("updateCheckBean",
												mCheckBean);
										mIntent.putExtra("requestCode", 900);
										startActivityForResult(mIntent, 900);
										overridePendingTransition(
												R.anim.enteralpha,
												R.anim.exitalpha);
										// The row becomes clickable again 500 ms later instead of
										// at once, so a quick second tap cannot start another
										// check while UpdateActivity opens.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												versionCheckLayout
														.setClickable(true);
											}
										}, 500);
									} else {
										versionCheckLayout.setClickable(true);
										ToastUtil.showToastMessage(
												context,
												getResources()
														.getString(
																R.string.update_app_new_version));
									}
								} else {
									versionCheckLayout.setClickable(true);
									ToastUtil
											.showToastMessage(
													context,
													getResources()
															.getString(
																	R.string.update_app_getVersionFail));

								}
							}
						} else {
							versionCheckLayout.setClickable(true);
							ToastUtil
									.showToastMessage(
											context,
											getResources().getString(
													R.string.update_app_getVersionFail));

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						versionCheckLayout.setClickable(true);
						ToastUtil
								.showToastMessage(
										context,
										getResources()
												.getString(
														R.string.update_app_getVersionFail));

					}
				});
	}
	
	/**
	 * 清除缓存
	 */

	void clearCache() {
		// After confirmation this clears the image loader's disk and memory caches, deletes the
		// gallerel folder on external storage and the advertisement download folder, resets the
		// stored advertisement time and removes advertisement image records through DbManager.
		MyAlertDialog.showDialog(context, "继续", "将清空所有缓存，是否继续？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
						clearFiles(Environment.getExternalStorageDirectory()+"/gallerel");
						
						clearFiles(ConstantData.advertisementPicDownLoadAddress);
						StorageUtil.saveAdvertisementAddTime(context, "");
						File deleteFile=new File(ConstantData.advertisementPicDownLoadAddress);
						SystemUtil.deletePictureByFile(deleteFile);
						db.deletedAdvertiseImage();

					}
				});
	}

	/**
	 * A path that does not exist is skipped, so clearing twice does nothing the second time.
	 */
	private void clearFiles(String workspaceRootPath) {
		File file = new File(workspaceRootPath);
		if (file.exists()) {
			deleteFile(file);
		}
	}

	/**
	 * Deletes depth first: each child is deleted before its directory, because File.delete does
	 * not remove a non-empty directory. A null from listFiles ends the loop, and the directory
	 * itself is still attempted.
	 */
	private void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		file.delete();
	}
	
	/**
	 * Sizes below 1 MiB are shown in whole KiB, truncated by integer division; larger sizes are
	 * shown in MiB with one decimal. For example, 524288 gives "512K", 1500 gives "1K", 0 gives
	 * "0K" and 1572864 gives "1.5M".
	 */
	public String formatDataSize(int size){
        String ret = "";
        if( size < (1024 * 1024) ){
            ret = String.format("%dK", size/1024);
        }else{
            ret = String.format("%.1fM", size/(1024*1024.0));
        }
        return ret;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOffline.destroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 901 for request 900 shows the no-WiFi warning. Confirming sets isDownLoadApp,
		// which blocks further checks, and starts UpdateApkDownService with the bean from the last
		// check; cancelling clears the flag.
		if (requestCode == 900 && resultCode == 901) {
			AudioWarnDialog.showDownLoadAppNoWifi(CommonSettingsActivity.this, new AudioWarnDialog.DialogOnClick() {
				@Override
				public boolean okBtnOnClick(View view) {
					UpdateActivity.isDownLoadApp = true;
					Intent mIntent = new Intent(CommonSettingsActivity.this,UpdateApkDownService.class);
					mIntent.putExtra("titleId",R.string.app_name);
					mIntent.putExtra("updateCheckBean", mCheckBean);
					startService(mIntent);
					return false;
				}
				@Override
				public boolean cancelBtnOnClick(View view) {
					UpdateActivity.isDownLoadApp = false;
					return false;
				}
			});
		}
	}
	
	
}
