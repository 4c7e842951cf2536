/*
 * Settings hub of the personal center: each row opens its own screen, and a logout row appears
 * only while a user is known. At start, whether to show logout depends on the userBean extra;
 * after any result from a child screen, it depends on the stored token. The screen ends with
 * SETTINGS_RESULT_CODE from back(), where setUI tells the caller whether to refresh its user
 * display. After logout it ends with PERSON_INFO_RESULT_CODE instead.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心设置
 * 
 * 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private LinearLayout mExitLogin;
	public static int PERSON_INFO_REQUEST_CODE = 500;
	/**
	 * Callers compare resultCode against these: 501 is sent after logout and 502 from back().
	 */
	public static int PERSON_INFO_RESULT_CODE = 501;
	public static int SETTINGS_RESULT_CODE = 502;
	
	/**
	 * The user passed in by the caller. Null means no user came with the intent, and back() then
	 * looks the user up again in the database.
	 */
	private UserBean mUserBean;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.settings_layout);
		context = this;
		findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
		TextView mTextView = (TextView)findViewById(R.id.electron_header_right_imageview_titleTv);
		mTextView.setText(getResources().getString(R.string.settings));
		
		findViewById(R.id.account_safe_button).setOnClickListener(this);
		findViewById(R.id.refresh_settings_button).setOnClickListener(this);
		findViewById(R.id.audio_settings_button).setOnClickListener(this);
		findViewById(R.id.common_settings_button).setOnClickListener(this);
		findViewById(R.id.help_center_button).setOnClickListener(this);
		findViewById(R.id.suggestion_feedback_button).setOnClickListener(this);
		findViewById(R.id.about_bus_button).setOnClickListener(this);
		mExitLogin = (LinearLayout) findViewById(R.id.exit_login_layout);
		findViewById(R.id.exit_login_button).setOnClickListener(this);
		
		// At start the logout row follows whether a user was passed in, not the stored token;
		// onActivityResult switches to checking the token.
		mUserBean = (UserBean) getIntent().getSerializableExtra("userBean");
		if (mUserBean == null) {
			mExitLogin.setVisibility(View.GONE);
		} else {
			mExitLogin.setVisibility(View.VISIBLE);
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
		switch (v.getId()) {
		case R.id.electron_header_right_imageview_backLayout:
			back();
			break;
			/* 账号安全 */
		case R.id.account_safe_button:
			// With no stored token the user must log in first. The login screen is started for
			// result so that onActivityResult can show the logout row afterwards.
			if (TextUtils.isEmpty(StorageUtil.getToken(context))) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
			} else {
				Intent intent = new Intent(this,AccountSafeActivity.class);
				startActivity(intent);
			}
			
			break;
			/* 刷新设置 */
		case R.id.refresh_settings_button:
			Intent refreshSettings = new Intent(this,SettingRefreshActivity.class);
			startActivity(refreshSettings);
			break;
			/* 音频设置 */
		case R.id.audio_settings_button:
			Intent audioSet = new Intent(this,AudioSettingActivity.class);
			startActivity(audioSet);
			break;
			/* 通用设置 */
		case R.id.common_settings_button:
			Intent commenIntent = new Intent(context,CommonSettingsActivity.class);
			startActivity(commenIntent);
			break;
			/* 帮助中心 */
		case R.id.help_center_button:
			Intent helpCenter = new Intent(context,HelpCenterActivity.class);
			startActivity(helpCenter);
			break;
			/* 意见反馈 */
		case R.id.suggestion_feedback_button:
			Intent suggestionFeedback = new Intent(context,SuggestionFeedbackActvity.class);
			startActivity(suggestionFeedback);
			break;
			/* 关于公交 */
		case R.id.about_bus_button:
			Intent aboutBus = new Intent(context,AboutBusActivity.class);
			startActivity(aboutBus);
			break;	
		case R.id.exit_login_button:
			// Logout clears the token to an empty string, which the token checks here treat as
			// logged out. It also deletes all stored users before returning 501 with an empty
			// intent.
			StorageUtil.saveToken(context, "");
			DbManager.getInstance(context).deleteUserAll();
			Intent mIntent = new Intent();
			setResult(PERSON_INFO_RESULT_CODE, mIntent);
			finish();
			break;
		}
	}

	void back() {
		Intent mIntent = new Intent();
		// If no user was passed in, the database is checked again, so a login made from this
		// screen reaches the caller as setUI true plus the userBean. When a user was passed in, or
		// none is found, setUI is false.
		if (mUserBean == null) {
			mUserBean = DbManager.getInstance(context).queryUser();
			if (mUserBean != null) {
				mIntent.putExtra("setUI", true);
				mIntent.putExtra("userBean", mUserBean);
			} else {
				mIntent.putExtra("setUI", false);
			}
		} else {
			mIntent.putExtra("setUI", false);
		}
		setResult(SETTINGS_RESULT_CODE, mIntent);
		finish();
	}
	
	/**
	 * The back key goes through back() so the caller always gets SETTINGS_RESULT_CODE. Other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after any screen started for result from here, which is the login screen. A
		// non-empty token shows the logout row; an empty one hides it.
		if (!TextUtils.isEmpty(StorageUtil.getToken(context))) {
			mExitLogin.setVisibility(View.VISIBLE);
		} else {
			mExitLogin.setVisibility(View.GONE);
		}
	}
	
}
