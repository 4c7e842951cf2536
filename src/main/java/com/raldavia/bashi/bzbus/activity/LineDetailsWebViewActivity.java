/*
 * Shows a bus line's detail page, loaded from the URL passed in the "detailUrl" extra, inside a
 * WebView under a fixed title bar. onCreate inflates the layout, looks up the views, reads the
 * URL, opens a progress dialog and then gives the WebView, progress view, dialog, URL and title
 * view to WebViewUtil. showDialog runs before showWebView so that mProgressDialog is already set,
 * not null, when it is handed over. Both the title-bar back area and the hardware back key step
 * back through page history before they close the screen.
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

/**
 * 类描述:线路详情界面
 */
public class LineDetailsWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleView;

	private WebView mWebView;
	private View view;
	private View progressView;

	private BusProgressDialog mProgressDialog;

	private String detailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated root is kept in a field so that initViews can find child views through it.
		view = getLayoutInflater().inflate(R.layout.line_details_web_main, null);
		setContentView(view);
		initViews();
		initData();
		showDialog();
		showWebView();

	}

	private void initViews() {
		backLayout = (RelativeLayout) view
				.findViewById(R.id.title_bar_backLayout);
		backLayout.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.title_bar_textview);
		mWebView = (WebView) view
				.findViewById(R.id.line_details_web_main_webview);
		progressView = view
				.findViewById(R.id.line_details_web_main_progressBar);
	}

	private void initData() {
		// Callers must start this screen with extras that hold "detailUrl"; the value is only
		// stored here and is used later in showWebView.
		detailUrl = getIntent().getExtras().getString("detailUrl");
		titleView.setText("线路详情");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			// Does the same as the hardware back key in onKeyDown: goes back a page while history
			// exists, otherwise closes the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back a page, back without history closes the screen; other
		// keys are handled normally.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
		return true;
	}

	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,
				mProgressDialog, detailUrl, titleView,
				new WebViewUtil.IWebViewInfoCallBack() {

					// The callback body is empty, so URLs reported through getWebUrl cause no
					// action in this screen.
					@Override
					public void getWebUrl(String urlString) {

					}
				});
		mViewUtil.setWebView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This analytics call is paired with the one in onPause so the library can time the visit
		// to this screen.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * 显示进度
	 */
	private void showDialog() {
		// A new dialog is created only when none exists or the current one is hidden, so repeated
		// calls never stack two visible dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		// Dismisses only a dialog that exists and is showing, so calling this before showDialog or
		// twice in a row does nothing.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
