/*
 * Shows a full-width popup with three app tiles and the config that fills them. The left tile
 * opens the in-app interactive screen. The center tile holds either the AR-named app or the ticket
 * app, and the right tile holds the hotline app. A JSON config is read from a shared-preferences
 * cache at the end of construction, and it is also requested from the server; a response with
 * status 101 replaces the cache and is parsed again by analyzeJsonDatas. That parse fills the bean
 * list, the per-slot package, start page, URL and index fields, the download badges and the red
 * dots. A tile click then launches the installed app through appOpen, or, after confirmation,
 * downloads its APK through appClick and hands the file to the system installer.
 */
package com.gallerel.chengdu.bashi.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigBean;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigResponse;
import com.gallerel.chengdu.bashi.interactive.ui.TabInteractiveActivity;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.http.HttpUtil;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Requires an Activity as the context, because the constructor, appOpen and getFileInfo cast it to
 * Activity.
 */
@SuppressLint("NewApi") public class PopupView extends PopupWindow {
	/**
	 * Writes and reads the red-dot timestamps stored in preferences, so the stored text must keep
	 * exactly this pattern for parse to succeed.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context context;
	private ImageView eyeCircleView;
	/**
	 * Compared with each config bean's apkName to route it: the first and third constants go to
	 * the center tile, the second to the right tile.
	 */
	private final String apkNameShotLife = "com.gallerel.chengdu.bashi.ar";
	private final String apkNameHotLine = "com.gallerel.chengdu.bashi.bushotline";
	private final String apkNameTicketBus = "com.ecloud.electronicTicket";
	/**
	 * Set from the installed check during config parsing and set again after a successful
	 * download.
	 */
	private boolean isInstallShotLife = false;
	private boolean isInstallHotLine = false;
	private boolean isInstallTicketBus = false;

	/**
	 * Busy flags, one per app. appClick refuses a new download for a slot while its flag is true;
	 * success, failure and cancel each clear it.
	 */
	private boolean isDownShotLife = false;
	private boolean isDownHotLine = false;
	private boolean isDownTicketsBus = false;

	/**
	 * Positions of the matching beans in list. They stay -1 until a config containing that package
	 * is parsed, and appClick treats -1 as a network problem.
	 */
	private int shotLifeIndex = -1;
	private int hotLineIndex = -1;
	private int ticketBusIndex = -1;

	/**
	 * Checked only by the center click for the ticket app; isOpenNfc is computed but not read in
	 * the shown code.
	 */
	private boolean isSupportNfc = false;
	private boolean isOpenNfc = false;
	private NfcAdapter nfcAdapter;

	/**
	 * Download handles kept so the cancel buttons can stop them. Flags 0 and 2 share handlerCenter
	 * because both use the center tile.
	 */
	private HttpHandler handlerCenter;
	private HttpHandler handlerRight;

	/**
	 * Enter and clockwise run on open; exit and anticlockwise run on close, and the anticlockwise
	 * end triggers the real dismiss.
	 */
	private Animation dissmissAnimation;
	private Animation anticlockwiseAnimation;
	private Animation animation;
	private Animation closeAnimation;

	/**
	 * 获取配置项 sp
	 */
	private String sp_WonderItemConfigJson = "WonderItemConfigJson";
	/**
	 * 每个按钮的标题
	 */
	private String centerTitleStr = "";
	private String rightTitleStr = "";

	/**
	 * 应用的包名(java包名)
	 */
	private String shotLifeApkName = "";
	private String hotLineApkName = "";
	private String ticketBusApkName = "";

	/**
	 * 应用的启动路径
	 */
	private String shotLifeStartPage = "";
	private String hotLineStartPage = "";
	private String ticketBusStartPage = "";

	/**
	 * 应用的下载地址
	 */
	private String shotLifedownUrl = "";
	private String hotLinedownUrl = "";
	private String ticketBusdownUrl = "";

	/**
	 * 应用的图标地址
	 */
	private String shotLifeIconUrl = "";
	private String hotLineIconUrl = "";
	private String ticketBusIconUrl = "";

