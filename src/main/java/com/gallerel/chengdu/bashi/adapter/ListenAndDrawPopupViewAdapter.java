/*
 * Feeds a popup list in which row 0 is a fixed entry that opens TabInteractiveActivity, and each
 * later row is one WonderItemConfigBean for an external app. A bound row shows the app's image,
 * title, a download marker and a red-dot badge. Tapping a row either launches the installed app by
 * package and start page, or downloads its apk with progress shown and then opens the package
 * installer. Rows share loadingApkNameList, which holds the apk names with downloads in flight;
 * each row's download handle lives on its ViewHolder. NFC support is read once, in the
 * constructor, and gates the apkNameTicketBus entry.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigBean;
import com.gallerel.chengdu.bashi.interactive.ui.TabInteractiveActivity;
import com.gallerel.chengdu.tool.utils.DateUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.MyAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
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
import java.util.List;

/**
 * 听和画适配器
 */
public class ListenAndDrawPopupViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<WonderItemConfigBean> list;
	private NfcAdapter nfcAdapter;
	/**
	 * Format for the timestamps the red-point logic saves in preferences and parses back. Writes
	 * and reads must use this same pattern.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Starts with empty item and download lists. The NFC flags are set only here, so later changes
	 * to NFC are not picked up.
	 */
	public ListenAndDrawPopupViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		list = new ArrayList<WonderItemConfigBean>();
		loadingApkNameList = new ArrayList<String>();
		initNFC();
	}

	/**
	 * isSupportNfc is true exactly when a default NFC adapter exists. isOpenNfc is false only when
	 * an adapter exists and is disabled, so a device without NFC ends up with isOpenNfc true.
	 */
	private void initNFC() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
		if (nfcAdapter == null) {
			isSupportNfc = false;
		} else {
			isSupportNfc = true;
		}
		if (nfcAdapter != null
				&& (nfcAdapter != null && !nfcAdapter.isEnabled())) {
			isOpenNfc = false;
		} else {
			isOpenNfc = true;
		}
	}

	@Override
	public int getCount() {
		// One extra row for the fixed entry at position 0. For example, 4 beans give 5 rows.
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 圈存一卡通的packName
	private String apkNameTicketBus = "com.ecloudy.onekiss";
	/**
	 * An adapter-wide holder that getView reassigns on every call. Callbacks therefore use the
	 * local finalViewHolder copy rather than this field.
	 */
	ViewHolder holder = null;
	private boolean isSupportNfc = false; // 判断是否支持NFC
	private boolean isOpenNfc = false; // 判断NFC是否打开状态

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listen_and_draw_popview_main_item, null);
			holder.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_parentLayout);
			holder.leftImg = (ImageView) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_leftImg);
			holder.downImg = (ImageView) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_downImg);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_titleTv);
			holder.cicleRedView = (View) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_cicleRedView);
			holder.explainTv = (TextView) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_explainTv);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.listen_and_draw_popview_main_item_progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured so the click and download callbacks below update this row's views, even after
		// the holder field moves on to another row.
		final ViewHolder finalViewHolder = holder;

		// The fixed first row: its image comes from a drawable URI, its title from a string
		// resource, and every indicator is hidden.
		if (position == 0) {
			ImageLoader.getInstance()
					.displayImage("drawable://2130837626", holder.leftImg);
			holder.titleTv.setText(mContext.getResources().getString(
					R.string.bus_interaction));
			holder.cicleRedView.setVisibility(View.INVISIBLE);
			holder.explainTv.setVisibility(View.INVISIBLE);
			holder.downImg.setVisibility(View.INVISIBLE);
			holder.mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			// Later rows map to bean index position - 1.
			WonderItemConfigBean bean = list.get(position - 1);
			holder.titleTv.setText(bean.getTitle());
			// The indicators, badge and image are updated only when both the apk name and the
			// image URL are non-empty. Otherwise only the title is set.
			if (bean.getApkName() != null && !"".equals(bean.getApkName())
					&& bean.getImg() != null && !bean.getImg().equals("")) {
				// The explain text is shown only for the entry whose apk name equals
				// apkNameTicketBus.
				if (bean.getApkName().equals(apkNameTicketBus)) {
					holder.explainTv.setVisibility(View.VISIBLE);
				} else {
					holder.explainTv.setVisibility(View.INVISIBLE);
				}
				// The download marker shows while the bean is not flagged isDownApk.
				if (!bean.isDownApk()) {
					holder.downImg.setVisibility(View.VISIBLE);
				} else {
					holder.downImg.setVisibility(View.INVISIBLE);
				}
				redPointStatus(bean, holder.cicleRedView);
				// Every loading callback is empty; the listener has no effect beyond the display
				// itself.
				ImageLoader.getInstance().displayImage(bean.getImg(),
						holder.leftImg, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
		}
		// A new listener is attached on each bind, capturing this position. The decision tree
		// inside must mirror the non-empty check used when binding.
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					Intent intent = new Intent(mContext,
							TabInteractiveActivity.class);
					mContext.startActivity(intent);
				} else {
					final WonderItemConfigBean bean = list.get(position - 1);
					if (bean.getApkName() != null
							&& !"".equals(bean.getApkName())
							&& bean.getImg() != null && !bean.getImg().equals("")) {
						// For the apkNameTicketBus entry when it is not flagged isDownApk, several
						// checks run in order. A device without NFC gets a message. If the app is
						// not installed, a download starts, or a cancel dialog appears when one is
						// already running. If it is installed, the app is launched. When the entry
						// is flagged isDownApk, the progress views are reset and the app is
						// launched directly.
						if (bean.getApkName().equals(apkNameTicketBus)) {
							if (!bean.isDownApk()) {
								if (!isSupportNfc) {
									MyAlertDialog
											.showDialogMessage(mContext,
													"您的手机不支持NFC，无法使用本功能。");
								} else if (!SysUtils.isAvilible(
										(Activity) mContext, bean.getApkName())) {
									if (!loadingApkNameList.contains(bean
											.getApkName())) {
										appClick(position - 1, finalViewHolder);
									} else {
										MyAlertDialog.showDialog(mContext,
												"确定", "确定取消下载吗？",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// Cancelling stops the download whose handle
														// appClick stored on this holder. It also removes
														// the name from the loading list, so the next tap
														// offers the download again.
														finalViewHolder.handler
																.cancel();
														finalViewHolder.mProgressBar
																.setVisibility(View.GONE);
														finalViewHolder.explainTv
																.setVisibility(View.VISIBLE);
														removeApkName(bean);
													}
												});
									}
								} else {
									appOpen(bean.getApkName(),
											bean.getStartPage());
								}
							} else {
								finalViewHolder.mProgressBar
										.setVisibility(View.GONE);
								finalViewHolder.explainTv
										.setVisibility(View.VISIBLE);
								appOpen(bean.getApkName(), bean.getStartPage());
							}
						} else {
							// Other entries follow the same flow without the NFC check. On cancel,
							// their progress bar becomes INVISIBLE rather than GONE, and the
							// explain text is left untouched.
							if (!bean.isDownApk()) {
								if (!SysUtils.isAvilible((Activity) mContext,
										bean.getApkName())) {
									if (!loadingApkNameList.contains(bean
											.getApkName())) {
										appClick(position - 1, finalViewHolder);
									} else {
										MyAlertDialog.showDialog(mContext,
												"确定", "确定取消下载吗？",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														finalViewHolder.handler
																.cancel();
														finalViewHolder.mProgressBar
																.setVisibility(View.INVISIBLE);
														removeApkName(bean);
													}
												});
									}
								} else {
									appOpen(bean.getApkName(),
											bean.getStartPage());
								}
							} else {
								appOpen(bean.getApkName(), bean.getStartPage());
							}
						}
					}
				}
			}

		});
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout parentLayout;
		public ImageView leftImg;
		public ImageView downImg;
		// 下载进度
		public ProgressBar mProgressBar;
		public TextView titleTv;
		public View cicleRedView;
		public TextView explainTv;
		public HttpHandler handler;
	}

	/**
	 * Replaces the contents by copying every element of tempList, then triggers a rebind. The list
	 * field itself is never swapped out.
	 */
	public void setDatas(ArrayList<WonderItemConfigBean> tempList) {
		if (!list.isEmpty() && list != null) {
			list.clear();
		}
		list.addAll(tempList);
		notifyDataSetChanged();
	}

	/**
	 * Holds the apk names with downloads in progress. A name is added in onStart and removed on
	 * success, on failure or on cancel. Its contains check decides between starting a download and
	 * offering to cancel one.
	 */
	private List<String> loadingApkNameList;

	/**
	 * Asks for confirmation before downloading. On confirm, it shows progress, deletes any earlier
	 * file at the getFileInfo path, and downloads into the external storage root as title +
	 * ".apk". The returned handle is stored on the row's holder so the click handler can cancel
	 * it. An empty list shows the no_net string, and no network shows a separate toast.
	 */
	private void appClick(final int index, final ViewHolder finalViewHolder) {
		if (list != null && list.size() > 0) {
			if (SysUtils.isNetworkEnable(mContext) && index != -1) {
				final WonderItemConfigBean mBean = list.get(index);
				MyAlertDialog.showDialog(mContext, "确定", "您确定需要下载吗？",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finalViewHolder.mProgressBar
										.setVisibility(View.VISIBLE);
								finalViewHolder.explainTv
										.setVisibility(View.GONE);
								deleteFile(new File(getFileInfo(mBean
										.getTitle())));
								File file = new File(
										Environment
												.getExternalStorageDirectory(),
										apkFileName(mBean.getTitle()));
								HttpUtils http = new HttpUtils();

								finalViewHolder.handler = http.download(
										mBean.getUrl(), file.toString(), true,
										true, new RequestCallBack<File>() {
											@Override
											public void onStart() {
												super.onStart();

												loadingApkNameList.add(mBean
														.getApkName());
											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {
												super.onLoading(total, current,
														isUploading);
												// The byte counts are cast from long to int. Sizes
												// above Integer.MAX_VALUE would wrap.
												finalViewHolder.mProgressBar
														.setMax((int) total);
												finalViewHolder.mProgressBar
														.setProgress((int) current);
											}

											@Override
											public void onSuccess(
													ResponseInfo<File> fileInfo) {
												ToastUtil
														.showToastMessage(
																mContext,
																mBean.getTitle()
																		+ "下载成功！");
												// Hands the downloaded file to the installer before
												// resetting the row. The download marker is hidden
												// only on this success path.
												openFile(fileInfo.result); // 打开文件
												if (mBean.getApkName().equals(
														apkNameTicketBus)) {
													finalViewHolder.mProgressBar
															.setVisibility(View.GONE);
													finalViewHolder.explainTv
															.setVisibility(View.VISIBLE);
												} else {
													finalViewHolder.mProgressBar
															.setVisibility(View.INVISIBLE);
												}
												finalViewHolder.downImg
														.setVisibility(View.INVISIBLE);
												removeApkName(mBean);
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												// On failure the progress views are reset and the
												// name is untracked. The download marker stays
												// visible, so the user can try again.
												if (mBean.getApkName().equals(
														apkNameTicketBus)) {
													finalViewHolder.mProgressBar
															.setVisibility(View.GONE);
													finalViewHolder.explainTv
															.setVisibility(View.VISIBLE);
												} else {
													finalViewHolder.mProgressBar
															.setVisibility(View.INVISIBLE);
												}
												removeApkName(mBean);
											}
										});
							}
						});
			} else {
				ToastUtil.showToastMessage(mContext, "你的网络不给力，请稍后再试!");
			}
		} else {
			ToastUtil.showToastMessage(mContext, mContext.getResources()
					.getString(R.string.no_net));
		}
	}

	/**
	 * 删除文件
	 */
	public void deleteFile(java.io.File file) {
		// Deletes recursively: a directory's children are removed first, then the directory
		// itself. A path that does not exist is a no-op, and the results of delete are ignored.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				java.io.File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Builds a path in the external storage root when it is mounted and exists, otherwise in the
	 * app's files directory. For example, title "Foo" gives ".../Foo.apk". The cast means mContext
	 * must be an Activity, as the isAvilible calls also require.
	 */
	public String getFileInfo(String name) {
		String TEST_IMAGE = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			TEST_IMAGE = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + apkFileName(name);
		} else
			TEST_IMAGE = ((Activity) mContext).getApplication().getFilesDir()
					.getAbsolutePath()
					+ "/"
					+ apkFileName(name);
		return TEST_IMAGE;
	}

	private static String apkFileName(String name) {
		// Appends ".apk" and keeps only the last path component. For example, "a/b" becomes
		// "b.apk".
		return new File(name + ".apk").getName();
	}

	/**
	 * 打开apk文件
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start from a context that is not an Activity. The MIME type
		// makes the system route the file to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 打开已安装的app
	private void appOpen(String apkName, String startPage) {
		// Launches the explicit component made of apkName and startPage with the MAIN action. If
		// that throws for any reason, a dialog asks the user to reinstall. An app that is not
		// installed gets a not-found dialog.
		if (SysUtils.isAvilible((Activity) mContext, apkName)) {
			try {
				Intent mIntent = new Intent();
				ComponentName comp = new ComponentName(apkName, startPage);
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.MAIN");
				mContext.startActivity(mIntent);
			} catch (Exception e) {
				MyAlertDialog.showDialogMessage(mContext, "无法启动程序，请卸载所点击的App后重试！");
				e.printStackTrace();
			}
		} else {
			MyAlertDialog.showDialogMessage(mContext, "没有找到app！");
		}

	}

	/**
	 * Drops the entries equal to the bean's apk name so that later taps start a download instead
	 * of offering cancel.
	 */
	private void removeApkName(WonderItemConfigBean mBean) {
		if (loadingApkNameList != null && loadingApkNameList.size() > 0) {
			for (int i = 0; i < loadingApkNameList.size(); i++) {
				if (loadingApkNameList.get(i).equals(mBean.getApkName())) {
					loadingApkNameList.remove(i);
				}
			}
		}
	}

	// 小红点状态显示
	private void redPointStatus(WonderItemConfigBean bean, View redView) {
		String historyData;
		// 0表示不显示
		// 1表示每天都显
		// 2表示更新时显(原红点需要消失)
		// 3变成按钮红点，长显
		int redPointStatus = bean.getRedPoint();
		// Visibility rules keyed by the bean's title plus "1" or "2" in the "bashigongjiao_cd"
		// preferences. Case 1 shows the dot on first sight, or once the stored time is at least
		// one day old, and saves the time as now. When the dot stays hidden, the time is also
		// overwritten with now, so the day counts from the latest bind.
		switch (redPointStatus) {
		case 0:
			redView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			try {
				historyData = SharePreferceUtil.getInstance(mContext,
						"bashigongjiao_cd").getSettiongRedPoint(
						bean.getTitle() + "1");
				if (historyData == null || historyData.equals("")) {
					SharePreferceUtil.getInstance(mContext, "bashigongjiao_cd")
							.saveSettiongRedPoint(bean.getTitle() + "1",
									timeFormat.format(new Date()));
					redView.setVisibility(View.VISIBLE);
					break;
				}
				if (DateUtils.calInterval(new Date(),
						timeFormat.parse(historyData), "d") >= 1) {
					SharePreferceUtil.getInstance(mContext,
							"bashigongjiao_cd").saveSettiongRedPoint(
							bean.getTitle() + "1",
							timeFormat.format(new Date()));
					redView.setVisibility(View.VISIBLE);
					break;
				}
			} catch (ParseException e) {
				// A stored time that cannot be parsed falls through to the hidden path, which
				// overwrites it with a fresh timestamp.
				e.printStackTrace();
			}
			redView.setVisibility(View.INVISIBLE);
			SharePreferceUtil.getInstance(mContext, "bashigongjiao_cd")
					.saveSettiongRedPoint(bean.getTitle() + "1",
							timeFormat.format(new Date()));
			break;
		case 2:
			// Case 2 shows the dot when no value is stored or the stored value differs from the
			// bean's lastTime, and saves the new value. For example, with "A" stored and lastTime
			// "B", the dot shows and "B" is saved, so the next bind hides it.
			String getLastTime = SharePreferceUtil.getInstance(mContext,
					"bashigongjiao_cd").getSettiongRedPoint(
					bean.getTitle() + "2");
			if (getLastTime == null || getLastTime.equals("")) {
				redView.setVisibility(View.VISIBLE);
				SharePreferceUtil.getInstance(mContext, "bashigongjiao_cd")
						.saveSettiongRedPoint(bean.getTitle() + "2",
								bean.getLastTime());
			} else {
				if (getLastTime.equals(bean.getLastTime())) {
					redView.setVisibility(View.INVISIBLE);
				} else {
					redView.setVisibility(View.VISIBLE);
					SharePreferceUtil.getInstance(mContext, "bashigongjiao_cd")
							.saveSettiongRedPoint(bean.getTitle() + "2",
									bean.getLastTime());
				}

			}
			break;
		case 3:
			redView.setVisibility(View.VISIBLE);
			break;

		// Unlisted values leave the badge's visibility as the recycled view had it.
		default:
			break;
		}
	}

}
