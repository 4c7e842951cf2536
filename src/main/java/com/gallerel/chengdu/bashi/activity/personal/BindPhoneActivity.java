/*
 * Shows the phone-binding web page in an LJWebView and loads it with the stored token as the id
 * query parameter. The view's callback watches the page's URLs, and a URL carrying the return
 * marker ends the activity with RESULT_OK. When the device is offline, a no-network view with a
 * button retries the same URL.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @功能描述:绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private LJWebView mWebView;
	private ProgressLoadingDialog myDialogProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_active_details_layout);
		initView();
	}

	private void initView() {
		myDialogProgress = new ProgressLoadingDialog(this, getResources()
				.getString(R.string.loading));

		findViewById(R.id.word_header_backLayout).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.word_header_titleTv);
		title.setText(getResources().getString(R.string.person_info_phonenumber));
		mWebView = (LJWebView) findViewById(R.id.active_details_webview);
		// Inflated without a parent and handed to the web view as its no-network view.
		View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
		Button reLoadBtn = (Button)noNetView.findViewById(R.id.exception_button);
		final	String url = "http://hv5.service.example/account/bindphone?id="+StorageUtil.getToken(BindPhoneActivity.this);
		reLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloading checks connectivity first and only shows a toast when the device is
				// offline.
				if(!SystemUtil.isNetworkEnable(BindPhoneActivity.this)){
					ToastUtil.showToastMessage(BindPhoneActivity.this, getResources().getString(R.string.no_net));
				}else{
					mWebView.loadUrl(url);
				}
			}
		});
		setWebViewInfo(noNetView);
		ShowWebView(url);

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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.word_header_backLayout) {
			// The back arrow walks back through the page history and closes the activity only when
			// there is no earlier page; this path sets no result.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	private void ShowWebView(String mUrl) {
		mWebView
				.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
					@Override
					public void getWebUrl(String strurl) {
						// Matched with contains, so the marker may appear anywhere in the URL,
						// with any path or query after it.
						if (strurl.contains("bashigo://RetrunAccount")) {
							//绑定账号成功
							setResult(RESULT_OK);
							finish();
						}
					}
				});
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Enables JavaScript, fixes the page to the wide viewport without zoom support, and uses
	 * LOAD_NO_CACHE so each load fetches the page again. It runs before ShowWebView, so these
	 * settings and the no-network view are in place for the first load.
	 */
	void setWebViewInfo(View noNetView) {
		mWebView
				.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);
		mWebView.setUseWideViewPort(true);
		mWebView.setSupportZoom(false);
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(noNetView);
	}
}
