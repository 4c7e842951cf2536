/*
 * Runs an app update check through the Umeng update agent and tracks its progress in three public
 * static flags that other code can read. checkUpdate registers result, dialog-button and download
 * listeners before calling update, so each callback is in place when the check starts. The flags
 * follow the sequence of check in progress, dialog shown and download running, and later callbacks
 * clear each one.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateApp {

    /**
     * Set when the update dialog is shown and cleared when any dialog button is clicked.
     */
    public static boolean isShowUpDataDialog = false;
    public static boolean isCheckUpdata = false;
    /**
     * Set by dialog status 5 or by the download start, and cleared when the download ends,
     * whatever its result.
     */
    public static boolean isDownApp = false;

    /**
     * The tips flag only gates the "checking" and "already latest" toasts, while the no-wifi and
     * download toasts appear either way.
     */
    public static void checkUpdate(final Context context, final boolean tips) {
        if (tips) {
            ToastUtil.showToastMessage(context, "正在检查新版本...");
        }
        isCheckUpdata = true;
        // Allows the check on any network and turns off the automatic popup, so the dialog appears
        // only through the explicit showUpdateDialog call for status 0.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    // update available
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        isShowUpDataDialog = true;
                        isCheckUpdata = false;
                        break;
                    // already up to date
                    case 1:
                        if (tips) {
                            ToastUtil.showToastMessage(context, "当前已是最新版本");
                        }
                        isCheckUpdata = false;
                        break;
                    // no wifi connection
                    case 2:
                        ToastUtil.showToastMessage(context, "没有wifi连接,只在wifi下更新");
                        isCheckUpdata = false;
                        break;
                    // timeout
                    case 3:
                        isCheckUpdata = false;
                        break;
                }
            }
        });

        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

            @Override
            public void onClick(int status) {
                isShowUpDataDialog = false;
                switch (status) {
                    // user chose to update
                    case 5:
                        isDownApp = true;
                        break;
                }
            }

        });
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadUpdate(int progress) {

            }

            @Override
            public void OnDownloadStart() {
                isDownApp = true;
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                // A result other than 1 or 0 shows no toast but still clears isDownApp below.
                switch (result) {
                    case 1:
                        ToastUtil.showToastMessage(context, "下载完成");
                        break;
                    case 0:
                        ToastUtil.showToastMessage(context, "下载失败");
                        break;
                }
                isDownApp = false;
            }
        });
        UmengUpdateAgent.update(context);

    }

}
