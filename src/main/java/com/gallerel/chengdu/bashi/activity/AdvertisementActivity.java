/*
 * Splash screen that shows a locally cached advertisement image for a set number of seconds, then
 * opens MainActivity. initData picks the ad to show by rotating through the stored ad ids,
 * starting from the one shown last time. It falls straight through to MainActivity if there is no
 * ad or its image file is missing. Once the image loader reports completion or failure, a handler
 * on its own looper thread fires after the ad's play time. Tapping the image, tapping skip, or the
 * timer each leave the screen. isClickPassBtn keeps the timer from opening MainActivity a second
 * time after the user has already left.
 */
package com.gallerel.chengdu.bashi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AdvertisementNewBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description 广告启动页
 * @File AdvertisementActivity.java
 * 
 */
@SuppressLint("NewApi")
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener{

	private ImageView topImg , passImg;
	private DbManager  dbManager;
	/**
	 * Set when the user has already left through skip or an in-app ad link, so the delayed message
	 * does not start MainActivity again.
	 */
	private boolean isClickPassBtn = false ; 
	/**
	 * Display duration in seconds, taken from the chosen ad and turned into milliseconds for the
	 * delay.
	 */
	private int time;
	
	private Map<String, String> mEventMap = new HashMap<String, String>();
	
	private MyHandler mHandler;
	public final int  MSG_WHAT_TO_MAIN = 10001  ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_main);
		findView();
		initData();
	}
	
	/**
	 *@description 初始化控件 
	 */
	private void findView()  {
		topImg  = (ImageView) findViewById(R.id.advertisement_main_topImg) ;
		passImg = (ImageView) findViewById(R.id.advertisement_main_passImg) ;
		topImg.setOnClickListener(this) ;
		passImg.setOnClickListener(this) ;
	}
	
	/**
	 * The ad chosen by initData. It stays null when nothing can be shown, and onClick checks it
	 * before use.
	 */
	private AdvertisementNewBean  mAdvertisementNewBean ;
	
	/**
	 *@description 获取图片信息 
	 */
	private void initData()  {
		dbManager  = DbManager.getInstance(this) ; //初始化数据库
		int lastShowPicIdIndex = -1;
		int showPicIdIndex = -1;
		List<Integer> picIdList = dbManager.queryAllAdvertisementId() ;
		int lastShowPicId = dbManager.queryLastShowImgeId();
		// The next ad after the last shown one, wrapping at the end. With ids [5, 8, 9], last
		// shown 9 gives index 2, and 2+1 == 3 wraps to 0, so id 5 is next. Last shown 5 gives id
		// 8. A last id missing from the list leaves the index at -1, so the first ad is chosen.
		if (lastShowPicId!=0 && !picIdList.isEmpty() ) {
			for (int i = 0; i < picIdList.size(); i++) {
				if (picIdList.get(i)==lastShowPicId) {
					lastShowPicIdIndex = i ;
				}
			}
			// 轮播到下一张，最后一张之后回到第一张
			if (lastShowPicIdIndex+1==picIdList.size()) {
				showPicIdIndex = 0;
			}else{
				showPicIdIndex = lastShowPicIdIndex+1;
			}
		}
		if (!picIdList.isEmpty() && picIdList.size()>0) {
			// A zero last-shown id means no ad has been recorded yet, so the first stored id is
			// used.
			if (lastShowPicId == 0) {
				mAdvertisementNewBean  = dbManager.queryShowAdvertiseBeanByImageId(picIdList.get(0)) ;
			}else{
				mAdvertisementNewBean  = dbManager.queryShowAdvertiseBeanByImageId(picIdList.get(showPicIdIndex)) ;
			}
		}
		if (mAdvertisementNewBean==null) {
			StartActivity() ;
		}else{
			time = mAdvertisementNewBean.getPlaySecs() ;
			// Only the file name of the image URL is kept and joined to the download folder to
			// find the local copy.
			File file = new File(mAdvertisementNewBean.getImgUrl());
			String fileName = file.getName();
			String prefix = fileName.substring(fileName.lastIndexOf("/")+1);
			final File showPicFile = new File(ConstantData.advertisementPicDownLoadAddress+prefix);
			if (showPicFile.exists()) {
				final BitmapDrawable bd = new BitmapDrawable(showPicFile.toString());
				ImageLoader.getInstance().displayImage(
						mAdvertisementNewBean.getImgUrl() ,
						topImg, 
						new ImageLoadingListener() {
				            public void onLoadingStarted(String imageUri, View view) {
				            	topImg.setBackgroundDrawable(bd);
				            }
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								// A failed load is treated like a finished one, so the countdown
								// still starts and the screen still moves on.
								onLoadingComplete(arg0, arg1, null) ;
								
							}
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								// The delayed message is handled on a separate looper thread. The
								// handler quits that looper after the single message.
								HandlerThread myLooperThread = new HandlerThread("my looper thread");  
						  		myLooperThread.start();  
						  		Looper aloop = myLooperThread.getLooper();
						  		mHandler = new MyHandler(aloop);  
						        // For example, a play time of 3 seconds schedules the message 3000
						        // ms later.
						        mHandler.sendEmptyMessageDelayed(MSG_WHAT_TO_MAIN ,time * 1000) ;
							}
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								
							}
				        });
				// Called right after the load is started, not when it ends.
				dbManager.updateShowAdvertiseImage(1 , mAdvertisementNewBean.getImgId()) ;
			}else{
				StartActivity() ;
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View arg0) {
		if ( arg0 == topImg ) {
			if ( mAdvertisementNewBean!=null &&!TextUtils.isEmpty(mAdvertisementNewBean.getLinkUrl())  ) {
				// Template 1 opens the link in the in-app details screen and closes the splash.
				// Template 2 opens it in an outside browser and leaves this screen and its timer
				// running. Any other type does nothing.
				if ( mAdvertisementNewBean.getTempletType() == 1 ) {
					isClickPassBtn = true ;
					Intent mIntent = new Intent() ;
					mIntent.setClass(this, AdvertisementDetatilsActivity.class) ;
					mIntent.putExtra("linkUrl", mAdvertisementNewBean.getLinkUrl()) ;
					mIntent.putExtra("linkTitle", mAdvertisementNewBean.getLinkTitle()) ;
					startActivity(mIntent) ;
					finish() ; 
					mEventMap.clear();
					mEventMap.put("type", "adclick");
					MobclickAgent.onEventValue(this, "nav_area", mEventMap, 1);
					overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha) ;
				}else if ( mAdvertisementNewBean.getTempletType()==2 ) {
					mEventMap.clear();
					mEventMap.put("type", "adclick");
					MobclickAgent.onEventValue(this, "nav_area", mEventMap, 1);
					SystemUtil.OpenInterNet(this, mAdvertisementNewBean.getLinkUrl()) ;
				}
			}
		}else if ( arg0 ==passImg) {
			isClickPassBtn =true ;
			StartActivity() ;
		}
	}
	
	private void StartActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha) ;
	}
	
	/**
	 * Swallows the back key on press, so the splash can only be left by its timer, skip, or an ad
	 * tap.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				return true ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class MyHandler extends Handler{
		
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_TO_MAIN:
				// Skips navigation when the user has already left through skip or an in-app ad
				// link.
				if (!isClickPassBtn) {
					StartActivity() ;
				}
				getLooper().quit() ;
				break;
			}
			super.handleMessage(msg);
		}
	}
	
}
