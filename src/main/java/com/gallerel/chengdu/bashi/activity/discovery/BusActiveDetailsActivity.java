/*
 * Shows a bus activity's detail page in a web view, and everything it shows comes from the query
 * string of the "url" extra. onCreate parses that query into hashMap. onClick, tokenVerify and the
 * web view callback all read hashMap afterwards. onCreate also builds the request address with
 * op=1, and sharing rebuilds the same address with op=2. When the page reports a URL, the callback
 * looks at the user loaded in onResume: with no user it opens login, for activityType "4" it opens
 * an encrypted news detail, and otherwise it checks the token on the server before opening the
 * lottery page.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.activity.interactive.TouchImageActivity;
import com.gallerel.chengdu.bashi.activity.personal.LettoryActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.AESUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 公交活动活动详情页面
 */
public class BusActiveDetailsActivity extends BaseActivity implements OnClickListener{

	/**
	 * Web view holding the activity page; setWebViewInfo configures it before its first load.
	 */
	private LJWebView mWebView;

	private Context context;

	/**
	 * Reloaded from the database on every onResume, so a login finished on another screen is seen
	 * when the user comes back; null means nobody is logged in.
	 */
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_active_details_layout);
		context = this;

		findViewById(R.id.word_header_backLayout).setOnClickListener(this);
		findViewById(R.id.word_header_rightLayout).setOnClickListener(this);

		TextView title = (TextView) this.findViewById(R.id.word_header_titleTv);
		TextView shareNumTv = (TextView) this.findViewById(R.id.word_header_rightTv);
		Drawable drawable = getResources().getDrawable(R.drawable.turn_send_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		shareNumTv.setCompoundDrawables(drawable, null, null, null);
		String url = getIntent().getStringExtra("url");
		// Everything after the first '?' is treated as the query, e.g. "x?id=7&title=A%20B" gives
		// the pairs "id=7" and "title=A%20B".
		String[] contents = url.split("\\?");
		String[] values = spByAnd(contents[1], "\\&");
		 hashMap = new HashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			// Each pair is URL-decoded as UTF-8, so title=A%20B is stored as "A B"; a pair with no
			// '=' stores an empty value.
			spByEquals(hashMap, values[i], "\\=");
		}
		// The count parameter is shown as the share number next to the share icon.
		String shareNumStr = hashMap.get("count");
		shareNumTv.setVisibility(View.VISIBLE);
		title.setText(hashMap.get("title"));
		shareNumTv.setText(shareNumStr);
		// op=1 marks the viewing request, while onClick builds the shared link with op=2; the page
		// address has its '&' escaped so it stays a single parameter.
		final String requestUrl = "http://hv5.transit.example/activity/activitydetail?id=" + hashMap.get("id") + "&op=1&url="+ encodeParam(hashMap.get("url"));
		LogUtils.i("", "msg  requestUrl = " + requestUrl);
		mWebView = (LJWebView) findViewById(R.id.active_details_webview);
		// The failure view is handed to the web view in setWebViewInfo; its retry button reloads
		// requestUrl only when a network is available and otherwise shows a toast.
		View noNetView = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		Button mButton = (Button) noNetView.findViewById(R.id.exception_button);

		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SystemUtil.isNetworkEnable(BusActiveDetailsActivity.this)) {
					ToastUtil.showToastMessage(context,getResources().getString(R.string.no_net));
				} else {
					mWebView.loadUrl(requestUrl);
				}
			}
		});
		setWebViewInfo(noNetView);
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			// Runs when the page reports a URL; the URL itself is only logged, and the branch is
			// chosen from the parsed query and the logged-in user.
			@Override
			public void getWebUrl(String url) {
				if (mUserBean == null) {
					Intent in = new Intent(context,LoginActivity.class);
					startActivity(in);
				}else{
					LogUtils.i("", " mmm-----》》》》》  "+ url);
					// Type "4" opens the content natively: the stored token, the user's token and
					// the content id are each encoded, joined as r=..&d=..&p=.., and AES-encrypted
					// into one param that is appended to the page url.
					if ("4".equals(hashMap.get("activityType"))) {
						DbManager mDbManager = DbManager.getInstance(BusActiveDetailsActivity.this);
						// This local copy shadows the field and is read fresh from the database.
						UserBean mUserBean = mDbManager.queryUser();
						String _userId = StorageUtil.getToken(BusActiveDetailsActivity.this);
						_userId = EncodingHandlerUtil.encodingParamsValue(_userId);
						String _userToken = mUserBean.getToken();
						_userToken = EncodingHandlerUtil.encodingParamsValue(_userToken);
						String contentID = hashMap.get("id");
						contentID = EncodingHandlerUtil.encodingParamsValue(contentID);
						String param = "";
						try {
							param = AESUtil.getInsance(BusActiveDetailsActivity.this).encrypt("r="+_userId+"&d="+_userToken+"&p="+contentID);
						} catch(Exception e) {
							e.printStackTrace();
						}
						String contentUrl = hashMap.get("url") + "?param=" + param;//图文H5页面展示详情
						RidingLookListResponse.InteractiveBean activeListBean = new RidingLookListResponse.InteractiveBean();
						// moduleTypeID and contentID must be integer strings in the query, since
						// parseInt throws on anything else, including a missing key.
						activeListBean.setModuleTypeID(Integer.parseInt(hashMap.get("moduleTypeID")));
						activeListBean.setTitle(hashMap.get("contentTitle"));
						activeListBean.setCommentNum(hashMap.get("commentNum"));
						activeListBean.setPraiseCount(hashMap.get("praiseCount"));
						activeListBean.setShareCount(hashMap.get("cShareCount"));
						activeListBean.setContentID(Integer.parseInt(hashMap.get("contentID")));
						activeListBean.setUrl(contentUrl);
						Intent intent = new Intent(context, NewsDetailActivity.class);
						intent.putExtra("interactive", activeListBean);
						intent.putExtra("flag", 9);
						startActivity(intent);
					}else{
						// Any other activity type needs a server token check first.
						tokenVerify();
					}
				}
			}

		});
		mWebView.loadUrl(requestUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshing here keeps the login check in the page callback current after returning from
		// LoginActivity.
		mUserBean = DbManager.getInstance(context).queryUser();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Filled once in onCreate from the launch URL's query; every later reader relies on onCreate
	 * having run.
	 */
	HashMap<String, String> hashMap;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_header_backLayout:
			back();
			break;
		case R.id.word_header_rightLayout:
			// Same address as the view request, but with op=2; title, brief and id also go to the
			// share screen.
			String shareurl = "http://hv5.transit.example/activity/activitydetail?id=" + hashMap.get("id") + "&op=2&url="+ encodeParam(hashMap.get("url"));
			Intent mIntent = new Intent(context, ShareBusActivity.class);
			mIntent.putExtra("shareTitle", hashMap.get("title"));
			mIntent.putExtra("shareContent", hashMap.get("brief"));
			mIntent.putExtra("shareUrl", shareurl);
			mIntent.putExtra("flag", 9);
			mIntent.putExtra("activeId", hashMap.get("id"));
			startActivity(mIntent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it first steps through web history via back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Goes one page back if the web view has history, otherwise closes the screen.
	 */
	void back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			BusActiveDetailsActivity.this.finish();
		}
	}

	// Only '&' would end the url parameter early; the rest goes as the page reads it.
	private static String encodeParam(String value) {
		// String.valueOf turns a missing (null) value into the text "null"; e.g. "a.html?x=1&y=2"
		// becomes "a.html?x=1%26y=2".
		return String.valueOf(value).replace("&", "%26");
	}

	/**
	 * Returns null, not an empty array, when either argument is empty.
	 */
	String[] spByAnd(String code, String regex) {
		String[] values = null;
		if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(code)) {
			values = code.split(regex);
		}
		return values;
	}

	/**
	 * Splits one key=value pair and stores the decoded value; empty input adds nothing, and a
	 * later duplicate key overwrites the earlier value.
	 */
	void spByEquals(HashMap<String, String> urlMap, String code, String regex) {
		if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(code)) {
			return;
		}
		String[] values = code.split(regex);
		try {
			String key = values[0];
			String value = values.length > 1 ? URLDecoder.decode( values[1], "utf-8") : "";
			urlMap.put(key, value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户令牌校验
	 */
	private void tokenVerify() {
		// Sends the stored token together with the user's token; mUserBean is non-null here
		// because the page callback checks it before calling.
		DiscoveryApis.userTokenVerify(context, StorageUtil.getToken(this),	mUserBean.getToken(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(BusActiveDetailsActivity.this, "登录已过期，请重新登录！");
				Intent intent = new Intent(BusActiveDetailsActivity.this, LoginActivity.class);
				startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> reponse) {
				// Only a 200 response with a non-empty body is parsed; any other response does
				// nothing.
				if (reponse.statusCode == 200 && reponse.result != null && !reponse.result.equals("")) {
					BaseResponse mResponse = JSON.parseObject(reponse.result,BaseResponse.class);
					// Status 101 means the token passed; the page url and the activity id go to
					// the lottery screen.
					if (mResponse.getStatus() == 101) {// 令牌校验通过
						Intent intent = new Intent();
						String url = hashMap.get("url");
						intent.setClass(context, LettoryActivity.class);
						intent.putExtra("actionUrl", url);
						intent.putExtra("lotteryId", hashMap.get("id"));
						startActivity(intent);
					} else {
						ToastUtil.showToastMessage(BusActiveDetailsActivity.this,"登录已过期，请重新登录！");
						Intent intent = new Intent(BusActiveDetailsActivity.this,LoginActivity.class);
						startActivityForResult(intent,LoginActivity.OTHER_LOGIN_REQUEST_CODE);
					}
				}

			}

		});
	}

	/**
	 * Applied before the first load: JavaScript on, no cache so each load goes to the network,
	 * zoom support off, and the given view shown when there is no network.
	 */
	void setWebViewInfo(View empty) {
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);
		mWebView.setUseWideViewPort(true);
		mWebView.setSupportZoom(false);
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(empty);
	}

	public class externalInterface {

		private Context context;

		public externalInterface(Context context) {
			this.context = context;
		}

		/**
		 * 打开图片
		 * @param picAddress
		 * @param imgIndex
		 */
		@JavascriptInterface
		public void openImage(String[] picAddress, int imgIndex) {
			// Passes the image address array as "url" and the tapped index as "id".
			Intent intent = new Intent(context, TouchImageActivity.class);
			intent.putExtra("url", picAddress);
			intent.putExtra("id", imgIndex);
			BusActiveDetailsActivity.this.startActivity(intent);
		}

	}

}
