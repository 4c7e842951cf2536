/*
 * Configures a WebView and starts loading the stored url when setWebView is called. The
 * WebViewClient shows progressView when a page starts, and hides it and dismisses the optional
 * dialog when the page finishes or fails. The WebChromeClient feeds progress to a ProgressBar and
 * page titles to the optional title view. The constructors only store references, so setWebView
 * must be called once the views exist.
 */
package com.gallerel.chengdu.tool.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallerel.chengdu.tool.view.BusProgressDialog;

/**
 * 网页界面的公共设置：打开 url，加载时显示进度条和等待框，加载完关掉；
 * 传入标题控件时用网页标题作标题；网页里每次跳转的地址都交给回调，http 地址继续在本页打开。
 */
public class WebViewUtil {

	/** 网页跳转的地址 */
	public interface IWebViewInfoCallBack {
		void getWebUrl(String url);
	}

	private final Activity activity;
	private final WebView webView;
	private final View progressView;
	private final BusProgressDialog progressDialog;
	private final String url;
	private final TextView titleView;
	private final IWebViewInfoCallBack callBack;

	public WebViewUtil(Activity activity, WebView webView, View progressView, BusProgressDialog progressDialog,
			String url, IWebViewInfoCallBack callBack) {
		// Passing null for the title view leaves the title untouched, because onReceivedTitle
		// checks for null.
		this(activity, webView, progressView, progressDialog, url, null, callBack);
	}

	public WebViewUtil(Activity activity, WebView webView, View progressView, BusProgressDialog progressDialog,
			String url, TextView titleView, IWebViewInfoCallBack callBack) {
		this.activity = activity;
		this.webView = webView;
		this.progressView = progressView;
		this.progressDialog = progressDialog;
		this.url = url;
		this.titleView = titleView;
		this.callBack = callBack;
	}

	public void setWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				if (callBack != null) {
					callBack.getWebUrl(newUrl);
				}
				// Non-http addresses, such as custom schemes, are only reported to the callback
				// and are never loaded. Returning true stops the WebView from handling any address
				// itself.
				if (newUrl.startsWith("http")) {
					view.loadUrl(newUrl);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				progressView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				loaded();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loaded();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// progressView may be any View, but only a ProgressBar gets the percentage
				// updates.
				if (progressView instanceof ProgressBar) {
					((ProgressBar) progressView).setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleView != null && !TextUtils.isEmpty(title)) {
					titleView.setText(title);
				}
			}
		});
		webView.loadUrl(url);
	}

	private void loaded() {
		progressView.setVisibility(View.GONE);
		// loaded can run more than once for one page, for example on an error and then on finish;
		// the isShowing check makes the second call skip the dismiss, and no dismiss is tried
		// while the activity is finishing.
		if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
			progressDialog.dismiss();
		}
	}
}
