/*
 * Edits one profile field of the user on a single text input and posts the whole profile back to
 * the server. The field is user name, nickname, real name, profession or bus card number. The
 * caller passes the current UserBean as "user" and a "requestCode" that selects the field.
 * onCreate uses the code to set the title, hint, input rules and starting text, and onClick checks
 * the length limit for that code. update builds the request with the edited value in its slot and
 * the other fields copied from the bean. A status-101 reply finishes the activity with RESULT_OK.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 修改注册信息：包括 绑定公交卡、职业、昵称、姓名、用户名
 * 
 */
public class UpdatePageActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditText;
	private TextView mCommitButton;
	/**
	 * Selects which profile field is edited; it is read from the intent in onCreate and checked
	 * again in onClick and update. The handled codes are 2, 6, 7, 8, 10 and 14, and any other
	 * value leaves the title empty.
	 */
	private int requestCode;
	/**
	 * Current profile from the caller; its values fill every field that is not being edited. When
	 * it is null, update shows the no-network toast and sends nothing.
	 */
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_page_layout);
		mUserBean = (UserBean) getIntent().getSerializableExtra("user");
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		mCommitButton = (TextView) findViewById(R.id.update_page_commit_btn);
		mCommitButton.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.update_page_edittext);
		// Installed before the prefill below, so setting an existing value also runs this watcher
		// and enables the button. The button is red and enabled only while the box holds text; an
		// empty box turns it grey and disables it.
		mEditText.addTextChangedListener(new TextWatcher() {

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
				if (TextUtils.isEmpty(con)) {
					mCommitButton
							.setBackgroundResource(R.drawable.shape_border_gray);
					mCommitButton.setTextColor(getResources().getColor(
							R.color.text_graylight));
					mCommitButton.setEnabled(false);
				} else {
					mCommitButton
							.setBackgroundResource(R.drawable.shape_solid_red);
					mCommitButton.setTextColor(getResources().getColor(
							R.color.white));
					mCommitButton.setEnabled(true);
				}
			}
		});
		// Defaults to -1 when the extra is missing, and -1 matches no case.
		requestCode = getIntent().getIntExtra("requestCode", -1);

		Resources resources = getResources();
		String title = "";
		String hint = resources.getString(R.string.person_info_inputinfo);
		// Each case sets the title and, when a bean is present, prefills the current value and
		// moves the cursor to the end of it.
		switch (requestCode) {
		case 2:// 用户名
			title = resources.getString(R.string.person_info_username);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getUserName());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 6:// 昵称
			title = resources.getString(R.string.person_info_nickname);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getNicKName());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 7:// 姓名
			title = resources.getString(R.string.person_info_name);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getRealName());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		// Gender gets a title but no prefill.
		case 8:// 性别
			title = resources.getString(R.string.person_info_sex);
			break;
		case 10:// 职业
			title = resources.getString(R.string.person_info_job);
			if (mUserBean != null) {
				mEditText
						.setText(mUserBean.getProfession() == null ? ""
								: mUserBean.getProfession());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 14:// 公交卡号
			title = resources.getString(R.string.person_info_bindCard);
			// Card input takes digits only, and the filter caps it at 8 characters, so typed input
			// stays within the limit checked in onClick.
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			if (mUserBean != null) {
				mEditText
						.setText(mUserBean.getBusCardNo() == null ? ""
								: mUserBean.getBusCardNo());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;

		default:
			break;
		}
		// The card number gets a fixed hint suffix; every other code appends its title to the
		// common prompt.
		if (14 == requestCode)
			hint += "公交卡号";
		else
			hint += title;
		((TextView) findViewById(R.id.personl_center_titleBar_textview))
				.setText(title);
		mEditText.setHint(hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personl_center_titleBar_backLayout:
			finish();
			break;
		case R.id.update_page_commit_btn:
			// Limits are checked on the untrimmed length: 20 for profession and user name, and 8
			// for nickname, real name and card number. For example, a 9-character nickname shows
			// the toast and nothing is sent.
			int lenth = mEditText.getText().toString().length();
			if (requestCode == 10
					&& lenth > 20) {
				ToastUtil.showToastMessage(this,
						"职业"
								+ getResources().getString(
										R.string.person_info_toast2));
			} else if (requestCode == 6
					&& lenth > 8) {
				ToastUtil.showToastMessage(this,
						"昵称"
								+ getResources().getString(
										R.string.person_info_toast));
			} else if (requestCode == 7
					&& lenth > 8) {
				ToastUtil.showToastMessage(this,
						"姓名"
								+ getResources().getString(
										R.string.person_info_toast));
			} else if (requestCode == 2
					&& lenth > 20) {
				ToastUtil.showToastMessage(this,
						"用户名"
								+ getResources().getString(
										R.string.person_info_toast2));
			} else if (requestCode == 14
					&& lenth > 8) {
				ToastUtil.showToastMessage(this,
						"绑定公交卡!"
								+ getResources().getString(
										R.string.person_info_toast));
			} else {
				update();
			}
			break;

		default:
			break;
		}
	}

	private void update() {
		// The text is trimmed here, so input of only spaces counts as empty even though the button
		// was enabled.
		String content = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToastMessage(this, "输入不能为空!");
		} else {
			String urlString = "";
			String username = "";
			String nickname = "";
			String name = "";
			String job = "";
			String buscardno = "";
			RequestParams mRequestParams = new RequestParams("utf-8");
			urlString = "https://n2.service.example/BashiGoService/UpdateUserInfoByUserID";
			// The request carries every field, so the edited value goes into its own slot and the
			// others come from the bean. A null bus card number becomes an empty string, while
			// other null values stay null. For code 8 the typed content is not used at all.
			switch (requestCode) {
			case 2:// 用户名
				username = content;
				if (mUserBean != null) {
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 6:// 昵称
				nickname = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 7:// 姓名
				name = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 10:// 职业
				job = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 14:// 公交卡号
				buscardno = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
				}
				break;
			case 8:// 性别
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			default:
				break;
			}

			// The non-short-circuit | evaluates both checks; either no network or no bean gives
			// the no-network toast, and the bean is dereferenced below only on the else path.
			boolean isEffect = mUserBean != null;
			boolean isNetEffect = SystemUtil.isNetworkEnable(this);
			if (!isNetEffect | !isEffect) {
				ToastUtil.showToastMessage(this,
						getResources().getString(R.string.no_net));
			} else {
				// Each value, including the version "1" and the current time, is passed through
				// EncodingHandlerUtil before it is posted as a body parameter.
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
				mHashMap.put("time",
						EncodingHandlerUtil.encodingParamsValue(SystemUtil
								.getCurTime()));
				mHashMap.put("username",
						EncodingHandlerUtil.encodingParamsValue(username));
				mHashMap.put("NicKName",
						EncodingHandlerUtil.encodingParamsValue(nickname));
				mHashMap.put("RealName",
						EncodingHandlerUtil.encodingParamsValue(name));
				// Sex and birth are never edited on this page. They are copied from the bean, with
				// null mapped to an empty string, and the + "" turns any value into a String.
				mHashMap.put(
						"Sex",
						EncodingHandlerUtil
								.encodingParamsValue((mUserBean.getSex() == null ? ""
										: mUserBean.getSex()) + ""));
				mHashMap.put(
						"Birth",
						EncodingHandlerUtil
								.encodingParamsValue((mUserBean.getBirth() == null ? ""
										: mUserBean.getBirth()) + ""));
				mHashMap.put("buscardno",
						EncodingHandlerUtil.encodingParamsValue(buscardno));
				mHashMap.put("Profession",
						EncodingHandlerUtil.encodingParamsValue(job));
				// The bean's user id identifies the account being updated.
				mHashMap.put("UserID",
						EncodingHandlerUtil.encodingParamsValue(mUserBean.getUserID()));
				HttpUtil.postAddBodyParams(this, urlString, mHashMap,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> result) {
								// A null result, a non-200 code or an empty body is dropped with
								// no toast, and the page stays open.
								if (result == null || result.statusCode != 200
										|| result.result.equals("")) {
									return;
								}
								try {
									JSONObject json = new JSONObject(
											result.result);
									// Status 101 is success; setResult(-1) returns
									// Activity.RESULT_OK to the caller before the page closes.
									if (json.getInt("status") == 101) {
										setResult(-1);
										finish();
									} else {
										ToastUtil
												.showToastMessage(UpdatePageActivity.this,
														json.getString("resultdes"));
									}
								} catch (Exception e) {
									// A body that is not JSON, or lacks status or resultdes, is
									// only logged and the page stays open.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A transport failure shows the no-network message and leaves the
								// typed text in place.
								ToastUtil
										.showToastMessage(UpdatePageActivity.this,
												getResources()
														.getString(
																R.string.no_net));
							}
						});
			}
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
}
