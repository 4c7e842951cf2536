/*
 * Lets the user bind or unbind an email address for the account passed in the "user" intent extra.
 * On creation it asks the server for the current binding and shows one of three states held in
 * bindEmailState. In state 0 (unbound) the button reads "sure" and binds; in state 1 (bound) it
 * reads "unbind"; in state 2 it is disabled with the wait_auth text. The commit button goes
 * through sendEmail, which validates the address and calls bindEmail or unbindEmail according to
 * the state, and each success callback updates the state and the button together. Leaving by
 * either back path always returns RESULT_OK.
 */
package com.raldavia.bashi.me.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.enity.UserBean;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private UserBean mUserBean;
	private EditText mEditText;
	private Button mBindButton;
	private BusProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_layout);
		context = this;
		mUserBean = (UserBean) getIntent().getSerializableExtra("user");
		searchEmailState();
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		mBindButton = (Button) findViewById(R.id.bind_email_commit_btn);
		mBindButton.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.bind_email_edittext);
		((TextView)findViewById(R.id.personl_center_titleBar_textview)).setText(getResources().getString(R.string.email));
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The watcher acts only while in state 2. Editing the text so it differs from
				// emailAddress re-enables the button and drops the state to 0, so the next commit
				// binds the new address. Text equal to emailAddress keeps the disabled look. Once
				// the state is 0, later edits are ignored here, so typing the old address back
				// leaves the button enabled.
				if(bindEmailState==2) {
					String email = s.toString();
					if(!emailAddress.equals(email)){
						mBindButton.setBackgroundResource(R.drawable.bz_btn_common_bg_selector);
						mBindButton.setText(getResources().getString(R.string.sure));
						mBindButton.setEnabled(true);
						bindEmailState = 0;
					} else {
						mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
						mBindButton.setText(getResources().getString(R.string.wait_auth));
						mBindButton.setEnabled(false);
						bindEmailState = 2;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The title-bar back and the hardware back key both set RESULT_OK before finishing, so the
		// caller gets the same result whichever way the user leaves.
		if(v.getId() == R.id.personl_center_titleBar_backLayout) {
			setResult(RESULT_OK);
			finish();
		} else if(v.getId() == R.id.bind_email_commit_btn) {
			sendEmail();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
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

	private void sendEmail() {
		// The address is trimmed before the checks, so surrounding spaces neither fail the format
		// check nor get sent. The checks run in order: empty, then format, then the state picks
		// the request. In state 2 nothing is sent.
		String email = mEditText.getText().toString().trim();
		if(TextUtils.isEmpty(email)) {
			ToastUtil.showToastMessage(context, "请填写邮箱地址");
		} else if(!SysUtils.isEmail(email)){
			ToastUtil.showToastMessage(context, "邮箱地址格式错误");
		} else if(bindEmailState == 0){//未绑定--》绑定
			bindEmail(email);
		} else if(bindEmailState == 1) {//绑定状态-->解除绑定关系
			unbindEmail(email);
		}
	}
	
	/**
	 * Posts the address, the user ID, the current time and a fixed version "1", each passed
	 * through EncodingHandlerUtil. Only HTTP 200 with JSON status 101 counts as success. On
	 * success emailAddress takes the new address and the state moves to 2 with the button
	 * disabled, which lets the text watcher compare later edits against that address. Any other
	 * status shows the server's resultdes text, and unparsable JSON shows a retry message. A null
	 * response or a non-200 code changes nothing.
	 */
	private void bindEmail(final String email) {
		String url = "http://n1.transit.example/GoService/Sendmail";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil
				.encodingParamsValue("1"));
		params.addQueryStringParameter("strToUser", EncodingHandlerUtil
				.encodingParamsValue(email));
		params.addQueryStringParameter("userid", EncodingHandlerUtil
				.encodingParamsValue(mUserBean.getUserID()));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(context, "网络异常，绑定失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (result != null) {
					if (result.statusCode == 200) {
						try {
							JSONObject json = new JSONObject(result.result);
							if (101 == json.getInt("status")) {
								emailAddress = email;
								bindEmailState = 2;
								mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
								mBindButton.setText(getResources().getString(R.string.wait_auth));
								mBindButton.setEnabled(false);
							} else {
								ToastUtil.showToastMessage(context,
										json.getString("resultdes"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToastMessage(context, "绑定失败，请稍后重试");
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sends the time, version and user ID. On status 101 the state returns to 0 and the button
	 * shows "sure" again, with its enabled flag left as it was. Network failures show nothing, and
	 * other statuses show resultdes.
	 */
	private void unbindEmail(final String email) {
		String url = "http://n1.transit.example/GoService/ClearEmail";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil
				.encodingParamsValue("1"));
		params.addQueryStringParameter("userid", EncodingHandlerUtil
				.encodingParamsValue(mUserBean.getUserID()));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (result != null) {
					if (result.statusCode == 200) {
						try {
							JSONObject json = new JSONObject(result.result);
							if (101 == json.getInt("status")) {
								bindEmailState = 0;
								mBindButton.setBackgroundResource(R.drawable.bz_btn_common_bg_selector);
								mBindButton.setText(getResources().getString(R.string.sure));
							} else {
								ToastUtil.showToastMessage(context,
										json.getString("resultdes"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * The state starts at 0 until the lookup returns, so a commit before then is treated as a
	 * bind. Whenever the state becomes 2, emailAddress is set in the same step, so the watcher's
	 * equals call never runs on a null address.
	 */
	private int bindEmailState;
	private String emailAddress;
	/**
	 * Asks the server for the binding state, sending user ID "0" when the user or its ID is
	 * missing. On status 101 it stores emailAddress and bindEmailState. In states 1 and 2 it then
	 * fills the field and moves the cursor to the end; state 0 keeps the layout's defaults.
	 */
	private void searchEmailState() {
		String url = "http://n1.transit.example/GoService/GetBindEmailResult";
		RequestParams params = new RequestParams("utf-8");
		if(mUserBean != null && mUserBean.getUserID() != null) {
			params.addQueryStringParameter("userid", EncodingHandlerUtil
					.encodingParamsValue(mUserBean.getUserID()));
		} else {
			params.addQueryStringParameter("userid", EncodingHandlerUtil
					.encodingParamsValue("0"));
		}
		
		params.addQueryStringParameter("time", EncodingHandlerUtil
				.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil
				.encodingParamsValue("1"));
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(context, "获取邮箱状态失败，请检查网络");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					if (responseInfo.statusCode == 200) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							if (101 == json.getInt("status")) {
								emailAddress = json.getString("emailAddress");
								bindEmailState = json.getInt("bindEmailState");
								
								json.getString("bindEmailStateDes");
								
								if(bindEmailState != 0) {
									if(bindEmailState == 1) {
										mEditText.setText(emailAddress);
										mEditText.setSelection(emailAddress.length());
										mBindButton.setBackgroundResource(R.drawable.bz_btn_common_bg_selector);
										mBindButton.setText(getResources().getString(R.string.unbind_email));
									} else if(bindEmailState == 2) {
										mEditText.setText(emailAddress);
										mEditText.setSelection(emailAddress.length());
										mBindButton.setEnabled(false);
										mBindButton.setBackgroundResource(R.drawable.shape_wait_auth_btn_dark);
										mBindButton.setText(getResources().getString(R.string.wait_auth));
									}
								}
							} else {
								ToastUtil.showToastMessage(context,
										json.getString("resultdes"));
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	private void showDialog() {
		// Opens a new dialog only when none exists or the last one is hidden, so repeated calls do
		// not stack dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		// Dismisses only a dialog that is showing, so calling it when none was opened has no
		// effect.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
}
