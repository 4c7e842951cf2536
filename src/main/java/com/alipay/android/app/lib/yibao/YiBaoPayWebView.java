/*
 * Shows a bank card payment page in a WebView and reports the outcome through the listener that
 * YiBaoPay holds. onCreate builds the view and installs a WebViewClient. It then calls getUrl,
 * which posts the form taken from the intent and stores the success and error URL fragments in
 * static fields, and setListener, which copies the listener. Each intercepted navigation is
 * checked against those fragments, and a match wraps a status string in a Result, attaches the
 * order number and passes it to the listener. Closing the page clears cookies and WebView caches.
 */
package com.alipay.android.app.lib.yibao;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.lib.util.Result;
import com.alipay.android.app.sdk.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;

import java.io.UnsupportedEncodingException;

/**
 * 易宝支付
 */
public class YiBaoPayWebView extends BaseActivity implements View.OnClickListener {


	private String url; /// 跳转地址
	private YiBaoListener yiBaoListener;

	private String result = null; // 返回结果集
	private String orderNo = null; // 订单号

	private WebView yb_web; // webView

	/**
	 * Static, so every instance shares these and sees the last values set through the setters
	 * below.
	 */
	private static String SOUE_URL_SUCCESS = "";
	private static String SOUE_URL_ERROR = "";

	private Button callback_buttn;
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_web);

		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);

		((TextView) findViewById(R.id.title_bar_textview)).setText("银行卡支付");
		mProgressBar = (ProgressBar) findViewById(R.id.pay_webview_progressview);
		yb_web = (WebView) findViewById(R.id.yibao_webView);
		callback_buttn = (Button) findViewById(R.id.callback_buttn);
		callback_buttn.setOnClickListener(this);

		yb_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		yb_web.getSettings().setJavaScriptEnabled(true);
		yb_web.requestFocus();
		yb_web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		yb_web.setWebViewClient(new WebViewClient() {// 添加WebView的事件处理

					// 当WEBView启动一个连接时,激活这个事件
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						
						// Loads each intercepted URL in this same view, and returning true below
						// marks the navigation as handled by the app.
						view.loadUrl(url);
						// Matching runs only when a non-empty success fragment is set; otherwise
						// every navigation is reported as a failure with status 7001.
						if (SOUE_URL_SUCCESS != null
								&& !SOUE_URL_SUCCESS.equals("")
								&& SOUE_URL_SUCCESS != null
								&& !SOUE_URL_SUCCESS.equals("")) {
									
							// With success fragment "pay/ok", a URL containing it reports 9000. A
							// URL matching neither fragment reports nothing. An empty error
							// fragment matches every remaining URL, since contains("") is true.
							if (url.contains(SOUE_URL_SUCCESS)) {
								//支付成功
								result = "resultStatus={9000};memo={"+getString(R.string.app_9000)+"};result={}";
								
								Result mResult = new Result(YiBaoPayWebView.this, result);
								Result.setOrderNo(orderNo);
								yiBaoListener.yiBaoPay(mResult);
								// Reveals the button that closes the page once an outcome has been
								// reported.
								callback_buttn.setVisibility(View.VISIBLE);
							} else if (url.contains(SOUE_URL_ERROR)) {
								//支付失败
								result = "resultStatus={7001};memo={"+getString(R.string.app_7001)+"};result={}";
								Result mResult = new Result(YiBaoPayWebView.this, result);
								Result.setOrderNo(orderNo);
								yiBaoListener.yiBaoPay(mResult);
								callback_buttn.setVisibility(View.VISIBLE);
							}
						}else{
							//支付失败
							result = "resultStatus={7001};memo={"+getString(R.string.app_7001)+"};result={}";
							Result mResult = new Result(YiBaoPayWebView.this, result);
							Result.setOrderNo(orderNo);
							yiBaoListener.yiBaoPay(mResult);
							callback_buttn.setVisibility(View.VISIBLE);
						}
						
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// Hides the loading indicator after any page finishes; nothing here shows
						// it again.
						mProgressBar.setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}
		});
		// Must follow the findViewById of yb_web, because getUrl posts through it.
		getUrl();
		setListener();
	}
	
	/**
	 * 获取监听
	 */
	private void setListener() {
		// Left null here when YiBaoPay has no listener set.
		if (YiBaoPay.yiBaoListener != null) {
			yiBaoListener = YiBaoPay.yiBaoListener;
		}
	}
	
	/**
	 * 获取url
	 */
	private void getUrl() {
		url = getIntent().getStringExtra("yibaopay");
		if (url != null) {
			orderNo = getIntent().getStringExtra("orderNo");
			
			try {
				// Splits on '?': the part before the first '?' is the POST target, and the text
				// after it, up to any second '?', is the UTF-8 body. For example,
				// "host/pay?a=1&b=2" posts "a=1&b=2" to "host/pay".
				yb_web.postUrl(String.valueOf(url.split("[?]")[0]),
						url.split("[?]")[1].getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Stored only when the yibaopay extra exists; otherwise the static values from an
			// earlier instance stay in effect.
			setSOUE_URL_SUCCESS(getIntent().getStringExtra("yiSuccess"));
			setSOUE_URL_ERROR(getIntent().getStringExtra("yiError"));
			
		}
	}

	@Override
	protected void onDestroy() {
		// 清除cookie和webview缓存
		CookieSyncManager.createInstance(this);  
    CookieSyncManager.getInstance().startSync();  
    CookieManager.getInstance().removeSessionCookie();
		yb_web.clearCache(true);
		yb_web.clearHistory();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");

		super.onDestroy();
		
	}

	public static void setSOUE_URL_SUCCESS(String sOUE_URL_SUCCESS) {
		SOUE_URL_SUCCESS = sOUE_URL_SUCCESS;
	}

	public static void setSOUE_URL_ERROR(String sOUE_URL_ERROR) {
		SOUE_URL_ERROR = sOUE_URL_ERROR;
	}
	
	@Override
	public void onClick(View v) {
		
		// Both the back area and the callback button just finish the activity; no result is
		// reported on this path.
		if (R.id.title_bar_backLayout ==v.getId()||R.id.callback_buttn ==v.getId()) {
			finish();
		}
	}


}
