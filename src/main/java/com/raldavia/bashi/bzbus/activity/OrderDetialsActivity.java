/*
 * Displays one order's details as a web page and opens BusTicketActivity when the page reports a
 * URL. initData takes the MyOrderListBean passed as the serializable "bean" extra and builds the
 * page address from its order number. showWebView gives that address, the WebView, progress view,
 * dialog and title view to WebViewUtil. When WebViewUtil calls getWebUrl, StringUtils splits the
 * reported URL into a method name and a parameter map, and both are sent to BusTicketActivity
 * together with FLAG_ORDER_DETIALS.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.MyOrderListBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OrderDetialsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backLayout;
	/**
	 * 标题
	 */
	private TextView showTitleTv;

	private WebView mWebView;
	private View progressView;

	private BusProgressDialog mProgressDialog;

	/**
	 * Starts as the order-detail address and is replaced by each URL reported through getWebUrl.
	 */
	private String url;
	private MyOrderListBean bean;

	private String methodName;
	/**
	 * Declared as HashMap rather than Map because Bundle.putSerializable needs a Serializable
	 * type; the empty map from initData is replaced on each callback.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_main);
		initView();
		// The order matters: initData sets url and showDialog sets mProgressDialog before
		// showWebView hands both to WebViewUtil.
		initData();
		showDialog();
		showWebView();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		mWebView = (WebView) findViewById(R.id.order_details_main_webView);
		progressView = findViewById(R.id.order_details_main_progressBar);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.my_order_details));
	}

	private void initData() {
		// Callers must put a MyOrderListBean under "bean"; only its order number is read here.
		bean = (MyOrderListBean) getIntent().getExtras().getSerializable("bean");
		// The order number is appended as-is as the orderno query parameter.
		url = "http://h5.transit.example/MyOrderDetail?orderno="+bean.getOrderNo();
		map = new HashMap<String, String>();
	}

	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView,
				mProgressDialog, url, showTitleTv, new WebViewUtil.IWebViewInfoCallBack() {

					@Override
					public void getWebUrl(String urlString) {
						// Each callback overwrites url, methodName and map, so these fields always
						// hold the parts of the most recently reported URL.
						url = urlString;

						methodName = StringUtils.getUrlMethodName(url);
						map = StringUtils.getUrlParams(url);

						// Every reported URL starts a new BusTicketActivity; this screen is not
						// finished, so going back returns to the order page.
						Intent mIntent = new Intent(OrderDetialsActivity.this, BusTicketActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("methodName", methodName);
						bundle.putSerializable("map", map);
						// The keys "methodName", "map" and "flag" must match the ones
						// BusTicketActivity reads from its extras.
						bundle.putInt("flag", BusTicketActivity.FLAG_ORDER_DETIALS);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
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
	protected void onResume() {
		super.onResume();
		// This analytics call is paired with the one in onPause so the visit to this screen is
		// timed.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed; with history it goes back a page, otherwise it closes the
		// screen. Other keys get the default handling.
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
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showDialog() {
		// Creates a dialog only when none exists or the current one is hidden, so two visible
		// dialogs never stack.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		// Does nothing unless a dialog exists and is showing, so extra calls do nothing.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
