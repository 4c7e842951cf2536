/*
 * Shows the replies for one interactive topic passed in by intent, lets the user post either a new
 * reply to the topic or a reply to one listed reply, and returns a total to the caller on exit.
 * onCreate reads the topic, builds the views and then loads the reply list over HTTP into
 * ReplyListAdapter. mParentId is the shared state that chooses the kind of post: 0 sends action
 * type 1, and any other value sends action type 2 with that parent ID. A single progress dialog
 * field is shared by the loading and the posting requests.
 */
package com.gallerel.chengdu.bashi.interactive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.bashi.interactive.adapter.ReplyListAdapter;
import com.gallerel.chengdu.bashi.interactive.model.Reply;
import com.gallerel.chengdu.bashi.interactive.parser.CommentInfoResponse;
import com.gallerel.chengdu.bashi.interactive.parser.InteractiveInfoBean;
import com.gallerel.chengdu.bashi.interactive.parser.NewsReplyResponse;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.LoginUtils;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for the header and editor buttons and as the item-click listener for
 * the reply list.
 */
public class NewsReplyActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code that lanuch passes to startActivityForResult; exit later answers with
	 * REPLY_RUSELT_CODE.
	 */
	public static int REPLY_REQUEST_CODE = 101;
	public static int REPLY_RUSELT_CODE = 102;

	private ListView mReplyLv;

	private ReplyListAdapter mAdapter;

	/**
	 * Editor overlay; a click on the overlay view itself closes it.
	 */
	private View mEditWindow;

	/**
	 * Bar that opens the editor for a new reply to the topic, with no parent.
	 */
	private View mPublishBar;

	private EditText mReplyText;

	/**
	 * Opened by showDialog or sendReply and closed by disDialog in every request callback.
	 */
	private BusProgressDialog mProgressDialog;

	private InteractiveInfoBean mTopic;

	/**
	 * 0 means a reply to the topic itself; otherwise the ID of the reply being answered.
	 * replyBtnOnclick and onItemClick set it, and the publish bar resets it to 0.
	 */
	private int mParentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_layout);
		// initIntent must run first: initView reads the topic's title and getDatas reads its type
		// and ID.
		initIntent();
		initView();
		getDatas();
	}

	// 初始化数据
	private void initIntent() {
		Intent intent = getIntent();
		mTopic = (InteractiveInfoBean) intent
				.getSerializableExtra("topic_intent");
	}

	private void initView() {
		mReplyLv = (ListView) findViewById(R.id.news_detail_webView);
		mPublishBar = findViewById(R.id.top_edit_layout);
		mPublishBar.setOnClickListener(this);
		mEditWindow = findViewById(R.id.news_detail_edit_layout);
		mEditWindow.setOnClickListener(this);
		mReplyText = (EditText) findViewById(R.id.news_detail_reply_text);
		TextView titleText = (TextView) findViewById(R.id.news_detail_title_text);
		titleText.setText(mTopic.getTitle());

		findViewById(R.id.news_detail_title_back).setOnClickListener(this);
		findViewById(R.id.news_detail_reply_ok).setOnClickListener(this);
		findViewById(R.id.news_detail_reply_delete).setOnClickListener(this);

		// The adapter starts empty and is filled when the reply list response arrives.
		mAdapter = new ReplyListAdapter(this, mFrameFacade.getBitmapDownloader());
		mReplyLv.setAdapter(mAdapter);
		mReplyLv.setDivider(null);
		mReplyLv.setOnItemClickListener(this);
	}

	/**
	 * 启动界面
	 */
	public static void lanuch(Activity context, InteractiveInfoBean topic) {
		Intent intent = new Intent(context, NewsReplyActivity.class);
		intent.putExtra("topic_intent", topic);

		// The activity is started for a result, so the extra that exit sets reaches the calling
		// activity.
		context.startActivityForResult(intent, REPLY_REQUEST_CODE);
	}

	/**
	 * Public entry for answering one reply; it has the same effect as tapping that reply's row in
	 * the list.
	 */
	public void replyBtnOnclick(Reply reply) {
		mParentId = reply.getInteractiveReplyID();
		// A nickname of "Tom" gives the hint "@ Tom ".
		mReplyText.setHint(String.format("@ %s ", getReplyUserName(reply)));
		showEditWindow();
	}

	private String getReplyUserName(Reply reply) {
		String name = reply.getNickName();
		// A null, empty or whitespace-only nickname falls back to the default user name string.
		if (name == null || name.trim().length() == 0) {
			name = getString(R.string.user_defaut_name);
		}
		return name;
	}

	private void showEditWindow() {
		mEditWindow.setVisibility(View.VISIBLE);
		// Focus is taken before the keyboard is shown so that typed text goes into the reply
		// field.
		mReplyText.requestFocus();
		SysUtils.showSoftInput(this, mEditWindow);
	}

	private void hideEditWindow() {
		SysUtils.hideSoftInput(this, mEditWindow);
		mEditWindow.setVisibility(View.GONE);
	}

	/**
	 * 请求数据
	 */
	private void getDatas() {
		showDialog();

		// Each value is encoded by EncodingHandlerUtil before it is added. The version is fixed at
		// "1" and the time is the current time.
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("infoType", EncodingHandlerUtil.encodingParamsValue(mTopic.getInfoType() + ""));
		params.addQueryStringParameter("infoID", EncodingHandlerUtil.encodingParamsValue(mTopic.getInfoID() + ""));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		String url = "http://service.example/BashiGoService/GetInteractiveReplayList";
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before any check, so it closes whatever the response is.
				disDialog();
				// A null or non-200 response changes nothing beyond dismissing the dialog.
				if (responseInfo != null && responseInfo.statusCode == 200) {

					NewsReplyResponse mResponse = JSON.parseObject(responseInfo.result,
							NewsReplyResponse.class);
					// Replies are appended to whatever the adapter already holds, not swapped in.
					mAdapter.addList(mResponse.getListData());
					mAdapter.notifyDataSetChanged();
					// Only a status of 101 just hides the editor; any other status shows a toast
					// with the result description and the code.
					if (mResponse.getStatus() == 101) {
						hideEditWindow();
					} else {
						ToastUtil.showToastMessage(
								NewsReplyActivity.this,
								mResponse.getResultdes() + "  " + "结果码为："
										+ mResponse.getStatus());
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				disDialog();
				ToastUtil.showToastMessage(NewsReplyActivity.this,getResources().getString(R.string.no_net));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Starts a new reply to the topic: the text and hint are cleared and the parent is reset
		// to 0.
		if (v.getId() == R.id.top_edit_layout) {
			mReplyText.setText("");
			mReplyText.setHint("");
			mParentId = 0;
			showEditWindow();
			isShowEditWindow = true;
		} else if (v.getId() == R.id.news_detail_edit_layout) {
			hideEditWindow();
		} else if (v.getId() == R.id.news_detail_title_back) {
			exit();
		} else if (v.getId() == R.id.news_detail_reply_ok) {
			sendReply();
		} else if (v.getId() == R.id.news_detail_reply_delete) {
			// Closing the editor with this button brings the publish bar back.
			hideEditWindow();
			isShowEditWindow = false;
			mPublishBar.setVisibility(View.VISIBLE);
		}
	}

	private void sendReply() {
		String content = mReplyText.getText().toString();

		// Empty text shows a prompt toast and sends nothing.
		if (content != null && content.length() != 0) {
			// The limit is 140 chars: 140 is accepted, 141 is rejected with a toast.
			if (content.length() > 140) {
				ToastUtil.showToastMessage(this, getString(R.string.num_limit));
				return;
			}
			// A user who is not logged in is sent to the login screen; the typed text stays and no
			// dialog opens.
			if (!LoginUtils.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// This dialog stays up until a callback in sendReplyRequest dismisses it.
			mProgressDialog = BusProgressDialog.showDialog(NewsReplyActivity.this, getString(R.string.commenting));
			// The only difference between the two branches is the action type: 1 when there is no
			// parent, 2 when answering a reply.
			if (mParentId == 0) {
				sendReplyRequest(
						NewsReplyActivity.this, mTopic.getInfoType(), mTopic.getInfoID(), content, 1,
						mParentId);
			} else {
				sendReplyRequest(NewsReplyActivity.this,
						mTopic.getInfoType(), mTopic.getInfoID(), content, 2,
						mParentId);
			}

		} else {
			ToastUtil
					.showToastMessage(this,getString(R.string.say));
		}
	}
	
	/**
	 * 发送回复评论
	 */
	public void sendReplyRequest(Context context, int infoType, int infoID,
			String content, int actionType, int parentID) {
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("NewType", EncodingHandlerUtil.encodingParamsValue(infoType + ""));
		params.addQueryStringParameter("NewID", EncodingHandlerUtil.encodingParamsValue(infoID + ""));
		params.addQueryStringParameter("Content", EncodingHandlerUtil.encodingParamsValue(content));
		params.addQueryStringParameter("ActionType", EncodingHandlerUtil.encodingParamsValue(actionType + ""));
		params.addQueryStringParameter("ParentID", EncodingHandlerUtil.encodingParamsValue(parentID + ""));
		// UserID is filled with the token that StorageUtil has stored for this context.
		params.addQueryStringParameter("UserID", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));

		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		String url = "https://service.example/BashiGoService/AddSysCommentInfo";
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if (responseInfo != null && responseInfo.statusCode == 200) {

					CommentInfoResponse mRe = JSON.parseObject(responseInfo.result, CommentInfoResponse.class);
					if (mRe != null && mRe.getStatus() == 101) {
						mRe.getCount();
					
						ToastUtil.showToastMessage(NewsReplyActivity.this, "评论发布成功，请等待审核！");
					} else if (mRe != null) {
						ToastUtil.showToastMessage(NewsReplyActivity.this,mRe.getResultdes() + "  " + "结果码为："+ mRe.getStatus());
					}
				}
				// Runs after any response, successful or not, and resets the editor just as the
				// failure path does.
				mReplyText.setText("");
				hideEditWindow();
				isShowEditWindow = false;
				mPublishBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				disDialog();
				mReplyText.setText("");
				hideEditWindow();
				isShowEditWindow = false;
				mPublishBar.setVisibility(View.VISIBLE);
				// On failure the toast shows the message passed by the HTTP library.
				ToastUtil.showToastMessage(NewsReplyActivity.this,message);
				
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the adapter's count are ignored.
		if (position < mAdapter.getCount()) {
			Reply reply = (Reply) mAdapter.getItem(position);
			mParentId = reply.getInteractiveReplyID();
			mReplyText.setHint(String.format("@ %s ", getReplyUserName(reply)));
			showEditWindow();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through exit so the result is set before the activity finishes; the key is
			// still passed to the superclass.
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		Intent intent = new Intent();
		// The adapter's total is returned under "praise_count" with REPLY_RUSELT_CODE.
		intent.putExtra("praise_count", mAdapter.getTotal());
		setResult(REPLY_RUSELT_CODE, intent);
		finish();
	}

	private boolean isShowEditWindow = false;

	/**
	 * 展示进度条
	 */
	private void showDialog() {
		// A new dialog opens only when none is showing, so repeated calls don't stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(NewsReplyActivity.this, getString(R.string.lanuch_data));
		}
	}

	/**
	 * 取消进度条
	 */
	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
