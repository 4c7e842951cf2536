/*
 * Shows a fixed about page in an embedded WebView, with the shared title bar and a loading dialog.
 * onCreate finds the views, sets the title and page address, and opens the dialog. It then hands
 * the WebView, progress view, dialog, address and title to WebViewUtil, which drives the loading.
 * When WebViewUtil reports a non-empty page URL through its callback, the dialog closes, a task
 * record is sent for the task ID in the intent, and the app's store page opens. Back, from the key
 * or the title bar, first steps back through web history and finishes the activity only when none
 * is left.
 */
package com.raldavia.bashi.me.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.http.PointsDataRequest;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.StringUtils;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private String url;
	private RelativeLayout backLayout;
	private TextView showTitle;
	private BusProgressDialog mProgressDialog;
	private View progressView;

	private HashMap<String, String> map;
	private String methodName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_bus_main);
		// initViews must run before initData, which writes to the title view that initViews finds.
		// showDialog must run before showWebView so that WebViewUtil receives the dialog instance
		// rather than null.
		initViews();
		initData();
		showDialog();
		showWebView();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.personl_center_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);

		mWebView = (WebView) findViewById(R.id.about_us_main_webView);
		progressView = findViewById(R.id.about_us_main_progressBar);
	}

	private void initData() {
		showTitle.setText(R.string.about_bus_personal_center);
		
		url = "http://h5.transit.example/uccenter/about/";
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(AboutUsActivity.this,
				mWebView, progressView, mProgressDialog, url, showTitle,new WebViewUtil.IWebViewInfoCallBack() {
					
					@Override
					public void getWebUrl(String weUrl) {
						// The dialog closes whenever the callback fires, even for an empty URL;
						// the steps below run only for a non-null, non-empty one.
						disDialog();
						if(weUrl!=null&&!"".equals(weUrl)){
							map = StringUtils.getUrlParams(weUrl);
							methodName = StringUtils.getUrlMethodName(weUrl);
							// The task ID comes from the launching intent's "taskId" extra and is
							// sent as "-1" when that extra is absent.
							PointsDataRequest.updateUserTaskRecord(StorageUtil.getToken(AboutUsActivity.this), String.valueOf(getIntent().getIntExtra("taskId", -1)), null);
							
							// Opens the store listing for this app's own package. If no app
							// handles market URIs, the exception is caught and only logged, and
							// the about page stays open.
							Uri uri = Uri.parse("market://details?id=" + getApplicationInfo().packageName);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
		mViewUtil.setWebView();
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back with web history goes one page back, and back without history finishes. Both return
		// true to consume the key; any other key goes to the superclass.
		if (mWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCoder, event);
		}
		return true;
	}

	private void showDialog(){
		if(mProgressDialog==null||!mProgressDialog.isShowing()){
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));	
		}
	}
	private void disDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics agent sees when the screen starts and
		// stops.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.personl_center_titleBar_backLayout){
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
		}
	}
}
