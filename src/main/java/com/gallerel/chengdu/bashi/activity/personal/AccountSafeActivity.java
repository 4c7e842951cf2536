/*
 * Shows and refreshes the stored user's account details: user name, email, masked phone and bus
 * card number. onCreate reads the user from DbManager and fills the fields. The email, phone and
 * card buttons open editor screens with startActivityForResult, and a RESULT_OK return makes
 * onActivityResult call getUserInfo. That request fetches the user from the server, redraws
 * through setUI and replaces the stored user rows with the new one, keeping mUserBean and the
 * database in step.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.FindPwdActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountSafeActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private TextView mEmailTextView;

	private TextView mTelephoneTextView;

	private TextView mIccardTextView;

	/**
	 * User on screen: read from the database in onCreate, null when no user is stored, and
	 * replaced after each successful getUserInfo.
	 */
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_safe_layout);
		context = this;

		findViewById(R.id.electron_header_right_imageview_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout)
				.setVisibility(View.INVISIBLE);

		TextView titleTextView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		titleTextView.setText(getResources()
				.getString(R.string.account_safe));

		mUserBean = DbManager.getInstance(context).queryUser();

		TextView usernameTextView = (TextView) findViewById(R.id.account_safe_username_textview);
		if (mUserBean != null) {
			usernameTextView.setText(mUserBean.getUserName());
		}
		findViewById(R.id.account_safe_email_button).setOnClickListener(this);
		findViewById(R.id.account_safe_pwd_button).setOnClickListener(this);
		findViewById(R.id.account_safe_telephone_button).setOnClickListener(
				this);
		findViewById(R.id.account_safe_iccard_button).setOnClickListener(this);

		mEmailTextView = (TextView) findViewById(R.id.account_safe_email_value);
		// All three value fields start out showing the nickname; setUI overwrites them only when a
		// stored user exists.
		mEmailTextView.setText(StorageUtil.getNickName(context));

		mTelephoneTextView = (TextView) findViewById(R.id.account_safe_telephone_value);
		mTelephoneTextView.setText(StorageUtil.getNickName(context));

		mIccardTextView = (TextView) findViewById(R.id.account_safe_iccard_value);
		mIccardTextView.setText(StorageUtil.getNickName(context));
		if (mUserBean != null) {
			setUI(mUserBean);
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
		case R.id.account_safe_email_button:
			Intent intent = new Intent(context, BindEmailActivity.class);
			intent.putExtra("user", mUserBean);
			// Request codes 3, 4 and 14 must match the cases in onActivityResult, or a finished
			// edit will not refresh the data.
			startActivityForResult(intent, 3);
			break;
		case R.id.account_safe_telephone_button:
			Intent phoneInt = new Intent(context, BindPhoneActivity.class);
			startActivityForResult(phoneInt, 4);
			break;
		case R.id.account_safe_pwd_button:
			Intent pwdInt = new Intent(context, FindPwdActivity.class);
			startActivity(pwdInt);
			break;
		case R.id.account_safe_iccard_button:
			Intent iccardInt = new Intent(context,UpdatePageActivity.class);
			// The card editor receives the request code and the current user as extras, in
			// addition to the request code passed to startActivityForResult.
			iccardInt.putExtra("requestCode", 14);
			iccardInt.putExtra("user", mUserBean);
			startActivityForResult(iccardInt, 14);
			break;
		case R.id.electron_header_right_imageview_backLayout:
			finish();
			break;
		}
	}

	/**
	 * Helper that puts the user and the request code into the intent as extras and also uses the
	 * code as the result request code, as the card button does inline.
	 */
	private void startActivity(Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("user", mUserBean);
		intent.putExtra("requestCode", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of an editor, leaves the displayed
		// data as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
			case 4:
			case 14:
				getUserInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 隐藏手机号
	 * 
	 * @param phoneStr
	 *            电话号码
	 * @return 隐藏了中间部分的电话号
	 */
	private String hidePhone(String phoneStr) {
		// Keeps the first three characters and those at index 7 to 10, putting four asterisks
		// between them, so a non-empty input needs at least 11 characters. For example
		// "abcdefghijk" becomes "abc****hijk"; null or empty input gives an empty string.
		String s = "";
		if (TextUtils.isEmpty(phoneStr)) {
			s = "";
		} else {
			String phoneHeadString = phoneStr.substring(0, 3);
			String phoneEndString = phoneStr.substring(7, 11);
			s = phoneHeadString + "****" + phoneEndString;
		}
		return s;
	}

	void setUI(UserBean b) {
		mEmailTextView.setText(b.getEmail());
		mTelephoneTextView.setText(hidePhone(b.getTel()));
		mIccardTextView.setText(b.getBusCardNo());
	}

	private void getUserInfo() {
		String url = "http://n2.transit-api.example/BashiGoService/GetUserInfoByUserID";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		// Each parameter value is passed through EncodingHandlerUtil.encodingParamsValue before
		// posting, and the user id sent is the stored token.
		mHashMap.put("v",
				EncodingHandlerUtil
						.encodingParamsValue("1"));
		mHashMap.put("time",
				EncodingHandlerUtil.encodingParamsValue(SystemUtil
						.getCurTime()));
		mHashMap.put("userid",
				EncodingHandlerUtil.encodingParamsValue(StorageUtil
						.getToken(this)));
		HttpUtil.postAddBodyParams(context,
				url, mHashMap,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.showToastMessage(context,
								getResources().getString(R.string.no_net));
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result != null
								&& result.statusCode == 200) {
							try {
								JSONObject json = new JSONObject(result.result);
								// getInt throws when status is missing, and that ends in the catch
								// below without any message.
								if (json.getInt("status") == 101) {
									mUserBean = JSON
											.parseObject(
													json.optString("userInfo"),
													UserBean.class);
									if (mUserBean != null) {
										setUI(mUserBean);
										DbManager dbManager = DbManager
												.getInstance(context);
										// Deleting every user row before inserting leaves the
										// table holding only this fetched user.
										dbManager.deleteUserAll();
										dbManager.insertUser(mUserBean);
									}
								} else {
									ToastUtil.showToastMessage(context,
											json.optString("resultdes"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

}
