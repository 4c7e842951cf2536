/*
 * Shows a card's recharge records in a WebView, built from the extras BuyTitcksFragment sends when
 * its recharge-record item is tapped. onCreate binds the title bar and views, then reads the bean,
 * card number and balance to compose the page URL. It then opens a progress dialog and hands the
 * URL and dialog to WebViewUtil, which loads the page.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.CardBalanceResponse.TimesBalanceBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BuyTitcksRechargeRecordActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout backLayout;
	private TextView showTitleTv;
	private WebView mWebView;
	private String url,searchCardString,remainMoney;
	private View progressView;
	private BusProgressDialog mProgressDialog;
	private TimesBalanceBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_titcks_recharge_record_main);
		initView();
		initData();
		// The order matters: initData builds url and showDialog creates mProgressDialog before
		// showWebView passes both to WebViewUtil.
		showDialog();
		showWebView();
	}
	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.recharge_record));
		mWebView = (WebView) findViewById(R.id.buy_titcks_recharge_record_main_webView);
		progressView = findViewById(R.id.buy_titcks_recharge_record_main_progressBar);
	}
	
	private void initData() {
		// Needs the "bean", "search_card" and "remainMoney" extras; bean must be non-null, because
		// its remainTimes is read below.
		bean = (TimesBalanceBean) getIntent().getExtras().getSerializable("bean");
		searchCardString = getIntent().getExtras().getString("search_card");
		remainMoney = getIntent().getExtras().getString("remainMoney");
		// Appends card number, balance and first-month remaining rides as query parameters, for
		// example card 123, balance 0.00 and 5 rides give idCard=123&rM=0.00&rT=5.
		url = "http://h5.busapp.example/topup?idCard="+searchCardString+"&rM="+remainMoney+"&rT="+bean.remainTimes;
	}
	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,mProgressDialog, url,new WebViewUtil.IWebViewInfoCallBack() {
			
			@Override
			public void getWebUrl(String url) {
			}
		});
		mViewUtil.setWebView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_backLayout:
			this.finish();
			break;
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
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
		}
	}
	private void disDialog(){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
