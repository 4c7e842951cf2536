/*
 * Shows the password-change web page in a WebView, passing the stored token as the uid query
 * parameter. initView creates the progress dialog first, then hands it, the WebView, the progress
 * bar and the URL to WebViewUtil, whose callback reports each URL the page reaches. Reaching a URL
 * that contains the return scheme closes the screen. The title-bar back control steps back through
 * web history and finishes the activity only when there is none left.
 */
package com.gallerel.chengdu.tool.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private BusProgressDialog mProgressDialog;

	private WebView mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_pwd_layout);

		initView();
	}

	private void initView() {
		findViewById(R.id.bus_tool_titleBar_backLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.bus_tool_titleBar_textview)).setText(getResources().getString(R.string.person_info_accountpwd));
		mWebview = (WebView) findViewById(R.id.find_pwd_webview);
		// The dialog must exist before WebViewUtil is built, because mProgressDialog is passed to
		// it as a reference at construction; created afterwards, the helper would hold null.
		showDialog();
		String url = "https://h5.busapp.example/uccenter/editpassword?uid=" + StorageUtil.getToken(this);
		WebViewUtil viewUtil = new WebViewUtil(this, mWebview, findViewById(R.id.find_pwd_progressbar), mProgressDialog, url, new WebViewUtil.IWebViewInfoCallBack() {

			@Override
			public void getWebUrl(String textUrl) {
				// A contains test rather than equality, so the return scheme matches even with a
				// path or query appended.
				if (textUrl != null && textUrl.contains("bashigo://RetrunUcCenter")) {
					finish();
				}
			}
		});
		viewUtil.setWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_tool_titleBar_backLayout:
			if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				finish();
			}
			break;
		}

	}

	private void showDialog() {
		// Creates a new dialog only when none is showing, so repeated calls don't stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
