/*
 * Shows a bus card's top-up history in an embedded web page. The card number, remaining money and
 * remaining times arrive as intent extras and go into the query string of a fixed page address,
 * which LJWebView loads. An inflated error view with a retry button is handed to the web view for
 * display without network, and the retry reloads the stored address. Back, from the header button
 * or the key, first steps through web history and closes the activity only when none is left.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener{
	TextView titleView;
	/**
	 * Kept so the retry button can reload the same page.
	 */
	String url;

	private Context context;
	private LJWebView mWebView;
	String remainMoney;
	int remainTimes;
	ProgressBar progressBar;
	View noInternetLayout;
	CardBalanceResponse.TimesBalanceBean currentMonthBalanceBean;
	String searchCardStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_main);
		context = this;
		initView();
		initData();
	}
	private void initView() {
		(findViewById(R.id.electron_header_right_imageview_rightLayout)).setVisibility(View.INVISIBLE);
		(findViewById(R.id.electron_header_right_imageview_backLayout)).setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.electron_header_right_imageview_titleTv);
		mWebView = (LJWebView)findViewById(R.id.recharge_record_main_webView);
		// Inflated without a parent and handed to setNoNetView; its button is the only retry path.
		View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		Button mButton = (Button)noNetView.findViewById(R.id.exception_button);
		mButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// When the network is off the retry only shows a toast and loads nothing.
				if (!SystemUtil.isNetworkEnable(context)) {
		  			ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
				}else {
					mWebView.loadUrl(url);
				}
			}
		});
		setWebViewInfo(noNetView);//设置webview属性
		// Loads whatever address the web view reports; the parameter hides the url field, so the
		// field is left unchanged.
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
				mWebView.loadUrl(url);
			}
		});
	}
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private void initData() {
		titleView.setText(getResources().getString(R.string.my_bus_card_recharge_record));
		// The intent must carry extras or getExtras() returns null and this line throws; a missing
		// remainTimes reads as 0.
		searchCardStr = getIntent().getExtras().getString("search_card");
		remainMoney = getIntent().getExtras().getString("remainMoney");
		remainTimes = getIntent().getExtras().getInt("remainTimes");
		// Values are appended as they are, so a missing string extra appears as the text null in
		// the query.
		url = "https://h5.buscard.example/mycard/topup?idCard="+searchCardStr+"&rM="+remainMoney+"&rT="+remainTimes;
		mWebView.loadUrl(url);
	}
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onStop(){
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electron_header_right_imageview_backLayout:
			// Steps back through web history first and closes only when none is left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				finish();
			}			
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				finish();
			}	
			// The back key is always consumed here; other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	void setWebViewInfo(View noNetView){
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);//设可点击
		mWebView.setUseWideViewPort(true);//设置加载进来的页面自适应手机屏幕
		mWebView.setSupportZoom(false);//不可缩放
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);//启用支持javascript
		mWebView.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(noNetView);
	}
}
