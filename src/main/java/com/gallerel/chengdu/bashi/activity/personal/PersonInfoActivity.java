/*
 * Shows the signed-in user's profile and lets the user edit it. onCreate builds the views and then
 * starts getUserInfo, which posts the stored token, parses the reply into mUserBean, fills the
 * views through setUIData and replaces the single user row in the local database. Text fields are
 * edited on separate pages keyed by request code, and a successful return triggers a fresh fetch.
 * Sex and birthday edits resend the whole profile through update and then fetch again. The avatar
 * goes from camera or gallery to a square crop, then a Base64 JPEG upload on a background task,
 * whose returned image URL is written to the database.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.CodeUtil;
import com.gallerel.chengdu.bashi.utils.DialogUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.FlowlayoutTags;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * One onClick handles every clickable row, so each row is told apart only by its view id.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	public static int PERSON_INFO_REQUEST_CODE=5007;
	public static int PERSON_INFO_RESULT_CODE=5017;
	private ImageView sexArrowhead;
	/************/
	/**
	 * 日期选择器对话框
	 */
	private final int DATE_DIALOG = 1;
	/**
	 * 更改用户名
	 */
	private final int FINAL_USERNAME = 2;
	/**
	 * 更改昵称
	 */
	private final int FINAL_NICK_NAME = 6;
	/**
	 * 更改姓名
	 */
	private final int FINAL_FAMLIY_NAME = 7;
	/**
	 * 更改个人简介
	 */
	private final int FINAL_JOB = 10;
	/************/
	/**
	 * 头像--照相机获取
	 */
	private final int HEAD_CAREAM = 11;
	/**
	 * 头像--手机相册获取
	 */
	private final int HEAD_ABLUME = 12;

	/**
	 * 头像--图片缩放
	 */
	private final int HEAD_ZOOM = 13;
    ProgressLoadingDialog mDialogProgress;
	private Context context;

	/**
	 * Labels for the avatar-source menu; setHeaderPhoto treats index 0 as camera and index 1 as
	 * gallery.
	 */
	private String[] data;
	/**
	 * Labels for the sex menu; selectSex sends "1" for index 0 and "0" for index 1.
	 */
	private String[] sexs;
	private TextView mUserNameTextView;
	private TextView mNameTextView;
	private TextView mNickNameTextView;
	private TextView mSexTextView;
	private TextView mBirthTextView;
	private TextView mJobTextView;
	private CircularImage mHeadImage;

	private FlowlayoutTags mSpecialLableView;
	/**
	 * Shared by setUIData and onActivityResult, which both clear and refill it before redrawing
	 * the tag view.
	 */
	private List<String> userMarkList;//个人标签列表
	/**
	 * Null until the first successful fetch and replaced whole by each later fetch; update and the
	 * upload callback read fields from it without a null check.
	 */
	private UserBean mUserBean;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_layout);
		initView();
		initData();
	}

	

	/**
	 * The string arrays load before any menu can open. The list must exist before the asynchronous
	 * fetch reaches setUIData.
	 */
	private void initData() {
		sexs = getResources().getStringArray(R.array.sex);
		data = getResources().getStringArray(R.array.header);
		userMarkList=new ArrayList<String>();
		showDialog();
		getUserInfo(); // 获取个人用户信息
		
	}

	private void setUIData() {
		mUserNameTextView.setText(mUserBean.getUserName());
		mNickNameTextView.setText(mUserBean.getNicKName());
		mNameTextView.setText(mUserBean.getRealName());
		mSexTextView.setText(mUserBean.getSexName());
		mBirthTextView.setText(mUserBean.getBirth());
		// Clearing first keeps a repeated fetch from appending the same tags a second time.
		if (!userMarkList.isEmpty() && userMarkList.size()>0) {
			userMarkList.clear();
		}

		// Tags arrive as one comma-separated string, so "a,b" becomes ["a","b"]. When it is empty
		// the view is not redrawn, so tags already shown stay on screen although the list was
		// cleared.
		if(!TextUtils.isEmpty(mUserBean.getUserMark())){
			if(mUserBean.getUserMark().contains(",")){
				String[] usermarkStr=mUserBean.getUserMark().split(",");
				for (int i = 0; i < usermarkStr.length; i++) {
					userMarkList.add(usermarkStr[i]);
				}
			}else{
				userMarkList.add(mUserBean.getUserMark());
			}
			refreshCategorys(mSpecialLableView,userMarkList);
		}
		// With no avatar URL, the placeholder set in initView stays in place.
		if(!TextUtils.isEmpty(mUserBean.getAvatarImg())){
			ImageLoader.getInstance().displayImage(mUserBean.getAvatarImg(),mHeadImage) ;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 📊  页面启动统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 📊  页面结束统计 */
		MobclickAgent.onPause(this);
	}

	
	/**
	 * context is set first because the progress dialog is built with it on the next line.
	 */
	private void initView() {
		context = this;
		mDialogProgress=new ProgressLoadingDialog(context, "加载中...");
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		((TextView) findViewById(R.id.personl_center_titleBar_textview))
				.setText(getResources().getString(R.string.person_info));
		mUserNameTextView = (TextView) findViewById(R.id.person_info_username_textview);
		mNickNameTextView = (TextView) findViewById(R.id.person_info_nickname_textview);
		mNameTextView = (TextView) findViewById(R.id.person_info_name_textview);
		mSexTextView = (TextView) findViewById(R.id.person_info_sex_textview);
		mBirthTextView = (TextView) findViewById(R.id.person_info_birth_textview);
		mJobTextView = (TextView) findViewById(R.id.person_info_job_textview);
		mHeadImage = (CircularImage) findViewById(R.id.update_head_imageview);
		sexArrowhead=(ImageView) findViewById(R.id.sex_detail_arrow);
		mHeadImage.setImageResource(R.drawable.unlogin_icon);

		//特殊标签
		mSpecialLableView=(FlowlayoutTags) findViewById(R.id.special_lable_flowlayouttag);
		findViewById(R.id.person_header_imageview).setOnClickListener(this);

		findViewById(R.id.person_username_layout).setOnClickListener(this);
		findViewById(R.id.person_nickname_layout).setOnClickListener(this);
		findViewById(R.id.person_name_layout).setOnClickListener(this);
		findViewById(R.id.person_sex_layout).setOnClickListener(this);
		findViewById(R.id.person_birth_layout).setOnClickListener(this);
		findViewById(R.id.person_job_layout).setOnClickListener(this);
		findViewById(R.id.person_header_imageview).setOnClickListener(this);
	}



	/**
	 * Removing the old children before setTags rebuilds the tags from scratch instead of adding to
	 * them.
	 */
	public void refreshCategorys(FlowlayoutTags flowlayoutTags,List<String> list) {
		flowlayoutTags.removeAllViews();
		flowlayoutTags.setTags(list);
		// 点击后是否变色，
		flowlayoutTags.setTagsUncheckedColorAnimal(false);

	}



	/**
	 * The back key finishes with result code 3, the same as the title-bar back button, and the
	 * event still goes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(3);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Only the sex row checks mUserBean for null, because selectSex reads the birth date from it.
	 * The date callback does its own check, and the text-edit pages receive mUserBean even if it
	 * is still null.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			setResult(3);
			finish();
		} else if (v.getId() == R.id.person_header_imageview) {// 头像
			setHeaderPhoto();
		} else if (v.getId() == R.id.person_username_layout) {// 更改用户名
			startActivity(UpdatePageActivity.class, FINAL_USERNAME);
		} else if (v.getId() == R.id.person_nickname_layout) {// 跟换昵称
			startActivity(UpdatePageActivity.class, FINAL_NICK_NAME);
		} else if (v.getId() == R.id.person_name_layout) {// 更换姓名
			startActivity(UpdatePageActivity.class, FINAL_FAMLIY_NAME);
		} else if (v.getId() == R.id.person_sex_layout) {// 更改性别
			if (mUserBean == null) {
				ToastUtil.showToastMessage(context,
						getResources().getString(R.string.no_net));
				return;
			}
			selectSex();
		} else if (v.getId() == R.id.person_birth_layout) {// 更改生日
			// Dialogs shown through showDialog(int) are built once by onCreateDialog and then
			// reused, so the picker opens on the date of its first creation.
			showDialog(DATE_DIALOG);
		} else if (v.getId() == R.id.person_job_layout) {// 特殊标签
			// This page replies with its own result code rather than RESULT_OK, so its reply is
			// handled in the else branch of onActivityResult.
			Intent intent=new Intent(context, SpecialLableActivity.class);
		startActivityForResult(intent,  SpecialLableActivity.SPECIAL_LABLE_REQUEST_CODE);
		}
	}

	/**
	 * 带用户信息和请求码启动页面
	 *
	 * @param cls
	 */
	private void startActivity(Class<?> cls, int requestCode) {
		// The same code goes into the extras and into the request code, so onActivityResult can
		// route the reply to the right case.
		Intent intent = new Intent(context, cls);

		intent.putExtra("user",mUserBean);
		intent.putExtra("requestCode", requestCode);


		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {// 结果码=-1，success
			switch (requestCode) {

			case FINAL_USERNAME:
			case FINAL_NICK_NAME:
			case FINAL_FAMLIY_NAME:
			case FINAL_JOB:
				// Any text-field edit re-fetches the whole profile instead of patching mUserBean
				// locally.
				getUserInfo();
               
				break;
			case HEAD_CAREAM:// 拍照返回
				// This path must match the EXTRA_OUTPUT file given to the camera in
				// setHeaderPhoto, since the camera saved the full image there.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.png");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case HEAD_ABLUME:// 如果是从相册获取
				if (data != null) {
					// The gallery returns the chosen image's URI in getData, and that URI goes
					// straight to the crop step.
					startPhotoZoom(data.getData());
				}
				break;

			case HEAD_ZOOM:// 裁剪完成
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
		} else {
			// Only the list and the tag view change here; mUserBean keeps its old tag string, so
			// the next fetch redraws the tags from the server value.
			if (requestCode == SpecialLableActivity.SPECIAL_LABLE_REQUEST_CODE
					&& resultCode==SpecialLableActivity.SPECIAL_LABLE_RUEST_CODE) {
				if (!userMarkList.isEmpty() && userMarkList.size()>0) {
					userMarkList.clear();
				}

				// A null reply still falls through to the redraw, leaving an empty tag view
				// because the list was already cleared.
				if(data!=null){
					String usermark=data.getExtras()
							.getString("usermark");
					// Splits on commas just as setUIData does, so "a,b" yields two tags and a
					// string without commas yields one.
					if(usermark.contains(",")){
						String[] usermarkStr=usermark.split(",");
						for (int i = 0; i < usermarkStr.length; i++) {
							userMarkList.add(usermarkStr[i]);
						}
					}else{
						userMarkList.add(usermark);
					}				 
				}
	        refreshCategorys(mSpecialLableView, userMarkList);
	        
			}

			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Every parameter value passes through EncodingHandlerUtil, and the user is named by the
		// stored token.
		String url = "https://n2.service.example/BashiGoService/GetUserInfoByUserID";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time",
				EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		mHashMap.put("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(PersonInfoActivity.this)));
		
		HttpUtil.postAddBodyParams(context, url, mHashMap,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result != null) {
							try {
								// Only HTTP 200 with status 101 updates the screen. Any other
								// status shows the server's resultdes. A parse error is printed
								// and the progress dialog is still dismissed after the try.
								if (result.statusCode == 200) {
									JSONObject json = new JSONObject(
											result.result);
									int status = json.getInt("status");
									if (101 == status) {
										mUserBean = JSON.parseObject(
												json.optString("userInfo"),
												UserBean.class);
										if (mUserBean != null) {
											setUIData();
											// Deleting every user row before inserting keeps one
											// user record in the local database, the one just
											// fetched.
											DbManager mDbManager = DbManager.getInstance(context);
											mDbManager.deleteUserAll();
											mDbManager.insertUser(mUserBean);
										}
									} else {
										ToastUtil.showToastMessage(context,
												json.optString("resultdes"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						disDialog();
					}

					@Override
					public void onFailure(HttpException exception, String arg1) {
						// A network failure dismisses the progress dialog before showing the
						// no-network message.
						disDialog();
						ToastUtil.showToastMessage(context, getResources()
								.getString(R.string.no_net));
					}
				});
	}

	/**
	 * 选择性别
	 */
	private void selectSex() {
		DialogUtil.spinner(context, false, sexs, new DialogUtil.selectLisener() {

			@Override
			public void select(int percode) {
				// The current birth date is passed back unchanged, so only the sex field differs
				// from the stored profile.
				if (percode == 0) {
					update("1", mUserBean.getBirth());
				} else if (percode == 1) {
					update("0", mUserBean.getBirth());
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar mCalendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener blListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// monthOfYear counts from zero, hence the +1, and nothing is zero-padded:
					// month index 2 and day 5 give "…-3-5".
					String date = new StringBuilder().append(year).append("-")
							.append(monthOfYear + 1).append("-")
							.append(dayOfMonth).toString();
					if(mUserBean!=null){
					// The current sex is passed back unchanged, so only the birth date changes.
					update(mUserBean.getSex(), date);
					}
				}
			};
			dialog = new DatePickerDialog(this, blListener,
					mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/**
	 * 更改资料
	 */
	private void update(String sex, String birth) {
		// The endpoint receives the whole profile, so every field is resent from mUserBean with
		// nulls replaced by "", and only sex and birth come from the arguments. mUserBean must
		// already be loaded.
		RequestParams mRequestParams = new RequestParams();
		String urlString ="https://n2.service.example/BashiGoService/UpdateUserInfoByUserID";
		String username = mUserBean.getUserName();
		String nickname = mUserBean.getNicKName();
		String name = mUserBean.getRealName();
		String job = mUserBean.getProfession();
		String buscardnoStr;
		// A missing bus card number is sent as an empty string.
		if (mUserBean.getBusCardNo() == null) {
			buscardnoStr = "";
		} else {
			buscardnoStr = mUserBean.getBusCardNo();
		}
		
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time",
				EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		mHashMap.put("username",
				EncodingHandlerUtil.encodingParamsValue(username == null ? ""
						: username));
		mHashMap.put("NicKName",
				EncodingHandlerUtil.encodingParamsValue(nickname == null ? ""
						: nickname));
		mHashMap.put("RealName",
				EncodingHandlerUtil.encodingParamsValue(name == null ? ""
						: name));
		mHashMap.put("Sex",
				EncodingHandlerUtil.encodingParamsValue(sex == null ? ""
						: sex));
		mHashMap.put("Birth",
				EncodingHandlerUtil.encodingParamsValue(birth == null ? ""
						: birth));
		mHashMap.put("buscardno", EncodingHandlerUtil.encodingParamsValue(buscardnoStr));
		mHashMap.put("Profession",
				EncodingHandlerUtil.encodingParamsValue(job == null ? ""
						: job));
		mHashMap.put("UserID", EncodingHandlerUtil.encodingParamsValue(mUserBean.getUserID()));
		
		HttpUtil.postAddBodyParams(context, urlString, mHashMap,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null) {
							try {
								if (response.statusCode == 200) {
									JSONObject json = new JSONObject(
											response.result);
									int status = json.getInt("status");
									// A successful save re-fetches the profile so the screen and
									// database show the server's copy. No progress dialog is shown
									// for this reload.
									if (101 == status) {
										getUserInfo();
									} else {
										ToastUtil.showToastMessage(context,
												json.getString("resultdes"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException exception, String arg1) {
						ToastUtil.showToastMessage(context, getResources()
								.getString(R.string.no_net));
					}
				});
	}

	/**
	 * 设置头像
	 */
	private void setHeaderPhoto() {
		// The chosen source decides which request code comes back through onActivityResult:
		// HEAD_CAREAM for the camera, HEAD_ABLUME for the gallery.
		DialogUtil.spinner(context, false, data, new DialogUtil.selectLisener() {

			@Override
			public void select(int percode) {
				switch (percode) {
				case 0:// 拍照
						// 调用照相机
					Intent intents = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 这里就是返回了一个保存的文件，
					intents.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(), "head.png")));
					// The camera writes the full image to head.png in external storage, and
					// onActivityResult reads it back from the same path.
					startActivityForResult(intents, HEAD_CAREAM);
					break;
				case 1:// 选择图片
					// ACTION_PICK on the external images collection lets the user choose one
					// existing photo.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, HEAD_ABLUME);
					break;
				default:
					break;
				}
			}
		});
	}

	/** 剪切 */
	/************************************************** 头像选择 **************************************************/
	public void startPhotoZoom(Uri uri) {
		// The crop asks for a 1:1 ratio at 150×150. With return-data set, the cropped bitmap comes
		// back in the result extras under "data" instead of in a file, which is where setPicToView
		// reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data true makes the crop activity return the bitmap itself in the reply extras.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, HEAD_ZOOM);
	}

	/**
	 * The new image is shown at once, before the upload finishes. A successful upload only updates
	 * the database, not this view.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			// 点击本地照片设置头像
			mHeadImage.setImageDrawable(drawable);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 定义一个输出流，输出到stream，按质量40压缩
			photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
			// Flag 0 is Base64.DEFAULT, which wraps the output with line breaks, so the next line
			// strips every whitespace character.
			String base64 = Base64.encodeToString(stream.toByteArray(), 0);
			base64 = base64.replaceAll("\\s+", "");
			uploadHeader(base64);
		}
	}

	/**
	 * Unlike the other requests, these values are not passed through EncodingHandlerUtil. Only the
	 * image data is URL-encoded, because Base64 contains '+', '/' and '='.
	 */
	private void uploadHeader(String base64) {
		String url ="https://n2.service.example/BashiGoService/UpdateUserHeadImage";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", "1");
		mHashMap.put("time", SystemUtil.getCurTime());
		mHashMap.put("userid", StorageUtil.getToken(PersonInfoActivity.this));
		try {
			mHashMap.put(
					"imgstream",
					URLEncoder.encode(
							base64,
							"utf-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Builds a "key=value&" string in HashMap iteration order, with a trailing '&', for
		// example "v=1&time=…&". The string returned by CodeUtil.addAuthCode2Url becomes the POST
		// body.
		StringBuffer buffer = new StringBuffer();
		Set<String> keys = mHashMap.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			String value = mHashMap.get(key);

			buffer.append(key).append("=").append(value).append("&");
		}
		String codeParams = CodeUtil.addAuthCode2Url(context,
				buffer.toString());

		HttpPOST(url, codeParams);
	}

	/**
	 * Runs the upload on an AsyncTask. doInBackground returns the response body on HTTP 200, "0"
	 * on any other code and "-9" on an exception. onPostExecute parses the result as JSON, so "0"
	 * and "-9" fail to parse and show the no-network message.
	 */
	protected void HttpPOST(final String url, final String strjson) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection httpconn = null;
				OutputStream outputStream = null;
				BufferedReader responseReader = null;
				try {
					String result = "0";
					String encode = "UTF-8";
					URL u = new URL(url);
					httpconn = (HttpURLConnection) u
							.openConnection();
					httpconn.setDoOutput(true);
					httpconn.setDoInput(true);
					httpconn.setUseCaches(false);
					httpconn.setRequestMethod("POST");
					// Content-length is the UTF-8 byte count, not the character count of the
					// string.
					byte[] bytes = strjson.getBytes("UTF-8");
					httpconn.setRequestProperty("Content-length",
							"" + bytes.length);
					// The form-style body is labelled text/plain; the server must read it as sent.
					httpconn.setRequestProperty("Content-Type", "text/plain");
					httpconn.setRequestProperty("Connection", "Keep-Alive");
					httpconn.setRequestProperty("Charset", encode);
					outputStream = httpconn.getOutputStream();
					outputStream.write(bytes);
					outputStream.close();
					int responseCode = httpconn.getResponseCode();
					if (200 == responseCode) {
						StringBuffer sb = new StringBuffer();
						String readLine;
						responseReader = new BufferedReader(
								new InputStreamReader(
										httpconn.getInputStream(), encode));
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						result = sb.toString();
						responseReader.close();
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						return "-9";
					} catch (Exception e1) {
					}
				} finally {
					// The finally block closes both streams and disconnects on every path,
					// including after an exception.
					try {
						if (outputStream != null) outputStream.close();
					} catch (Exception e2) {
					}
					try {
						if (responseReader != null) responseReader.close();
					} catch (Exception e2) {
					}
					if (httpconn != null) httpconn.disconnect();
				}
				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						// Status 101 stores the returned image URL against the user's id in the
						// local database. This reads mUserBean, so it expects the profile to have
						// been loaded.
						if (101 == status) {
							String path = json.getString("imgurl");

							DbManager.getInstance(context).updateImagePath(
									path,
									mUserBean.getUserID());
						} else {
							// Any other status shows the server's resultdes text.
							ToastUtil.showToastMessage(context,
									json.getString("resultdes"));
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToastMessage(context, getResources()
								.getString(R.string.no_net));
					}
				}
			}

		}.execute();
	}

	/**
	 * Paired with disDialog, which getUserInfo's callbacks call on success and on failure.
	 */
	private void showDialog() {
		mDialogProgress.show();
    }
    private void disDialog() {
		mDialogProgress.dissmiss();
	}
}
