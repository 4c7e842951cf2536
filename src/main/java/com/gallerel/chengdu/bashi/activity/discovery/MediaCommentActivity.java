/*
 * Shows the comment list for one item, chosen by the "id" and "type" intent extras, and lets a
 * signed-in user post a reply to it. onCreate inflates the root view, then initView wires the
 * listeners, starts the slide-in animation and fetches the list, which the adapter receives on
 * success. The close button and the back key share two flags with the enter animation, so the exit
 * animation only starts once entry has finished, and its end calls finish. onResume rederives
 * isLogin from the stored token, and AddDiscoveryComment checks it before sending anything.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.MediaCommentAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.CommentListResponse;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MediaCommentActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private View mRootView;
	private EditText mCustomEditText;
	private TextView mSendButton;//send
	 private ListView mListView;//评论列表
	 private MediaCommentAdapter mMediaCommentAdapter;
	 
	 /**
	  * Defaults to -1 when the "id" extra is missing, and is passed unchanged to both the list and
	  * the post request.
	  */
	 private int contentinfoid;
	 
	//进入和提出的动画
	private boolean isOnClickBack,isEndAnimationEnter;
	/**
	 * Kept as a field because it is started from three places: the enter listener, onKeyDown and
	 * the close button.
	 */
	private Animation pushOutAnimation;

	/**
	 * Set only in onResume, which runs before any click can reach AddDiscoveryComment.
	 */
	private boolean isLogin;//是否登录
	/**
	 * An empty drawable with zero bounds, used to clear the left icon of the input while it holds
	 * text.
	 */
	private BitmapDrawable drawable;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = MediaCommentActivity.this;
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.media_comment_activity, null);
		setContentView(mRootView);
		initView();
	}
	
	/**
	 * 组件初始化
	 */
	private void initView() {
		// Zero bounds make setCompoundDrawables draw nothing in the icon slot.
		drawable = new BitmapDrawable();
		drawable.setBounds(0, 0, 0, 0);
		
		contentinfoid = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", -1);
		
		
		findViewById(R.id.media_close_imageview).setOnClickListener(this);
		mSendButton = (TextView) findViewById(R.id.media_news_detail_reply_ok);
		mSendButton.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.media_comment_comment_listview);
		//回复文本框
		mCustomEditText = (EditText) findViewById(R.id.media_news_detail_reply_text);
		// The watcher only fires on change, so the initial disabled state must be set here.
		mSendButton.setEnabled(false);
		mCustomEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String con = s.toString();
				// TextUtils.isEmpty checks only for length 0, so whitespace-only text still
				// enables the send button.
				if(TextUtils.isEmpty(con))
				{
					// This local shadows the field; the input icon gets real bounds from its
					// minimum size, so it shows.
					Drawable drawable = getResources().getDrawable(R.drawable.input_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					mCustomEditText.setCompoundDrawables(drawable, null, null, null); 
					mSendButton.setEnabled(false);
					mSendButton.setBackgroundResource(R.drawable.shape_border_gray);
					mSendButton.setTextColor(getResources().getColor(R.color.send_color));
					mCustomEditText.setHint(getResources().getString(R.string.say));
				}
				else
				{
					
					mCustomEditText.setCompoundDrawables(drawable, null, null, null); 
					mSendButton.setEnabled(true);
					mSendButton.setBackgroundResource(R.drawable.shape_solid_red);
					mSendButton.setTextColor(getResources().getColor(R.color.white));
					
				}
			
			}
		});

		//评论列表的适配器
		mMediaCommentAdapter = new MediaCommentAdapter(context);
		mListView.setAdapter(mMediaCommentAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position and id arguments are ignored: any tap on a row just focuses the
				// input and opens the keyboard.
				showEditWindow();
			}
		});
		
		Animation pushInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_up_in);
		pushOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_up_out);
		// 退出动画
		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Closing always runs through this animation, so finish happens only after the
				// slide-out ends.
				finish();
			}
		});
		// 进入动画
		pushInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If close was pressed while entry was still running, the exit starts here
				// instead; the flag is cleared again so a later press cannot restart it.
				isEndAnimationEnter = true;
				if (isOnClickBack) {
					isEndAnimationEnter = false;
					mRootView.startAnimation(pushOutAnimation);
				}
			}
		});
		mRootView.startAnimation(pushInAnimation);
		
		//获取评论列表
		getCommentList();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isOnClickBack = true;
			if (isEndAnimationEnter) {
				// Clearing the flag means repeated back presses during the exit do not restart the
				// animation.
				isEndAnimationEnter = false;
				mRootView.startAnimation(pushOutAnimation);
			}
			// Back is consumed, so it never reaches the default finish; other keys get the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_close_imageview:
			isOnClickBack = true;
			if (isEndAnimationEnter) {
				// Same handshake as the back key: without a finished entry, only isOnClickBack is
				// recorded and the enter listener starts the exit.
				isEndAnimationEnter = false;
				mRootView.startAnimation(pushOutAnimation);
			}
			break;
		case R.id.media_news_detail_reply_ok:
			//回复
			AddDiscoveryComment();
			break;
		}
	}
	
	/**
	 * 显示回复键盘的窗口
	 */
	private void showEditWindow() {
		mCustomEditText.requestFocus();
		SysUtils.showSoftInput(MediaCommentActivity.this, mCustomEditText);
	}
	
	/**
	 * 隐藏回复键盘的窗口
	 */
	private void hideEditWindow() {
		SysUtils.hideSoftInput(MediaCommentActivity.this, mCustomEditText);
	}
	
	
	
	
	/**
	 * 获取评论列表
	 */
	void getCommentList(){

		// Failure is ignored, so the list keeps whatever the adapter already holds.
		DiscoveryApis.GetDiscoveryCommentList(context, type, contentinfoid, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String r = arg0.result;
				LogUtils.i("", "msg GetDiscoveryCommentList  " + r);
				if(!TextUtils.isEmpty(r))
				{
					CommentListResponse listResponse = JSON.parseObject(r, CommentListResponse.class);
					// Only status 101 replaces the adapter data; any other status leaves the list
					// unchanged.
					if(listResponse.getStatus() == 101)
					{
						ArrayList<CommentListResponse.CommentList> commentLists;
						commentLists = listResponse.getListData();
						mMediaCommentAdapter.setDatas(commentLists);
					}

				}
			}
		});
		
		
	}
	
	/**
	 * 发回复
	 */
	void AddDiscoveryComment(){
		// When not signed in, the login screen opens; onResume rechecks the token after returning.
		if(!isLogin)
		{
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
		else
		{
			String comtent = mCustomEditText.getText().toString();
			
			if(TextUtils.isEmpty(comtent))
			{
				ToastUtil.showToastMessage(this, getString(R.string.say));
			}
			else
			{
				// Exactly 140 characters is accepted; for example, 141 shows the limit toast and
				// sends nothing.
				if(comtent.length() > 140)
				{
					ToastUtil.showToastMessage(this, getString(R.string.num_limit));
				}
				else
				{
					DiscoveryApis.AddDiscoveryComment(context, type, contentinfoid, comtent, StorageUtil.getToken(context), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String r = arg0.result;
							LogUtils.i("", "msg AddDiscoveryComment  " + r);
							if(!TextUtils.isEmpty(r))
							{
								BaseResponse baseResponse = JSON.parseObject(r, BaseResponse.class);
								if(baseResponse.getStatus() == 101)
								{
									hideEditWindow();
									ToastUtil.showToastMessage(context, getResources().getString(R.string.comment_scu_checking));
									// Clearing the text triggers the watcher, which disables send
									// and restores the icon; the list is not refetched here.
									mCustomEditText.setText("");
								}
								else
								{
									ToastUtil.showToastMessage(context, baseResponse.getResultdes());
								}

							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On failure the keyboard closes but the typed text is kept.
							hideEditWindow();
							ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
						}
					});
				}
				
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// An empty or missing token counts as signed out.
		if(TextUtils.isEmpty(StorageUtil.getToken(context)))
		{
			isLogin = false;
		}
		else
		{
			isLogin = true;
		}
	}
	
	
	
}
