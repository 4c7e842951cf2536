/*
 * Builds a full-width, translucent popup panel with a share button, an interactive-page entry and
 * two server-configured app tiles, each showing a title, an image, a download mark and a red dot.
 * The constructor inflates the layout, routes every tappable view to the single itemsOnClick
 * listener, sizes the window and starts two asynchronous requests: getJoke fills the share text
 * and URL, and getWonderItemConfig fills list and records which entry belongs to each tile. A tile
 * tap reads its stored index. If the app is installed it is launched through appOpen; otherwise,
 * after a confirm dialog, its APK is downloaded with visible progress and handed to the system
 * installer. The click paths, callbacks and cancel buttons share the list, the two indexes, the
 * install flags and the download handles.
 */
package com.gallerel.chengdu.bashi.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.MainActivity;
import com.gallerel.chengdu.bashi.bean.JokeResponse;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigBean;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigResponse;
import com.gallerel.chengdu.bashi.interactive.ui.TabInteractiveActivity;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.DateUtils;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.MyAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发现主界面
 */
public class MyPopWindow extends PopupWindow{
	
	/**
	 * Used to inflate views, start activities, show toasts and open the shared preferences store.
	 */
	private Activity context;
	private View popView;
	private ImageView shareImg;
	private ImageView busInterDownImg,busInterCicle;
	private ProgressBar busInterProgressBar;
	private ImageView busInterCancleImg,busInterImg;
	private ImageView shotLifeDownImg,shotLifeCicle;
	private ProgressBar shotLifeProgressBar;
	private ImageView shotLifeCancleImg;
	private TextView shotLifeTitle;
	private ImageView shotLifeImg;
	private LinearLayout shotLifeLayout;
	private ImageView hotLineDownImg,hotLineCicle;
	private ProgressBar hotLineProgressBar;
	private ImageView hotLineCancleImg;
	private TextView hotLineTitle;
	private ImageView hotLineImg;
	private LinearLayout bottomLayout,hotLineLayout;
	/**
	 * Set by getJoke. The share click passes only jokeContent and jokeUrl on, so tapping share
	 * before the reply arrives sends nulls.
	 */
	private String jokeSysno,jokeContent,jokeUrl,jokeType;
	/**
	 * Handles returned by HttpUtil.download, kept so the matching cancel image can stop a running
	 * download.
	 */
	private HttpHandler handlerShotLife,handlerHotLine;
	/**
	 * The same pattern formats and parses the red-dot timestamps, so a stored value always parses
	 * back.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Config entries from the server. They are replaced on each successful config reply, and
	 * shotLifeIndex and hotLineIndex point into them.
	 */
	private ArrayList<WonderItemConfigBean> list;
	private boolean isInstallShotLife = false;
	/**
	 * Stays -1 until a config entry titled for this tile is found; while it is -1, taps only show
	 * a retry toast.
	 */
	private int shotLifeIndex = -1;
	private boolean isInstallHotLine = false;
	private int hotLineIndex = -1;
	/**
	 * Delay in milliseconds given to postDelayed between resetting the popup animation and
	 * starting the next activity.
	 */
	private long AnimaDelayTime = 3;
	/**
	 * Preference keys under which the last image URL of each tile is cached.
	 */
	private String img_shotLife = "ShotLife_img";
	private String img_hotLine = "hotLine_img";
	private String img_ticketBus = "ticketBus_img";
	
	/**
	 * Compared with incoming image URLs to skip reloading. They start empty, so any non-empty URL
	 * triggers a load.
	 */
	private String shotLifeStr = "",hotLineStr = "",ticketBusStr = "";
	
