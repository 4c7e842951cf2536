/*
 * Lets the user edit one profile field of the UserBean passed in the intent, picked by the integer
 * "requestCode" extra, and posts the whole profile back to the server. onCreate reads both extras
 * and sets the title, hint and prefilled text for that field. onClick checks a per-field length
 * limit and then calls update, which fills every other field from mUserBean, encodes all values as
 * query parameters and posts them. A response with status 101 sets RESULT_OK and closes the
 * screen; other statuses show the server's message.
 */
package com.raldavia.bashi.me.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.enity.UserBean;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UpdatePageActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEditText;
	/**
	 * Profile sent under the "user" extra and may be null; then only the edited field is filled,
	 * and every other field, including UserID, goes out as an empty string.
	 */
	private UserBean mUserBean;
	/**
	 * Selects the edited field: 2 user name, 6 nickname, 7 real name, 8 sex, 10 profession, 14 bus
	 * card number; -1 when the extra is absent, which leaves the title empty.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_page_layout);
		mUserBean = (UserBean) getIntent().getSerializableExtra("user");
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.update_page_commit_btn).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.update_page_edittext);
		String title = "";
		requestCode = getIntent().getIntExtra("requestCode", -1);
		Resources resources = getResources();
		String hint = resources.getString(R.string.person_info_inputinfo);
		switch (requestCode) {
		case 2:
			title = resources.getString(R.string.person_info_username);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getUserName());
				// Moves the cursor to the end of the prefilled text so typing appends to it.
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 6:
			title = resources.getString(R.string.person_info_nickname);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getNicKName());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 7:
			title = resources.getString(R.string.person_info_name);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getRealName());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 8:
			// Sex gets a title but no prefilled text, and onClick applies no length limit to it.
			title = resources.getString(R.string.person_info_sex);
			break;
		case 10:
			title = resources.getString(R.string.person_info_job);
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getProfession() == null ? ""
						: mUserBean.getProfession());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		case 14:
			title = resources.getString(R.string.person_info_bindCard);
			// Digits only, and the length filter caps the entry at 8 characters, the same limit
			// onClick checks again.
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)}); 
			if (mUserBean != null) {
				mEditText.setText(mUserBean.getBusCardNo() == null ? ""
						: mUserBean.getBusCardNo());
				mEditText.setSelection(mEditText.getText().toString().length());
			}
			break;
		default:
			break;
		}
		// The bus card hint uses its own wording instead of the title; for code 6 the hint is the
		// input prompt followed by the nickname label.
		if(requestCode!=14){
			hint = hint + title;
		}else{
			hint = hint + "绑定的公交卡号";
		}
		TextView textView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		textView.setText(title);
		mEditText.setHint(hint);

	}

	@Override
	public void onClick(View v) {
		// 取消按钮
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			finish();
		} else if (v.getId() == R.id.update_page_commit_btn) {
			// Length is taken before trimming, so surrounding spaces count; a 7-letter nickname
			// with two trailing spaces has length 9 and is rejected, though update would have
			// trimmed it to 7.
			int lenth = mEditText.getText().toString().length();
			if (requestCode == 10 && lenth > 20) {
				ToastUtil.showToastMessage(this, "职业最多20个字!");
			} else if (requestCode == 6 && lenth > 8) {
				ToastUtil.showToastMessage(this, "昵称最多8个字!");
			}else if (requestCode == 7 && lenth > 8) {
				ToastUtil.showToastMessage(this, "姓名最多8个字!");
			}else if (requestCode == 2 && lenth > 20) {
				ToastUtil.showToastMessage(this, "用户名最多20个字!");
			}else if(requestCode == 14&&lenth>8){
				ToastUtil.showToastMessage(this, "绑定公交卡最多8个字!");
			}else {
				update();
			}
		}
	}
	private void update(){
		// Trimmed here, so input made only of spaces passes the length check but is refused as
		// empty.
		String content = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToastMessage(this, "输入不能为空!");
		} else {
			RequestParams params = new RequestParams("utf-8");
			String urlString = "https://n1.bus-app.example/BusService/UpdateUserInfoByUserID";

			String username = "";
			String nickname = "";
			String name = "";
			String job = "";
			String buscardno = "";

			// 修改的字段取输入内容，其余字段沿用用户原有信息
			switch (requestCode) {
			case 2:
				username = content;
				if (mUserBean != null) {
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 6:
				nickname = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 7:
				name = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					job = mUserBean.getProfession();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 10:
				job = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					buscardno = mUserBean.getBusCardNo() == null ? ""
							: mUserBean.getBusCardNo();
				}
				break;
			case 14:
				buscardno = content;
				if (mUserBean != null) {
					username = mUserBean.getUserName();
					nickname = mUserBean.getNicKName();
					name = mUserBean.getRealName();
					job = mUserBean.getProfession();
				}
				break;
			// For sex the typed text goes into no field; every value, Sex included, comes from
			// mUserBean.
			case 8:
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

			// Every value, including the fixed version "1" and the current time, goes through
			// encodingParamsValue before being added as a query string parameter of the POST.
			username = EncodingHandlerUtil.encodingParamsValue(username);
			nickname = EncodingHandlerUtil.encodingParamsValue(nickname);
			name = EncodingHandlerUtil.encodingParamsValue(name);
			String sex = EncodingHandlerUtil
					.encodingParamsValue((mUserBean == null || mUserBean.getSex() == null ? ""
							: mUserBean.getSex()));
			String birth = EncodingHandlerUtil
					.encodingParamsValue((mUserBean == null || mUserBean.getBirth() == null ? ""
							: mUserBean.getBirth()));
			job = EncodingHandlerUtil.encodingParamsValue(job);
			buscardno = EncodingHandlerUtil.encodingParamsValue(buscardno);
			String userId = EncodingHandlerUtil.encodingParamsValue(mUserBean == null ? ""
					: mUserBean.getUserID());
			String v = EncodingHandlerUtil.encodingParamsValue("1");
			String time = EncodingHandlerUtil.encodingParamsValue(SysUtils
					.getCurTime());
			params.addQueryStringParameter("username", username);
			params.addQueryStringParameter("NicKName", nickname);
			params.addQueryStringParameter("RealName", name);
			params.addQueryStringParameter("Sex", sex);
			params.addQueryStringParameter("Birth", birth);
			params.addQueryStringParameter("buscardno", buscardno);
			params.addQueryStringParameter("Profession", job);
			params.addQueryStringParameter("UserID", userId);
			params.addQueryStringParameter("time", time);
			params.addQueryStringParameter("v", v);

			HttpUtil.post(urlString, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					// A null result, a non-200 status or an empty body returns without any message
					// and leaves the screen open.
					if (result == null || result.statusCode != 200
							|| result.result.equals(""))
						return;
					try {
						JSONObject json = new JSONObject(result.result);
						// Status 101 counts as success: RESULT_OK is returned to the launching
						// activity and the screen closes.
						if (json.getInt("status") == 101) {
							setResult(RESULT_OK);
							finish();

						} else {
							ToastUtil.showToastMessage(UpdatePageActivity.this, json.getString("resultdes"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Any failure shows the same no_net text, whatever the cause in arg0 and arg1.
					ToastUtil.showToastMessage(UpdatePageActivity.this,
							getResources().getString(R.string.no_net));

				}
			});
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Pairs with onPause to report this screen's visible session to the analytics agent.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
