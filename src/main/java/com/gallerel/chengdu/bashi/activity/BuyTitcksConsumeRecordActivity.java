/*
 * Shows a card's consumption record as a web page in a WebView. The page address is built from
 * extras: the card string, the remaining money, and the remaining-times count from a serialized
 * TimesBalanceBean. onCreate builds the address before showWebView needs it, and it creates the
 * progress dialog first so WebViewUtil receives that dialog instead of null. Umeng analytics is
 * told about each resume and pause.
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

public class BuyTitcksConsumeRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView showTitleTv;

	private RelativeLayout backLayout;

	private WebView mWebView;

	private View progressView;
	private BusProgressDialog mProgressDialog;
	private String searchCardString, remainMoney;
	private TimesBalanceBean bean;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_titcks_consume_record_main);
		initView();
		initData();
		// Must come before showWebView, which passes mProgressDialog to WebViewUtil.
		showDialog();
		showWebView();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.consume_record));
		mWebView = (WebView) findViewById(R.id.buy_titcks_consume_record_main_webView);
		progressView = findViewById(R.id.buy_titcks_consume_record_main_progressBar);
	}

	private void initData() {
		// All three extras are required, since bean.remainTimes is read directly and a missing
		// bean would throw.
		bean = (TimesBalanceBean) getIntent().getExtras().getSerializable(
				"bean");
		searchCardString = getIntent().getExtras().getString("search_card");
		remainMoney = getIntent().getExtras().getString("remainMoney");
		url = "http://h5.busapp.example/consumption?idCard="
				+ searchCardString
				+ "&rM="
				+ remainMoney
				+ "&rT="
				+ bean.remainTimes;

	}

	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,
				mProgressDialog, url, new WebViewUtil.IWebViewInfoCallBack() {

					@Override
					public void getWebUrl(String url) {

					}
				});

		mViewUtil.setWebView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session covers only the time the screen is
		// in the foreground.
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
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();

		}
	}

	private void showDialog() {
		// A new dialog is created only when none is showing, so repeated calls do not stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,
					getString(R.string.lanuch_data));

		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();

		}
	}

}
