/*
 * Runs a version check through the Umeng update agent and mirrors its progress in three static
 * flags. isCheckUpdata is set while a check is pending, isShowUpDataDialog while the update dialog
 * is open, and isDownApp while a download is requested or running. Each call re-registers all
 * listeners before update() starts the check. Auto popup is off, so a found update is shown only
 * through the update listener.
 */
package com.gallerel.chengdu.tool.utils;

import android.content.Context;

import com.gallerel.chengdu.tool.R;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * @title UpdateApp.java
 * @description 友盟获取版本更新信息
 */
public class UpdateApp {
	public static boolean isShowUpDataDialog = false;
	public static boolean isCheckUpdata = false;
	public static boolean isDownApp = false;

	/**
	 * @Description 检查版本升级信息
	 */
	public static void checkUpdate(final Context context, final boolean tips) {
		if (tips) {
			ToastUtil.showToastMessage(context,
					"正在检查新版本...");
		}
		isCheckUpdata = true;
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					isShowUpDataDialog = true;
					isCheckUpdata = false;
					break;
				case 1: // has no update
					if (tips) {
						ToastUtil.showToastMessage(context,"当前已是最新版本");
					}
					isCheckUpdata = false;
					break;
				case 2: // none wifi
					ToastUtil.showToastMessage(context,"没有wifi连接,只在wifi下更新");
					isCheckUpdata = false;
					break;
				case 3: // time out
					ToastUtil.showToastMessage(context,
							context.getResources().getString(R.string.no_net));
					isCheckUpdata = false;
					break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				isShowUpDataDialog = false;
				// Status 5 is the only button status that marks a download as started; any other
				// button just clears the dialog flag.
				if (status == 5) {
					isDownApp = true;
				}
			}
		});
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
				isDownApp = true;
			}

			@Override
			public void OnDownloadUpdate(int arg0) {
			}

			@Override
			public void OnDownloadEnd(int status, String downloadPath) {
				switch (status) {
				case 0:
					ToastUtil.showToastMessage(context,"下载失败");
					break;
				case 1:
					ToastUtil.showToastMessage(context,"下载完成");
					break;
				}
				// Cleared for every end status, including those with no toast.
				isDownApp = false;
			}
		});
		UmengUpdateAgent.update(context);
	}
}
