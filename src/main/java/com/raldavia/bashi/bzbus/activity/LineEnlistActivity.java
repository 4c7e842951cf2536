/*
 * Shows the line-collection web page in a WebView under a title bar. initView sets the title,
 * opens a progress dialog and builds the page address by appending the value from SysUtils.getImei
 * and a fixed uid. It then passes the WebView, progress view, dialog, URL and title view to
 * WebViewUtil. Both the title-bar back area and the hardware back key step back through page
 * history before they close the screen.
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
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

/** 
* 类描述：  线路征集
*/ 
@SuppressWarnings("unused")
public class LineEnlistActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView showTitleTv;

	private WebView mWebView;
	private String mTitleString;
	private View progressView;
	private BusProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_enlist_main);
        initView();
    }
    
    
	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.line_enlist));

		mWebView = (WebView) findViewById(R.id.line_enlist_webview);
		progressView = findViewById(R.id.line_enlist_main_progressBar);
		// The dialog is opened before WebViewUtil is built so that mProgressDialog is not null
		// when it is passed to the constructor.
		showDialog();
		// The address is fixed except for the SysUtils.getImei value, which is joined as the imei
		// parameter; uid is always 7.
		String noticeUrl = "http://h5.transit.example/recruit?imei="+SysUtils.getImei(this)+"&uid=7";
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,
				mProgressDialog, noticeUrl, showTitleTv,
				new WebViewUtil.IWebViewInfoCallBack() {

					// The body is empty, so URLs reported back through this callback cause no
					// action here.
					@Override
					public void getWebUrl(String urlString) {
						
					}
				});
		mViewUtil.setWebView();
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			// Does the same as onKeyDown: goes back a page while history exists, otherwise closes
			// the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back a page, back without history closes the screen; other keys
		// get the default handling.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// This analytics call is paired with the one in onPause so the visit to this screen is
		// timed.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showDialog() {
		// Creates a dialog only when none exists or the current one is hidden, so two visible
		// dialogs never stack.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		// Does nothing unless a dialog exists and is showing, so extra calls do nothing.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
