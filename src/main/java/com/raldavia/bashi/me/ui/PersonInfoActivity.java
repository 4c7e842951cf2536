/*
 * Shows and edits the signed-in user's profile: on start it fetches the profile from the server
 * using the stored token, fills the text views, and replaces the local database copy with it.
 * Tapping a row either opens another screen for a result, after which a successful return triggers
 * a fresh fetch, or edits sex and birth in place by posting the whole profile with those two
 * values changed. The avatar flow chains three results: camera or gallery, then the system
 * cropper, then a Base64 JPEG upload over a raw HttpURLConnection in an AsyncTask. mUserBean is
 * the shared state the edits read; it is only assigned by the fetch callback, and sex and birth
 * edits return early while it is null.
 */
package com.raldavia.bashi.me.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.UserBean;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.BindPhoneActivity;
import com.gallerel.chengdu.tool.ui.OtherUserSetPwdActivity;
import com.gallerel.chengdu.tool.ui.UpdatePwdActivity;
import com.gallerel.chengdu.tool.utils.CodeUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.CircularImage;
import com.gallerel.chengdu.tool.view.DialogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	public static int PERSON_INFO_REQUEST_CODE = 500;
	public static int PERSON_INFO_RESULT_CODE = 501;
	private Context context;
	private final int DATE_DIALOG = 1;
	/**
	 * Each FINAL_ value serves both as the startActivityForResult request code and as the
	 * "requestCode" extra handed to the child screen; onActivityResult switches on these and the
	 * HEAD_ codes together, so all of them must stay distinct.
	 */
	private final int FINAL_USERNAME = 2;
	private final int FINAL_EMAIL = 3;

	private final int FINAL_PHONE = 4;
	private final int FINAL_ACCOUNT_PWASSWORD = 5;
	private final int FINAL_NICK_NAME = 6;
	private final int FINAL_FAMLIY_NAME = 7;
	private final int FINAL_JOB = 10;
	private final int FINAL_BIND_CARD = 14;
	/**
	 * Avatar chain codes: a camera or album result leads to a crop request under HEAD_ZOOM, whose
	 * result carries the cropped bitmap.
	 */
	private final int HEAD_CAREAM = 11;
	private final int HEAD_ABLUME = 12;
	private final int HEAD_ZOOM = 13;
	private Button exitBtn;
	/**
	 * Picker labels for sex; selectSex maps index 0 to "1" and index 1 to "0", so the array order
	 * in resources must match.
	 */
	private String[] sexs;
	/**
	 * Picker labels for the avatar source; setHeaderPhoto treats index 0 as camera and index 1 as
	 * gallery.
	 */
	private String[] data;
	/**
	 * Read from the "PersonInfoFlag" extra; the value 2 hides the logout button, any other value
	 * shows it.
	 */
	private int mFlag = 0;
	private CircularImage mHeadImage;
	/** 用户信息实例 */
	private UserBean mUserBean;
	private TextView mUserNameTextView;
	private TextView mBirthTextView;
	private TextView mEmailTextView;
	private TextView mJobTextView;
	private TextView mPhoneTextView;
	private TextView mNickNameTextView;
	private TextView mNameTextView;
	private TextView mSexTextView;
	private TextView mBusCardView;
	private BusProgressDialog mProgressDialog;
	private ImageView sexArrowhead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		// initView must run first, because initData uses exitBtn and context, which initView
		// assigns.
		initView();
		initData();
	}

	private void initData() {
		sexs = getResources().getStringArray(R.array.sex);
		data = getResources().getStringArray(R.array.header);
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		mFlag = getIntent().getExtras().getInt("PersonInfoFlag");
		if (mFlag == 2) {
			exitBtn.setVisibility(View.INVISIBLE);
		} else {
			exitBtn.setVisibility(View.VISIBLE);
		}
		// The progress dialog stays up until a getUserInfo callback calls disDialog.
		showDialog();
		getUserInfo();
	}

	private void setUIData() {
		mUserNameTextView.setText(mUserBean.getUserName());
		// The phone number is shown masked through hidePhone, never in full.
		mPhoneTextView.setText(hidePhone(mUserBean.getTel()));
		mEmailTextView.setText(mUserBean.getEmail());
		mNickNameTextView.setText(mUserBean.getNicKName());
		mNameTextView.setText(mUserBean.getRealName());
		mSexTextView.setText(mUserBean.getSexName());
		mBirthTextView.setText(mUserBean.getBirth());
		mJobTextView.setText(mUserBean.getProfession());
		// A null card number is shown as an empty field.
		if (mUserBean.getBusCardNo() != null) {
			mBusCardView.setText(mUserBean.getBusCardNo());
		} else {
			mBusCardView.setText("");
		}

		// With no avatar URL the default drawable set in initView remains.
		if (!TextUtils.isEmpty(mUserBean.getAvatarImg())) {
			ImageLoader.getInstance().displayImage(mUserBean.getAvatarImg(), mHeadImage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume and onPause calls are paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// Assigned before anything else, because the HTTP callbacks and helpers all use this field
		// as their Context.
		context = this;
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		((TextView) findViewById(R.id.personl_center_titleBar_textview)).setText(getResources().getString(
				R.string.person_info));
		mUserNameTextView = (TextView) findViewById(R.id.person_info_username_textview);
		mEmailTextView = (TextView) findViewById(R.id.person_info_email_textview);
		mPhoneTextView = (TextView) findViewById(R.id.person_info_phone_textview);
		mNickNameTextView = (TextView) findViewById(R.id.person_info_nickname_textview);
		mNameTextView = (TextView) findViewById(R.id.person_info_name_textview);
		mSexTextView = (TextView) findViewById(R.id.person_info_sex_textview);
		mBirthTextView = (TextView) findViewById(R.id.person_info_birth_textview);
		mJobTextView = (TextView) findViewById(R.id.person_info_job_textview);
		mHeadImage = (CircularImage) findViewById(R.id.update_head_imageview);
		// Placeholder shown until the fetched avatar URL, if any, is loaded.
		mHeadImage.setImageResource(R.drawable.default_header);
		sexArrowhead = (ImageView) findViewById(R.id.sex_detail_arrow);
		mBusCardView = (TextView) findViewById(R.id.person_info_bindCardTv);

		exitBtn = (Button) findViewById(R.id.button_exit_login);

		findViewById(R.id.button_exit_login).setOnClickListener(this);

		findViewById(R.id.person_header_imageview).setOnClickListener(this);
		findViewById(R.id.person_username_layout).setOnClickListener(this);
		findViewById(R.id.person_email_layout).setOnClickListener(this);
		findViewById(R.id.person_phone_layout).setOnClickListener(this);
		findViewById(R.id.person_pwd_layout).setOnClickListener(this);
		findViewById(R.id.person_nickname_layout).setOnClickListener(this);
		findViewById(R.id.person_name_layout).setOnClickListener(this);
		findViewById(R.id.person_sex_layout).setOnClickListener(this);
		findViewById(R.id.person_birth_layout).setOnClickListener(this);
		findViewById(R.id.person_job_layout).setOnClickListener(this);
		findViewById(R.id.person_header_imageview).setOnClickListener(this);
		findViewById(R.id.person_info_bindCardLayout).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			finish();
		} else if (v.getId() == R.id.person_header_imageview) {
			// 设置头像
			setHeaderPhoto();
		} else if (v.getId() == R.id.person_username_layout) {
			startActivity(UpdatePageActivity.class, FINAL_USERNAME);
		} else if (v.getId() == R.id.person_email_layout) {
			startActivity(BindEmailActivity.class, FINAL_EMAIL);
		} else if (v.getId() == R.id.person_phone_layout) {
			// Each row opens its editor for a result, carrying the current bean, which may still
			// be null if the fetch has not returned.
			startActivity(BindPhoneActivity.class, FINAL_PHONE);
		} else if (v.getId() == R.id.person_pwd_layout) {
			// 设置和修改密码需要分开
			if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getPassword())
					&& !mUserBean.getPassword().equals("0")) {
				// 修改密码
				startActivity(UpdatePwdActivity.class, FINAL_ACCOUNT_PWASSWORD);
			} else {
				// 设置密码
				startActivity(OtherUserSetPwdActivity.class, FINAL_ACCOUNT_PWASSWORD);
			}
		} else if (v.getId() == R.id.person_nickname_layout) {
			startActivity(UpdatePageActivity.class, FINAL_NICK_NAME);
		} else if (v.getId() == R.id.person_name_layout) {
			startActivity(UpdatePageActivity.class, FINAL_FAMLIY_NAME);
		} else if (v.getId() == R.id.person_sex_layout) {
			if (mUserBean == null) {
				return;
			}
			// Only a sex value of "3" shows the arrow and opens the picker; any other value hides
			// the arrow and the tap does nothing else.
			if (!mUserBean.getSex().equals("3")) {
				sexArrowhead.setVisibility(View.INVISIBLE);
			} else {
				sexArrowhead.setVisibility(View.VISIBLE);
				selectSex();
			}
		} else if (v.getId() == R.id.person_birth_layout) {
			showDialog(DATE_DIALOG);
		} else if (v.getId() == R.id.person_job_layout) {
			startActivity(UpdatePageActivity.class, FINAL_JOB);
		} else if (v.getId() == R.id.button_exit_login) {
			// Logout clears the login flag, empties the stored token and removes every cached user
			// row before returning PERSON_INFO_RESULT_CODE to the caller.
			SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache("is_login", false);

			// 采用Token登陆
			StorageUtil.saveToken(context, "");

			DbManager.getInstance(context).deleteUserAll();
			Intent mIntent = new Intent();
			setResult(PERSON_INFO_RESULT_CODE, mIntent);
			finish();
		} else if (v.getId() == R.id.person_info_bindCardLayout) {
			startActivity(UpdatePageActivity.class, FINAL_BIND_CARD);
		}
	}

	/**
	 * Overload shared by all profile rows: passes the bean and the code as extras and reuses the
	 * code as the request code.
	 */
	private void startActivity(Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("user", mUserBean);
		intent.putExtra("requestCode", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled editor, camera or cropper, are ignored and leave the
		// screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FINAL_USERNAME:
			case FINAL_EMAIL:
			case FINAL_PHONE:
			case FINAL_ACCOUNT_PWASSWORD:
			case FINAL_NICK_NAME:
			case FINAL_FAMLIY_NAME:
			case FINAL_JOB:
			case FINAL_BIND_CARD:
				// Any successful field edit refetches the whole profile instead of patching the
				// views locally.
				getUserInfo();
				break;
			case HEAD_CAREAM:
				// Must name the same file that setHeaderPhoto passes as EXTRA_OUTPUT to the
				// camera, since the camera returns no data of its own here.
				File temp = new File(Environment.getExternalStorageDirectory() + "/head.png");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case HEAD_ABLUME:
				if (data != null) {
					// The gallery returns the chosen image as the result Uri, which goes straight
					// to the cropper.
					startPhotoZoom(data.getData());
				}
				break;
			case HEAD_ZOOM:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				if (resultCode == 3) {
					setResult(3);
					finish();
				}
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 获取用户信息
	 * 
	 */
	private void getUserInfo() {
		String url = "https://api.transit.example/BashiGoService/GetUserInfoByUserID";
		RequestParams params = new RequestParams();
		// The stored token is sent as the userid parameter; time and v go with it, each passed
		// through the same encoding helper.
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

		HttpUtil.post(url, params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> result) {
				try {
					if (result != null && result.statusCode == 200) {
						JSONObject json = new JSONObject(result.result);
						// Only status 101 is treated as success; any other status shows the
						// server's resultdes text.
						if (json.getInt("status") == 101) {
							mUserBean = JSON.parseObject(json.optString("userInfo"), UserBean.class);

							if (mUserBean != null) {
								setUIData();
								DbManager dbManager = DbManager.getInstance(context);
								// Delete-then-insert keeps exactly one user row in the local
								// database, the one just fetched.
								dbManager.deleteUserAll();
								dbManager.insertUser(mUserBean);

								if (!mUserBean.getSex().equals("3")) {
									sexArrowhead.setVisibility(View.INVISIBLE);
								} else {
									sexArrowhead.setVisibility(View.VISIBLE);
								}
							}

						} else {
							ToastUtil.showToastMessage(context, json.optString("resultdes"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success, non-101 status and parse errors alike, so the dialog is
				// dismissed on every success-callback path.
				disDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disDialog();
				ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
			}
		});
	}

	private void selectSex() {
		DialogUtil.spinner(context, sexs, new DialogUtil.selectLisener() {

			@Override
			public void select(int position) {
				if (position == 0) {
					// Both choices keep the current birth value so only sex changes in the
					// request.
					update("1", mUserBean.getBirth());
				} else if (position == 1) {
					update("0", mUserBean.getBirth());
				}
			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DatePickerDialog.OnDateSetListener dateListener = null;
		// The picker opens on the current date, not on the stored birth date.
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG:
			dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
					// DatePicker months are zero-based, hence month + 1; no zero padding is added,
					// so a month index of 0 is written as "1".
					String date = new StringBuilder().append(year).append("-").append(month + 1).append("-")
							.append(dayOfMonth).toString();
					if (mUserBean == null) {
						return;
					}
					// Keeps the current sex so only the birth date changes in the request.
					update(mUserBean.getSex(), date);
				}
			};
			dialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Posts every profile field back with the given sex and birth; null fields become empty
	 * strings so each parameter is always present, and the bean must be non-null.
	 */
	private void update(String sex, String birth) {
		RequestParams params = new RequestParams();
		String urlString = "https://api.transit.example/BashiGoService/UpdateUserInfoByUserID";
		String username = mUserBean.getUserName();

		String nickname = mUserBean.getNicKName();
		String name = mUserBean.getRealName();

		String job = mUserBean.getProfession();

		String buscardnoStr = (mUserBean.getBusCardNo() == null ? "" : mUserBean.getBusCardNo());
		if (username == null) {
			username = "";
		}
		params.addQueryStringParameter("username", EncodingHandlerUtil.encodingParamsValue(username));

		if (nickname == null) {
			nickname = "";
		}
		params.addQueryStringParameter("NicKName", EncodingHandlerUtil.encodingParamsValue(nickname));

		if (name == null) {
			name = "";
		}
		params.addQueryStringParameter("RealName", EncodingHandlerUtil.encodingParamsValue(name));

		if (sex == null) {
			sex = "";
		}
		params.addQueryStringParameter("Sex", EncodingHandlerUtil.encodingParamsValue(sex));

		if (birth == null) {
			birth = "";
		}
		params.addQueryStringParameter("Birth", EncodingHandlerUtil.encodingParamsValue(birth));

		params.addQueryStringParameter("buscardno", buscardnoStr);

		if (job == null) {
			job = "";
		}
		params.addQueryStringParameter("Profession", EncodingHandlerUtil.encodingParamsValue(job));

		params.addQueryStringParameter("UserID", EncodingHandlerUtil.encodingParamsValue(mUserBean.getUserID()));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));

		HttpUtil.post(urlString, params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> result) {
				try {
					if (result != null && result.statusCode == 200) {
						JSONObject json = new JSONObject(result.result);
						if (json.getInt("status") == 101) {
							// On success the screen refetches, which redraws the views and
							// refreshes the local database copy.
							getUserInfo();
						} else {
							ToastUtil.showToastMessage(context, json.getString("resultdes"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Unlike getUserInfo, this path opens no progress dialog, so there is nothing to
				// dismiss.
				ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
			}
		});

	}

	private void setHeaderPhoto() {
		DialogUtil.spinner(context, data, new DialogUtil.selectLisener() {

			@Override
			public void select(int position) {
				switch (position) {
				case 0:
					Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to this file, which onActivityResult reads
					// back under HEAD_CAREAM.
					intents.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.png")));
					startActivityForResult(intents, HEAD_CAREAM);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, HEAD_ABLUME);
					break;
				}
			}
		});
	}

	/**
	 * 系统裁剪头像
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data set, the cropper sends the 150 by 150 bitmap back inside the result
		// extras under "data", which setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, HEAD_ZOOM);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			// The cropped image is shown at once, before the upload finishes; a failed upload does
			// not revert it.
			mHeadImage.setImageDrawable(drawable);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 40 keeps the Base64 payload small for the query-style body.
			photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
			String str = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			// Base64.DEFAULT inserts line breaks, so all whitespace is stripped before sending.
			uploadHeader(str.replaceAll("\\s+", ""));
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param base64
	 */
	private void uploadHeader(String base64) {

		String url = "https://api.transit.example/BashiGoService/UpdateUserHeadImage";
		RequestParams params = new RequestParams("utf-8");
		params.addQueryStringParameter("userid", StorageUtil.getToken(this));
		params.addQueryStringParameter("time", SysUtils.getCurTime());
		try {
			// Base64 output can hold '+', '/' and '=', which would be misread in a name=value
			// body, so the string is URL-encoded here.
			params.addQueryStringParameter("imgstream", URLEncoder.encode(base64, "utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addQueryStringParameter("v", "1");

		// Joins the parameters as name=value pairs each followed by '&', so the string ends with a
		// trailing '&' before the auth code is added.
		List<NameValuePair> nameValuePairs = params.getQueryStringParams();
		StringBuffer buffer = new StringBuffer();
		for (NameValuePair param : nameValuePairs) {
			String name = param.getName();
			String value = param.getValue();
			buffer.append(name).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(buffer.toString());

		HttpPOST(url, codeParams);
	}

	/**
	 * Sends strjson as a plain-text POST body on a background thread and handles the JSON reply on
	 * the UI thread in onPostExecute.
	 */
	protected void HttpPOST(final String url, final String strjson) {
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection httpconn = null;
				OutputStream outputStream = null;
				BufferedReader responseReader = null;
				try {
					String result = "0";
					String encode = "UTF-8";
					URL u = new URL(url);
					httpconn = (HttpURLConnection) u.openConnection();
					httpconn.setDoOutput(true);
					httpconn.setDoInput(true);
					httpconn.setUseCaches(false); // 禁止缓存
					httpconn.setRequestMethod("POST");

					byte[] bytes = strjson.getBytes("UTF-8");// 换成byte类型

					// The length header is taken from the UTF-8 byte count, not the character
					// count, so it matches what is written.
					httpconn.setRequestProperty("Content-length", "" + bytes.length); // 定义提交内容的长度
					httpconn.setRequestProperty("Content-Type", "text/plain"); // 定义内容类型
					httpconn.setRequestProperty("Connection", "Keep-Alive"); // 定义保持内容
					httpconn.setRequestProperty("Charset", encode); // 定义编码

					outputStream = httpconn.getOutputStream(); // 得到一个输出流
					outputStream.write(bytes); // 把数据送出去
					outputStream.close(); // 关闭输出流

					int responseCode = httpconn.getResponseCode(); // 得到返回码
					if (200 == responseCode) { // 成功
						// 获取服务器返回的值
						StringBuffer sb = new StringBuffer();
						String readLine;
						responseReader = new BufferedReader(new InputStreamReader(httpconn
								.getInputStream(), encode));
						// Lines are joined without separators, which is enough for a single JSON
						// object reply.
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						result = sb.toString();
						responseReader.close();

					}
					// A non-200 reply returns "0" and an exception returns "-9". Neither parses as
					// a JSON object, so onPostExecute catches the parse error and shows no_net.
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (outputStream != null) outputStream.close();
					} catch (Exception e2) {
					}
					try {
						if (responseReader != null) responseReader.close();
					} catch (Exception e2) {
					}
					// Runs on both the success and exception paths, so the connection is always
					// released.
					if (httpconn != null) httpconn.disconnect();
				}
				return "-9";

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result);
						if (101 == json.getInt("status")) {
							// On success only the local database row gets the new image URL;
							// mUserBean keeps its old avatar value until the next fetch.
							String path = json.getString("imgurl");
							DbManager.getInstance(context).updateImagePath(path, mUserBean.getUserID());
						} else {
							ToastUtil.showToastMessage(context, json.getString("resultdes"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToastMessage(context, getResources().getString(R.string.no_net));
				}
			}

		};
		task.execute();
	}

	private void showDialog() {
		// Creates a new dialog only when none exists or the old one is hidden, so repeated calls
		// never stack dialogs.
		if (mProgressDialog == null || (!mProgressDialog.isShowing())) {
			mProgressDialog = BusProgressDialog.showDialog(context, context.getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 隐藏手机号
	 * @param phoneStr 手机号码
	 * @return 准换后的手机号码
	 */
	private String hidePhone(String phoneStr){
		// Empty or null numbers become an empty string before any substring is taken.
		if (TextUtils.isEmpty(phoneStr)) {
			return "";
		}
		// Keeps the first three and the last four of eleven digits: "13812345678" becomes
		// "138****5678".
		String phoneHeadString = phoneStr.substring(0, 3);
		String phoneEndString = phoneStr.substring(7,11);
		return phoneHeadString + "****"+phoneEndString;
	}
}
