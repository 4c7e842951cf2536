/*
 * Shows one drawing's web page, chosen by the id in the launching intent, and lets a logged-in
 * user like it, comment on it or share it. onCreate finds the views, reads the id and stored
 * token, then loads the page into the WebView, whose page title is copied into the title bar. Each
 * onResume rereads the login flag and asks the server for the like state, which sets isfavared and
 * the like icon. A tap on the like button sends a cancel when isfavared is true and an add
 * otherwise, and each reply sets the flag and icon again. Back, from the title bar or the key,
 * steps through web history before finishing.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.apis.DiscoveryApis;
import com.gallerel.chengdu.tool.enity.BaseResponse;
import com.gallerel.chengdu.tool.enity.DiscoveryGetStateResponse;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class OneDrawActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * Id of the drawing; it goes into the page URL and into every praise, comment and share
	 * request.
	 */
	private int drawID;
	private ImageView suppertImg;
	private TextView titleView;
	private BusProgressDialog mProgressDialog;
	private View progressView;
	/**
	 * Fixed at 1 here and sent with each praise call, and passed with the id to the comment and
	 * share screens.
	 */
	private int type = 1;
	/**
	 * Last known like state. It decides between cancel and add on a tap and is changed only by the
	 * server callbacks, so a tap before the first reply arrives sends an add.
	 */
	private boolean isfavared = false;
	private String userId;
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_draw_main);
		// Order matters: initView must find mWebView and titleView, and initData must set drawID,
		// before showWebView builds the URL and uses those views.
		initView();
		initData();
		showWebView();
	}

	private void initView() {
		findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
		findViewById(R.id.one_draw_main_supportLayout).setOnClickListener(this);
		findViewById(R.id.one_draw_main_commentLayout).setOnClickListener(this);
		findViewById(R.id.one_draw_main_shareLayout).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_bar_textview);
		suppertImg = (ImageView) findViewById(R.id.one_draw_main_supportImg);
		mWebView = (WebView) findViewById(R.id.one_draw_main_webView);
		progressView = findViewById(R.id.one_draw_main_progressbar);
	}

	private void initData() {
		// The launching intent must carry extras; if the "drawID" key is absent, getInt reads it
		// as 0.
		drawID = getIntent().getExtras().getInt("drawID");
		// The stored token is what the praise requests send in their user id slot.
		userId=StorageUtil.getToken(this);
	}

	private void showWebView() {
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView, mProgressDialog,
				"http://h5.buslines.example/draw?id=" + drawID, new WebViewUtil.IWebViewInfoCallBack() {

			@Override
			public void getWebUrl(String url) {
			}
		});
		mViewUtil.setWebView();
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		};
		// Set after mViewUtil.setWebView(), so this client is the one left on the WebView; it
		// writes each received page title into the title bar.
		mWebView.setWebChromeClient(wvcc);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read here rather than in onCreate, so a login finished in LoginActivity, which the like
		// button opens, counts once this screen resumes.
		isLogin = SharePreferceUtil.getInstance(this, "bashigongjiao_cd").getBoolean("is_login");
		// 设置获取互动状态
		GetDiscoveryPraise();
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; only the comment, share and not-logged-in branches use it.
		Intent mIntent = new Intent();
		if (v.getId() == R.id.title_bar_backLayout) {
			// Same rule as the back key in onKeyDown: go back in web history first, finish only
			// when there is none.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.one_draw_main_supportLayout) {
			if (!isLogin) {
				mIntent.setClass(this, LoginActivity.class);
				startActivity(mIntent);
			} else {
				// Passes the current flag, so a liked drawing gets unliked and an unliked one gets
				// liked.
				setDiscoveryPraiseState(isfavared);
			}
		} else if (v.getId() == R.id.one_draw_main_commentLayout) {
			mIntent.setClass(this, MediaCommentActivity.class);
			mIntent.putExtra("type", type);
			mIntent.putExtra("id", drawID);
			startActivity(mIntent);
		} else if (v.getId() == R.id.one_draw_main_shareLayout) {
			mIntent.setClass(this, ShareBusActivity.class);
			Bundle bundle = new Bundle();
			// flag 7 and the share texts go in the bundle, while type and id go straight on the
			// intent; putExtras then adds the bundle's entries alongside them.
			bundle.putInt("flag", 7);
			mIntent.putExtra("type", type);
			mIntent.putExtra("id", drawID);
			bundle.putString("shareTitle", getResources().getString(R.string.one_draw));
			bundle.putString("shareContent", getResources().getString(R.string.one_draw_shareContent));
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history, and back with no history left finishes the
		// activity. Other keys keep their default handling.
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void GetDiscoveryPraise() {
		DiscoveryApis.GetDiscoveryPraise(this, userId, type, drawID, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A non-200 status or an empty body leaves the flag and icon as they were.
				if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
					DiscoveryGetStateResponse mGetStateResponse = JSON.parseObject(response.result,
							DiscoveryGetStateResponse.class);
					// Status 101 is taken as success. Any other status resets to not liked, as
					// does a failed request.
					if (mGetStateResponse.getStatus() == 101) {
						if (mGetStateResponse.isPraised == 1) {
							isfavared = true;
							suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_seleted_fava));
						} else {
							isfavared = false;
							suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_nomal_favar));
						}
					} else {
						isfavared = false;
						suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_nomal_favar));
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				isfavared = false;
				suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_nomal_favar));
				ToastUtil.showToastMessage(OneDrawActivity.this, getResources().getString(R.string.check_network));
			}
		});
	}

	private void setDiscoveryPraiseState(boolean tempFavaredState) {
		// true means the drawing is currently liked, so the cancel call is sent.
		if (tempFavaredState) {
			DiscoveryApis.CanselDiscoveryPraise(OneDrawActivity.this, userId, type, drawID,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
								BaseResponse mBaseResponse = JSON.parseObject(response.result, BaseResponse.class);
								// With 101 the drawing is no longer liked; any other status keeps
								// it shown as liked.
								if (mBaseResponse.getStatus() == 101) {
									isfavared = false;
									suppertImg.setImageDrawable(getResources()
											.getDrawable(R.drawable.one_draw_nomal_favar));
								} else {
									isfavared = true;
									suppertImg.setImageDrawable(getResources().getDrawable(
											R.drawable.one_draw_seleted_fava));
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String message) {
							// A failed cancel restores the liked state that held before the tap.
							isfavared = true;
							suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_seleted_fava));
							ToastUtil.showToastMessage(OneDrawActivity.this,
									getResources().getString(R.string.check_network));
						}
					});
		} else {
			DiscoveryApis.AddDiscoveryPraise(OneDrawActivity.this, userId, type, drawID, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (response.statusCode == 200 && !TextUtils.isEmpty(response.result)) {
						BaseResponse mBaseResponse = JSON.parseObject(response.result, BaseResponse.class);
						// With 101 the drawing is now liked; any other status leaves it shown as
						// not liked.
						if (mBaseResponse.getStatus() == 101) {
							isfavared = true;
							suppertImg.setImageDrawable(getResources()
									.getDrawable(R.drawable.one_draw_seleted_fava));
						} else {
							isfavared = false;
							suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_nomal_favar));
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String message) {
					// A failed add restores the not-liked state that held before the tap.
					isfavared = false;
					suppertImg.setImageDrawable(getResources().getDrawable(R.drawable.one_draw_nomal_favar));
					ToastUtil.showToastMessage(OneDrawActivity.this,
							getResources().getString(R.string.check_network));
				}
			});
		}
	}

	private void showDialog() {
		// Creates a dialog only when none is showing, so repeated calls don't stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
		}

	}

	private void disDialog() {
		// Dismisses only a dialog that exists and is showing, so a second call, or a call before
		// showDialog, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume, so the analytics library sees each
		// visible stretch of this screen.
		MobclickAgent.onPause(this);
	}
}
