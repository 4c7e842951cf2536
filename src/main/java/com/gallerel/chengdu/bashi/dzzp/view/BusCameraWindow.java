/*
 * Shows a bottom popup for one bus on a line. It holds a title with the distance, a photo from
 * that bus or one of three built-in pictures, and buttons to favorite the line, share it, or set a
 * boarding reminder. The body is built in onCreateWindowView when the base class first shows the
 * window. Favorite and reminder actions send server requests. Their shared callbacks read the mode
 * fields favar_callback and remind_callback, which are set before each request, and then copy the
 * server's answer into the local database and the button icons. A progress dialog opened for
 * reminder requests is closed through mDismiss.
 */
package com.gallerel.chengdu.bashi.dzzp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.CollectionParams;
import com.gallerel.chengdu.tool.db.FavoriteObject;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.enity.MapBusRealDataResponse;
import com.gallerel.chengdu.tool.enity.MapBusRealDataResponse.MapBusRealData;
import com.gallerel.chengdu.bashi.bean.Status;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.LoginUtils;
import com.gallerel.chengdu.tool.utils.PixelUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.DownloaderImage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.zw.android.framework.IBitmapDownloader;
import org.zw.android.framework.cache.RecyclingImageView;

/**电子站牌地图界面与车内摄像*/
@SuppressLint("ViewConstructor")
public final class BusCameraWindow extends BottomMenuWindow implements View.OnClickListener {

	private RecyclingImageView mCamera;
	private IBitmapDownloader mDownloader;
	
	private LineBean mBusLine;
	private List<MapBusRealDataResponse.MapBusRealData> mapBusRealDataList;
	private MapBusRealData mBusVia;
	private Context mContext;
	/**
	 * Set from the constructor; when false, the remind button only shows a toast and nothing is
	 * sent.
	 */
	private boolean isPeopleIn = false;
	private Button bntFavority,remind;
	
	private static final int IS_NOT_MYLOCATION = 10000;
	/**
	 * Station counter of the user's position; compared with the bus's getLineViewNuber() to decide
	 * whether a reminder may be set.
	 */
	private int myLocationNumber = IS_NOT_MYLOCATION;
	
	/**
	 * Modes for remindRequestCallBack: UPDATE means cancel only, SAVE_DATE means a new reminder
	 * was saved, and UPDATE_TO_SAVE means cancel the old reminder and then save a new one.
	 */
	private final static int UPDATE = 0;
	private final static int SAVE_DATE = 1;
	private final static int UPDATE_TO_SAVE = 2;
	
	private int remind_callback;
	/**
	 * savebean is the reminder being created, written to the database only after the server
	 * accepts it; goBackRemind is the stored reminder that gets cancelled first.
	 */
	private Remind savebean;
	private Remind goBackRemind;

	private BusProgressDialog mDialog;
	
	/**
	 * Separate from isPeopleIn: when true, the reminder request is refused with an in-bus toast.
	 */
	private boolean IsInBus = false; 
	
	/**
	 * Holds "favar", "del_favar" or "check_favar"; its value when a response arrives picks which
	 * branch of favarRequestCallback handles it.
	 */
	private String favar_callback;
	private OnUpdateBusline updateListener;
	
	/**
	 * Favorites are keyed by line name, in both the local lookup and the delete request.
	 */
	private String favorityKey;
	
	/**
	 * Only stores its arguments; the views are created later, when show calls onCreateWindowView.
	 */
	public BusCameraWindow(Activity context, IBitmapDownloader downloader,
			LineBean busline, MapBusRealData busvia,List<MapBusRealData> mapBusStep, boolean isInBus) {
		super(context);
		mContext = context;
		mDownloader = downloader;
		mBusLine = busline;
		mapBusRealDataList = mapBusStep;
		mBusVia = busvia;
		this.isPeopleIn = isInBus;
	} 
	
	/** 用户在标签near的站点 值 */
	public void setMyLocationNumber(int lavelNumber){
		this.myLocationNumber = lavelNumber;
	}
	
	/** 判断当前用户是否在车内 */ 
	public void setIsInBus(boolean isbus){
		this.IsInBus = isbus;
	}
	
