/*
 * Shows a web page in an LJWebView whose address comes from the launching intent. The "imageURL"
 * extra takes priority over "ruleURL", and when it is present the title is also left blank instead
 * of showing the fixed heading. onCreate must call getURL before initView, because initView starts
 * loading url at once. The header back control and the hardware back key both step back through
 * web history before closing the activity.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {
	protected Context context;

	protected String url;

	protected TextView titleView;
	protected TextView rightView;
	private LJWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_active_details_layout);
		context = this;
		getURL();
		initView();
	}

	/**
	 * When neither extra is present, getStringExtra leaves url null.
	 */
	protected void getURL() {
		if (getIntent().hasExtra("imageURL")) {
			url = getIntent().getStringExtra("imageURL");
		} else {
			url = getIntent().getStringExtra("ruleURL");
		}
	}

	private void initView() {
		initTitleView();
		initRightView();
		findViewById(R.id.word_header_backLayout).setOnClickListener(this);

		mWebView = (LJWebView) findViewById(R.id.active_details_webview);
		// Inflated without a parent; it reaches the screen only by being handed to the web view in
		// setWebViewInfo.
		View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads the stored url only when a network is reported; otherwise it just
				// shows a toast.
				if (!SystemUtil.isNetworkEnable(BannerDetailActivity.this))
				{
					ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
				}
				else
				{
					mWebView.loadUrl(url);
				}
			}
		});
		setWebViewInfo(noNetView);
		// Loads whatever address the web view passes to this callback. The parameter shadows the
		// field, so url, which the retry button reuses, is not changed.
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
				mWebView.loadUrl(url);
			}
		});
		// The first load comes after setWebViewInfo, so the settings and the no-network view
		// already apply to it.
		mWebView.loadUrl(url);
	}

	protected void initTitleView()
	{
		titleView = (TextView) findViewById(R.id.word_header_titleTv);
		if (getIntent().hasExtra("imageURL"))
		{
			titleView.setText("");
		}
		else
		{
			titleView.setText("说明");
		}
	}

	protected void initRightView()
	{ }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_header_backLayout:
			back();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default finish never runs; back() decides
		// between going back in history and closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 网页可后退时后退，否则退出
	 */
	private void back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	// configure the web view and its no-network view
	void setWebViewInfo(View noNetView) {
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);
		mWebView.setUseWideViewPort(true);
		mWebView.setSupportZoom(false);
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load, retries included, skip the cache.
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(noNetView);
	}

}
