/*
 * Shows one news item in a WebView and lets the user like it, share it, open its comment list and
 * post a comment, each through a form-encoded POST to a remote service. onCreate reads the item
 * from the launching Intent; initTitle fills the counts and logs a view; initView loads the page
 * and, once it finishes, injects a script that routes image taps back through a JavaScript bridge.
 * onResume refetches the like state and share count each time the screen returns. All requests
 * share a single progress dialog and the isPraise, shareNumber and isShowEditWindow fields, which
 * the click handler reads to choose what each button does.
 */
package com.gallerel.chengdu.bashi.interactive.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.bashi.interactive.parser.CommentInfoResponse;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.interactive.parser.PraiseResponse;
import com.gallerel.chengdu.bashi.interactive.parser.PraiseStateResponse;
import com.gallerel.chengdu.bashi.interactive.parser.ShareCountResponse;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseTitleActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.interactive.TouchImageActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.LoginUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "JavascriptInterface", "NewApi" })
public class NewsDetailActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView leftView;
	private WebView mWebView;
	// The item being shown; it must be set by onCreate before initTitle and initView run, since
	// both read it without a null check.
	private InteractiveInfoBean mTopic;
	private BusProgressDialog mProgressDialog;
	private TextView mTitleReplyCnt;
	private View right_btn;
	private RelativeLayout bottomBar;
	private View right_btn_share;

	private View mPublishBar;
	private ImageView cancleImg;
	private ImageView okImg;
	// Whether the server says the current user has liked the item; onClick passes it to
	// GetPraiseCount to choose between liking and cancelling.
	private boolean isPraise;
	private String mModuleName;
	private TextView mFavoriteCnt;
	private View mFavoriteBtn;
	private EditText mReplyText;
	private View mEditWindow; 

	public static int TAB_ACTIVITY_REQUEST_OK = 1;
	public static int TAB_ACTIVITY_RESULT_OK = 2;
	private ImageView share;
	private TextView news_detail_title_share_count;
	// Local share count: the server value from getPraiseState, plus one for each share the share
	// screen reports as done.
	private int shareNumber = 0;
	private String templetType;
	// True while the comment editor is open; the share, like and comment-list buttons then only
	// close the editor.
	private boolean isShowEditWindow = false;
	// Stays false until the first page finishes, so the WebView can follow the initial URL and its
	// redirects itself.
	private boolean mPageLoaded = false;
	private View reghtView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail_layout);
		// The Intent must carry "intent_topic"; a missing extra leaves mTopic null and initTitle
		// fails on its first use.
		mTopic = (InteractiveInfoBean) getIntent().getSerializableExtra("intent_topic");
		templetType = getIntent().getStringExtra("templetType");
		mModuleName = getIntent().getStringExtra("module");
		// When the item is present, its title replaces the "module" extra, and cancle returns that
		// title to the caller.
		if (mTopic != null) {
			mModuleName = mTopic.getTitle();
		}
		initTitle();
		initView();
	}

	private void initTitle() {
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.detail_title);
		reghtView = findViewById(R.id.fla_title_right);
		right_btn = findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		leftView = (TextView) findViewById(R.id.fl_title_left_back);
		leftView.setOnClickListener(this);
		mTitleReplyCnt = (TextView) findViewById(R.id.news_detail_title_right_count);
		mTitleReplyCnt.setText(String.valueOf(mTopic.getCommentNum()));
		mFavoriteCnt = (TextView) findViewById(R.id.news_detail_favorite_count);
		mFavoriteBtn = findViewById(R.id.news_detail_favorite_btn);
		mFavoriteCnt.setText(String.valueOf(mTopic.getPraiseCount()));
		mFavoriteBtn.setOnClickListener(this);
		share = (ImageView)findViewById(R.id.news_detail_title_share);
		right_btn_share = findViewById(R.id.right_btn_share);
		right_btn_share.setOnClickListener(this);
		news_detail_title_share_count = (TextView)findViewById(R.id.news_detail_title_share_count);
		// An item whose infoID is 0 is not logged; oprtype "1" marks a view here, while onClick
		// sends "2" for a share.
		if(mTopic.getInfoID()!=0){
			postUpdClickShareCount("1", mTopic.getInfoType()+"", mTopic.getInfoID()+"");
		}

	}
	
	private void initView() {

		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Before the first page finish the WebView handles every URL itself; after it,
				// each link tap goes to an ACTION_VIEW Intent and returning true keeps the WebView
				// on the article.
				if (!mPageLoaded) {
					return false;
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no installed app handles this link
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Stopping and clearing blanks the view instead of leaving a half-loaded page
				// behind the error.
				view.stopLoading();
				view.clearView();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPageLoaded = true;
				// Runs after each page finish, because the script can only reach img elements once
				// the document exists.
				addImageClickListner();
			}
		});
		// LOAD_NO_CACHE makes each load fetch from the network, so edits to the article show on
		// the next visit.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(mTopic.getUrl());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100, while Activity.setProgress uses 0 to 10000, so 50
				// percent becomes 5000.
				NewsDetailActivity.this.setProgress(progress * 100);
			}
		});
		// Registration starts at API 17, where only methods marked @JavascriptInterface can be
		// called from script; below that, no object named imagelistner exists for the injected
		// handler to call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new externalInterface(this), "imagelistner");
		}

		mPublishBar = findViewById(R.id.top_edit_layout);
		mPublishBar.setOnClickListener(this);
		mEditWindow = findViewById(R.id.news_detail_edit_layout);
		mEditWindow.setOnClickListener(this);
		mReplyText = (EditText) findViewById(R.id.news_detail_reply_text);
		findViewById(R.id.news_detail_reply_cancel).setOnClickListener(this);
		findViewById(R.id.news_detail_reply_ok).setOnClickListener(this);

		bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
		cancleImg = (ImageView) findViewById(R.id.news_detail_reply_cancel);
		cancleImg.setOnClickListener(this);
		okImg = (ImageView) findViewById(R.id.news_detail_reply_ok);
		okImg.setOnClickListener(this);

	}

	/** Injects a script that opens the tapped page image through the "imagelistner" interface. */
	private void addImageClickListner() {
		// The script stores the src of every image, then gives each image an onclick that finds
		// the first matching src and passes the whole list and that index to openImage; with
		// images a, b, a, tapping the third sends index 0.
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var url= new Array();" + "for(var i=0;i<objs.length;i++)  {"
				+ " url[i] = objs[i].src;"
				+ "}"
				+ "for(var i=0;i<objs.length;i++)  {"
				+ "    objs[i].onclick=function() " + "{"
				+ " for(var j=0;j<url.length;j++)  {"
				+ " if(this.src == url[j]){"
				+ "window.imagelistner.openImage(url,j);"
				+ "break;" + "}" + "}" + "}" + "}"
				+ "})()");
	}

	@Override
	protected void onResume() {
		// Refetching on each resume lets the like button and share count catch up after login,
		// sharing or viewing comments.
		getPraiseState(mTopic.getInfoType()+"", mTopic.getInfoID()+"");
		super.onResume();
		MobclickAgent.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	
	/**
	 * 分享和查看都会调用此方法更新分享号
	 */
	private void postUpdClickShareCount(String oprtype,String infotype,String infoid) {

		// The dialog opens here and closes on both success and failure; a success status of 101
		// shows nothing, and any other status shows the server text and code.
		showDialog();
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("infoType", EncodingHandlerUtil.encodingParamsValue(infotype));
		params.addQueryStringParameter("infoID", EncodingHandlerUtil.encodingParamsValue(infoid));
		params.addQueryStringParameter("oprtype", EncodingHandlerUtil.encodingParamsValue(oprtype));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));

		String url = "http://n1.service.example/GoService/UpdClickShareCount";

		HttpUtil.post(url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (null != response && response.statusCode == 200) {
							ShareCountResponse mResponse = JSON.parseObject(response.result, ShareCountResponse.class);
							if (mResponse.status != 101) {
								ToastUtil.showToastMessage(NewsDetailActivity.this, mResponse.resultdes + "  结果码为："+ mResponse.status);
							}
						}
						disDialog();
					}
					@Override
					public void onFailure(HttpException exception, String message) {
						disDialog();
						ToastUtil.showToastMessage(NewsDetailActivity.this, getResources().getString(R.string.no_net));
					}
				});
	}

	private void getPraiseState(String infoType, String infoID) {

		showDialog();

		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("infoType", EncodingHandlerUtil.encodingParamsValue(infoType));
		params.addQueryStringParameter("infoID", EncodingHandlerUtil.encodingParamsValue(infoID));
		params.addQueryStringParameter("userID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
		// A device id of "0" is sent as an empty imei value; any other id is sent as it is.
		if(SysUtils.getImei(this).equals("0")){
			params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(""));
		}else{
			params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(SysUtils.getImei(this)+""));
		}
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));

		String url = "https://n1.service.example/GoService/GetPraiseState";

		HttpUtil.post(url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (null != response && response.statusCode == 200) {
							PraiseStateResponse mResponse = JSON.parseObject(response.result, PraiseStateResponse.class);
							if (mResponse.status == 101) {
								// On status 101 the button image follows the server state, and the
								// share count is cached under a key such as "3_shareNumber_42" for
								// infoType 3 and infoID 42.
								isPraise = mResponse.isHasPraised();
								if (isPraise) {
									mFavoriteBtn.setBackgroundResource(R.drawable.zhan_pressed);
								} else {
									mFavoriteBtn.setBackgroundResource(R.drawable.zhan_normal);
								}
								//存储到SharePreferce中
								SharePreferceUtil.getInstance(NewsDetailActivity.this,"bashigongjiao_cd").setCache(mTopic.getInfoType()+"_shareNumber_"+mTopic.getInfoID(), mResponse.getShareCount());
								// Seeds the local count that onActivityResult increments after a
								// completed share.
								shareNumber = mResponse.getShareCount();
								news_detail_title_share_count.setText(mResponse.getShareCount()+"");
							} else {
								ToastUtil.showToastMessage(NewsDetailActivity.this, mResponse.resultdes + "  结果码为："+ mResponse.status);
							}
						}
						disDialog();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						disDialog();
						// A failed request shows the item as not liked, whatever its state was
						// before.
						mFavoriteBtn.setBackgroundResource(R.drawable.zhan_normal);
						ToastUtil.showToastMessage(NewsDetailActivity.this, getResources().getString(R.string.no_net));
					}
				});
	}

	// isZan is the current isPraise: true sends the request to the cancel endpoint, false to the
	// count endpoint, which this code treats as a like because success then marks the item as
	// liked.
	private void GetPraiseCount(String infoType, String infoID,final boolean isZan) {

		showDialog();

		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("infoType", EncodingHandlerUtil.encodingParamsValue(infoType));
		params.addQueryStringParameter("infoID", EncodingHandlerUtil.encodingParamsValue(infoID));
		params.addQueryStringParameter("userID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
		if(SysUtils.getImei(this).equals("0")){
			params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(""));
		}else{
			params.addQueryStringParameter("imei", EncodingHandlerUtil.encodingParamsValue(SysUtils.getImei(this)+""));
		}
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));

		String url = "https://n1.service.example/GoService/GetPraiseCount";
		if (isZan) {
			url = "https://n1.service.example/GoService/CancelPraise";
		}

		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (null != response && response.statusCode == 200) {
					PraiseResponse mResponse = JSON.parseObject(response.result, PraiseResponse.class);
					if (mResponse.getStatus() == 101) {
						
						// The server's count replaces the displayed one instead of adding or
						// subtracting one locally.
						mFavoriteCnt.setText(String.valueOf(mResponse.getPraiseCount()));
						if (isZan) {
							mFavoriteBtn.setBackgroundResource(R.drawable.zhan_normal);
							isPraise = false;
						} else {
							mFavoriteBtn.setBackgroundResource(R.drawable.zhan_pressed);
							isPraise = true;
						}
						ToastUtil.showToastMessage(NewsDetailActivity.this, mResponse.getResultdes());
					} else {
						// On a non-101 status, and in onFailure below, the button goes back to the
						// image it had before the tap, and isPraise is left unchanged.
						if (isZan) {
							mFavoriteBtn.setBackgroundResource(R.drawable.zhan_pressed);
						} else {
							mFavoriteBtn.setBackgroundResource(R.drawable.zhan_normal);
						}
						ToastUtil.showToastMessage(NewsDetailActivity.this, mResponse.getResultdes()+ "  结果码为：" + mResponse.getStatus());
					}
				}
				disDialog();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				disDialog();
				if (isZan) {
					mFavoriteBtn.setBackgroundResource(R.drawable.zhan_pressed);
				} else {
					mFavoriteBtn.setBackgroundResource(R.drawable.zhan_normal);
				}
				ToastUtil.showToastMessage(NewsDetailActivity.this, getResources().getString(R.string.no_net));
			}
		});
	}

	// Returns result code 2 with the item and module name to whoever started this screen for a
	// result, then closes it.
	private void cancle() {
		Intent intent = new Intent();
		intent.putExtra("intent_topic", mTopic);
		intent.putExtra("module", mModuleName);
		setResult(TAB_ACTIVITY_RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == leftView) {
			cancle();
		} else if (v == right_btn_share) {// 分享
			right_btn_share.requestFocus();
			if(isShowEditWindow){
				hideEditWindow();
				isShowEditWindow= false;
				mPublishBar.setVisibility(View.VISIBLE);
			}else{
				postUpdClickShareCount("2", mTopic.getInfoType()+"", mTopic.getInfoID()+"");
				Intent mIntent = new Intent(this, ShareBusActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 3);
				bundle.putString("shareUrl", mTopic.getUrl());
				bundle.putString("shareContent", mTopic.getContent());
				mIntent.putExtras(bundle);
				this.startActivityForResult(mIntent, 1111);
			}
		} else if (v == mFavoriteBtn) {
			if(isShowEditWindow){
				hideEditWindow();
				isShowEditWindow= false;
				mPublishBar.setVisibility(View.VISIBLE);
			}else{
				GetPraiseCount(mTopic.getInfoType()+"", mTopic.getInfoID()+"", isPraise);
			}
		} else if (v == right_btn) {
			if(isShowEditWindow){
				hideEditWindow();
				isShowEditWindow= false;
				mPublishBar.setVisibility(View.VISIBLE);
			}else{
				// The comment list opens only when the item reports at least one comment; a count
				// of 0 shows a toast.
				if (mTopic == null || mTopic.getCommentNum() <= 0) {
					ToastUtil.showToastMessage(NewsDetailActivity.this, getString(R.string.no_comment));
					return;
				}
				NewsReplyActivity.lanuch(this, mTopic);
			}
		} else if (v == mPublishBar) {
			showEditWindow();
			isShowEditWindow = true;
		} else if (v == cancleImg || v == mEditWindow) {
			hideEditWindow();
			isShowEditWindow= false;
			mPublishBar.setVisibility(View.VISIBLE);
		} else if (v == okImg) {
			sendReply();
		}
	}

	private void sendReply() {
		// A user who is not logged in is sent to the login screen with request code 0;
		// onActivityResult does not act on that code, so the user must tap send again.
		if(!LoginUtils.isLogin(NewsDetailActivity.this)){
			Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
			startActivityForResult(intent, 0);
		}else{
			String replyTxt = mReplyText.getText().toString();
			// Text must be 1 to 140 characters long: an empty box and a 141-character reply are
			// both refused with a toast.
			if (null == replyTxt || replyTxt.length() == 0) {
				ToastUtil.showToastMessage(NewsDetailActivity.this,getString(R.string.say));
				return;
			} else if(replyTxt.length()>140){
				ToastUtil.showToastMessage(NewsDetailActivity.this,getString(R.string.num_limit));
				return;
			}
			// Assigns the dialog directly instead of calling showDialog, so the callbacks in
			// sendReplyRequest dismiss this dialog.
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
			// This screen always sends ActionType 1 and ParentID 0.
			sendReplyRequest(this, mTopic.getInfoType(), mTopic.getInfoID(), replyTxt,1, 0);
		}
	}

	public void sendReplyRequest(Context context, int infoType, int infoID,
			String content, int actionType, int parentID) {

		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("NewType", EncodingHandlerUtil.encodingParamsValue(infoType+""));
		params.addQueryStringParameter("NewID", EncodingHandlerUtil.encodingParamsValue(infoID+""));
		params.addQueryStringParameter("Content", EncodingHandlerUtil.encodingParamsValue(content));
		params.addQueryStringParameter("ActionType", EncodingHandlerUtil.encodingParamsValue(actionType+""));
		params.addQueryStringParameter("ParentID", EncodingHandlerUtil.encodingParamsValue(parentID+""));
		params.addQueryStringParameter("UserID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		String url = "https://n1.service.example/GoService/AddSysCommentInfo";
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				disDialog();
				if (null != response && response.statusCode == 200) {
					CommentInfoResponse mRe = JSON.parseObject(response.result,CommentInfoResponse.class);
					// Status 101 counts as success and shows a note that the comment awaits
					// moderation; any other parsed status shows the server's text and code.
					if (mRe != null && mRe.getStatus() == 101) {
						mRe.getCount();
						ToastUtil.showToastMessage(NewsDetailActivity.this,"评论发布成功，请等待审核！");
					} else if (mRe != null) {
						ToastUtil.showToastMessage(NewsDetailActivity.this,mRe.getResultdes() + "  结果码为：" + mRe.getStatus());
					}
				}
				// The editor is closed on every outcome, and hideEditWindow clears the typed text,
				// so a failed post also discards it.
				hideEditWindow();
				isShowEditWindow = false;
				mPublishBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				disDialog();
				hideEditWindow();
				isShowEditWindow = false;
				mPublishBar.setVisibility(View.VISIBLE);
				ToastUtil.showToastMessage(NewsDetailActivity.this, getResources().getString(R.string.no_net));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1111 is the share screen started in onClick, and 1112 is the result it returns
		// after a share; the new total is cached under the same key that getPraiseState writes.
		if(requestCode == 1111 && resultCode ==1112){
			shareNumber++;
			news_detail_title_share_count.setText(shareNumber+"");
			SharePreferceUtil.getInstance(this,"bashigongjiao_cd").setCache(mTopic.getInfoType()+"_shareNumber_"+mTopic.getInfoID(), shareNumber);
		}
	}
	
	

	private void showDialog() {
		// Reuses a dialog that is already showing, so the view log and the like-state request at
		// startup share one dialog, and the first of them to finish closes it for both.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this,getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showEditWindow() {
		mEditWindow.setVisibility(View.VISIBLE);
		mReplyText.requestFocus();
		// Focus goes to the reply box before the soft keyboard is requested, so typed text lands
		// in that box.
		SysUtils.showSoftInput(this, mEditWindow);
	}

	private void hideEditWindow() {
		SysUtils.hideSoftInput(this, mEditWindow);
		// Clearing the text here means reopening the editor always starts with an empty box.
		mReplyText.setText("");
		mEditWindow.setVisibility(View.GONE);
		mReplyText.clearFocus();
	}

	// The bridge object the injected script reaches as window.imagelistner; WebView calls its
	// methods on a background thread rather than the UI thread.
	public class externalInterface {
		private Context context;

		public externalInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String[] imageUrls, int id) {
			Intent intent = new Intent(NewsDetailActivity.this,TouchImageActivity.class);
			intent.putExtra("url", imageUrls);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
