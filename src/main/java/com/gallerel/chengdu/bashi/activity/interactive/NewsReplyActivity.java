/*
 * Shows the comment list for one interactive topic passed in the launching Intent, and lets the
 * user post a new comment or a reply to an existing one. onCreate reads the topic, wires the
 * views, then fetches the list from the server into a ReplyListAdapter. Tapping a row or calling
 * replyBtnOnclick sets mParentId and pre-fills an "@ name " prefix. The send button is enabled
 * only while the box has text, and it posts with action type 1 when mParentId is 0 and 2
 * otherwise. Leaving by the title back button or the Back key returns the adapter's total to the
 * caller.
 */
package com.gallerel.chengdu.bashi.activity.interactive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.adapter.interactive.ReplyListAdapter;
import com.gallerel.chengdu.bashi.bean.NewsReplyResponse;
import com.gallerel.chengdu.bashi.bean.PariseResponse;
import com.gallerel.chengdu.bashi.bean.Reply;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.LoginUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *评论的列表
 *
 */
public class NewsReplyActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	/**评论列表*/
	private ListView mReplyLv;
	/** 评论的输入框 */
	private EditText mReplyText;
	/**
	 * Empty drawable with zero bounds. It is set as the left compound drawable while the input has
	 * text, so the hint icon disappears and takes no space.
	 */
	private BitmapDrawable drawable;
	/** 加载windows */
	private ProgressLoadingDialog mDialogProgress;
	
	/**
	 * Request code that lanuch passes to startActivityForResult.
	 */
	public static int REPLY_REQUEST_CODE = 101;
	/**
	 * Result code that exit sets together with the "praise_count" extra.
	 */
	public static int REPLY_RUSELT_CODE  = 102;
	
	/**
	 * ID of the reply being answered, where 0 means a top-level comment. Row taps and
	 * replyBtnOnclick set it, and it is reset to 0 whenever the input becomes empty.
	 */
	private int mParentId;
	
	private  ReplyListAdapter mAdapter;
	
	/**
	 * Topic read from the "interactive" extra; its content ID keys both the list request and new
	 * comments.
	 */
	private RidingLookListResponse.InteractiveBean mTopic;
	
	private TextView mSendButton;
	
	/**
	 * 启动这个page
	 * @param context
	 * @param topic
	 */
	public static void lanuch(Activity context,RidingLookListResponse.InteractiveBean topic){
		// The topic travels as a Serializable extra under "interactive", which initIntent reads
		// back.
		Intent intent = new Intent(context,NewsReplyActivity.class);
		intent.putExtra("interactive", topic);
		context.startActivityForResult(intent, REPLY_REQUEST_CODE);
	}
	
	public void replyBtnOnclick(Reply reply) {
		mParentId = reply.getInteractiveReplyID();
		// Prefixes the box with the nickname, so "Tom" gives "@ Tom ". Because the text is not
		// empty, the watcher enables send and leaves the mParentId just set untouched.
		mReplyText.setText(String.format("@ %s ", getReplyUserName(reply) ));
		showEditWindow();
	}

	/**
	 * 获取回复的昵称
	 */
	private String getReplyUserName(Reply reply) {
		String name = reply.getNicKName();
		// A null, empty or whitespace-only nickname falls back to the default user name string.
		if(name == null || name.trim().length()==0){
			name = getString(R.string.user_defaut_name);
		}
		return name;
	}
	
	private void showEditWindow() {
		mReplyText.requestFocus();
		SysUtils.showSoftInput(this, mReplyText);
	}

	private void hideEditWindow() {
		SysUtils.hideSoftInput(this, mReplyText);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_layout);
		mDialogProgress = new ProgressLoadingDialog(this,getResources().getString(R.string.loading));
		// Order matters: initView reads mTopic, and getDatas uses both mTopic and the adapter that
		// initView creates.
		initIntent();
		initView();
		getDatas();
	}
	
	private void initIntent(){
		mTopic = (RidingLookListResponse.InteractiveBean) getIntent().getSerializableExtra("interactive");
	}
	
	private void initView(){
		drawable=new BitmapDrawable();
		drawable.setBounds(0,0,0,0);
		mReplyLv = (ListView)findViewById(R.id.news_detail_webView);
		mReplyText = (EditText)findViewById(R.id.news_detail_reply_text);
		/** 评论的title */
		TextView titleText = (TextView)findViewById(R.id.news_detail_title_text);
		// A title that is empty or the literal text "null" is shown blank.
		if (!StringUtils.isEmpty(mTopic.getTitle())) {
			if (mTopic.getTitle().equals("null")) {
				titleText.setText("");
			}else{
				titleText.setText(mTopic.getTitle());
			}
		}else{
			titleText.setText("");
		}
		
		findViewById(R.id.news_detail_title_back).setOnClickListener(this);
		mSendButton = (TextView)findViewById(R.id.news_detail_reply_ok);
		mSendButton.setOnClickListener(this);
		
		mAdapter = new ReplyListAdapter(this);
		mReplyLv.setAdapter(mAdapter);
		mReplyLv.setDivider(null);
		mReplyLv.setOnItemClickListener(this);
		// Starts disabled because the box starts empty; from here on the watcher below toggles it.
		mSendButton.setEnabled(false);
		
		mReplyText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String con = s.toString();
				// Empty input restores the icon, greys out and disables send, and drops any
				// pending reply target, so the next post is a top-level comment.
				if(TextUtils.isEmpty(con)){
					//设置带图标的输入框
					Drawable drawable = getResources().getDrawable(R.drawable.input_icon);
					// setCompoundDrawables draws nothing unless bounds are set, so the bounds are
					// taken from the icon's minimum size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					//设置到输入框。
					mReplyText.setCompoundDrawables(drawable, null, null, null);
					mSendButton.setEnabled(false);
					mSendButton.setBackgroundResource(R.drawable.shape_border_gray);
					mSendButton.setTextColor(getResources().getColor(R.color.send_color));
					mParentId = 0;
					mReplyText.setHint(getResources().getString(R.string.say));
				}else{
					//去掉输入框的图标
					mReplyText.setCompoundDrawables(drawable, null, null, null);
					mSendButton.setEnabled(true);
					mSendButton.setBackgroundResource(R.drawable.shape_solid_red);
					mSendButton.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
	}
	
	
	/**
	 * 获取回复列表
	 */
	private void getDatas() {
		// Both callbacks dismiss this dialog before checking anything else.
		showDialog(getResources().getString(R.string.loading));
		String url = "http://n2.service.example/BashiGoService/GetContentInfoReplayList";
		HashMap<String,String> mHashMap = new HashMap<String,String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		// Each parameter is passed through EncodingHandlerUtil before being sent as a POST body
		// parameter.
		mHashMap.put("contentinfoid",EncodingHandlerUtil.encodingParamsValue(mTopic.getContentID()+""));
		
		HttpUtil.postAddBodyParams(this, url, mHashMap, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				// A null or non-200 response only closes the dialog, with no message.
				if(responseInfo != null && responseInfo.statusCode == 200){
					NewsReplyResponse mResponse = JSON.parseObject(responseInfo.result,NewsReplyResponse.class);
					// Rows are added before the status is checked, so a non-101 status still shows
					// whatever list data came back.
					mAdapter.addList(mResponse.getListData());
					mAdapter.notifyDataSetChanged();
					// Status 101 hides the keyboard; any other status is toasted with the server's
					// description and code.
					if(mResponse.getStatus() == 101){
						hideEditWindow();
					}else{
						//显示toast，这里显示错误信息
						ToastUtil.showToastMessage(NewsReplyActivity.this, mResponse.getResultdes()
								+ "  结果码为："+mResponse.getStatus());
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				disDialog();
				//显示toast，这里显示错误信息
				ToastUtil.showToastMessage(NewsReplyActivity.this, getResources().getString(R.string.no_net));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.news_detail_title_back){ //退出
			exit();
		}else if( v.getId() == R.id.news_detail_reply_ok){ //评论
			sendReply();
		}
	}
	
	/**
	 * 发表评论
	 */
	private void sendReply() {
		
		String content = mReplyText.getText().toString();
		// Empty text toasts the "say" hint, and more than 140 characters toasts the limit message;
		// nothing is sent in either case.
		if(content == null || content.length() == 0 ) {
			ToastUtil.showToastMessage(this, getString(R.string.say));
		}else if(content.length() > 140){
			ToastUtil.showToastMessage(this, getString(R.string.num_limit));
		}else {
			// Without a login the login screen opens and the typed text stays, so the user can
			// press send again after returning.
			boolean isLogin = LoginUtils.isLogin(this);
			if(!isLogin){
				startActivity(new Intent(this,LoginActivity.class));
				return;
			}
			showDialog(getString(R.string.commenting));
			// An mParentId of 0 posts a comment (action type 1); any other value posts a reply to
			// that ID (action type 2).
			if(mParentId == 0 ) {
				sendReplyRequest(this,mTopic.getContentID(), content, 1,mParentId);
				
			}else{
				sendReplyRequest(this,mTopic.getContentID(), content, 2,mParentId);
			}
			
		}
	}
	
	/**
	 * 发表新闻评论的接口
	 * @param context 页面
	 * @param contentinfoid 话题数据库ID
	 * @param content 评论内容
	 * @param actionType 评论类型,1.评论 2.回复；回复时，必填parentID；
	 * @param parentID 回复时，必填此字段
	 */
	public void sendReplyRequest(Context context, int contentinfoid, String content,
			int actionType,int parentID) {
		String url = "https://n2.service.example/BashiGoService/AddContentInfoComment";
		HashMap<String,String> mHashMap = new HashMap<String,String>();
		mHashMap.put("contentinfoid",EncodingHandlerUtil.encodingParamsValue(contentinfoid+""));
		mHashMap.put("content", EncodingHandlerUtil.encodingParamsValue(content));
		mHashMap.put("actionType", EncodingHandlerUtil.encodingParamsValue(actionType+""));
		mHashMap.put("parentID", EncodingHandlerUtil.encodingParamsValue(parentID+""));
		// The stored token is sent as the userID parameter.
		mHashMap.put("userID",EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(context)));
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		HttpUtil.postAddBodyParams(context, url, mHashMap, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disDialog();
				if(responseInfo != null && responseInfo.statusCode == 200){
					PariseResponse mRe = JSON.parseObject(responseInfo.result, PariseResponse.class);
					// Status 101 shows the "submitted, being checked" message; any other parsed
					// status is toasted with its description and code.
					if(mRe != null && mRe.getStatus() == 101){
						ToastUtil.showToastMessage(NewsReplyActivity.this, getResources().getString(R.string.comment_scu_checking));
					}else if(mRe != null){
						ToastUtil.showToastMessage(NewsReplyActivity.this, mRe.getResultdes()
								+ "  结果码为："+mRe.getStatus());
					}
				}
				// Clearing the box fires afterTextChanged, which resets mParentId to 0 and
				// disables send whatever the result was.
				mReplyText.setText("");
				hideEditWindow();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				disDialog();
				// Same reset as on success; the HTTP layer's message is shown as is.
				mReplyText.setText("");
				hideEditWindow();
				//显示toast，这里显示错误信息
				ToastUtil.showToastMessage(NewsReplyActivity.this, msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the adapter's count are ignored.
		if( position < mAdapter.getCount() ){
			Reply reply = (Reply) mAdapter.getItem(position);
			mParentId = reply.getInteractiveReplyID();
			mReplyText.setText(String.format("@ %s ",getReplyUserName(reply)));
			// Puts the cursor after the "@ name " prefix so typing continues from there.
			mReplyText.setSelection(mReplyText.getText().toString().length());
			showEditWindow();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back sets the result and finishes first; after that the super call still runs with
			// the same key event.
			exit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出。
	 */
	private void exit(){
		Intent intent = new Intent();
		// The adapter's total goes back to the caller under "praise_count".
		intent.putExtra("praise_count", mAdapter.getTotal());
		setResult(REPLY_RUSELT_CODE, intent);
		finish();
	}
	
	private void showDialog(String message){
		mDialogProgress.show(message);
	}
	
	private void disDialog(){
		mDialogProgress.dissmiss();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
