/*
 * Shows a lottery web page and turns the custom-scheme links that the page reports into app
 * navigation. initData reads the user from the database and reads the action URL, lottery id and
 * points object from the Intent. It then AES-encrypts "r", "d" and "p" values into a single param
 * query and hands the URL to WebViewUtil. The callback intercepts LoginAgain, ShareMoment and
 * EarnPoints URLs, using the shared fields prizeName, totalPoints and response. When the points
 * task returns with RESULT_CODE_LETTORY, initData runs again and reloads the page.
 */
package com.raldavia.bashi.me.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.PointsBeanResponse;
import com.gallerel.chengdu.tool.enity.UserBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.AESUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.StringUtils;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LettoryActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private View progressView;
	private TextView titleView;
	private String postUrl;
	private BusProgressDialog mProgressDialog;
	private UserBean mUserBean;
	private String actionUrl;
	private String lotteryId;
	private PointsBeanResponse response;
	/**
	 * The request code is sent with the points task launch, and the result code is the one that
	 * screen must return for this page to reload.
	 */
	public static int REQUEST_CODE_LETTORY = 40;
	public static int RESULT_CODE_LETTORY = 41;
	// 分享内容
	private String shareContent_one = "我在巴适公交APP抽到";
	private String shareContent_two = "，大家一起玩起来！";
	// 奖品名字
	private String prizeName = "";
	// 获得的积分
	private String totalPoints = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_feed_back_main);
		initView();

		initData();
	}

	void initView() {

		TextView mTextView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		mTextView.setText(getResources().getString(R.string.lettory));

		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.suggestion_feed_webview);
		progressView = findViewById(R.id.suggestion_feed_progressbar);
		// This is the same title TextView set above; it is kept so WebViewUtil can receive it.
		titleView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
	}

	// 初始化数据
	private void initData() {

		// Must run before the token reads below, because mUserBean is filled here.
		getUserInfo();

		actionUrl = getIntent().getExtras().getString("actionUrl");
		lotteryId = getIntent().getExtras().getString("lotteryId");
		// 获取积分对象
		response = (PointsBeanResponse) getIntent().getSerializableExtra("mPointsBean");

		// "r" takes the token held in storage and "d" takes the token from the stored user row,
		// each encoded before encryption.
		String userId = EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(LettoryActivity.this));
		String userToken = EncodingHandlerUtil.encodingParamsValue(mUserBean.getToken());
		String mLotteryId = EncodingHandlerUtil.encodingParamsValue(lotteryId);
		String codeParams = "";
		try {
			// If encryption throws, codeParams stays empty and the URL ends in "?param=".
			codeParams = AESUtil.getInsatnce().encrypt("r=" + userId + "&d=" + userToken + "&p=" + mLotteryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL is built before actionUrl is checked. Nothing loads unless actionUrl is
		// non-empty; otherwise only the progress bar is hidden.
		postUrl = actionUrl + "?param=" + codeParams;

		if (actionUrl != null && !actionUrl.equals("")) {
			showDialog();
			showWebView();
		} else {
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
		}
	}

	private void showWebView() {

		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView, mProgressDialog, postUrl, titleView,
				new WebViewUtil.IWebViewInfoCallBack() {

					@Override
					public void getWebUrl(String urlString) {
						// Each reported URL first dismisses the loading dialog, whatever the URL
						// turns out to be.
						disDialog();
						if (urlString.contains("bashigo://LoginAgain")) {
							Intent mIntent = new Intent(LettoryActivity.this, LoginActivity.class);
							startActivity(mIntent);
							// Finishing here means the user does not come back to this stale page
							// after logging in again.
							finish();
							// 分享到朋友圈
						} else if (urlString.contains("bashigo://ShareMoment")) {

							Intent mIntent = new Intent(LettoryActivity.this, ShareBusActivity.class);
							// 获取奖品名字
							HashMap<String, String> map = StringUtils.getUrlParams(urlString);
							Set<String> keys = map.keySet();
							if (keys != null) {
								Iterator<String> iterator = keys.iterator();
								while (iterator.hasNext()) {

									Object key = iterator.next();
									prizeName = map.get(key).toString();
									prizeName = EncodingHandlerUtil.decodingParamsValue(prizeName);
								}
							}
							Bundle bundle = new Bundle();
							bundle.putInt("flag", 6);
							bundle.putString("shareContent", shareContent_one + prizeName + shareContent_two);
							mIntent.putExtras(bundle);
							startActivity(mIntent);
						} else if (urlString.contains("bashigo://EarnPoints")) {
							Intent mIntent = new Intent(LettoryActivity.this, PointTaskActivity.class);
							HashMap<String, String> map = StringUtils.getUrlParams(urlString);
							Set<String> keys = map.keySet();
							if (keys != null) {
								Iterator<String> iterator = keys.iterator();
								while (iterator.hasNext()) {
									Object key = iterator.next();
									// As with the prize name, the value of the parameter visited
									// last is kept.
									totalPoints = map.get(key).toString();
								}
							}
							Bundle bundle = new Bundle();

							// The points object is updated with the total from the URL before it
							// is passed on, so the task screen shows the new balance.
							response.setCurrentPoints(Integer.parseInt(totalPoints));
							bundle.putSerializable("mPointsBean", response);
							bundle.putInt("buttonFlag", 2);
							mIntent.putExtras(bundle);
							// Started for a result so onActivityResult can rebuild and reload the
							// lottery page.
							startActivityForResult(mIntent, REQUEST_CODE_LETTORY);
						}
					}
				});

		mViewUtil.setWebView();
	}

	private void showDialog() {
		// A new dialog is created only when none is showing, which keeps dialogs from stacking on
		// repeated loads.
		if (null == mProgressDialog || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(LettoryActivity.this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			// Back steps through the web page history first and closes the screen only when no
			// history is left.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView.canGoBack()) {

			mWebView.goBack();
		} else {
			finish();
		}

		// The back key is consumed: with no history left it finishes the screen.
		return true;
	}

	// 获取用户信息
	private void getUserInfo() {

		DbManager dbManager = DbManager.getInstance(LettoryActivity.this);
		mUserBean = dbManager.queryUser();
	}

	// 接收Activity回调消息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LETTORY && resultCode == RESULT_CODE_LETTORY) {
			// The whole setup is repeated, including a fresh user query, so the reloaded page
			// carries the current token.
			initData();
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

}
