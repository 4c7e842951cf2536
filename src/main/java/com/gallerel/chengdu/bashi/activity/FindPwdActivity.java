/*
 * First step of password recovery. The user enters an 11-digit phone number, requests a
 * verification code, and submits it. The "send code" link and the confirm button are enabled by
 * text watchers on both fields. codeLocked blocks further code requests while a request is in
 * flight or the 60-second countdown runs. A status of 101 from the server counts as success. A
 * checked code opens UpdatePwdActivity, and this screen finishes when that activity returns its
 * result code.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.UpdatePwdActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description 找回密码界面
 * @File FindPwdActivity.java
 * 
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText telEditText, codeEditText;
	private Button ConfirmBtn;
	private TextView sendCodeTV;
	private CountDownTimer countDownTimer;
	/**
	 * True from the moment a code is requested until the request fails, the server rejects it, or
	 * the countdown ends. While true, the send link stays disabled.
	 */
	private boolean codeLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.find_pwd_layout);
		initView();
	}

	/**
	 * @description 初始化界面数据
	 */
	private void initView() {
		new ProgressLoadingDialog(this ,
				getResources().getString(R.string.loading)) ;
		
		findViewById(R.id.find_pwd_title_cancle).setOnClickListener(this);
		sendCodeTV = (TextView) findViewById(R.id.find_pwd_send_identifing_code_tv);
		sendCodeTV.setOnClickListener(this);
		ConfirmBtn = (Button) findViewById(R.id.find_pwd_button);
		ConfirmBtn.setOnClickListener(this);
		telEditText = (EditText) findViewById(R.id.find_pwd_telephone_edittext);
		codeEditText = (EditText) findViewById(R.id.find_pwd_identify_edittext);
		// 电话号码输入框
		telEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String tel = arg0.toString();
				String code = codeEditText.getText().toString();
				
				changeButtonStyle(tel, code);
				
				// The send link is enabled only for exactly 11 characters and no active lock.
				if (!TextUtils.isEmpty(tel) && tel.length() == 11 && !codeLocked) {
					sendCodeTV.setTextColor(getResources().getColor(R.color.text_station_dis));
					sendCodeTV.setEnabled(true);
				} else {
					sendCodeTV.setTextColor(getResources().getColor(R.color.b2b2b2));
					sendCodeTV.setEnabled(false);
				}
			}
		});
		// 验证码输入框
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = arg0.toString();
				String tel = telEditText.getText().toString();
				
				changeButtonStyle(tel, code);
			}
		});
		
		// Pre-fills the stored user's phone number. setText fires the watcher above, so the send
		// link and button states are set from it. The cursor is then moved to the end.
		UserBean  mUserBean =  DbManager.getInstance(this).queryUser();
		String tel ="";
		if ( mUserBean!=null && !TextUtils.isEmpty(mUserBean.getTel()) ) {
			tel = mUserBean.getTel() ;
		}
		telEditText.setText(tel);
		telEditText.setSelection(tel.length());
	}

	/**
	 * @description 确认按钮的状态改变
	 * @param tel
	 * @param code
	 */
	protected void changeButtonStyle(String tel, String code) {
		// The confirm button needs a non-empty code and an 11-character phone number. Otherwise it
		// is greyed and disabled.
		if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(code)
				&& tel.length() == 11) {
			ConfirmBtn.setBackgroundResource(R.drawable.shape_solid_red);
			ConfirmBtn.setTextColor(getResources().getColor(R.color.white));
			ConfirmBtn.setEnabled(true);
		} else {
			ConfirmBtn.setBackgroundResource(R.drawable.shape_border_light_red);
			ConfirmBtn.setTextColor(getResources().getColor(R.color.light_white));
			ConfirmBtn.setEnabled(false);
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

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so its callbacks do not touch this screen's views after it
		// is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.find_pwd_title_cancle) { //返回键
			finish() ;
		} else if ( v.getId() == R.id.find_pwd_send_identifing_code_tv) { //发送验证码
			sendCode();
		} else if ( v.getId() == R.id.find_pwd_button) { //下一步
			confirm();
		} 
	}

	/**
	 * @description 给用户发送验证码
	 */
	private void sendCode() {
		// Ignores repeated taps while a request or countdown holds the lock.
		if (codeLocked) {
			return;
		}
		codeLocked = true;
		String tel = telEditText.getText().toString();
		PersonalApis.sendIdentifingCodeForResetPwd(context, tel,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						BaseResponse bs = JSON.parseObject(result,BaseResponse.class);
						if (bs.getStatus() == 101) {
							// Counts down 60 seconds in one-second ticks. For example, 42500 ms
							// left shows "42秒后重新获取". When it finishes, the lock is released and
							// the link state is recomputed from the current phone number.
							countDownTimer = new CountDownTimer(60000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									sendCodeTV.setText(""+ millisUntilFinished / 1000+ "秒后重新获取");
									sendCodeTV.setEnabled(false);
								}

								@Override
								public void onFinish() {
									sendCodeTV.setText(getResources().getString(R.string.register_send_identifing_code));
									codeLocked = false;
									refreshSendCode();
								}
							}.start();
						} else {
							// On a rejected request or a network failure the lock is released at
							// once, so the user can retry without waiting.
							codeLocked = false;
							refreshSendCode();
							showToast(bs.getResultdes());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						codeLocked = false;
						refreshSendCode();
						showToast(getResources().getString(R.string.no_net));
					}

				});
	}
	
	private void refreshSendCode() {
		// Same rule as the phone watcher: unlocked and exactly 11 characters.
		boolean valid = !codeLocked && telEditText.getText().toString().length() == 11;
		sendCodeTV.setTextColor(getResources().getColor(valid ? R.color.text_station_dis : R.color.b2b2b2));
		sendCodeTV.setEnabled(valid);
	}

	/**
	 * @description 校验验证码
	 */
	private void confirm() {
		// final so the success callback can pass the number on to UpdatePwdActivity.
		final String tel = telEditText.getText().toString() ;
		String code = codeEditText.getText().toString() ; 
		PersonalApis.CheckIdentifingCodeForResetPwd(context, tel,code,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result ;
						BaseResponse bs = JSON.parseObject(result,BaseResponse.class);
						if (bs.getStatus() == 101) { //成功
							Intent intent = new Intent(context ,UpdatePwdActivity.class) ;
							intent.putExtra("telphone", tel) ;
							startActivityForResult(intent, UpdatePwdActivity.REQUEST_COLD_UPDATA_PWD) ;
						}else { //错误
							showToast(bs.getResultdes());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(getResources().getString(R.string.no_net));
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when UpdatePwdActivity reports its own result code. Any other outcome
		// keeps this screen open.
		if ( requestCode==UpdatePwdActivity.REQUEST_COLD_UPDATA_PWD && resultCode ==UpdatePwdActivity.RESULT_COLD_UPDATA_PWD ) {
			finish() ;
		}
	}
	
}
