/*
 * Shows an airport-line explanation page in an LJWebView, under a title bar whose left button
 * finishes the activity. initView configures the web view and attaches a no-network view whose
 * retry button reloads the page once a network is available. onResume sets the fixed page address
 * and loads it, so the page reloads every time the activity resumes. The back key walks the web
 * history first and finishes only when there is no page to go back to.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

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
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class AirportLineExplainWebActivity extends BaseActivity {
	private LJWebView mWebView;
	private String urlString;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_notice_web_main);
		initView();
		initData();
	}

	private void initView() {
		new TitleBuilder(AirportLineExplainWebActivity.this).setDividerVisibility(0)
		.setTitleText(getResources().getString(R.string.airport_line_explain_title)).setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (LJWebView) findViewById(R.id.travel_notice_web_main_webView);
		// Handed to the web view through setTitleView in showWebView.
		titleView = (TextView) findViewById(R.id.common_titlebar_tv_left);
		View noNetView = LayoutInflater.from(this).inflate(
				R.layout.exception_failure, null);
		Button reLoadBtn = (Button) noNetView
				.findViewById(R.id.exception_button);
		reLoadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads only when a network is available; otherwise it shows the
				// no-network toast.
				if (!SystemUtil.isNetworkEnable(AirportLineExplainWebActivity.this)) {
					ToastUtil.showToastMessage(AirportLineExplainWebActivity.this,
							getResources().getString(R.string.no_net));
				} else {
					// urlString is assigned in onResume, which runs before the user can tap this
					// button.
					mWebView.loadUrl(urlString);
				}
			}
		});
		setWebViewInfo(noNetView);
	}

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Set here rather than in onCreate, so each resume reloads the same address through
		// showWebView.
		urlString = "http://guide.example/dtexplain";
		showWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void showWebView() {
		// Any address LJWebView reports through getWebUrl is loaded in this same view, not in a
		// new screen.
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
				mWebView.loadUrl(url);
			}
		});
		mWebView.loadUrl(urlString);
		mWebView.setTitleView(titleView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			// Returning true consumes the back key in both branches, so the default back handling
			// never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs from initView, before the first load in onResume. LOAD_NO_CACHE makes each load fetch
	 * from the network.
	 */
	void setWebViewInfo(View noNetView) {
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);
		mWebView.setUseWideViewPort(true);
		mWebView.setSupportZoom(false);
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(noNetView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
