/*
 * Shows one fixed web page in a WebView under a fixed title. WebViewUtil does the page loading
 * with the web view, progress view, progress dialog, URL and title view given to it. The title-bar
 * back button and the hardware back key step back through the page history and close the screen
 * only when no earlier page is left.
 */
package com.raldavia.bashi.bzbus.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class SoapActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private RelativeLayout backLayout;
	private BusProgressDialog mProgressDialog;
	private View progressView;
	private String url = "http://www.bus.example/dzbus.html";
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soap_main);
		initViews();
		initData();
		// The dialog is created before showWebView so that WebViewUtil gets a non-null dialog
		// reference; swapping these calls would pass null.
		showDialog();
		showWebView();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_bar_textview);
		mWebView = (WebView) findViewById(R.id.soap_main_webView);
		progressView = findViewById(R.id.soap_main__progressBar);
	}

	private void initData() {
		titleView.setText("定制公交服务说明");
	}

	/**
	 * 展现webview
	 */
	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,
				mProgressDialog, url, titleView,
				new com.gallerel.chengdu.tool.utils.WebViewUtil.IWebViewInfoCallBack() {

					// The URL reported by WebViewUtil is ignored.
					@Override
					public void getWebUrl(String urlString) {
					}
				});
		mViewUtil.setWebView();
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
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Other keys get default handling. The back key is always consumed, whether it goes back
		// in history or finishes.
		if (keyCoder != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCoder, event);
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
		return true;

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}

	}

	/**
	 * A new dialog is created only when none exists or the current one is not showing, and it
	 * replaces the field.
	 */
	private void showDialog() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