	public void setUpdateListener(OnUpdateBusline updateListener) {
		this.updateListener = updateListener;
	}

	@Override
	public View onCreateWindowView() {
		//--------------------设置标题
		setIcon(R.drawable.ic_camera);
		setTitile(mContext.getString(R.string.bus_real_title));
		setRightText(String.format(mContext.getString(R.string.distance_fmt), mBusVia.getLineDist()));
		//--------------------绑定内容布局
		View view = mLayoutInflater.inflate(R.layout.window_step_via_layout, null);
		mCamera = (RecyclingImageView) view.findViewById(R.id.window_step_image);
		
		//--------------------设置收藏
		bntFavority = (Button) view.findViewById(R.id.bnt_window_set_favority);
		bntFavority.setOnClickListener(this);
		// The icon first reflects the local favorite table, then the server check below can
		// correct it in either direction.
		favorityKey = mBusLine.getLineName();
		
		String uname  = StorageUtil.getToken(mOwner);
		FavoriteObject object = DatabaseApi.getDatabaseApi().queryFavoriteObject(uname, favorityKey);
		if (null != object) {
			bntFavority.setBackgroundResource(R.drawable.bnt_set_favority_select);
		}else {
			bntFavority.setBackgroundResource(R.drawable.bnt_set_favority);
		}
		//------------------查询是否已经收藏
		if (!StringUtils.isEmpty(uname)) {
			favar_callback = "check_favar";
			Apis.isFavar(mContext, uname, mBusLine.getLineName(), 1, favarRequestCallback);
		}
		
		//------------------分享
		Button share = (Button) view.findViewById(R.id.bnt_window_set_share);
		share.setOnClickListener(this);
		
		//------------------提醒
		remind = (Button) view.findViewById(R.id.bnt_window_set_remind);
		remind.setOnClickListener(this);
		
		// Looks up the user's stored type-1 reminder for this line; the bus number is kept in its
		// longitude field, so a match means this exact bus is the one being watched.
		Remind dataRemind = DatabaseApi.getDatabaseApi().queryRemind(mBusLine.getLineName(), uname,
				"1");
		if (dataRemind != null) {
			if (dataRemind.getLongitude().equals(mBusVia.getBusNum())) {
				remind.setBackgroundResource(R.drawable.ic_bnt_set_remind_sel);
			} else {
				remind.setBackgroundResource(R.drawable.ic_bnt_set_remind_nor);
			}
		}
		//--------------------绑定照片
		int index = Math.abs(new Random().nextInt()) % 3;
		if(!StringUtils.isEmpty(mBusVia.getPicUrl())){
			DownloaderImage.downImage(mBusVia.getPicUrl(), new DownloaderImage.OnDownImageLinther() {
				@Override
				public void exception() {
				}
				@Override
				public void complete(Bitmap bitmap) {
					
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The image is scaled so its height fills the popup height minus 200dp for the
					// header and buttons.
					double maxHeight = dm.heightPixels * 0.7;
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bus_camera_1);
					}
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// For example, 1920 pixels of screen height gives 1344; if dp2px returns 600,
					// the image area is 744 pixels, and a 480-pixel-tall image is scaled by 744 /
					// 480 = 1.55 in both directions, so its aspect ratio is kept.
					maxHeight = maxHeight - PixelUtil.dp2px(200, mContext);
					float scaleHeight = ((float) maxHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleHeight, scaleHeight);
					Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					mCamera.setImageBitmap(newbm);
					// The source bitmap is recycled once the scaled copy is shown.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				@Override
				public void always() {
				}
			});
		} else if (index == 0){
			mCamera.setBackgroundResource(R.drawable.ic_bus_camera_1);
		}else if (index == 1){
			mCamera.setBackgroundResource(R.drawable.ic_bus_camera_2);
		}else{
			mCamera.setBackgroundResource(R.drawable.ic_bus_camera_3);
		}
		//--------------------点击关闭时释放 位图资源
		setOnCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mCamera == null) {
					dismiss();
				} else {
					// Bitmap release
					Drawable drawable = mCamera.getDrawable();
					// Only bitmap drawables hold a bitmap to recycle; the built-in pictures are
					// set as a background, not as the drawable, so they are left alone.
					if (drawable != null && drawable instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					dismiss();
				}
				
			}
		});
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bnt_window_set_favority) {
			String uname = StorageUtil.getToken(mOwner);
			// A user who is not logged in is sent to the login screen, and no request is sent.
			if (!LoginUtils.isLogin(mOwner)) {
				Intent intent = new Intent();
			  	intent.setClass(mOwner, LoginActivity.class);
		  		mOwner.startActivity(intent);
			} else {
				DatabaseApi db = DatabaseApi.getDatabaseApi();
				FavoriteObject bean = db.queryFavoriteObject(uname, favorityKey);
				// A missing local record means the click adds a favorite, and an existing one
				// means it removes it; the local table is changed only after the server replies
				// with status 101.
				if (bean == null) {//add
					
					LogUtils.d("LogAuthor.AUTHOR", "add favar");
					
					CollectionParams params = new CollectionParams();
					params.setCollectionContent(mBusLine.getLineName());
					params.setCollectionType(1);
					params.setGPSNum("12");
					params.setLatitude(0d);
					params.setLineType(mBusLine.getLineType());
					params.setLongitude(0d);
					params.setUserID(uname);
					
					favar_callback = "favar";
					Apis.favarAdd(JSON.toJSONString(params), favarRequestCallback);
				} else {//delet
					favar_callback = "del_favar";
					Apis.favarDel(uname, favorityKey, "1", mBusLine.getLineType()+"", favarRequestCallback);
				}
			}
		} else if(v.getId() == R.id.bnt_window_set_share){
			
			// Share opens a separate screen with flag 4 and a message built from the line name.
			Intent intent = new Intent(mOwner, ShareBusActivity.class);
			String msg = String.format("我把<%s>的车内拥挤情况分享给大家哈 来自：巴适公交http://www.transit-share.example/", mBusLine.getLineName());
			Bundle bundle= new Bundle();
			bundle.putInt("flag", 4);
			bundle.putString("shareContent", msg);
			intent.putExtras(bundle);
			mOwner.startActivity(intent);
			
		} else if (v.getId() == R.id.bnt_window_set_remind) {

			if (!isPeopleIn) {
				Toast.makeText(mContext, R.string.is_long_remind, Toast.LENGTH_SHORT).show();
			} else {
				LogUtils.d("LogAuthor.AUTHOR", "上车提醒");
				String uname = StorageUtil.getToken(mContext);
				if (!LoginUtils.isLogin(mOwner)) {
					Intent intent = new Intent();
					intent.setClass(mOwner, LoginActivity.class);
					mOwner.startActivity(intent);
					
				} else if (IsInBus) {
					Toast.makeText(mContext, R.string.is_in_bus, Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is created once and reused on later clicks; every path below that
					// ends without a pending request calls mDismiss.
					if (mDialog == null) {
						mDialog = BusProgressDialog.showDialog(mContext, "请稍后...");
					} else if (!mDialog.isShowing()) {
						mDialog.show();
					}
					LogUtils.d("LogAuthor.AUTHOR", "dddd :  "+myLocationNumber + " dd : "+mBusVia.getLineViewNuber());
					// Stops early when the stored settings state is not "isok" (case-insensitive)
					// and the stored activity number is not "0".
					if (!StorageUtil.getSettiongState(mContext).equalsIgnoreCase("isok") && !StorageUtil.getSettingActivityNum(mContext).equals("0")) {

						mDismiss();
						Toast.makeText(mContext, R.string.bus_remind_er_setting,
								Toast.LENGTH_SHORT).show();
						
					} else if (myLocationNumber == mBusVia.getLineViewNuber() || myLocationNumber - mBusVia.getLineViewNuber() == 1) {
						// Reached when the user's counter equals the bus's or is exactly one
						// ahead. For example, 7 and 7, or 8 and 7, both give the repeat-send
						// toast.
						mDismiss();
						Toast.makeText(mContext, R.string.remind_send_double_send,Toast.LENGTH_SHORT).show();
					} else if (myLocationNumber - mBusVia.getLineViewNuber() < 1) {

						// A difference below 1 means the bus is already past the user. For
						// example, 5 - 7 = -2 gives the setup-error toast.
						mDismiss();
						Toast.makeText(mContext, R.string.bus_remind_set_er,Toast.LENGTH_SHORT).show();
					} else {
						// Reached with a difference of at least 2. For example, 10 - 7 = 3, which
						// saveUPbus later sends as the distance "3".
						savebean = new Remind();
						savebean.setType(1);
						savebean.setOwner(uname);
						savebean.setStep(mBusVia.getCurrentStationGPS());
						savebean.setLine(mBusLine.getLineName());
						savebean.setLineType(mBusLine.getLineType());
						savebean.setLongitude(mBusVia.getBusNum());
						savebean.setLatitude("123");

						// An existing reminder for this line must be cancelled on the server
						// first. The mode chosen here tells the callback whether to stop after the
						// cancel (same bus) or to save the new reminder (different bus).
						goBackRemind = DatabaseApi.getDatabaseApi().queryRemind(mBusLine.getLineName(), uname,"1");
						if (null == goBackRemind) {
							saveUPbus();
						} else {
							if (goBackRemind.getLongitude().equals(mBusVia.getBusNum())) {
								remind_callback = UPDATE;
							} else {
								remind_callback = UPDATE_TO_SAVE;
							}
							
							cancelRemind(StorageUtil.getToken(mContext), StorageUtil.getGexinClientID(mContext), goBackRemind.getStep());
						}
					}
				}
			}
		}
	}

	/**
	 * Shared by the check, add and delete requests. Status 101 is the success code for add and
	 * delete, and the check branch reacts only to 601 or 602.
	 */
	private RequestCallBack<String> favarRequestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(mOwner, R.string.server_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			if (arg0 != null) {
				// A null parsed status, for example from an empty body, would throw on the
				// getStatus calls below.
				Status status = JSON.parseObject(arg0.result, Status.class);
				
				if ("favar".equals(favar_callback)) {
					if (status.getStatus() == 101) {//favar ok
						String uname = StorageUtil.getToken(mOwner);
						DatabaseApi db = DatabaseApi.getDatabaseApi();
						FavoriteObject bean = new FavoriteObject();
						bean.setType(1);//代表公交线路
						bean.setDetail(mBusLine.getLineName());
						bean.setOwner(uname);
						db.saveFavoriteObject(bean, uname);
						Toast.makeText(mOwner, R.string.favar_ok, Toast.LENGTH_SHORT).show();
						bntFavority.setBackgroundResource(R.drawable.bnt_set_favority_select);						
					}else if (status.getStatus() == 8) {
						Toast.makeText(mOwner, status.getMsg(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mOwner, status.getMsg(), Toast.LENGTH_SHORT).show();
					}					
				}else if ("del_favar".equals(favar_callback)){					
					if (status.getStatus() == 101) {
						String uname = StorageUtil.getToken(mOwner);
						DatabaseApi db = DatabaseApi.getDatabaseApi();
						FavoriteObject bean = db.queryFavoriteObject(uname, favorityKey);
						db.removeFavoriteObject(bean, uname);
						Toast.makeText(mOwner, R.string.del_favar_ok, Toast.LENGTH_SHORT).show();
						bntFavority.setBackgroundResource(R.drawable.ic_bnt_set_favority_nor);
					} else if (status.getStatus() == 8) {
						Toast.makeText(mOwner, status.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mOwner, status.getMsg(), Toast.LENGTH_SHORT).show();
					}					
				}else if ("check_favar".equals(favar_callback)){							
					if (status.getStatus() == 601) {//已经收藏
						String uname = StorageUtil.getToken(mOwner);
						DatabaseApi db = DatabaseApi.getDatabaseApi();
						FavoriteObject bean = new FavoriteObject();
						bean.setType(1);//代表公交线路
						bean.setDetail(mBusLine.getLineName());
						bean.setOwner(uname);
						db.saveFavoriteObject(bean, uname);
						bntFavority.setBackgroundResource(R.drawable.bnt_set_favority_select);						
					}
					else if (status.getStatus() == 602) {//未收藏
						// The server says the line is not a favorite, so any stale local record is
						// removed to match.
						FavoriteObject object = DatabaseApi.getDatabaseApi().queryFavoriteObject(StorageUtil.getToken(mOwner), favorityKey);
						if (null != object) {
							DatabaseApi.getDatabaseApi().removeFavoriteObject(object, StorageUtil.getToken(mOwner));
						}
						bntFavority.setBackgroundResource(R.drawable.bnt_set_favority);					
					}					
				}
			}else {
				Toast.makeText(mOwner, R.string.server_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private void saveUPbus() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String dateTime = dateFormat.format(new Date());// 当前时间
		
		// The distance in stations sent to the server, computed the same way as in the onClick
		// checks.
		int remindNumber = myLocationNumber - mBusVia.getLineViewNuber();
		remind(mBusLine.getLineName(), mBusVia.getCurrentStationGPS(),
				dateTime, Integer.toString(mBusLine.getLineType()),
				StorageUtil.getGexinClientID(mContext),
				StorageUtil.getToken(mContext), String.valueOf(remindNumber));
	}
	
	/**
	 * Linear search by station name that returns the first match, or null if there is none; name
	 * must be non-null because equals is called on it.
	 */
	public MapBusRealData getMapBusStepVia(String name){
		MapBusRealData data = null;
		for (MapBusRealData item : mapBusRealDataList) {
			if (name.equals(item.getCurrentStation())) {
				data = item;
				break;
			}
		}
		return data;
	}
	/**
	 * Does not change remind_callback; the caller sets UPDATE or UPDATE_TO_SAVE before calling
	 * this.
	 */
	private void cancelRemind(String userid,String tuimei,String gpsNumber){

		
		Apis.cancelRemind(userid, tuimei, gpsNumber,remindRequestCallBack);
	}

	/**传入站台的计数器*/
	private void remind(String lineNumber,String gpsNumber,String actdateTime,String lineType,String tuimei,String userID,String dist){
		// Set before the request so the shared callback treats the reply as a new save.
		remind_callback = SAVE_DATE;
		Apis.setWarnGetOn(lineNumber, gpsNumber, actdateTime, lineType, tuimei, userID, dist,remindRequestCallBack);
	}
	
	private RequestCallBack<String> remindRequestCallBack =new RequestCallBack<String>() {
	

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		if(arg0!=null){
			Status status = JSON.parseObject(arg0.result, Status.class);
			// Any status other than 101 closes the dialog and shows the server's description; no
			// local change is made.
			if (status.getStatus() == 101) {
				DatabaseApi db = DatabaseApi.getDatabaseApi();
				if (remind_callback == SAVE_DATE) {
					mDismiss();
					Toast.makeText(mContext, R.string.remind_send_setremind_suf,Toast.LENGTH_SHORT).show();
					db.saveRemind(savebean, savebean.getOwner());
					remind.setBackgroundResource(R.drawable.ic_bnt_set_remind_sel);
				} else if(remind_callback == UPDATE_TO_SAVE) {
					Toast.makeText(mContext, status.getResultdes(), Toast.LENGTH_SHORT).show();
					remind.setBackgroundResource(R.drawable.ic_bnt_set_remind_nor);
					db.removeRemindObject(goBackRemind, goBackRemind.getOwner());
					saveUPbus();
				}else {
					// UPDATE mode: the same bus was already being watched, so the click works as a
					// toggle that removes the reminder.
					mDismiss();
					db.removeRemindObject(goBackRemind, goBackRemind.getOwner());
					remind.setBackgroundResource(R.drawable.ic_bnt_set_remind_nor);
					Toast.makeText(mContext,R.string.remind_send_cancel, Toast.LENGTH_SHORT).show();
				}
				// Runs after every accepted reminder change, including the intermediate cancel in
				// UPDATE_TO_SAVE mode.
				if (updateListener != null) {
					updateListener.updateBusline();
				}
			} else {
				mDismiss();
				ToastUtil.showToastMessage(mContext, status.getResultdes());
			}
		}
	}
	
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		mDismiss();
		Toast.makeText(mOwner, R.string.server_error, Toast.LENGTH_SHORT).show();
		
	}
};
	
	/**
	 * Safe to call when no dialog was ever created or it is already hidden.
	 */
	private void mDismiss(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public interface OnUpdateBusline {
		public void updateBusline();
	}
	
}
