/*
 * Signs a user in, either with a typed user name and password or through OAuth on the QQ, WEIXIN
 * or SINA platforms via the Umeng UMShareAPI, and posts the credentials to the backend. Button
 * clicks lead to login() or to one of the platform methods, and each platform method ends in
 * otherLogin(). Both request paths share the same success steps: register the push client ID,
 * replace the stored user, save the token, set a result chosen by the request code from the
 * starting intent, and finish. The fields holding third-party identity and the isCancleOauth flag
 * carry state between nested auth callbacks and onActivityResult.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.OtherLoginResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key of the int extra that initData() reads into requestCode. Each REQUEST constant is paired
	 * with the RESULT constant that a successful login returns.
	 */
	public static String REQUEST_KEY = "requestCode";
	public static int REQUEST_CODE_LOGIN_ELECTRON = 30;
	public static int RESULE_CODE_LOGIN_ELECTRON = 31;
	public static int OTHER_LOGIN_REQUEST_CODE = 3000;
	public static int OTHER_LOGIN_RESULT_CODE = 3001;

	private EditText mUserNameEditText;
	private EditText mPwdEditText;
	private Button mCommitButton;
	private ProgressLoadingDialog mDialogProgress;
	/**
	 * A TextView that works as the cancel control; clicking it finishes the screen without setting
	 * a result.
	 */
	private TextView backLayout;

	private Context context;
	/**
	 * Stays 0 unless the starting intent carries REQUEST_KEY. Only 3000 or 30 make a successful
	 * login call setResult; any other value finishes with Android's default cancelled result.
	 */
	private int requestCode = 0;
	// 第三方登录有用数据
	UMShareAPI mShareAPI;

	/**
	 * Shared between the auth step and the profile step of a platform login. The outer callback
	 * fills some of these fields and the nested callback reads them before calling otherLogin().
	 */
	private String otherID;
	private String userToken;
	private String nickName;
	private String avatarImg;
	/**
	 * When true, onActivityResult does not show the progress dialog. It is set after a cancel, an
	 * error, a missing profile or a return from registration, and cleared once profile data
	 * arrives.
	 */
	private boolean isCancleOauth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		// The share API must exist before any click can start OAuth and before onActivityResult
		// forwards results to it.
		mShareAPI = UMShareAPI.get(this);
		initViews();
		initData();

	}

	private void initViews() {
		context = this;
		// One dialog instance is shared by every request; showDialog and disDialog only toggle it.
		mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.logining));

		backLayout = (TextView) findViewById(R.id.login_title_cancle);
		backLayout.setOnClickListener(this);
		mUserNameEditText = (EditText) findViewById(R.id.login_username_edittext);
		mPwdEditText = (EditText) findViewById(R.id.login_pwd_edittext);
		findViewById(R.id.login_register_button).setOnClickListener(this);
		findViewById(R.id.login_sina_layout).setOnClickListener(this);
		findViewById(R.id.login_wechat_layout).setOnClickListener(this);
		findViewById(R.id.login_qq_layout).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd_button).setOnClickListener(this);

		mCommitButton = (Button) findViewById(R.id.login_button);
		mCommitButton.setOnClickListener(this);

		// Both watchers run the same rule, so the login button is enabled only when both fields
		// are non-empty. Example: user "a" with password "" leaves it disabled, and typing "1"
		// into the password enables it.
		mUserNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String username = s.toString();
				String pwd = mPwdEditText.getText().toString();
				// Whitespace counts as text here, so "  " enables the button, while login() trims
				// the input and then rejects it.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
					mCommitButton.setBackgroundResource(R.drawable.shape_solid_red);
					mCommitButton.setTextColor(getResources().getColor(R.color.white));
					mCommitButton.setEnabled(true);
				} else {
					mCommitButton.setBackgroundResource(R.drawable.shape_border_light_red);
					mCommitButton.setTextColor(getResources().getColor(R.color.light_white));
					mCommitButton.setEnabled(false);
				}
			}
		});

		mPwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = s.toString();
				String username = mUserNameEditText.getText().toString();
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
					mCommitButton.setBackgroundResource(R.drawable.shape_solid_red);
					mCommitButton.setTextColor(getResources().getColor(R.color.white));
					mCommitButton.setEnabled(true);
				} else {
					mCommitButton.setBackgroundResource(R.drawable.shape_border_light_red);
					mCommitButton.setTextColor(getResources().getColor(R.color.light_white));
					mCommitButton.setEnabled(false);
				}
			}
		});

	}

	private void initData() {
		if (getIntent().hasExtra(REQUEST_KEY)) {
			// Read once at creation; the value later picks which result code a successful login
			// returns.
			requestCode = getIntent().getExtras().getInt(REQUEST_KEY);
		}
	}

	/**
	 * Second step of the SINA login: it fetches the profile after the auth step has stored the uid
	 * in otherID.
	 */
	private void getUserInfo() {
		mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
				disDialog();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

				if (data != null) {
					isCancleOauth = false;
					// For SINA the access token comes from the profile data rather than from the
					// auth step, unlike QQ and WEIXIN.
					userToken = data.get("access_token").toString();
					nickName = data.get("screen_name").toString();
					avatarImg = data.get("profile_image_url").toString();
					// SINA accounts are sent with userType 2, while QQ and WEIXIN use 1.
					otherLogin(otherID, userToken, nickName, avatarImg, 2);
				} else {
					// With no profile data the saved token is cleared, and the flag stops a later
					// activity return from reopening the dialog.
					StorageUtil.saveToken(context, "");
					isCancleOauth = true;
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share API so a pending platform authorization can reach its
		// UMAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// A finished registration returns the phone number and password. These fill the form, and
		// setting the flag keeps the dialog from appearing for this return.
		if (requestCode == RegisterActivity.REQUEST_CODE_REGISTER && resultCode == RegisterActivity.RESEULT_CODE_REGISTER) {
			isCancleOauth = true;
			mUserNameEditText.setText("");
			mUserNameEditText.setText(data.getStringExtra("tel"));
			mPwdEditText.setText("");
			// The password is filled in last, so its watcher sees both fields and enables the
			// button when both are non-empty.
			mPwdEditText.setText(data.getStringExtra("pwd"));
		}
		// Any other return, including from an OAuth screen, shows the dialog. It is dismissed by
		// the login request callbacks, QQ auth errors and cancels, or profile fetch failures.
		if (!isCancleOauth) {
			showDialog();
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
		if (v.getId() == R.id.login_title_cancle) {
			finish();
		} else if (v.getId() == R.id.login_register_button) {
			// 注册按钮
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivityForResult(intent, RegisterActivity.REQUEST_CODE_REGISTER);
		} else if (v.getId() == R.id.login_sina_layout) {
			// 新浪登录
			SinaLogin();
		} else if (v.getId() == R.id.login_qq_layout) {
			// QQ登录
			QQLogin();
		} else if (v.getId() == R.id.login_wechat_layout) {
			// 微信登录
			boolean isInstall = SystemUtil.isInstallOauthLoginApp(this, SHARE_MEDIA.WEIXIN);
			// WEIXIN auth is only started when its app is installed; otherwise the user sees a
			// toast and nothing else happens.
			if (!isInstall) {
				ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_install_weixin));
			} else {
				WeChatLogin();
			}
		} else if (v.getId() == R.id.login_forget_pwd_button) {
			// 忘记密码
			startActivity(FindPwdActivity.class);
		} else if (v.getId() == R.id.login_button) {
			// 点击登录按钮
			login();
		}
	}

	/**
	 * Local overload that starts an activity with no extras and no result expected.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}

	/**
	 * QQ登录
	 */
	private void QQLogin() {
		SHARE_MEDIA platform = SHARE_MEDIA.QQ;
		// Two-step flow: the auth callback stores openid and access_token, then getPlatformInfo
		// supplies screen_name and profile_image_url for otherLogin().
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
				disDialog();
				isCancleOauth = true;
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				Toast.makeText(context, "授权完成", Toast.LENGTH_SHORT).show();
				// Kept in fields because the nested profile callback reads them after this
				// callback has returned.
				otherID = data.get("openid");
				userToken = data.get("access_token");
				mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA media, int action, Throwable t) {
						Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
						disDialog();
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
						if (data != null) {
							nickName = data.get("screen_name").toString();
							avatarImg = data.get("profile_image_url").toString();
							isCancleOauth = false;
							otherLogin(otherID, userToken, nickName, avatarImg, 1);
						} else {
							Log.i("LoginActivity.QQLogin.onComplete.onComplete", "发生错误：" + action);
							StorageUtil.saveToken(context, "");
							isCancleOauth = true;
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA media, int action) {
						Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
						disDialog();
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
				disDialog();
				// A cancelled auth clears any saved token, so the user is treated as logged out.
				StorageUtil.saveToken(context, "");
				isCancleOauth = true;
			}
		});
	}

	/**
	 * 微信登录
	 */
	private void WeChatLogin() {

		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		// Same two steps as QQLogin, but the WEIXIN profile uses the keys nickname and headimgurl.
		// An auth error or cancel here clears the token without calling disDialog.
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
				StorageUtil.saveToken(context, "");
				isCancleOauth = true;
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				Toast.makeText(context, "授权完成", Toast.LENGTH_SHORT).show();
				otherID = data.get("openid");
				userToken = data.get("access_token");
				mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
					@Override
					public void onError(SHARE_MEDIA media, int action, Throwable t) {
						Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
						disDialog();
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
						if (data != null) {
							nickName = data.get("nickname").toString();
							avatarImg = data.get("headimgurl").toString();
							isCancleOauth = false;
							otherLogin(otherID, userToken, nickName, avatarImg, 1);
						} else {
							Log.i("LoginActivity.WeiXinLogin.onComplete.onComplete", "发生错误：" + action);
							StorageUtil.saveToken(context, "");
							isCancleOauth = true;
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA media, int action) {
						Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
						disDialog();
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
				StorageUtil.saveToken(context, "");
				isCancleOauth = true;
			}
		});
	}

	/**
	 * 新浪登录
	 */
	private void SinaLogin() {
		SHARE_MEDIA platform = SHARE_MEDIA.SINA;
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
				StorageUtil.saveToken(context, "");
				isCancleOauth = true;
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Toast.makeText(context, "授权完成", Toast.LENGTH_SHORT).show();
				// The uid is read only when data is present. A missing or empty uid takes the
				// failure branch instead of fetching the profile.
				otherID = data != null ? data.get("uid") : null;
				if (data != null && !TextUtils.isEmpty(otherID)) {
					// The profile fetch finishes later and calls otherLogin() itself, so nothing
					// else is done with its result here.
					getUserInfo();
					isCancleOauth = false;
				} else {
					Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
					StorageUtil.saveToken(context, "");
					isCancleOauth = true;
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
				StorageUtil.saveToken(context, "");
				isCancleOauth = true;
			}
		});
	}

	private void login() {
		// Both values are trimmed, so the server never gets surrounding spaces, and input made
		// only of spaces is rejected with a toast.
		String username = mUserNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToastMessage(this, "请输入用户名");
		} else {
			String pwd = mPwdEditText.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showToastMessage(this, "请输入密码");
			} else {
				// These network checks are only logged; the request is sent whatever they return.
				boolean isNetEnable = SystemUtil.isNetworkEnable(this);
				boolean isNetAvailable = SystemUtil.isNetworkAvailable(this);
				Log.i("LoginActivity.login>>>>>>>>>>>>>>>>", "isNetEnable:" + isNetEnable + "  isNetAvailable:" + isNetAvailable);
				// Shown before the request; each callback below dismisses it.
				showDialog();
				String url = "https://n2.service.example/BashiGoService/Login";
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				// Each parameter value passes through encodingParamsValue, including the fixed
				// version "1" and the current time from SysUtils.
				mHashMap.put("username", EncodingHandlerUtil.encodingParamsValue(username));
				mHashMap.put("pwd", EncodingHandlerUtil.encodingParamsValue(pwd));
				mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
				mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
				HttpUtil.postAddBodyParams(context, url, mHashMap, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Dismissed first, so every outcome of onSuccess, including a non-200
						// status or a parse exception, closes the dialog.
						disDialog();
						if (result.statusCode == 200) {
							try {
								JSONObject json = new JSONObject(result.result);
								// Status 101 is the success code in this response; any other
								// status shows the server's resultdes message and clears the
								// token.
								if (json.optInt("status") == 101) {
									UserBean userBean = JSON.parseObject(json.getString("userModel"), UserBean.class);
									// No callback is passed, so the login path does not inspect
									// the result of this push-ID update.
									updateTuiMEIByUserID(userBean.getUserID(), StorageUtil.getGexinClientID(context),null);
									DbManager dbManager = DbManager.getInstance(context);
									// Deleting before inserting leaves exactly the newly logged-in
									// user in the local table.
									dbManager.deleteUserAll();
									dbManager.insertUser(userBean);
									// The user ID serves as the saved token; other branches clear
									// it by saving an empty string.
									StorageUtil.saveToken(context, userBean.getUserID());

									StorageUtil.saveCollectTotal(context, userBean.getCollectionCount());

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putSerializable("userInfo", userBean);
									bundle.putBoolean("isLoginSuccess", true);
									intent.putExtras(bundle);
									// The result code mirrors the request code: 3000 gives 3001
									// and 30 gives 31. Other callers only see the activity finish.
									if (requestCode == OTHER_LOGIN_REQUEST_CODE) {
										setResult(OTHER_LOGIN_RESULT_CODE, intent);
									} else if (requestCode == REQUEST_CODE_LOGIN_ELECTRON) {
										setResult(RESULE_CODE_LOGIN_ELECTRON, intent);
									}
									finish();

								} else {
									ToastUtil.showToastMessage(context, json.optString("resultdes"));
									StorageUtil.saveToken(context, "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the no-network message and clears the saved
						// token.
						ToastUtil.showToastMessage(LoginActivity.this, getResources().getString(R.string.no_net));
						disDialog();
						StorageUtil.saveToken(context, "");
					}
				});

			}
		}
	}

	/**
	 * Sends the third-party identity to the backend. The values come from the platform methods,
	 * and userType is 1 for QQ or WEIXIN and 2 for SINA. On success it stores the user in the same
	 * way as login().
	 */
	private void otherLogin(String otherID, String userToken, String nickName, String avatarImg, int userType) {

		String url = "https://n2.service.example/BashiGoService/otherLogin";
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		mHashMap.put("otherID", EncodingHandlerUtil.encodingParamsValue(otherID));
		mHashMap.put("userToken", EncodingHandlerUtil.encodingParamsValue(userToken));
		mHashMap.put("nickName", EncodingHandlerUtil.encodingParamsValue(nickName));
		mHashMap.put("avatarImg", EncodingHandlerUtil.encodingParamsValue(avatarImg));
		mHashMap.put("userType", EncodingHandlerUtil.encodingParamsValue(userType + ""));

		HttpUtil.postAddBodyParams(context, url, mHashMap, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				disDialog();
				// The body is parsed only when the response has a non-empty body. Otherwise the
				// dialog closes and nothing else happens.
				if (result.statusCode == 200 && result != null && result.result != null && !result.result.equals("")) {
					OtherLoginResponse mResponse = JSON.parseObject(result.result, OtherLoginResponse.class);
					// Same success code as the password login. The user model in the response
					// drives the push registration, the database replacement, the token and the
					// returned extras.
					if (mResponse.getStatus() == 101) {

						updateTuiMEIByUserID(mResponse.getUserModel().getUserID(), StorageUtil.getGexinClientID(context),null);
						DbManager dbManager = DbManager.getInstance(context);
						dbManager.deleteUserAll();
						dbManager.insertUser(mResponse.getUserModel());
						StorageUtil.saveToken(context, mResponse.getUserModel().getUserID());
						StorageUtil.saveCollectTotal(context, mResponse.getUserModel().getCollectionCount());
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("userInfo", mResponse.getUserModel());
						bundle.putBoolean("isLoginSuccess", true);
						intent.putExtras(bundle);
						if (requestCode == OTHER_LOGIN_REQUEST_CODE) {
							setResult(OTHER_LOGIN_RESULT_CODE, intent);
						} else if (requestCode == REQUEST_CODE_LOGIN_ELECTRON) {
							setResult(RESULE_CODE_LOGIN_ELECTRON, intent);
						}
						finish();

					} else {
						// The failure toast adds the numeric status after the server message; the
						// token is then cleared.
						ToastUtil.showToastMessage(LoginActivity.this, mResponse.getResultdes() + "  结果码为：" + mResponse.getStatus());
						StorageUtil.saveToken(context, "");
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Dismissing here closes the dialog that onActivityResult opened when the user
				// returned from the platform screen.
				disDialog();
				ToastUtil.showToastMessage(LoginActivity.this, getResources().getString(R.string.no_net));
				StorageUtil.saveToken(context, "");
			}
		});
	}

	private void showDialog() {
		mDialogProgress.show();
	}

	private void disDialog() {
		mDialogProgress.dissmiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Posts the user ID together with a client ID, which the login paths read from
	 * StorageUtil.getGexinClientID. The caller's listener is handed straight to HttpUtil, and both
	 * login paths pass null.
	 */
	public void updateTuiMEIByUserID(String userId, String clientId, RequestCallBack<String> l) {
		String url = "https://n2.service.example/BashiGoService/UpdateTuiMEI";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		mHashMap.put("userId", EncodingHandlerUtil.encodingParamsValue(userId));
		// The client ID is sent under the parameter name tuiMEI, encoded like the other values.
		mHashMap.put("tuiMEI", EncodingHandlerUtil.encodingParamsValue(clientId));
		HttpUtil.postAddBodyParams(context, url, mHashMap,l);
	}

}
