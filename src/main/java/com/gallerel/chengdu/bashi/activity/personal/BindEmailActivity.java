/*
 * Lets the user bind or unbind an email address for the account passed in the launching intent
 * under "user". On creation it asks the server for the current address and state. The state field
 * then decides what the single button does: state 0 sends a verification mail, state 1 clears the
 * binding, and state 2 keeps the button disabled while the mail awaits confirmation. A text
 * watcher restyles the button as the address is edited, and successful server replies update the
 * state field and the button together.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/** 
 * @ClassName: BindEmailActivity 
 * @Description:  绑定邮箱
 */
public class BindEmailActivity extends BaseActivity implements
		View.OnClickListener {
	//绑定邮箱的按钮
	private TextView mBindButton;
	//编辑输入框
	private EditText mEditText;
	//初始化当前界面，用户的信息
	private UserBean mUserBean;
	/**
	 * Modal loading dialog that sendEmail shows before a bind or unbind request; that request's
	 * callbacks dismiss it.
	 */
	private ProgressLoadingDialog mDialogProgress;
	private Context context;
	//初始化当前用户的邮箱
	private String emailAddress;
	//初始化当前用户的邮箱状态。0、未绑定；1、已绑定；2、等待绑定；
	private int bindEmailState;

	/**
	 * The state query starts before the views are looked up. Its callback writes to mEditText and
	 * mBindButton, so it must not run before this method has assigned them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_layout);
		context = this;
		mDialogProgress = new ProgressLoadingDialog(this, getResources()
				.getString(R.string.commiting));
		// May be null when the extra is missing; searchEmailState then sends user id "0" and
		// bindEmail sends nothing.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user");
		searchEmailState();
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		mBindButton = (TextView) findViewById(R.id.bind_email_commit_btn);
		mBindButton.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.bind_email_edittext);
		TextView title = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		title.setText(getResources().getString(R.string.person_info_emailaccount));
		mEditText.addTextChangedListener(new TextWatcher() {
			
			// Runs on every edit, including the setText calls in searchEmailState. An empty field
			// only greys the button and leaves its enabled flag and label as they were. In the
			// waiting state, any text that differs from the pending address drops the state to 0
			// and relabels the button as a confirm button, so a click binds the new address. Once
			// the state is 0 the waiting branch is not reached again, so deleting and re-adding
			// the last letter of the pending address keeps the button enabled and does not restore
			// the wait label.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String st = s.toString();
				if(TextUtils.isEmpty(st)){
					mBindButton.setBackgroundResource(R.drawable.shape_border_gray);
					mBindButton.setTextColor(getResources().getColor(R.color.gray_border));
				}else{
					if(bindEmailState == 2){
						if(!emailAddress.equals(st)){
							mBindButton.setBackgroundResource(R.drawable.shape_solid_red);
							mBindButton.setText(getResources().getString(R.string.sure));
							mBindButton.setTextColor(getResources().getColor(R.color.white));
							mBindButton.setEnabled(true);
							bindEmailState = 0;
						}else{
							mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
							mBindButton.setText(getResources().getString(R.string.wait_auth));
							mBindButton.setTextColor(getResources().getColor(R.color.white));
							mBindButton.setEnabled(false);
							bindEmailState = 2;
						}
						
					}else{
						mBindButton.setEnabled(true);
						mBindButton.setBackgroundResource(R.drawable.shape_solid_red);
						mBindButton.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow and the hardware back key both return RESULT_OK, whether or not anything
		// changed.
		case R.id.personl_center_titleBar_backLayout:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bind_email_commit_btn://绑定邮箱
			sendEmail();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics agent as a pair, in onResume and
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Validates the trimmed input, then picks the request from bindEmailState: 0 binds and 1
	 * unbinds. In state 2 no branch matches, so a click does nothing and no dialog appears.
	 */
	private void sendEmail(){
		final String email = mEditText.getText().toString().trim();
		if(TextUtils.isEmpty(email)){
			ToastUtil.showToastMessage(context, "请填写邮箱地址");
		}else if(!SysUtils.isEmail(email)){
			ToastUtil.showToastMessage(context, "邮箱地址格式错误");
		}else if(bindEmailState == 0){
			showDialog();
			bindEmail(email);
		}else if(bindEmailState == 1){
			showDialog();
			unbindEmail(email);
		}
	}
	/**
	 * 绑定邮箱
	 * @Title: bindEmail 
	 * @return void
	 */
	private void bindEmail(final String email){
		// The user id comes from mUserBean, so without a user no request is sent.
		if(mUserBean!=null){
			String url = "http://n2.service.example/GoService/Sendmail";
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			// Every parameter, including the fixed version "1" and the current time, passes
			// through encodingParamsValue before posting.
			mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
			mHashMap.put("time",EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
			mHashMap.put("strToUser",EncodingHandlerUtil.encodingParamsValue(email));
			mHashMap.put("userid",EncodingHandlerUtil.encodingParamsValue(mUserBean.getUserID()));
			HttpUtil.postAddBodyParams(context, 
					url, mHashMap, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							// Status 101 means the mail was sent: the typed address becomes the
							// pending address and the button is locked in its waiting look. Any
							// other status shows the server's resultdes text. A non-200 response
							// shows nothing but still closes the dialog.
							if (result != null && result.statusCode==200) {
								try {
									JSONObject json = new JSONObject(result.result);
									if(json.getInt("status") == 101){
										emailAddress = email;
										bindEmailState = 2;
										mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
										mBindButton.setText(getResources().getString(R.string.wait_auth));
										mBindButton.setEnabled(false);
									}else if(json.getInt("status") == 704){
										ToastUtil.showToastMessage(context, json.getString("resultdes"));
									}else{
										ToastUtil.showToastMessage(context, json.getString("resultdes"));
									}
								} catch (Exception e) {
									// Unparseable JSON, or a missing status or resultdes key, ends
									// here with a generic failure toast.
									e.printStackTrace();
									ToastUtil.showToastMessage(context, "绑定失败，请稍后重试");
								}
							}
							disDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							disDialog();
							ToastUtil.showToastMessage(context, "网络异常，绑定失败");
						}
					});
		}
	}
	/**
	 * 解除邮箱
	 * @Title: unbindEmail 
	 * @return void
	 */
	private void unbindEmail(final String email){
		// Only the version, time and user id are sent. On status 101 the state returns to 0 and
		// the button becomes a red confirm button while the address stays in the field, so the
		// next click binds it again. Parse failures and network failures only close the dialog and
		// show no toast.
		String url = "http://n2.service.example/GoService/ClearEmail";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time",EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		mHashMap.put("userid",EncodingHandlerUtil.encodingParamsValue(mUserBean.getUserID()));
		HttpUtil.postAddBodyParams(context, 
				url, mHashMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result != null && result.statusCode==200) {
							try {
								JSONObject json = new JSONObject(result.result);
								if(json.getInt("status") == 101){
									bindEmailState = 0;
									mBindButton.setBackgroundResource(R.drawable.shape_solid_red);
									mBindButton.setTextColor(getResources().getColor(R.color.white));
									mBindButton.setText(getResources().getString(R.string.sure));
								}else{
									ToastUtil.showToastMessage(context, json.getString("resultdes"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						disDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						disDialog();
					}
				});
	}
	/**
	 * 获取用户当前已绑定的邮箱地址及其状态
	 * @Title: searchEmailState 
	 * @return void
	 */
	private void searchEmailState(){
		String url = "http://n2.service.example/GoService/GetBindEmailResult";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time",EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		// Sends user id "0" when there is no user or the user has no id.
		if(null!=mUserBean && mUserBean.getUserID()!=null){
			String id = mUserBean.getUserID();
			mHashMap.put("userid",EncodingHandlerUtil.encodingParamsValue(id));
		}else{
			mHashMap.put("userid",EncodingHandlerUtil.encodingParamsValue("0"));
		}
		HttpUtil.postAddBodyParams(context, 
				url, mHashMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null && responseInfo.statusCode==200) {
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								// On 101, both emailAddress and bindEmailState are read from the
								// reply before any setText call, because setText fires the text
								// watcher, which reads both fields.
								if(101 == json.getInt("status")){
									emailAddress = json.getString("emailAddress");
									bindEmailState = json.getInt("bindEmailState");
									json.getString("bindEmailStateDes");
									// State 1 shows the bound address with the cursor at its end.
									// The watcher has already turned the button red and enabled
									// it; this branch then changes the label to unbind. State 0
									// changes nothing, so the layout's default button stays.
									if(1 == bindEmailState){
										mEditText.setText(emailAddress);
										mEditText.setSelection(emailAddress.length());
										mBindButton.setBackgroundResource(R.drawable.shape_solid_red);
										mBindButton.setText(getResources().getString(R.string.unbind_email));
									}else if(2 == bindEmailState){
										mEditText.setText(emailAddress);
										mEditText.setSelection(emailAddress.length());
										// The watcher already applied the waiting look, because
										// the text equals emailAddress; these lines set the same
										// look again.
										mBindButton.setEnabled(false);
										mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
										mBindButton.setText(getResources().getString(R.string.wait_auth));
										mBindButton.setTextColor(getResources().getColor(R.color.white));
									}
								}else{
									ToastUtil.showToastMessage(context, json.getString("resultdes"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed query leaves bindEmailState at its default 0, so a click will
						// try to bind.
						ToastUtil.showToastMessage(context, "获取邮箱状态失败，请检查网络");
						
					}
				});
	}
	
	private void showDialog(){
		mDialogProgress.show();
	}

	private void disDialog(){
		mDialogProgress.dissmiss();
	}
	
}
