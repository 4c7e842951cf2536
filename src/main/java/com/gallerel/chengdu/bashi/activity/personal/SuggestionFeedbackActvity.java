package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
public class SuggestionFeedbackActvity extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	private RelativeLayout backLayout;
	// 显示标题
	private TextView showTitle;
	private LJWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_feed_back_main);
		initViews();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.personl_center_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		String vsersion = SysUtils.getLocalVersionName(this);
		// The token goes into the uid parameter, and platform is fixed at 1.
		String url = "https://h5.bus-app.example/feedback?uid="
				+ StorageUtil.getToken(this) + "&platform=1&version="
				+ vsersion;
		mWebView = (LJWebView) findViewById(R.id.suggestion_feed_webview);
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE loads the page fresh from the network every time.
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setLJWebViewInfoCallBack(
				new LJWebViewInfoCallBack() {

					@Override
					public void getWebUrl(String url) {
						// 普通链接仍在本页打开
						if (!url.startsWith("bashigo://")) {
							mWebView.loadUrl(url);
							return;
						}
						// 页面通过 bashigo:// 链接请求本地操作
						List<String> mList = doBackUrl(url);
						if (mList != null) {
							// The list size picks the action. Size 1 means the action had no
							// parameter, so a built-in target is used. Size 2 means it had one
							// parameter value, which becomes the target. Three or more entries, or
							// an empty list, do nothing.
							switch (mList.size()) {
							case 1:
								if (mList.get(0).contains(
										"bashigo://RetrunIndex")) {
									finish();
								} else if (mList.get(0).contains(
										"bashigo://RetrunWeibo")) {
									startIE("http://www.weibo.com/u/0000000000");
								} else if (mList.get(0).contains(
										"bashigo://RetrunWebSite")) {
									startIE("http://www.bus-site.example/");
								} else if (mList.get(0).contains(
										"bashigo://RetrunCall")) {
									startCall("400-000-0000");
								}
								;
								break;
							case 2:
								if (mList.get(0).contains(
										"bashigo://RetrunIndex")) {
									finish();
								} else if (mList.get(0).contains(
										"bashigo://RetrunWeibo")) {
									startIE(mList.get(1));
								} else if (mList.get(0).contains(
										"bashigo://RetrunWebSite")) {
									startIE(mList.get(1));
								} else if (mList.get(0).contains(
										"bashigo://RetrunCall")) {
									startCall(mList.get(1));
								}
								;
								break;

							default:
								break;
							}
						}
					}
				});
		mWebView.loadUrl(url);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
		// Returns true so the back key is consumed, whether it moved back in web history or closed
		// the screen.
		return true;
	}

	private void initData() {
		showTitle.setText(R.string.suggest_feed_back_personal_center);
	}

	private void startIE(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme)
				&& !"https".equalsIgnoreCase(scheme)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}

	private void startCall(String tel) {
		// ACTION_DIAL only fills the number into the dialer and leaves the call to the user.
		// Uri.fromParts escapes the number as the scheme-specific part.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.fromParts("tel", tel, null));
		startActivity(intent);
	}

	/**
	 * 拆分链接：第一项为问号前的地址，其后为各参数的值
	 */
	private List<String> doBackUrl(String tempUrl) {
		List<String> list = new ArrayList<String>();
		if (tempUrl != null && !tempUrl.equals("")) {
			if (tempUrl.contains("?")) {
				// Only the first two pieces are used, so any text after a second '?' is dropped.
				String[] tempStr = tempUrl.split("\\?");
				list.add(tempStr[0]);
				if (tempStr[1].contains("&")) {
					String[] paString = tempStr[1].split("&");
					for (int i = 0; i < paString.length; i++) {
						String[] mString = paString[i].split("=");
						list.add(mString[1]);
					}
				} else {
					String[] para = tempStr[1].split("=");
					list.add(para[1]);
				}
			} else {
				list.add(tempUrl);
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}
}
