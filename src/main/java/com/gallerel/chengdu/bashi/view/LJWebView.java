package com.gallerel.chengdu.bashi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.JavaScriptImageClickListner;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

/**
 * The app's web view. It draws its own thin progress bar along the top (setBarHeight), puts the
 * page title into a given TextView (setTitleView), and covers itself with a given "no network"
 * view (setNoNetView) when there is no network or the page fails to load.
 * A link tapped in the page goes to the LJWebViewInfoCallBack instead of being loaded, so the
 * caller decides what to do with it; without a callback the link loads here.
 */
@SuppressWarnings("deprecation")
public class LJWebView extends WebView {

	private ProgressBar mProgressBar;
	private TextView mTitleView;
	private View mNoNetView;
	private LJWebViewInfoCallBack mInfoCallBack;
	private boolean mImageClick;
	private boolean mLoadError;

	public LJWebView(Context context) {
		super(context);
		init(context);
	}

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LJWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0));
		setWebViewClient(new LJWebViewClient());
		setWebChromeClient(new LJWebChromeClient());
	}

	private class LJWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mInfoCallBack != null) {
				mInfoCallBack.getWebUrl(url);
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoadError = false;
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			if (mLoadError) {
				showNoNetView();
			} else {
				hideNoNetView();
				if (mImageClick) {
					LJWebView.super.loadUrl(JavaScriptImageClickListner.addImageClickListner());
				}
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mLoadError = true;
			showNoNetView();
		}
	}

	private class LJWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (mTitleView != null && title != null) {
				mTitleView.setVisibility(View.VISIBLE);
				mTitleView.setText(title);
			}
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Without a network the no-network view is shown and nothing is loaded.
	 */
	@Override
	public void loadUrl(String url) {
		if (!SystemUtil.isNetworkEnable(getContext())) {
			showNoNetView();
			return;
		}
		hideNoNetView();
		super.loadUrl(url);
	}

	private void showNoNetView() {
		if (mNoNetView != null) {
			mNoNetView.setVisibility(View.VISIBLE);
			mNoNetView.bringToFront();
		}
	}

	private void hideNoNetView() {
		if (mNoNetView != null) {
			mNoNetView.setVisibility(View.GONE);
		}
	}

	public void setLJWebViewInfoCallBack(LJWebViewInfoCallBack callBack) {
		mInfoCallBack = callBack;
	}

	/**
	 * The page title goes into this view when it arrives.
	 */
	public void setTitleView(TextView titleView) {
		mTitleView = titleView;
	}

	/**
	 * Height of the progress bar, in pixels.
	 */
	public void setBarHeight(int height) {
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
	}

	/**
	 * The view laid over the page while there is no network; it fills the web view.
	 */
	public void setNoNetView(View noNetView) {
		if (mNoNetView != null) {
			removeView(mNoNetView);
		}
		mNoNetView = noNetView;
		mNoNetView.setVisibility(View.GONE);
		addView(mNoNetView, new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
	}

	/**
	 * With true, each finished page gets the script that hands tapped images to the
	 * "imagelistner" JavaScript interface.
	 */
	public void setImageClick(boolean imageClick) {
		mImageClick = imageClick;
	}

	public void setUseWideViewPort(boolean use) {
		getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		getSettings().setBuiltInZoomControls(enabled);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setJavaScriptEnabled(boolean enabled) {
		getSettings().setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		getSettings().setCacheMode(mode);
	}

}
