/*
 * Shows the comments on one item as a sheet that slides up, and lets a logged-in user post a new
 * comment. The item id and kind come from the "id" and "type" extras, and the list is requested
 * once while the views are built, then handed to MediaCommentAdapter. Closing, by the X or the
 * back key, slides the sheet out and finishes when that animation ends, but waits for the slide-in
 * to end first. The edit box is opened by the bottom bar, the comment label or any list row.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.MediaCommentAdapter;
import com.gallerel.chengdu.tool.apis.DiscoveryApis;
import com.gallerel.chengdu.tool.enity.BaseResponse;
import com.gallerel.chengdu.tool.enity.CommentListResponse;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MediaCommentActivity extends BaseActivity implements View.OnClickListener {
	private Context context; //上下文环境

	private boolean isLogin; //是否登录过

	/**
	 * Inflated by hand so that the whole screen can be animated in and out.
	 */
	private View mRootView;

	private ListView mListView; //listview

	private MediaCommentAdapter mMediaCommentAdapter; //list的adapter

	private RelativeLayout mBottomCommentBtn; //评论按钮

	private EditText mCommentConetnt; //评论内容

	private RelativeLayout mCommentContentLayout; // 评论内容父布局

	/**
	 * -1 when the extra is missing.
	 */
	private int listenId; //听点评论页面的id

	private Animation pushOutAnimation; // 退出动画

	/**
	 * True only between the end of the slide-in and the start of the slide-out, so the slide-out
	 * can't start twice or during the slide-in.
	 */
	private boolean isEndAnimationEnter; // 是否已经动画结束

	/**
	 * Records a close request made while the slide-in is still running, so that the slide-in's end
	 * starts the slide-out.
	 */
	private boolean isOnClickBack;

	/**
	 * Passed through from the opening screen, which sends 2; -1 if absent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.media_comment_activity, null);
		setContentView(mRootView);
		initView();
	}

	private void initView() {
		listenId = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", -1);
		findViewById(R.id.media_close_imageview).setOnClickListener(this);
		findViewById(R.id.media_news_detail_reply_cancel).setOnClickListener(this);
		findViewById(R.id.media_news_detail_reply_ok).setOnClickListener(this);
		findViewById(R.id.i_comment_textview).setOnClickListener(this);
		mBottomCommentBtn = (RelativeLayout) findViewById(R.id.media_comment_bottom_layout);
		mListView = (ListView) findViewById(R.id.media_comment_comment_listview);
		mCommentConetnt = (EditText) findViewById(R.id.media_news_detail_reply_text);
		mCommentContentLayout = (RelativeLayout) findViewById(R.id.media_news_detail_edit_layout);
		mBottomCommentBtn.setOnClickListener(this);
		mCommentContentLayout.setOnClickListener(this);
		mMediaCommentAdapter = new MediaCommentAdapter(context);
		mListView.setAdapter(mMediaCommentAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showEditWindow();
			}
		});
		Animation pushInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		pushOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both close paths reach finish() only through this animation's end.
				finish();
			}
		});
		pushInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//停止动画
				isEndAnimationEnter = true;
				// Example: back pressed partway through the slide-in only sets isOnClickBack; here
				// the flag is set, cleared again and the slide-out starts, and its end calls
				// finish().
				if (isOnClickBack) {
					isEndAnimationEnter = false;
					mRootView.startAnimation(pushOutAnimation);
				}
			}
		});
		mRootView.startAnimation(pushInAnimation);
		getCommentList();
	}

	// 物理键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here; other keys get the default handling. Back only starts the
		// slide-out, so the system never finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isOnClickBack = true;
			if (isEndAnimationEnter) {
				isEndAnimationEnter = false;
				mRootView.startAnimation(pushOutAnimation);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//x号
		if (id == R.id.media_close_imageview) {
			// Same handshake as the back key: the slide-out starts now if the slide-in is done, or
			// later when it ends.
			isOnClickBack = true;
			if (isEndAnimationEnter) {
				isEndAnimationEnter = false;
				mRootView.startAnimation(pushOutAnimation);
			}
		} 
		//取消按钮
		else if (id == R.id.media_news_detail_reply_cancel) {
			mBottomCommentBtn.setVisibility(View.VISIBLE);
			hideEditWindow();
		} 
		//发送按钮
		else if (id == R.id.media_news_detail_reply_ok) {
			AddDiscoveryComment();
		} 
		//评论按钮
		else if (id == R.id.media_comment_bottom_layout
				|| id == R.id.i_comment_textview) {
			// The bottom bar is hidden while the edit box is up; cancel, a tap on the edit layout
			// and a send reply each bring it back.
			mBottomCommentBtn.setVisibility(View.GONE);
			showEditWindow();
		} 
		//发送评论的区域
		else if (id == R.id.media_news_detail_edit_layout) {
			hideEditWindow();
			mBottomCommentBtn.setVisibility(View.VISIBLE);
		}

	}

	// 展示评论的框
	private void showEditWindow() {
		mCommentContentLayout.setVisibility(View.VISIBLE);
		mCommentConetnt.requestFocus();
		SysUtils.showSoftInput(this, mCommentContentLayout);
	}

	// 取消评论框
	private void hideEditWindow() {
		SysUtils.hideSoftInput(this, mCommentContentLayout);
		mCommentContentLayout.setVisibility(View.GONE);
	}

	// 获取评论列表
	void getCommentList() {
		// Only a 101 reply fills the adapter; failures and other statuses leave it as it is.
		DiscoveryApis.GetDiscoveryCommentList(type, listenId, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i("", "msg GetDiscoveryCommentList  " + result);
				if (!TextUtils.isEmpty(result)) {
					CommentListResponse listResponse = JSON.parseObject(result,CommentListResponse.class);
					if (listResponse.getStatus() == 101) {
						ArrayList<CommentListResponse.CommentList> commentLists = listResponse.getListData();
						mMediaCommentAdapter.setDatas(commentLists);
					}
				}
			}
		});
	}
	
	//添加评论
	void AddDiscoveryComment(){
		String userid = StorageUtil.getToken(context);
		// Login comes from the flag read in onResume, and the token is sent as the user id; a
		// logged-out send opens the login screen and sends nothing.
		if (!isLogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {
			String comtent = mCommentConetnt.getText().toString();
			if (TextUtils.isEmpty(comtent)) {
				ToastUtil.showToastMessage(this, getString(R.string.say));
			} else {
				// 140 characters is the limit: 140 is sent, while 141 is refused with a toast and
				// no request is made.
				if (comtent.length() > 140) {
					ToastUtil.showToastMessage(this,
							getString(R.string.num_limit));
				} else {
					DiscoveryApis.AddDiscoveryComment(type, listenId,
							comtent, userid, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// On a network failure the box is closed anyway and the
									// no-network toast is shown.
									hideEditWindow();
									mBottomCommentBtn
											.setVisibility(View.VISIBLE);
									ToastUtil
											.showToastMessage(
													context,
													getResources()
															.getString(
																	R.string.no_net));
								}


								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									String result = arg0.result;
									LogUtils.i("", "msg AddDiscoveryComment  "
											+ result);
									if (!TextUtils.isEmpty(result)) {
										BaseResponse baseResponse = JSON
												.parseObject(result,
														BaseResponse.class);
										// A 101 reply closes the box and shows the
										// comment_scu_checking message; any other status keeps the
										// box open and shows the server's description.
										if (baseResponse.getStatus() == 101) {
											hideEditWindow();
											mBottomCommentBtn
													.setVisibility(View.VISIBLE);
											ToastUtil
													.showToastMessage(
															context,
															getResources()
																	.getString(
																			R.string.comment_scu_checking));
										} else {
											ToastUtil.showToastMessage(
													context,
													baseResponse.getResultdes());
										}
									}
								}
							});
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// Read again on each resume, so that after returning from the login screen the next send
		// goes through.
		isLogin = SharePreferceUtil.getInstance(this,
				"bashigongjiao_cd").getBoolean("is_login");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