	/**
	 * Beans from the most recently parsed config. The index fields point into it, and it is
	 * cleared and refilled on every parse.
	 */
	private ArrayList<WonderItemConfigBean> list;

	/**
	 * statusHeight is subtracted from the screen height; circlePointView is shown or hidden again
	 * when the close button is tapped.
	 */
	public PopupView(Context context, int statusHeight, final ImageView circlePointView) {
		super(context);
		this.context = context;
		eyeCircleView = circlePointView;
		LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = ll.inflate(R.layout.find_layout, null); // 设置PopupView的属性

		popupcontent = (View) popupView.findViewById(R.id.popupcontent_layout);
		closeImageButton = (ImageButton) popupView.findViewById(R.id.main_bottom_imgBtnClose);

		mImageView = (ImageView) popupView.findViewById(R.id.find_main_showImg);
		View leftView = popupView.findViewById(R.id.left_view);
		centerView = popupView.findViewById(R.id.center_view);
		rightView = popupView.findViewById(R.id.right_view);

		// The left, center and right containers include the same item layout, so the same ids are
		// looked up under each parent; the left tile uses only its icon.
		leftAppIcon = (ImageView) leftView.findViewById(R.id.find_main_hotLineImg);
		centerAppIcon = (ImageView) centerView.findViewById(R.id.find_main_hotLineImg);
		centerdownload = (ImageView) centerView.findViewById(R.id.find_main_hotLineDownImg);
		centerRedDot = (ImageView) centerView.findViewById(R.id.find_main_hotLineCicle);
		centerAppName = (TextView) centerView.findViewById(R.id.find_main_hotLineTitle);
		centerDownloadProgressBar = (ProgressBar) centerView.findViewById(R.id.find_main_hotlineProgressBar);
		centerCancelDownload = (ImageView) centerView.findViewById(R.id.find_main_hotlineCancleImg);

		rightAppIcon = (ImageView) rightView.findViewById(R.id.find_main_hotLineImg);
		rightdownload = (ImageView) rightView.findViewById(R.id.find_main_hotLineDownImg);
		rightRedDot = (ImageView) rightView.findViewById(R.id.find_main_hotLineCicle);
		rightAppName = (TextView) rightView.findViewById(R.id.find_main_hotLineTitle);
		rightDownloadProgressBar = (ProgressBar) rightView.findViewById(R.id.find_main_hotlineProgressBar);
		rightCancelDownload = (ImageView) rightView.findViewById(R.id.find_main_hotlineCancleImg);

		// One shared listener handles every clickable view and tells them apart by identity.
		leftAppIcon.setOnClickListener(clickListener);
		centerAppIcon.setOnClickListener(clickListener);
		centerCancelDownload.setOnClickListener(clickListener);
		rightAppIcon.setOnClickListener(clickListener);
		rightCancelDownload.setOnClickListener(clickListener);
		closeImageButton.setOnClickListener(clickListener);

		// The popup height is the display height minus statusHeight, so it ends at the top bar;
		// for example, 1920 - 72 = 1848 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(popupView);
		// 获取屏幕的宽高度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(dm.heightPixels - statusHeight);
		// With focus and outside touch turned off, the close button is the way the shown code
		// closes the popup.
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));// 设置背景

		// The list must exist before either analyzeJsonDatas or appClick runs, because both use it
		// without a null check.
		list = new ArrayList<WonderItemConfigBean>();

		// Sends the config request before the cached copy is parsed below; a later successful
		// response parses again and overwrites the tile fields.
		getWonderItemConfig();

		// getDefaultAdapter returns null on a device without NFC hardware, which is what
		// isSupportNfc records.
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			isSupportNfc = false;
		} else {
			isSupportNfc = true;
		}
		// isOpenNfc is true both when NFC is enabled and when there is no adapter at all.
		if (nfcAdapter != null && nfcAdapter.isEnabled() == false) {
			isOpenNfc = false;
		} else {
			isOpenNfc = true;
		}

		dissmissAnimation = AnimationUtils.loadAnimation(context, R.anim.popwindow_exit);
		anticlockwiseAnimation = AnimationUtils.loadAnimation(context, R.anim.closeview_anticlockwise_rotate);
		animation = AnimationUtils.loadAnimation(context, R.anim.popwindow_enter);
		closeAnimation = AnimationUtils.loadAnimation(context, R.anim.closeview_clockwise_rotate);
		// Dismissal waits until the close icon finishes rotating, so the exit animation is seen;
		// dismissPopupView never calls dismiss itself.
		anticlockwiseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationEnd(Animation animation) {
				PopupView.this.dismiss();
			}
		});

		startAnimation();
		// 左边应用图标使用本地资源图片
		ImageLoader.getInstance().displayImage("drawable://2130837626", leftAppIcon);
		// The cache key sp_WonderItemConfigJson holds the last config the server answered with
		// status 101. Without it the banner falls back to the plain image until the network
		// answers.
		String jsonStr = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getString(
				sp_WonderItemConfigJson);
		if (jsonStr != null && !jsonStr.equals("")) {
			analyzeJsonDatas(jsonStr);
		} else {
			mImageView.setImageResource(R.drawable.ticket_index_img_nomal);
		}
	}

	public void startAnimation() {
		popupcontent.startAnimation(animation);
		closeImageButton.startAnimation(closeAnimation);
	}

	/**
	 * Only starts the exit animations and clears the shared menu-open flag; the window closes when
	 * anticlockwiseAnimation ends.
	 */
	public void dismissPopupView() {
		popupcontent.startAnimation(dissmissAnimation);
		closeImageButton.startAnimation(anticlockwiseAnimation);
		ConstantData.resideMenuOpen = false;
	}

	/**
	 * @param flag:0、2为中间按钮,flag:1为右边按钮
	 */
	private void appClick(final int index, final int flag) {
		// The guards run in order: no parsed config, then no network, then a slot missing from the
		// config, then a download already running for that slot. Each ends with a toast and starts
		// nothing.
		if (list.isEmpty() || list.size() <= 0) {
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
			return;
		}
		if (!SysUtils.isNetworkEnable(context)) {
			ToastUtil.showToastMessage(context, "你的网络不给力，请稍后再试!");
			return;
		}
		if (index == -1) {
			ToastUtil.showToastMessage(context, "你的网络不给力，请稍后再试!");
			return;
		}

		final WonderItemConfigBean mBean = list.get(index);
		// Flags 0 and 2 share the center views but keep separate busy flags, so each center app is
		// checked against its own flag.
		if ((isDownShotLife == true && flag == 0)) {
			ToastUtil.showToastMessage(context, mBean.getTitle() + "正在下载中，请稍后！");
			return;
		}
		if ((isDownTicketsBus == true && flag == 2)) {
			ToastUtil.showToastMessage(context, mBean.getTitle() + "正在下载中，请稍后！");
			return;
		}
		if ((isDownHotLine == true && flag == 1)) {
			ToastUtil.showToastMessage(context, mBean.getTitle() + "正在下载中，请稍后！");
			return;
		}

		// All download work happens inside the confirm handler; dismissing the dialog leaves every
		// flag unchanged.
		MyAlertDialog.showDialog(context, "确定", "您确定需要下载吗？", new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Shows the progress bar, reset to 0, and the cancel button before the request
				// starts, so the user can cancel at once.
				setViewIsShow(flag, true);
				if (flag == 0) {
					isDownShotLife = true;
				} else if (flag == 2) {
					isDownTicketsBus = true;
				} else if (flag == 1) {
					isDownHotLine = true;
				}
				// Removes any leftover APK named after the bean title so the download starts from
				// an empty file.
				File deleteFile = new File(getFileInfo(mBean.getTitle()));
				deleteFile(deleteFile);
				String url = mBean.getUrl();
				// The target is <external storage root>/<title>.apk; for example, a title "Foo"
				// gives <root>/Foo.apk.
				File file = new File(Environment.getExternalStorageDirectory() + "/" + mBean.getTitle() + ".apk");
				// Flags 0 and 2 both fill the center progress bar and handlerCenter; flag 1 uses
				// the right-side views and handlerRight.
				switch (flag) {
					case 0:
					case 2:
						handlerCenter = HttpUtil.download(url, file.toString(), true, true,
								new RequestCallBack<File>() {

									@Override public void onStart() {
										super.onStart();
									}

									@Override
									public void onLoading(long total, long current, boolean isUploading) {
										super.onLoading(total, current, isUploading);
										// The busy flag is chosen by the bean's package, not by
										// flag, so the matching center app stays marked as busy.
										if (mBean.getApkName().equals(apkNameShotLife)) {
											isDownShotLife = true;
										} else if (mBean.getApkName().equals(apkNameTicketBus)) {
											isDownTicketsBus = true;
										}
										// Both byte counts are cast to int, and the bar shows
										// current/total; for example, total 4,000,000 and current
										// 1,000,000 show one quarter.
										centerDownloadProgressBar.setMax((int) total);
										centerDownloadProgressBar.setProgress((int) current);
									}

									@Override public void onSuccess(ResponseInfo<File> fileInfo) {
										// Passes the downloaded file straight to the installer,
										// then hides the progress views and the center download
										// badge.
										openFile(fileInfo.result);
										ToastUtil.showToastMessage(context, mBean.getTitle() + "下载成功！");
										if (mBean.getApkName().equals(apkNameShotLife)) {
											isInstallShotLife = true;
											isDownShotLife = false;
										} else if (mBean.getApkName().equals(apkNameTicketBus)) {
											isInstallTicketBus = true;
											isDownTicketsBus = false;
										}
										setViewIsShow(flag, false);
										centerdownload.setVisibility(View.INVISIBLE);
									}

									@Override public void onFailure(HttpException error, String msg) {
										ToastUtil.showToastMessage(context, mBean.getTitle() + "下载失败！");
										setViewIsShow(flag, false);
										if (mBean.getApkName().equals(apkNameShotLife)) {
											isDownShotLife = false;
										} else if (mBean.getApkName().equals(apkNameTicketBus)) {
											isDownTicketsBus = false;
										}
									}

									// Left empty because the cancel buttons reset the views and
									// flags themselves.
									@Override public void onCancelled() {
									}

								});
						break;
					case 1:
						handlerRight = HttpUtil.download(url, file.toString(), true, true,
								new RequestCallBack<File>() {

									@Override public void onStart() {
										super.onStart();
									}

									@Override
									public void onLoading(long total, long current, boolean isUploading) {
										super.onLoading(total, current, isUploading);
										// The hotline is the only app in the right slot, so its
										// flag is set directly, without checking the package.
										isDownHotLine = true;
										rightDownloadProgressBar.setMax((int) total);
										rightDownloadProgressBar.setProgress((int) current);
									}

									@Override public void onSuccess(ResponseInfo<File> fileInfo) {
										openFile(fileInfo.result);
										ToastUtil.showToastMessage(context, mBean.getTitle() + "下载成功！");
										isInstallHotLine = true;
										setViewIsShow(flag, false);
										rightdownload.setVisibility(View.INVISIBLE);
										isDownHotLine = false;
									}

									@Override public void onFailure(HttpException error, String msg) {
										ToastUtil.showToastMessage(context, mBean.getTitle() + "下载失败！");
										setViewIsShow(flag, false);
										isDownHotLine = false;
									}

									@Override public void onCancelled() {
									}
								});
						break;
				}
			}
		});
	}

	/**
	 * 获取上网精灵config接口(中间下载和宣传按钮，右边启动应用和宣传按钮)
	 */
	private void getWonderItemConfig() {
		// Sends a fixed interface version "1" and the current time, both passed through
		// EncodingHandlerUtil before being added.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));// 接口版本号，固定版本号
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));// 查询时间

		String url = "https://n1.transit-service.example/BashiGoService/getWonderItemConfig";
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a 200 response with a non-empty body is parsed; any other successful
				// callback changes nothing on screen.
				if (responseInfo != null && responseInfo.statusCode == 200 && !responseInfo.result.equals("")) {
					WonderItemConfigResponse mResponse = JSON.parseObject(responseInfo.result,
							WonderItemConfigResponse.class);
					// Status 101 is the accepted code: the raw JSON is cached for the next
					// construction and then parsed. Any other status shows the server's message
					// and the plain banner.
					if (mResponse.getStatus() == 101) {
						SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache(
								sp_WonderItemConfigJson, responseInfo.result);
						analyzeJsonDatas(responseInfo.result);
					} else {
						ToastUtil.showToastMessage(context, mResponse.getResultdes());
						mImageView.setImageResource(R.drawable.ticket_index_img_nomal);
					}
				}
			}

			@Override public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
				mImageView.setImageResource(R.drawable.ticket_index_img_nomal);
			}

		});
	}

	/**
	 * 设置ProgressBar和取消按钮是否显示
	 * 
	 * @param flag
	 * @param isShow
	 */
	public void setViewIsShow(int flag, boolean isShow) {
		// Flags 0 and 2 map to the center views and 1 to the right; any other value is ignored.
		// Showing also resets the progress to 0.
		switch (flag) {
			case 0:
			case 2:// 中间被点击,设置进度条和取消按钮的显示
				if (isShow) {
					centerDownloadProgressBar.setVisibility(View.VISIBLE);
					centerCancelDownload.setVisibility(View.VISIBLE);
					centerDownloadProgressBar.setProgress(0);
				} else {
					centerDownloadProgressBar.setVisibility(View.INVISIBLE);
					centerCancelDownload.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:// 右边图标被点击
				if (isShow) {
					rightDownloadProgressBar.setVisibility(View.VISIBLE);
					rightCancelDownload.setVisibility(View.VISIBLE);
					rightDownloadProgressBar.setProgress(0);
				} else {
					rightDownloadProgressBar.setVisibility(View.INVISIBLE);
					rightCancelDownload.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 设置红点状态
	 * 
	 * @param bean
	 */
	private void redPointStatus(WonderItemConfigBean bean) {
		// Both center apps share the center dot, and the hotline uses the right dot.
		View mView = null;
		if (bean.getApkName().equals(apkNameShotLife) || bean.getApkName().equals(apkNameTicketBus)) {
			mView = centerRedDot;
		} else if (bean.getApkName().equals(apkNameHotLine)) {
			mView = rightRedDot;
		}

		// Red-dot modes from the config: 0 hide, 1 at most once per day, 2 when the bean's
		// lastTime changes, 3 always shown.
		switch (bean.getRedPoint()) {
			case 0:// 不显示
				mView.setVisibility(View.INVISIBLE);
				break;
			case 1:// 显示一次
				try {
					// The key is the title plus "1". With nothing stored, it saves now and shows
					// the dot; otherwise it shows the dot again only when DateUtils reports at
					// least one day ("d") since the stored time.
					String date = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getSettiongRedPoint(
							bean.getTitle() + "1");
					if (date == null || date.equals("")) {
						SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(
								bean.getTitle() + "1", timeFormat.format(new Date()));
						mView.setVisibility(View.VISIBLE);
						return;
					} else {
						if (DateUtils.calInterval(new Date(), timeFormat.parse(date), "d") >= 1) {
							SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(
									bean.getTitle() + "1", timeFormat.format(new Date()));
							mView.setVisibility(View.VISIBLE);
						} else {
							mView.setVisibility(View.INVISIBLE);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Runs after every mode-1 check except the first-time return, so the stored time
				// moves to now even when the dot stayed hidden or the stored date failed to parse.
				SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(
						bean.getTitle() + "1", timeFormat.format(new Date()));
				break;
			case 2:// 新版本
				// The key is the title plus "2" and holds the last lastTime seen. The dot appears
				// when nothing is stored or the value differs, and the new value is saved so it
				// shows once per change.
				String getLastTime = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getSettiongRedPoint(
						bean.getTitle() + "2");
				if (getLastTime == null || getLastTime.equals("")) {
					mView.setVisibility(View.VISIBLE);
					SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(
							bean.getTitle() + "2", bean.getLastTime());
				} else {
					if (getLastTime.equals(bean.getLastTime())) {
						mView.setVisibility(View.INVISIBLE);
					} else {
						mView.setVisibility(View.VISIBLE);
						SharePreferceUtil.getInstance(context, "bashigongjiao_cd").saveSettiongRedPoint(
								bean.getTitle() + "2", bean.getLastTime());
					}
				}
				break;
			case 3:// 一直显示
				mView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 打开文件
	 * 
	 * @param file文件路径
	 */
	private void openFile(File file) {
		// NEW_TASK lets the installer start from this context, and the APK MIME type routes the
		// file URI to the package installer.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 打开应用
	 * 
	 * @param apkName
	 *            :包名(java包名)
	 * @param startPage
	 *            :启动页
	 */
	private void appOpen(String apkName, String startPage) {
		// Opens the app by an explicit component made from its package and the configured start
		// page class, with the MAIN action. A launch that throws shows the reinstall advice; a
		// package that is not installed shows "app not found".
		if (SysUtils.isAvilible((Activity) context, apkName)) {
			try {
				Intent mIntent = new Intent();
				ComponentName comp = new ComponentName(apkName, startPage);
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.MAIN");
				context.startActivity(mIntent);
			} catch (Exception e) {
				MyAlertDialog.showDialogMessage(context, "无法启动程序，请卸载所点击的App后重试！");
				e.printStackTrace();
			}
		} else {
			MyAlertDialog.showDialogMessage(context, "没有找到app！");
		}

	}

	/**
	 * Deletes a file, or empties a directory depth-first and then removes it; a path that does not
	 * exist is left alone.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			// For a plain file this second delete finds nothing left and simply returns false.
			file.delete();
		}
	}

	/**
	 * Builds "<base>/<name>.apk", where the caller passes the bean title as url. The base is
	 * external storage when it is mounted and present, otherwise the app's internal files
	 * directory.
	 */
	public String getFileInfo(String url) {
		String SAVE_REAL_PATH = "";

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			SAVE_REAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + url + ".apk";// 保存的确切位置
		} else {
			SAVE_REAL_PATH = ((Activity) context).getApplication().getFilesDir().getAbsolutePath() + "/" + url
					+ ".apk";
		}
		return SAVE_REAL_PATH;
	}

	// 以下是点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Each branch compares the clicked view by identity with the fields below, so only those
		// views take part.
		@Override public void onClick(View v) {
			if (v == leftAppIcon) {// 进入自身app中的互动界面
				Intent intent = new Intent(context, TabInteractiveActivity.class);
				context.startActivity(intent);
			} else if (v == centerAppIcon) {// 如果是中间按钮被点击
				// analyzeJsonDatas clears the other center app's fields, so at most one of
				// shotLifeApkName and ticketBusApkName is non-empty, and the AR-named app is
				// checked first.
				if (!(shotLifeApkName.equals("") || shotLifeApkName == null)) {
					if (SysUtils.isAvilible(context, shotLifeApkName) == true) {
						appOpen(shotLifeApkName, shotLifeStartPage);
					} else {
						appClick(shotLifeIndex, 0);
					}
				} else if (!(ticketBusApkName.equals("") || ticketBusApkName == null)) {
					// The ticket app needs NFC hardware; whether NFC is switched on is not checked
					// here.
					if (isSupportNfc == false) {
						MyAlertDialog.showDialogMessage(context, "您的手机不支持NFC，无法使用本功能。");
					} else {
						if (SysUtils.isAvilible(context, ticketBusApkName) == true) {
							appOpen(ticketBusApkName, ticketBusStartPage);
						} else {
							appClick(ticketBusIndex, 2);
						}
					}
				} else {
					MyAlertDialog.showDialogMessage(context, "服务器返回数据格式不正确！");
				}

			} else if (v == rightAppIcon) {// 如果是右边按钮被点击
				// Does nothing when the config lists no hotline bean.
				if (!(hotLineApkName.equals("") || hotLineApkName == null)) {
					if (SysUtils.isAvilible(context, hotLineApkName) == true) {
						appOpen(hotLineApkName, hotLineStartPage);
					} else {
						appClick(hotLineIndex, 1);
					}
				}
			} else if (v == centerCancelDownload) {// 中间的取消下载
				// Cancels the center request; the busy flag to clear is picked from whichever
				// center package is currently set.
				handlerCenter.cancel();
				centerCancelDownload.setVisibility(View.INVISIBLE);
				centerDownloadProgressBar.setVisibility(View.INVISIBLE);
				ToastUtil.showToastMessage(context, "已取消下载");
				if (shotLifeApkName.equals(apkNameShotLife)) {
					isDownShotLife = false;
				} else if (ticketBusApkName.equals(apkNameTicketBus)) {
					isDownTicketsBus = false;
				}
			} else if (v == rightCancelDownload) {
				handlerRight.cancel();
				rightCancelDownload.setVisibility(View.INVISIBLE);
				rightDownloadProgressBar.setVisibility(View.INVISIBLE);
				ToastUtil.showToastMessage(context, "已取消下载");
				isDownHotLine = false;
			} else if (v == closeImageButton) {
				// Disabled so repeated taps during the exit animation cannot restart the dismiss
				// sequence.
				closeImageButton.setEnabled(false);
				dismissPopupView();
				// 判断是否存在小圆点
				String vsersion = SysUtils.getLocalVersionName(context);
				String appVsersion = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getString(
						"appVsersion");
				if (appVsersion.equals("") || appVsersion == null || !vsersion.equals(appVsersion)) {
					eyeCircleView.setVisibility(View.VISIBLE);
				} else {
					eyeCircleView.setVisibility(View.GONE);
				}
			}
		}
	};
	private ImageView mImageView;
	private View popupcontent;
	private ImageButton closeImageButton;
	
	/** 左边应用图标 */
	private ImageView leftAppIcon;
	/** 中间逻辑的应用 */
	private View centerView;
	/** 中间应用图标 */
	private ImageView centerAppIcon;
	/** 中间应用名称 */
	private TextView centerAppName;
	/** 中间应用进度条 */
	private ProgressBar centerDownloadProgressBar;
	/** 中间应用下载取消按钮 */
	private ImageView centerCancelDownload;
	/** 中间应用是否需要下载 */
	private ImageView centerdownload;
	/** 中间应用红点 */
	private ImageView centerRedDot;
	/** 右边逻辑的应用 */
	private View rightView;
	/** 右边应用图标 */
	private ImageView rightAppIcon;
	/** 右边应用名称 */
	private TextView rightAppName;
	/** 右边应用进度条 */
	private ProgressBar rightDownloadProgressBar;
	/** 右边应用下载取消按钮 */
	private ImageView rightCancelDownload;
	/** 右边应用是否需要下载 */
	private ImageView rightdownload;
	/** 右边应用红点 */
	private ImageView rightRedDot;

	/** 上网精灵config 解析Json数据 **/
	private void analyzeJsonDatas(String jsonStr) {
		// Replaces list with the parsed beans and switches the banner to the config image; every
		// slot field is then rebuilt from the loop below.
		WonderItemConfigResponse mResponse = JSON.parseObject(jsonStr, WonderItemConfigResponse.class);
		if (!list.isEmpty() && list.size() > 0) {
			list.clear();
		}
		list.addAll(mResponse.getListData());

		mImageView.setImageResource(R.drawable.ticket_index_img);

		// Each bean is routed by package name. When both center apps appear, the later one wins,
		// because each branch clears the other's name, start page, icon and URL fields.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final WonderItemConfigBean bean = list.get(i);
				if (bean != null) {
					if (bean.getApkName() != null && !"".equals(bean.getApkName())
							&& bean.getApkName().equals(apkNameShotLife)) {
						centerTitleStr = bean.getTitle();
						// 赋值
						shotLifeApkName = bean.getApkName();
						shotLifeStartPage = bean.getStartPage();
						shotLifeIconUrl = bean.getImg();
						shotLifedownUrl = bean.getUrl();

						// 清空 票务的值
						ticketBusApkName = "";
						// Clearing the ticket fields makes the click listener pick the AR-named
						// app for the center tile.
						ticketBusStartPage = "";
						ticketBusIconUrl = "";
						ticketBusdownUrl = "";

						// A bean without an icon URL hides the whole center tile, so it cannot be
						// clicked.
						if (bean.getImg() == null || bean.getImg().equals("")) {
							centerView.setVisibility(View.INVISIBLE);
						} else {
							ImageLoader.getInstance().displayImage(bean.getImg(), centerAppIcon,
									new ImageLoadingListener() {
										// The tile is hidden while the icon loads and appears with
										// its title only when loading completes; after a failure
										// it stays hidden.
										@Override public void onLoadingStarted(String imageUri, View view) {
											centerView.setVisibility(View.INVISIBLE);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											centerAppName.setText(bean.getTitle());
											centerView.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
						}

						// The download badge marks a package that is not installed, and the
						// install flag is kept in step with it.
						if (!SysUtils.isAvilible((Activity) context, bean.getApkName())) {
							centerdownload.setVisibility(View.VISIBLE);
							isInstallShotLife = false;
						} else {
							centerdownload.setVisibility(View.INVISIBLE);
							isInstallShotLife = true;
						}
						// The stored index lets appClick find this bean again; the red dot is then
						// set from the bean's mode.
						shotLifeIndex = i;
						redPointStatus(bean);
					} else if (bean.getApkName() != null && !"".equals(bean.getApkName())
							&& bean.getApkName().equals(apkNameHotLine)) {
						// The right slot has no alternative app, so no other fields are cleared
						// here.
						rightTitleStr = bean.getTitle();
						// 赋值
						hotLineApkName = bean.getApkName();
						hotLineStartPage = bean.getStartPage();
						hotLineIconUrl = bean.getImg();
						hotLinedownUrl = bean.getUrl();

						if (bean.getImg() == null || bean.getImg().equals("")) {
							rightView.setVisibility(View.INVISIBLE);
						} else {
							ImageLoader.getInstance().displayImage(bean.getImg(), rightAppIcon,
									new ImageLoadingListener() {
										@Override public void onLoadingStarted(String imageUri, View view) {
											rightView.setVisibility(View.INVISIBLE);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											rightAppName.setText(bean.getTitle());
											rightView.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
						}

						// Same install check as the center tile, applied to the right tile's badge
						// and the hotline install flag.
						if (!SysUtils.isAvilible((Activity) context, bean.getApkName())) {
							rightdownload.setVisibility(View.VISIBLE);
							isInstallHotLine = false;
						} else {
							rightdownload.setVisibility(View.INVISIBLE);
							isInstallHotLine = true;
						}
						hotLineIndex = i;
						redPointStatus(bean);
					} else if (bean.getApkName() != null && !"".equals(bean.getApkName())
							&& bean.getApkName().equals(apkNameTicketBus)) {
						// The ticket bean takes over the center tile and the shared center title.
						centerTitleStr = bean.getTitle();
						// 赋值
						ticketBusApkName = bean.getApkName();
						ticketBusStartPage = bean.getStartPage();
						ticketBusIconUrl = bean.getImg();
						ticketBusdownUrl = bean.getUrl();

						// 清空 AR的值
						shotLifeApkName = "";
						// Clearing the AR fields sends center clicks to the ticket app, but
						// shotLifeIndex keeps any value set earlier.
						shotLifeStartPage = "";
						shotLifeIconUrl = "";
						shotLifedownUrl = "";

						// A ticket bean without an icon also returns the banner to the plain
						// image, unlike the other two branches.
						if (bean.getImg() == null || bean.getImg().equals("")) {
							centerView.setVisibility(View.INVISIBLE);
							mImageView.setImageResource(R.drawable.ticket_index_img_nomal);
						} else {
							ImageLoader.getInstance().displayImage(bean.getImg(), centerAppIcon,
									new ImageLoadingListener() {
										@Override public void onLoadingStarted(String imageUri, View view) {
											centerView.setVisibility(View.INVISIBLE);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											centerAppName.setText(bean.getTitle());
											centerView.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
						}
						// Sets the center download badge and the ticket install flag from whether
						// the ticket package is installed.
						if (!SysUtils.isAvilible((Activity) context, bean.getApkName())) {
							centerdownload.setVisibility(View.VISIBLE);
							isInstallTicketBus = false;
						} else {
							centerdownload.setVisibility(View.INVISIBLE);
							isInstallTicketBus = true;
						}
						ticketBusIndex = i;
						redPointStatus(bean);
					}
				}
			}
		}
		return;
	}
}
