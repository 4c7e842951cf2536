/*
 * Downloads an app update APK to external storage, shows its progress in a notification, and
 * starts the package installer once the file's MD5 matches the value carried in the start intent's
 * UpdateCheckBean. onStartCommand reads the title id and the bean and resolves the target file. It
 * then either installs an existing matching file or creates the notification and starts the xUtils
 * download. The receiver registered in onCreate makes the same decision again when a
 * "com.wifi.action.change" broadcast reports a connection. Download callbacks post messages to the
 * handler, which rewrites the notification, clears the static flags isHasNotification and
 * UpdateActivity.isDownLoadApp, and stops the service.
 */
package com.gallerel.chengdu.bashi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.MainActivity;
import com.gallerel.chengdu.bashi.activity.UpdateActivity;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.broadcast.NetworkChangeBroadcast;
import com.gallerel.chengdu.bashi.utils.FileManager;
import com.gallerel.chengdu.bashi.utils.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 下载应用程序更新
 */
@SuppressLint("NewApi") public class UpdateApkDownService extends Service {
	/**
	 * String resource id: its text names the APK file, and it is also the notification id, so
	 * progress and result updates replace one notification.
	 */
	private int titleId = 0;
	long totalSize = 0;
	private File updateDir = null;
	private File updateFile = null;
	private static final int DOWNLOAD_COMPLETE = 1;
	private static final int DOWNLOAD_FAIL = 0;
	private static final int DOWNLOAD_COMPLETE_FAIL = 2;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private String downLoadApkUrl;
	private HttpHandler downLoadHandler;
	private String updateFilePath;
	/**
	 * Set when the download notification is created; the handler resets it on success, on checksum
	 * failure and for unknown messages.
	 */
	public static boolean isHasNotification = false;// 是否有通知栏出现
	NetworkChangeReceiver mNetworkReceiver;// 网络状态改变广播
	/**
	 * Supplies the download URL and the expected MD5; both the existing-file branch here and the
	 * network receiver dereference it.
	 */
	UpdateCheckBean mUpdateCheckBean;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per service instance and unregistered in onDestroy.
		mNetworkReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wifi.action.change");
		registerReceiver(mNetworkReceiver, filter);
	}

	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
			// Must be a valid string resource id, because it is passed to getString when the file
			// name is built.
			titleId = intent.getIntExtra("titleId", 0);
			mUpdateCheckBean = (UpdateCheckBean) intent.getSerializableExtra("updateCheckBean");
			if (mUpdateCheckBean != null) {
				downLoadApkUrl = mUpdateCheckBean.getApk_url();
			}
			// Only the "mounted" state counts; in any other state the service stops without
			// downloading.
			if ("mounted".equals(android.os.Environment.getExternalStorageState())) {// 判断外部存储是否可用
				updateDir = new File(Environment.getExternalStorageDirectory(), "bashigj/app/download/");
				updateFile = new File(updateDir.getPath(), getResources().getString(titleId) + ".apk");
			} else {
				stopSelf();
				// Returning here skips the directory and file setup, so updateDir and updateFile
				// keep their earlier values, or null on the first start.
				return super.onStartCommand(intent, flags, startId);
			}

			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			// A missing file means nothing was downloaded yet. An existing file is checked by MD5
			// first, so a complete earlier download is installed without fetching it again, while
			// a mismatching one is deleted and downloaded anew.
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				createNotificationAndDownLoadApk();
			} else {
				// The local hash is uppercased, so the bean's MD5 must also be uppercase for the
				// case-sensitive equals to match.
				String downLoadApkMd5 = FileUtils.getFileMD5(updateFile).toUpperCase();
				/* 下载的文件MD5和后台给的MD5比较 */
				if (downLoadApkMd5.equals(mUpdateCheckBean.getMd5())) {
					/* 开始安装 */
					installApk(new File(updateFile.getAbsolutePath()), this);
				} else {
					/* 先删除原来的文件，再重新下载 */
					FileManager.delFile(updateFile.toString());
					createNotificationAndDownLoadApk();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 创建通知栏，并在通知栏显示下载进度
	 */
	private void createNotificationAndDownLoadApk() {
		try {
			createNotification();
			// Downloads into the file created above; exceptions from notification setup or from
			// starting the request are only logged.
			downloadUpdateFile(downLoadApkUrl, updateFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	RemoteViews contentView;

	private void createNotification() {
		isHasNotification = true;
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateNotification.icon = R.drawable.icon;
		updateNotification.tickerText = "开始下载";
		updateIntent = new Intent(this, MainActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the progress notification brings MainActivity forward, and SINGLE_TOP reuses the
		// activity if it is already on top.
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		updateNotification.setLatestEventInfo(this, getResources().getString(R.string.app_name), "0%", updatePendingIntent);
		// Custom layout with a title, a percent label and a progress bar whose maximum is 100;
		// onLoading later updates these same views.
		contentView = new RemoteViews(getPackageName(), R.layout.notification_download_app_item);
		contentView.setTextViewText(R.id.notification_download_app_item_titleTv, "正在下载:" + getResources().getString(R.string.app_name));
		contentView.setTextViewText(R.id.notification_download_app_item_percentTv, "0%");
		contentView.setProgressBar(R.id.notification_download_app_item_progressBar, 100, 0, false);
		updateNotification.contentView = contentView;
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(titleId, updateNotification);
	}

	public void downloadUpdateFile(String downUrl, String file) throws Exception {
		updateFilePath = file;
		HttpUtils httpUtils = new HttpUtils();
		// 设置请求超时时间为1分钟
		httpUtils.configTimeout(60000);
		// 设置接收一次数据最大超时时间为1分钟
		httpUtils.configSoTimeout(60000);
		downLoadHandler = httpUtils.download(downUrl, file, true, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Worked example: current 4,567,890 of total 10,000,000 gives 0.456789, which is
				// formatted as "0.46", so the label shows "46%" and the bar is set to 46.
				// Locale.US guarantees a dot separator, so parseFloat can read the formatted text.
				Double x_double = current * 1.0;
				Double tempresult = x_double / total;
				DecimalFormat df1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)); // 保留两位小数
				String result = df1.format(tempresult);
				contentView.setTextViewText(R.id.notification_download_app_item_percentTv, (int) (Float.parseFloat(result) * 100) + "%");
				contentView.setProgressBar(R.id.notification_download_app_item_progressBar, 100, (int) (Float.parseFloat(result) * 100), false);
				// Re-notifying with the same titleId updates the existing notification in place
				// instead of adding a new one.
				updateNotificationManager.notify(titleId, updateNotification);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Message message = handler.obtainMessage();
				// Hashes updateFile, the same file whose absolute path was passed as the download
				// target and stored in updateFilePath.
				String downLoadApkMd5 = FileUtils.getFileMD5(updateFile).toUpperCase();
				/* 下载的文件MD5和后台给的MD5比较 */
				if (downLoadApkMd5.equals(mUpdateCheckBean.getMd5())) {
					message.what = DOWNLOAD_COMPLETE;
					// The message is only queued here, so the handler rewrites the notification
					// after installApk has already asked for the installer activity.
					handler.sendMessage(message);
					/* 开始安装 */
					installApk(new File(updateFilePath), UpdateApkDownService.this);
				} else {// 文件校验失败
					message.what = DOWNLOAD_COMPLETE_FAIL;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				Message message = handler.obtainMessage();
				message.what = DOWNLOAD_FAIL;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Created during field initialisation, so it uses the looper of the thread that builds the
	 * service. Every case ends by stopping the service; the three result cases also point the
	 * notification at the APK and make it auto-cancel on tap.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:// 下载成功
				// After success, tapping the notification opens the installer for the downloaded
				// file.
				Intent installApkIntent = getFileIntent(new File(updateFilePath));
				updatePendingIntent = PendingIntent.getActivity(UpdateApkDownService.this, 0, installApkIntent, 0);
				updateNotification.contentIntent = updatePendingIntent;
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 用户点击通知后，通知消失
				updateNotification.setLatestEventInfo(UpdateApkDownService.this, getResources().getString(R.string.app_name), "下载成功，点击安装",
						updatePendingIntent);
				updateNotificationManager.notify(titleId, updateNotification);
				stopSelf();
				UpdateActivity.isDownLoadApp = false;
				isHasNotification = false;
				break;
			// Unlike the other cases, this one leaves isHasNotification unchanged.
			case DOWNLOAD_FAIL:// 下载失败
				UpdateActivity.isDownLoadApp = false;
				Intent intentFail = getFileIntent(new File(updateFilePath));
				updatePendingIntent = PendingIntent.getActivity(UpdateApkDownService.this, 0, intentFail, 0);
				updateNotification.contentIntent = updatePendingIntent;
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 用户点击通知后，通知可以消失
				updateNotification.setLatestEventInfo(UpdateApkDownService.this, getResources().getString(R.string.app_name), "下载失败",
						updatePendingIntent);
				updateNotificationManager.notify(titleId, updateNotification);
				stopSelf();
				break;
			case DOWNLOAD_COMPLETE_FAIL:// 下载完成文件校验失败
				UpdateActivity.isDownLoadApp = false;
				isHasNotification = false;
				Intent intentFailCheck = getFileIntent(new File(updateFilePath));
				updatePendingIntent = PendingIntent.getActivity(UpdateApkDownService.this, 0, intentFailCheck, 0);
				updateNotification.contentIntent = updatePendingIntent;
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 用户点击通知后，通知可以消失
				updateNotification.setLatestEventInfo(UpdateApkDownService.this, getResources().getString(R.string.app_name), "文件校验失败",
						updatePendingIntent);
				updateNotificationManager.notify(titleId, updateNotification);
				stopSelf();
				break;
			default:
				stopSelf();
				UpdateActivity.isDownLoadApp = false;
				isHasNotification = false;
			}
		}
	};

	/**
	 * 生成打开文件的Intent
	 */
	public static Intent getFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = getMIMEType(file);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
	}

	/**
	 * 获得MIME type
	 */
	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length());

		/* 按扩展名的类型决定MimeType */
		if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*/*";
		}
		return type;
	}

	/**
	 * 安装
	 */
	public static void installApk(File file, Context context) {
		Intent intent = getFileIntent(file);
		context.startActivity(intent);
		// Cleared here as well as in the handler, because onStartCommand and the receiver install
		// without going through the handler.
		UpdateActivity.isDownLoadApp = false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mNetworkReceiver);
		if (updateIntent != null) {
			// updateIntent is non-null only after createNotification has run.
			stopService(updateIntent);
		}
		super.onDestroy();
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 1 means connected and 2 disconnected; any other value, including the default -1,
			// changes nothing.
			int isDownLoad = intent.getIntExtra("downLoadFlag", -1);
			if (isDownLoad == 1) {// 有网络了
				// Repeats the decision in onStartCommand using the fields it set, except that a
				// mismatching file is downloaded again without being deleted first.
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					try {
						updateFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					createNotificationAndDownLoadApk();
				} else {
					String downLoadApkMd5 = FileUtils.getFileMD5(updateFile).toUpperCase();
					/* 下载的文件MD5和后台给的MD5比较 */
					if (downLoadApkMd5.equals(mUpdateCheckBean.getMd5())) {
						/* 开始安装 */
						installApk(new File(updateFile.getAbsolutePath()), UpdateApkDownService.this);
					} else {
						createNotificationAndDownLoadApk();
					}
				}
				// Static flag read elsewhere through NetworkChangeBroadcast; it is updated after
				// the download decision has been made.
				NetworkChangeBroadcast.isHasNet = true;
			} else if (isDownLoad == 2) {// 网络断开了
				NetworkChangeBroadcast.isHasNet = false;
			}

		}
	}
}
