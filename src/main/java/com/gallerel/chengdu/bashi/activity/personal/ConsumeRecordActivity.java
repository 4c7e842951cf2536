/*
 * Shows a bus card's consumption records in an LJWebView page. initData reads the search_card,
 * remainMoney and remainTimes extras and appends them as query parameters to a fixed consumption
 * URL, which the web view then loads. The retry button on the no-network view reloads that same
 * URL only when the network is available. The header back button and the hardware back key both
 * step back through web history before closing the screen.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.bean.CardBalanceResponse;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

public class ConsumeRecordActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LJWebView mWebView;
	/**
	 * Built once in initData and reused by the retry button.
	 */
	String url;
	TextView titleView;
	View noInternetLayout;
	ProgressBar progressBar;
	String remainMoney,searchCardStr;
	int remainTimes;
	CardBalanceResponse.TimesBalanceBean currentMonthBalanceBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_record_main);
		context = this;
		initView();
		initData();

	}

	private void initView() {
		findViewById(R.id.electron_header_right_imageview_rightLayout)
				.setVisibility(View.INVISIBLE);
		findViewById(R.id.electron_header_right_imageview_backLayout)
				.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		mWebView = (LJWebView) findViewById(R.id.consume_record_main_webView);

		// This error view goes to LJWebView through setNoNetView; its button reloads the page only
		// when SystemUtil reports a network, and otherwise shows the no-net toast.
		View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		Button mButton = (Button) noNetView.findViewById(R.id.exception_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!SystemUtil.isNetworkEnable(context)) {
					ToastUtil.showToastMessage(context,getResources().getString(R.string.no_net));
				}else {
					mWebView.loadUrl(url);
				}

			}

		});
		setWebViewInfo(noNetView);
		// Any URL the web view reports through this callback is loaded again in the same view.
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {

			@Override
			public void getWebUrl(String url) {
				mWebView.loadUrl(url);
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initData() {
		titleView.setText(getResources().getString(R.string.my_bus_card_consume_record));

		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing remainTimes reads as 0 through getInt's default.
		searchCardStr = getIntent().getExtras().getString("search_card");
		remainMoney = getIntent().getExtras().getString("remainMoney");
		remainTimes = getIntent().getExtras().getInt("remainTimes");

		// For example, search_card "123", remainMoney "5.0" and remainTimes 3 give
		// ...consumption?idCard=123&rM=5.0&rT=3, with each value concatenated as given.
		url="http://web.transit.example/mycard/consumption?idCard="+searchCardStr+"&rM="+remainMoney+"&rT="+remainTimes;
		mWebView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.electron_header_right_imageview_backLayout){
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in both branches, so the default handling never runs on top of
		// goBack or finish.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * JavaScript is on and LOAD_NO_CACHE makes each load fetch the records from the network
	 * instead of a cached copy; the error view is shown by LJWebView itself.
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
}
