/*
 * Shows a web page in a WebView under a fixed title. onCreate shows a progress dialog, then hands
 * the WebView, the progress view, the dialog, the URL from the intent and the title view to
 * WebViewUtil, which sets the page up. Both the back key and the title-bar back button step back
 * through the page history before closing the screen.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class DiscoveryDrawWebActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView showTitleTv;
	private WebView mWebView;
	private String urlString;
	private BusProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommand_layout);
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		showTitleTv = (TextView)findViewById(R.id.title_bar_textview);
		mWebView = (WebView)findViewById(R.id.recommand_webview);
		View progressView = findViewById(R.id.recommand_main_progressBar);
		// The dialog is created before WebViewUtil is built, so a non-null dialog is passed in.
		showDialog();
		showTitleTv.setText("一画");
		urlString = getIntent().getStringExtra("url");
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView, mProgressDialog, urlString, showTitleTv,new WebViewUtil.IWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
			}
		});
		mViewUtil.setWebView();
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back goes to the previous page while history exists and finishes the screen otherwise.
		// Both cases return true so the key is consumed, while other keys go to the default
		// handling.
		if (mWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCoder, event);
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_backLayout) {
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}

		}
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
	
	private void showDialog(){
		// A new dialog is created only if none exists or the current one is not showing.
		if(mProgressDialog==null||!mProgressDialog.isShowing()){
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
		}
	}
	
	private void disDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
}