	private NfcAdapter nfcAdapter;
	/**
	 * isSupportNfc is true when the device has an adapter. isOpenNfc is true when the adapter is
	 * enabled, and also when there is no adapter at all.
	 */
	private boolean isSupportNfc = false,isOpenNfc = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MyPopWindow(Activity context,int height) {
		super(context);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup itself supplies the width and height set below.
		popView = inflater.inflate(R.layout.find_main, null);
		
		shareImg = (ImageView) popView.findViewById(R.id.find_main_shareImg);
		shareImg.setOnClickListener(itemsOnClick);
		busInterDownImg = (ImageView) popView.findViewById(R.id.find_main_busInteractionDownImg);
		busInterCicle = (ImageView) popView.findViewById(R.id.find_main_busInteractionCicle);
		busInterProgressBar = (ProgressBar) popView.findViewById(R.id.find_main_busInteractionProgressBar);
		busInterCancleImg = (ImageView) popView.findViewById(R.id.find_main_busInteractionCancleImg);
		busInterImg = (ImageView) popView.findViewById(R.id.find_main_busInteractionImg);
		busInterImg.setOnClickListener(itemsOnClick);
		shotLifeDownImg = (ImageView) popView.findViewById(R.id.find_main_shotLiftDownImg);
		shotLifeCicle = (ImageView) popView.findViewById(R.id.find_main_shotLifeCicle);
		shotLifeProgressBar = (ProgressBar) popView.findViewById(R.id.find_main_shotLiftProgressBar);
		shotLifeCancleImg = (ImageView) popView.findViewById(R.id.find_main_shotLiftCancleImg);
		shotLifeTitle = (TextView) popView.findViewById(R.id.find_main_shotLifeTitle);
		shotLifeImg = (ImageView) popView.findViewById(R.id.find_main_shotLifeImg);
		shotLifeImg.setOnClickListener(itemsOnClick);
		shotLifeCancleImg.setOnClickListener(itemsOnClick);
		shotLifeLayout = (LinearLayout) popView.findViewById(R.id.find_main_shotLifeLayout);
		hotLineDownImg = (ImageView) popView.findViewById(R.id.find_main_hotLineDownImg);
		hotLineCicle = (ImageView) popView.findViewById(R.id.find_main_hotLineCicle);
		hotLineProgressBar = (ProgressBar) popView.findViewById(R.id.find_main_hotlineProgressBar);
		hotLineCancleImg = (ImageView) popView.findViewById(R.id.find_main_hotlineCancleImg);
		hotLineTitle = (TextView) popView.findViewById(R.id.find_main_hotLineTitle);
		hotLineImg = (ImageView) popView.findViewById(R.id.find_main_hotLineImg);
		hotLineLayout = (LinearLayout) popView.findViewById(R.id.find_main_hotLineLayout);
		hotLineImg.setOnClickListener(itemsOnClick);
		hotLineCancleImg.setOnClickListener(itemsOnClick);
		bottomLayout = (LinearLayout) popView.findViewById(R.id.find_main_bottomParent);
		
		// The bottom margin scales with the screen. A height of at least 1500 px gets a tenth of
		// the height (1920 gives 192); otherwise it is a sixteenth of the width (720 gives 45).
		RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		if(SysUtils.getPhoneWidthAndHeight(context).getDisHeight() >= 1500){
			lpLayoutParams.setMargins(0, 0, 0, SysUtils.getPhoneWidthAndHeight(context).getDisHeight()/10);
		}else{
			lpLayoutParams.setMargins(0, 0, 0, SysUtils.getPhoneWidthAndHeight(context).getDisWidth()/16);
		}
		bottomLayout.setLayoutParams(lpLayoutParams);
		
		this.setContentView(popView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The caller's height is left uncovered. For example, a 1920 px screen and height 150 give
		// a 1770 px popup.
		this.setHeight(SysUtils.getPhoneWidthAndHeight(context).getDisHeight() - height);
		// Not focusable and not outside-touchable, so the popup neither takes key focus nor is
		// dismissed by touches outside it.
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		// Alpha 225 of 255 keeps the white background nearly opaque.
		this.getBackground().setAlpha(225);
		
		// Created before the requests start, because the config callback fills it.
		list = new ArrayList<WonderItemConfigBean>();
		getJoke();
		getWonderItemConfig();
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			isSupportNfc = false;
		}else{
			isSupportNfc = true;
		}
		
		// A missing adapter counts as open, so with no NFC hardware the flags are false and true.
		if (nfcAdapter == null || nfcAdapter.isEnabled()) {
			isOpenNfc = true;
		}else{
			isOpenNfc = false;
		}
	}
	/**
	 * 安装下载完成的apk
	 */
	private void openFile(File file) {
		// NEW_TASK is set because the intent may be started from a download callback. ACTION_VIEW
		// with the APK MIME type asks the system to install the file.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/** 
	 * 获取保存文件的地址 
	 */  
	public String getFileInfo(String name) {  
		String TEST_IMAGE ;
		// Uses the external storage root when it is mounted and exists, else the app's internal
		// files directory, giving "<root>/<name>.apk" for a tile title.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())&& Environment.getExternalStorageDirectory().exists()){  
			TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+name+".apk" ;  
		} else {   
			TEST_IMAGE = context.getApplication().getFilesDir().getAbsolutePath() + "/"+name+".apk";  
		}   
		return TEST_IMAGE;
	} 
	/**
	 * 删除已经存在的apk
	 */
	public void deleteFile(File file) {  
		// Recursive: the contents of a directory are deleted before the directory itself. A path
		// that does not exist is ignored.
		if (file.exists()) {
			if (file.isFile()) {  
				file.delete();  
			} else if (file.isDirectory()) {  
				File files[] = file.listFiles();  
				for ( int i = 0; i < files.length; i++) {  
					deleteFile(files[i]);  
				}     
			}     
			file.delete();  
		} 
	}
	/**
	 * 下载过程中的一些页面的加载
	 */
	public void setViewIsShow(int index,boolean isShow){
		// Index 0 is the shot-life tile and 1 the hot-line tile; other values do nothing. Showing
		// resets progress to 0. Hiding uses INVISIBLE, so the layout keeps its space.
		switch (index) {
		case 0:
			if(isShow){
				shotLifeProgressBar.setVisibility(View.VISIBLE);
				shotLifeCancleImg.setVisibility(View.VISIBLE);
				shotLifeProgressBar.setProgress(0);
			}else{
				shotLifeProgressBar.setVisibility(View.INVISIBLE);
				shotLifeCancleImg.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if(isShow){
				hotLineProgressBar.setVisibility(View.VISIBLE);
				hotLineCancleImg.setVisibility(View.VISIBLE);
				hotLineProgressBar.setProgress(0);
			}else{
				hotLineProgressBar.setVisibility(View.INVISIBLE);
				hotLineCancleImg.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * One listener serves every tappable view and picks the branch by comparing the clicked view
	 * with the stored fields.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(v == shotLifeImg){
				if(list !=null && list.size()>0){
					// -1 means the config reply has not yet produced a shot-life entry.
					if(shotLifeIndex == -1){
						ToastUtil.showToastMessage(context, "请稍后再试!");
					}else{
						final WonderItemConfigBean bean = list.get(shotLifeIndex);
						// Launches only when both the cached flag and a fresh installed check
						// agree; otherwise it falls through to the download path.
						if(isInstallShotLife && SysUtils.isAvilible(context, bean.getApkName())){
							appOpen(bean.getApkName(), bean.getStartPage());
						}else{
							MyAlertDialog.showDialog(context, "确定","您确定需要下载吗？",new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setViewIsShow(0,true);
									// Removes any old APK at the getFileInfo path. The download
									// target itself is built on the external storage root.
									deleteFile(new File(getFileInfo(bean.getTitle())));
									File  file = new File(Environment.getExternalStorageDirectory()+"/"+bean.getTitle()+".apk");
									// The returned handle is kept so shotLifeCancleImg can cancel
									// this download.
									handlerShotLife = HttpUtil.download(bean.getUrl(),file.toString(),true,true, new RequestCallBack<File>() {
										@Override
										public void onStart() {
											super.onStart();
										}
										@Override
										public void onLoading(long total, long current,boolean isUploading) {
											super.onLoading(total, current, isUploading);
											// Total and current bytes are cast to int, and the
											// maximum is reset on every progress callback.
											shotLifeProgressBar.setMax((int) total);
											shotLifeProgressBar.setProgress((int) current);
										}
										@Override
										public void onSuccess(ResponseInfo<File> fileInfo) {
											// The flag becomes true as soon as the installer
											// opens. The next tap still rechecks isAvilible, so an
											// install the user abandoned leads back to the
											// download dialog.
											openFile(fileInfo.result);
											ToastUtil.showToastMessage(context, bean.getTitle()+"下载成功！");
											isInstallShotLife = true;
											setViewIsShow(0,false);
											shotLifeDownImg.setVisibility(View.INVISIBLE);
										}
										@Override
										public void onFailure(HttpException error, String msg) {
											ToastUtil.showToastMessage(context, bean.getTitle()+"下载失败！");
											setViewIsShow(0,false);
										}
										@Override
										public void onCancelled() {}
									});
								}
							});
						}
					}
				}else{
					ToastUtil.showToastMessage(context, "暂无获取到下载信息，稍候请重试!");
				}
			}else if(v == hotLineImg){
				// Same flow as the shot-life branch, but using hotLineIndex, handlerHotLine and
				// index 1 for the progress views.
				if(!list.isEmpty() && list.size() >0){
					if(hotLineIndex == -1){
						ToastUtil.showToastMessage(context, "请稍后再试!");
					}else{
						final WonderItemConfigBean bean = list.get(hotLineIndex);
						if(isInstallHotLine && SysUtils.isAvilible(context, bean.getApkName())){
							appOpen(bean.getApkName(), bean.getStartPage());
						}else{
							MyAlertDialog.showDialog(context, "确定","您确定需要下载吗？",new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setViewIsShow(1,true);
									deleteFile(new File(getFileInfo(bean.getTitle())));
									File file = new File(Environment.getExternalStorageDirectory()+"/"+bean.getTitle()+".apk");
									// Unlike the shot-life callback, this one does not override
									// onStart or onCancelled.
									handlerHotLine = HttpUtil.download(bean.getUrl(),file.toString(),true,true, new RequestCallBack<File>() {
										@Override
										public void onLoading(long total, long current,boolean isUploading) {
											hotLineProgressBar.setMax((int) total);
											hotLineProgressBar.setProgress((int) current);
										}
										@Override
										public void onSuccess(ResponseInfo<File> fileInfo) {
											openFile(fileInfo.result);
											ToastUtil.showToastMessage(context, bean.getTitle()+"下载成功！");
											isInstallHotLine = true;
											setViewIsShow(1,false);
											hotLineDownImg.setVisibility(View.INVISIBLE);
										}
										@Override
										public void onFailure(HttpException error, String msg) {
											ToastUtil.showToastMessage(context, bean.getTitle()+"下载失败！");
											setViewIsShow(1,false);
										}
									});
								}
							});
						}
					}
				}else{
					ToastUtil.showToastMessage(context, "暂无获取到下载信息，稍候请重试!");
				}
			}else if(v == shareImg){
				// Animation style 0 is applied with update() before the popup stays up while the
				// next activity starts.
				setAnimationStyle(0);
				update();
				MainActivity.isKeepShowPop = true;
				new Handler().postDelayed(new Runnable(){   
					@Override  
					public void run() {  
						Intent mIntent = new Intent(context,ShareBusActivity.class);
						Bundle bundle = new Bundle();
						// flag 2, with the share content and URL from getJoke, is what
						// ShareBusActivity receives.
						bundle.putInt("flag", 2);
						bundle.putString("shareContent", jokeContent);
						bundle.putString("shareUrl", jokeUrl);
						mIntent.putExtras(bundle);
						context.startActivity(mIntent);  
					}  
				}, AnimaDelayTime);
			}else if(v == busInterImg){
				setAnimationStyle(0);
				update();
				MainActivity.isKeepShowPop = true;
				new Handler().postDelayed(new Runnable(){   
					@Override  
					public void run() {  
						Intent intent=new Intent(context,TabInteractiveActivity.class);
						context.startActivity(intent);
					}  
				}, AnimaDelayTime);
			}else if(v == hotLineCancleImg){
				// The cancel image is shown only by setViewIsShow(1, true), which runs just before
				// handlerHotLine is assigned. Cancelling hides the bar and button but leaves their
				// progress value.
				handlerHotLine.cancel();
				hotLineCancleImg.setVisibility(View.INVISIBLE);
				hotLineProgressBar.setVisibility(View.INVISIBLE);
				ToastUtil.showToastMessage(context,"热线快拨下载取消成功");
			}else if(v == shotLifeCancleImg){
				// Mirrors the hot-line cancel for the shot-life download started in the shot-life
				// branch.
				handlerShotLife.cancel();
				shotLifeCancleImg.setVisibility(View.INVISIBLE);
				shotLifeProgressBar.setVisibility(View.INVISIBLE);
				ToastUtil.showToastMessage(context,"镜头生活下载取消成功");
			}
		}

	};
	/**
	 * 打开已安装的app，未安装则提示
	 */
	@SuppressWarnings("deprecation")
	private void appOpen(final String apkName,final String startPage) {
		// Rechecks installation and starts an explicit component built from the package name and
		// start page, with action MAIN.
		if(SysUtils.isAvilible(context,apkName)){
			setAnimationStyle(0);
			update();
			MainActivity.isKeepShowPop = true;
			new Handler().postDelayed(new Runnable(){   
				@Override  
				public void run() {  
					Intent mIntent = new Intent();
					ComponentName comp = new ComponentName(apkName, startPage);
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.MAIN");
					context.startActivity(mIntent);  
				}  
			}, AnimaDelayTime);
		}else{
			// Reached only if the app is no longer installed when this check runs.
			ToastUtil.showToastMessage(context, "没有找到app！");
		}
	}
	/**
	 * 红点处理
	 */
	private void redPointStatus(WonderItemConfigBean bean) {
		// Picks the dot by title: shot-life and e-ticket titles share shotLifeCicle, and the
		// hot-line title uses hotLineCicle. The mode then decides: 0 hides the dot, 1 shows it
		// when a day or more has passed, 2 shows it when the server's last time changes, and 3
		// always shows it.
		View redView = null;
		if(bean.getTitle().equals("镜头生活") || bean.getTitle().equals("电子车票")){
			redView = shotLifeCicle;
		}else if(bean.getTitle().equals("热线快拨")){
			redView = hotLineCicle;
		}
		String title = bean.getTitle();
		switch (bean.getRedPoint()) {
		case 0:
			redView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			try {
				// Mode 1 stores the last time the dot was shown, under the title plus "1" in the
				// preferences store.
				String historyData = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getSettiongRedPoint(title.concat("1"));
				if(historyData == null || historyData.equals("")){
					SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(title.concat("1"), timeFormat.format(new Date()));
					redView.setVisibility(View.VISIBLE);
					// On the first sighting the time is stored and the dot shown, and break leaves
					// the switch at once.
					break;
				}else{
					// Shows the dot again when DateUtils.calInterval in unit "d" reports at least
					// 1 since the stored time, and refreshes the stored time.
					if(DateUtils.calInterval(new Date(), timeFormat.parse(historyData),"d") >= 1){
						SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(title.concat("1"), timeFormat.format(new Date()));
						redView.setVisibility(View.VISIBLE);
					}else{
						redView.setVisibility(View.INVISIBLE);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Mode 2 compares the server's lastTime with the value stored under the title plus
			// "2". A first sighting or any change shows the dot and stores the new value.
			String getLastTime = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getSettiongRedPoint(title.concat("2"));
			if(getLastTime == null || getLastTime.equals("")){
				redView.setVisibility(View.VISIBLE);
				SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(title.concat("2"),bean.getLastTime());
			}else{
				if(!getLastTime.equals(bean.getLastTime())){
					SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(title.concat("2"), bean.getLastTime());
					redView.setVisibility(View.VISIBLE);
				}else{
					redView.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 3:
			redView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 获取分享内容
	 */
	private void getJoke() {
		// Sends the encoded parameters v and time as a POST query string. Only a 200 reply whose
		// parsed status is 101 fills the share fields; any other status is shown as a toast with
		// its description and code.
		final RequestParams params = new RequestParams("utf-8");
    	String versionStr = "1";
    	params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue(versionStr));
    	params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
    	String url = "http://api.busapp.example/BashiGoService/GetJoke";
    	HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo != null){
					int code = responseInfo.statusCode;
					if(code == 200){
						JokeResponse mResponse =  JSON.parseObject(responseInfo.result,JokeResponse.class);
						if(mResponse.getStatus() == 101){
							jokeContent = mResponse.getContent();
							jokeUrl = mResponse.getUrl();
							jokeType = mResponse.getType()+"";
							jokeSysno = mResponse.getSysno();
						}else{
							ToastUtil.showToastMessage(context,mResponse.getResultdes()+"  结果码为："+mResponse.getStatus());
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure shows the no_net string; the share fields keep their
				// previous values.
				ToastUtil.showToastMessage(MyPopWindow.this.context, context.getResources().getString(R.string.no_net));
			}
		});
	}
    
    /**
     * 获取业务获取配置信息
     */
    private void getWonderItemConfig() {
    	// Builds the same v and time request as getJoke, then walks the returned entries to set up
    	// the tiles.
    	final RequestParams params = new RequestParams("utf-8");
    	String versionStr = "1";
    	params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue(versionStr));
    	params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
    	String url = "https://api.busapp.example/BashiGoService/getWonderItemConfig";
    	HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo != null){
					int code = responseInfo.statusCode;
					if(code == 200){
						WonderItemConfigResponse mResponse =  JSON.parseObject(responseInfo.result,WonderItemConfigResponse.class);
						if(mResponse.getStatus() == 101){
							// Emptied before refilling, so repeated replies do not duplicate
							// entries and the indexes stay valid.
							if(!list.isEmpty() && list.size() > 0){
								list.clear();
							}
							list.addAll(mResponse.getListData());
							if(list !=null && list.size() >0){
								// Titles are matched exactly. If two entries share a title, the
								// later one wins the index, the text and the install state.
								for (int i = 0; i < list.size(); i++) {
									WonderItemConfigBean bean = list.get(i);
									if(bean != null){
										if(bean.getTitle() != null && !"".equals(bean.getTitle()) && bean.getTitle().equals("镜头生活")){
											shotLifeTitle.setText(bean.getTitle());
											if(!shotLifeStr.equals(bean.getImg())){
												// The image loads asynchronously, and the tile image
												// changes only when loading completes.
												ImageLoader.getInstance().loadImage(bean.getImg(), new SimpleImageLoadingListener() {
													@Override
													public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
														super.onLoadingComplete(imageUri, view, loadedImage);
														shotLifeImg.setImageBitmap(loadedImage);
													}
												});
												// The new URL is cached under img_shotLife as soon
												// as the load starts, not when it finishes.
												SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache(img_shotLife, bean.getImg());
											}
											// The install state changes only when the entry names
											// a package; otherwise the previous flag and download
											// mark stay.
											if(bean.getApkName() != null && !"".equals(bean.getApkName())){
												boolean isOk = SysUtils.isAvilible(context, bean.getApkName());
												if(!isOk){
													shotLifeDownImg.setVisibility(View.VISIBLE);
													isInstallShotLife = false;
												}else{
													shotLifeDownImg.setVisibility(View.INVISIBLE);
													isInstallShotLife = true;
												}
											}
											shotLifeIndex = i;
											redPointStatus(bean);
										}else if(bean.getTitle() != null && !"".equals(bean.getTitle()) && bean.getTitle().equals("热线快拨")){
											hotLineTitle.setText(bean.getTitle());
											// The hot-line layout becomes visible only once the
											// config contains a hot-line entry.
											hotLineLayout.setVisibility(View.VISIBLE);
											if(!hotLineStr.equals(bean.getImg())){
												ImageLoader.getInstance().loadImage(bean.getImg(), new SimpleImageLoadingListener() {
													@Override
													public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
														super.onLoadingComplete(imageUri, view, loadedImage);
														hotLineImg.setImageBitmap(loadedImage);
													}
												});
												SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache(img_hotLine, bean.getImg());
											}
											if(bean.getApkName() != null && !"".equals(bean.getApkName())){
												boolean isOk = SysUtils.isAvilible(context, bean.getApkName());
												if(!isOk){
													hotLineDownImg.setVisibility(View.VISIBLE);
													isInstallHotLine = false;
												}else{
													hotLineDownImg.setVisibility(View.INVISIBLE);
													isInstallHotLine = true;
												}
											}
											hotLineIndex = i;
											redPointStatus(bean);
										}else if(bean.getTitle() != null && !"".equals(bean.getTitle()) && bean.getTitle().equals("电子车票")){
										}
									}
								}
							}
						}else{
							// A non-101 status leaves the list and indexes as they were before
							// this reply.
							ToastUtil.showToastMessage(context,mResponse.getResultdes()+"  结果码为："+mResponse.getStatus());
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// As in getJoke, a failure only shows the no_net toast; the indexes stay at their
				// previous values, -1 if no reply has succeeded.
				ToastUtil.showToastMessage(MyPopWindow.this.context, context.getResources().getString(R.string.no_net));
			}
		});
	}
}
