/*
 * Shows the run-cycle web page for one bus line in a WebView. It reads the "go", "back" and "bean"
 * extras and builds a query string from the line ID, the cycle year and month, both car IDs and
 * the stored user token. It then shows a progress dialog and hands the URL, WebView, progress bar
 * and dialog to WebViewUtil before calling setWebView.
 */
package com.raldavia.bashi.bzbus.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.BusBuyBean;
import com.raldavia.bashi.bzbus.bean.BusBuyDetailBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.utils.WebViewUtil.IWebViewInfoCallBack;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BusCycleActivity extends BaseActivity {
	/**
	 * Shown before the WebView is set up and passed to WebViewUtil along with the page URL.
	 */
	private BusProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_cycle_layout);
		findViewById(R.id.title_bar_backLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						BusCycleActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.title_bar_textview)).setText(getResources()
				.getString(R.string.bus_run_cycle));
		// "go" and "back" are optional, and a missing one leaves its car ID at "0"; "bean" is not
		// null-checked, so it must be present.
		BusBuyDetailBean goBean = (BusBuyDetailBean) getIntent()
				.getSerializableExtra("go");
		BusBuyDetailBean backBean = (BusBuyDetailBean) getIntent()
				.getSerializableExtra("back");

		BusBuyBean busBuyBean = (BusBuyBean) getIntent().getSerializableExtra(
				"bean");
		WebView mWebView = (WebView) findViewById(R.id.bus_cycle_webview);
		String outcarid = "0";
		String backcarid = "0";
		if (goBean != null) {
			outcarid = goBean.getCarID();
		}
		if (backBean != null) {
			backcarid = backBean.getCarID();
		}
		// Values are appended in a fixed order, with userid last, which lets the log line below
		// cut the URL at "&userid=".
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://h5.transit.example/runcycle").append("?lineid=")
				.append(busBuyBean.getFeasibleRouteID());
		buffer.append("&year=").append(busBuyBean.getCycleYear());
		buffer.append("&month=").append(busBuyBean.getCycleMonth());
		buffer.append("&outcarid=").append(outcarid);
		buffer.append("&backcarid=").append(backcarid);
		buffer.append("&userid=").append(
				StorageUtil.getToken(BusCycleActivity.this));
		// 日志中不输出用户令牌
		LogUtils.i("tag", "----  "+buffer.substring(0, buffer.indexOf("&userid=")));
		// The dialog must exist before WebViewUtil is built, because its constructor receives the
		// current mProgressDialog reference.
		showDialog();
		WebViewUtil webViewUtil = new WebViewUtil(this, mWebView,
				findViewById(R.id.bus_cycle_progressbar), mProgressDialog,
				buffer.toString(), new IWebViewInfoCallBack() {

					// URL reports from WebViewUtil are ignored here.
					@Override
					public void getWebUrl(String url) {

					}
				});
		webViewUtil.setWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示等待
	 */
	private void showDialog() {
		// A new dialog is created only when none is showing, so repeated calls do not stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	/**
	 * 取消等待
	 */
	private void disDialog() {
		// Guarded against a dialog that was never created or has already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
