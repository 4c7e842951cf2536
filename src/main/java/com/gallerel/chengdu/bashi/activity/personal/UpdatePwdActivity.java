/*
 * Sets a new password for the phone number passed in as "telphone", using two inputs that must
 * match. Both text watchers feed changeButtonStyle, which keeps the confirm button enabled only
 * while the two entries are equal and at least 6 characters long. Because of that, onClick sends
 * the confirm field alone. A status-101 reply finishes with RESULT_COLD_UPDATA_PWD, while other
 * replies and failures show a toast and keep the screen open.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码
 */

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText pwdEditText,confirmPwdEditText;
	private Button ConfirmBtn;
	/**
	 * Phone number from the intent; it is sent with the new password to select the account.
	 */
	private String telphone;
	private Context context;
	
	/**
	 * Only the result code is used in this class, where it is passed to setResult after a
	 * successful change.
	 */
	public static int REQUEST_COLD_UPDATA_PWD = 1;//请求码
	public static int RESULT_COLD_UPDATA_PWD = 2;//返回码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.set_new_pwd_main);
		telphone = getIntent().getStringExtra("telphone");
		initView();
	}
	
	private void initView(){
		findViewById(R.id.update_pwd_title_cancle).setOnClickListener(this);
		ConfirmBtn=(Button)findViewById(R.id.update_pwd_button);
		ConfirmBtn.setOnClickListener(this);
		pwdEditText=(EditText)findViewById(R.id.update_pwd_input_pwd_edittext);
		confirmPwdEditText=(EditText)findViewById(R.id.update_pwd_confirm_pwd_edittext);
		// Each watcher reads the other field's current text, so editing either box re-evaluates
		// the pair.
		pwdEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				String confirmPwd = confirmPwdEditText.getText().toString();
				changeButtonStyle(pwd,confirmPwd);
			}
		});
		
		confirmPwdEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String pwd = pwdEditText.getText().toString();
				String confirmPwd = s.toString();
				changeButtonStyle(pwd,confirmPwd);
			}
		});
		
	}
	
	protected void changeButtonStyle(String pwd, String confirmPwd) {
		// For example, "abc123" in both boxes enables the button, while "abc12" in both, or
		// "abc123" against "abc124", disables it.
		if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(confirmPwd) &&
				pwd.length() >= 6 && confirmPwd.length() >= 6 && pwd.equals(confirmPwd)){
			ConfirmBtn.setBackgroundResource(R.drawable.shape_solid_red);
			ConfirmBtn.setTextColor(getResources().getColor(R.color.white));
			ConfirmBtn.setEnabled(true);
		}else {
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
	public void onClick(View v) {
		if(v.getId() == R.id.update_pwd_title_cancle){
			finish();
		}else if(v.getId() == R.id.update_pwd_button){
			// Only the confirm text is sent, because changeButtonStyle enables the button only
			// while it equals the first entry.
			String pwd = confirmPwdEditText.getText().toString();
			PersonalApis.UpdPwdForResetPwd(context,telphone,pwd,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					BaseResponse response = null;
					// A body that fastjson cannot parse is treated like a null result and reported
					// with the no-network message.
					try {
						response = JSON.parseObject(result,BaseResponse.class);
					} catch (RuntimeException e) {
						response = null;
					}
					if(response == null){
						showToast(getResources().getString(R.string.no_net));
						return;
					}
					// Status 101 means success; the result code RESULT_COLD_UPDATA_PWD (2) is set
					// before the activity closes.
					if(response.getStatus() == 101){
						showToast("修改成功");
						setResult(RESULT_COLD_UPDATA_PWD);
						finish();
					}else{
						showToast(response.getResultdes());
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					showToast(getResources().getString(R.string.no_net));
				}
			});
		}
		
	}
}
