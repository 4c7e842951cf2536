/*
 * Runs the personal-center page: it shows the cached user, fetches points and daily sign-in state,
 * sends the sign-in request, and opens or downloads the electronic-ticket app. onViewCreated binds
 * the views, and each onResume re-reads the token, rebuilds the lists from the database, fetches
 * points when logged in, fetches the item config and checks NFC. onHiddenChanged repeats both
 * fetches when the fragment is shown again. getPoints fills signDays and bonusPoints, which
 * getUserSignInfo sends and dealSignThing displays. getWonderItemConfig fills list and
 * indexTicketBus for the ticket click, and downTicketApk stores handlerTicketBus so
 * CancleDownTicketApk can stop it.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.adapter.personal.FlowerGridAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.apis.PointsDataRequestApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.bean.UserParamEnum;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigBean;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigResponse;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.FlowersUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.gallerel.chengdu.bashi.view.SignDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for every tappable row that onViewCreated binds, and onClick routes
 * each one by view id.
 */
public class PersonalMainFragmentNew extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach from getActivity() and used for every resource lookup, so it must be set
	 * before onViewCreated runs; several calls cast it to Activity.
	 */
	private Context context;

	// 用户头像
	private CircularImage mHeadImage;
	// 用户昵称
	private TextView mUserNameTextView;
	// 修改头像
	private ImageView penImageView;
	// 用户签到信息
	private TextView mSiginTextView;
	// 用户签到描述
	private TextView mLevelDescriptionTextView;

	// 今日签到的Layout
	private LinearLayout signLayout;

	// 用户信息
	private UserBean userBean;

	// 用户的用户名id
	private String userId;

	// 积分任务请求码
	public static int POINTS_TASK_REQUEST_CODE = 6000;

	/**
	 * Flower counts copied from the latest successful points response and handed to FlowersUtils
	 * to build flowerList.
	 */
	private int purpleNumber = 0;
	private int blueNumber = 0;
	private int redNumber = 0;
	private int greenNumber = 0;
	private FlowerGridAdapter flowerAdapter;
	/**
	 * Shared with flowerAdapter as the same list object, so getPoints refills it in place instead
	 * of replacing it.
	 */
	private ArrayList<Integer> flowerList;

	/**
	 * Defaults used until a points response overwrites them; signDays and bonusPoints are also the
	 * values sent with the sign request.
	 */
	private int signDays = 0;
	private int bonusPoints = 5;
	private int tomorrowBonusPoints = 10;
	/**
	 * Set when a sign request is sent, so repeated taps send no second request; reset on every
	 * sign failure path and when the server reports today unsigned.
	 */
	private boolean isClickSign = false;
	private boolean isSignSuccess = false;

	private TextView elecTicketDownExplian;
	private ImageView pointLettoryDot;

	/**
	 * Package name compared with each config item's apk name to find the ticket entry.
	 */
	private String apkNameTicketBus = "com.ecloudy.onekiss";
	private ArrayList<WonderItemConfigBean> list;

	/**
	 * Index of the ticket entry in list, or -1 when no entry matched, in which case the ticket
	 * click only shows the no-network toast.
	 */
	private int indexTicketBus = -1;
	private String ticketBusapkName;
	private String ticketBusStartActivity;

	private NfcAdapter nfcAdapter;

	/**
	 * Path segment placed between the storage root and the apk file name in getFileInfo.
	 */
	private String ticketBusDownPathMiddlePart = "/bashigj/";

	private String downApkUrl;
	/**
	 * Kept from the last started download so the cancel dialog can stop it.
	 */
	private HttpHandler handlerTicketBus;
	/**
	 * True from download start until success, failure or cancel; it switches the ticket click from
	 * starting a download to offering a cancel.
	 */
	private boolean isDownTicketApk = false;
	/**
	 * Null until the first successful points response; passed as-is to the points task screen.
	 */
	private PointsBeanResponse mPointsResponse;
	private boolean isSupportNfc = false;
	private boolean isOpenNfc = false;
	private ProgressLoadingDialog myDialogProgress;

	/**
	 * Attaches an empty argument Bundle, so getArguments() returns non-null.
	 */
	public static PersonalMainFragmentNew newInstance() {
		PersonalMainFragmentNew mFragment = new PersonalMainFragmentNew();
		Bundle bundle = new Bundle();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_new, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		myDialogProgress = new ProgressLoadingDialog(context, getResources().getString(R.string.loading));

		mHeadImage = (CircularImage) view.findViewById(R.id.user_header_imageview);
		// Placeholder avatar shown until onResume loads the stored user.
		mHeadImage.setImageResource(R.drawable.unlogin_icon);

		mUserNameTextView = (TextView) view.findViewById(R.id.username_textview);
		penImageView = (ImageView) view.findViewById(R.id.pen_imageview);
		view.findViewById(R.id.level_linearlayout).setOnClickListener(this);
		view.findViewById(R.id.fragment_personal_userHeaderLayout).setOnClickListener(this);
		mSiginTextView = (TextView) view.findViewById(R.id.today_sign_button);
		signLayout = (LinearLayout) view.findViewById(R.id.fragment_personal_signLayout);
		signLayout.setOnClickListener(this);
		mLevelDescriptionTextView = (TextView) view.findViewById(R.id.sign_description_textview);

		view.findViewById(R.id.fragment_personal_main_pointLettoryLayout).setOnClickListener(this);
		pointLettoryDot = (ImageView) view.findViewById(R.id.fragment_personal_main_pointLettoryDot);


		view.findViewById(R.id.elec_ticket_layout).setOnClickListener(this);

		view.findViewById(R.id.my_arch_layout).setOnClickListener(this);
		view.findViewById(R.id.my_iccard_layout).setOnClickListener(this);
		view.findViewById(R.id.fragment_personal_main_messageCenterLayout).setOnClickListener(this);
		view.findViewById(R.id.settings_layout).setOnClickListener(this);

		elecTicketDownExplian = (TextView) view.findViewById(R.id.fragment_personal_main_elecTicketDownExplian);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The token is read again on every resume because login and logout happen in other
		// screens; an empty token means logged out.
		userId = StorageUtil.getToken(context);
		// initData runs before the requests, so their callbacks write into the freshly created
		// list, flowerList and adapter.
		initData();
		if (!TextUtils.isEmpty(userId)) {
			getPoints(true);
		}
		getWonderItemConfig();
		initNFC();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only refetches when the fragment becomes visible; hiding it triggers nothing.
		if(!hidden){
			if (!TextUtils.isEmpty(userId)) {
				getPoints(false);
			}
			getWonderItemConfig();
		}
	}

	private void initData() {
		// Replacing list with an empty one while indexTicketBus keeps its old value makes the
		// ticket click use the locally stored values until the next config response arrives.
		list = new ArrayList<WonderItemConfigBean>();
		flowerList = new ArrayList<Integer>();
		flowerAdapter = new FlowerGridAdapter(context, flowerList);
		// A null result, when no user is stored, makes setUserInformation show the logged-out
		// state.
		userBean = DbManager.getInstance(context).queryUser();
		setUserInformation(userBean);
	}

	private void initNFC() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			isSupportNfc = false;
		} else {
			isSupportNfc = true;
		}
		// isOpenNfc is false only when an adapter exists and is disabled; with no adapter it is
		// true while isSupportNfc is false.
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			isOpenNfc = false;
		} else {
			isOpenNfc = true;
		}
	}

	/**
	 * The null branch resets avatar, name and the sign row; the non-null branch leaves the sign
	 * row alone, since dealSignThing sets it from the points response.
	 */
	void setUserInformation(UserBean mUserBean) {
		if (mUserBean == null) {
			mHeadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.unlogin_icon));
			mUserNameTextView.setText(context.getResources().getString(R.string.login_and_register));
			penImageView.setVisibility(View.GONE);

			mLevelDescriptionTextView.setText(context.getResources().getString(R.string.sign_explian));
			mSiginTextView.setText("今日签到");
			mSiginTextView.setTextColor(context.getResources().getColor(R.color.sign_ok));
			Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
			// minimum size first or nothing would be drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mSiginTextView.setCompoundDrawables(drawable, null, null, null);
		} else {
			if (TextUtils.isEmpty(mUserBean.getAvatarImg())) {
				mHeadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.unlogin_icon));
			} else {
				ImageLoader.getInstance().displayImage(mUserBean.getAvatarImg(), mHeadImage);
			}
			// Falls back to the user name when the nickname is empty.
			mUserNameTextView.setText(TextUtils.isEmpty(mUserBean.getNicKName()) ?
					mUserBean.getUserName() : mUserBean.getNicKName());
			penImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 登录/注册
			case R.id.fragment_personal_userHeaderLayout :
				// The token is read at tap time so a login done elsewhere since the last resume is
				// seen.
				userId = StorageUtil.getToken(context);
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
					startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
				} else {
					Intent intent = new Intent(context, MyRankingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.level_linearlayout : {
				userId = StorageUtil.getToken(context);
				if (!TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(context, PersonInfoActivity.class);
					intent.putExtra("PersonInfoFlag", 1);
					startActivityForResult(intent, PersonInfoActivity.PERSON_INFO_REQUEST_CODE);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
					startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
				}
				break;
			}
			// 签到
			case R.id.fragment_personal_signLayout :
				// The sign and points-task rows check the network first and then use the userId
				// read at the last resume or tap.
				if (!SystemUtil.isNetworkEnable(context)) {
					ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
				} else {
					if (TextUtils.isEmpty(userId)) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
						startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
					} else {
						// Only the first tap sends a request; isClickSign stays true until a
						// failure or a not-signed points response clears it.
						if (!isClickSign) {
							getUserSignInfo();
							isClickSign = true;
						}
					}
				}

				break;
			// 积分任务
			case R.id.fragment_personal_main_pointLettoryLayout :
				if (!SystemUtil.isNetworkEnable(context)) {
					ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
				} else {
					if (TextUtils.isEmpty(userId)) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
						startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
					} else {
						// Passes the last points response, which is null if no points request has
						// succeeded yet.
						Intent mIntent = new Intent(context, PointTaskActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("mPointsBean", mPointsResponse);
						mBundle.putInt("buttonFlag", 1);
						mIntent.putExtras(mBundle);
						startActivityForResult(mIntent, POINTS_TASK_REQUEST_CODE);
					}
				}
				break;

			// 消息中心
			case R.id.fragment_personal_main_messageCenterLayout : {
				Intent intent = new Intent(context, MessageCenterActivity.class);
				startActivity(intent);
				break;
			}
			// 电子车票App的下载与启动
			case R.id.elec_ticket_layout : {
				// Needs both a network and a found ticket entry; if either is missing only the
				// no-network toast appears.
				if (SystemUtil.isNetworkEnable(context) && indexTicketBus != -1) {
					if (!isSupportNfc) {
						MyAlertDialog.showDialogMessage(context, "您的手机不支持NFC，无法使用本功能。");
					} else {
						// wonderItem列表为空时使用本地保存的数据
						if (list.isEmpty()) {
							String tempTicketBusapkName = StorageUtil.getTicketBusApkName(context);
							String tempTicketBusStartActivity = StorageUtil.getTicketBusStartActivity(context);
							String tempTicketBusDownUrl = StorageUtil.getTicketBusDownUrl(context);
							// The package name doubles as the download title, so it becomes the
							// apk file name in getFileInfo.
							String tempTicketBusDownTitle = tempTicketBusapkName;
							// All three stored values must be present; otherwise the entry is
							// treated as unavailable and the no-network toast is shown.
							if (!TextUtils.isEmpty(tempTicketBusapkName) && !TextUtils.isEmpty(tempTicketBusStartActivity) && !TextUtils.isEmpty(tempTicketBusDownUrl)) {
								// Install state is checked live here, unlike the list branch,
								// which trusts the flag set during the config scan.
								if (!SystemUtil.isAvilible((Activity) context, tempTicketBusapkName)) {
									if (isDownTicketApk) {// 点击取消下载
										CancleDownTicketApk();
									} else {
										elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
										downTicketApk(tempTicketBusDownTitle);
									}
								} else {
									elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
									appOpen(tempTicketBusapkName, tempTicketBusStartActivity);
								}
							} else {
								elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
								ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
							}
						} else {
							// isDownApk was set when the config was parsed, so an install done
							// since then is only noticed after the next config fetch.
							WonderItemConfigBean mConfigBean = list.get(indexTicketBus);
							if (!mConfigBean.isDownApk()) {
								if (isDownTicketApk) {// 点击取消下载
									CancleDownTicketApk();
								} else {
									elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));

									downTicketApk(mConfigBean.getTitle());
								}
							} else {
								elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
								// Uses the package and start page stored by the matching config
								// scan, not the item's own getters.
								appOpen(ticketBusapkName, ticketBusStartActivity);
							}
						}
					}
				} else {
					ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
				}
				break;
			}

			case R.id.my_iccard_layout : {
				// 公交IC卡
				Intent intent = new Intent(context, MyBusCardActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.settings_layout : {
				Intent intent = new Intent(context, SettingsActivity.class);
				// Hands the current user, possibly null, to the settings screen.
				intent.putExtra("userBean", userBean);
				startActivityForResult(intent, SettingsActivity.PERSON_INFO_REQUEST_CODE);
				break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login returned by the login screen, the user comes from the result extras, and a
		// broadcast tells other parts of the app that the login state changed.
		if (requestCode == LoginActivity.OTHER_LOGIN_REQUEST_CODE && resultCode == LoginActivity.OTHER_LOGIN_RESULT_CODE) {// 登录跳转到个人中心
			userBean = (UserBean) data.getExtras().getSerializable("userInfo");
			setUserInformation(userBean);
			MyBroasdcast myBroasdcast = new MyBroasdcast();
			myBroasdcast.sendBroadcastLoginOrLoginOut(context);
		} else if (requestCode == SettingsActivity.PERSON_INFO_REQUEST_CODE) {
			// The settings screen reports either a logout or, when the setUI extra is true, a
			// changed user; both refresh the header and send the same login-state broadcast.
			if (resultCode == SettingsActivity.PERSON_INFO_RESULT_CODE) {
				// 退出
				userBean = null;
				setUserInformation(userBean);

				MyBroasdcast myBroasdcast = new MyBroasdcast();
				myBroasdcast.sendBroadcastLoginOrLoginOut(context);
			} else if (resultCode == SettingsActivity.SETTINGS_RESULT_CODE) {
				boolean isSetUI = data.getExtras().getBoolean("setUI");
				if (isSetUI) {
					userBean = (UserBean) data.getExtras().getSerializable("userBean");
					setUserInformation(userBean);

					MyBroasdcast myBroasdcast = new MyBroasdcast();
					myBroasdcast.sendBroadcastLoginOrLoginOut(context);
				}
			}
		} else if (requestCode == PersonInfoActivity.PERSON_INFO_REQUEST_CODE) {
			// 更换头像
			UserBean headurlUserBean = DbManager.getInstance(context).queryUser();
			if (headurlUserBean != null) {
				setUserInformation(headurlUserBean);
			}
		}
	}

	/**
	 * The isShowDialog argument is not read in this method; both callers only differ in when they
	 * call it.
	 */
	private void getPoints(boolean isShowDialog) {
		PointsDataRequestApis.getPointsByUserId(context, userId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a non-empty body with HTTP 200 and response status 101 updates the page;
				// any other success response changes nothing.
				if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.statusCode == 200) {
					mPointsResponse = JSON.parseObject(responseInfo.result, PointsBeanResponse.class);
					if (mPointsResponse.getStatus() == 101) {
						// 是否显示抽奖的小圆点
						if (mPointsResponse.getIsHasLottery() == 1) {
							pointLettoryDot.setVisibility(View.VISIBLE);
						} else {
							pointLettoryDot.setVisibility(View.INVISIBLE);
						}
						// 花的情况
						purpleNumber = mPointsResponse.getPurple();
						blueNumber = mPointsResponse.getBlue();
						redNumber = mPointsResponse.getRed();
						greenNumber = mPointsResponse.getGreen();

						// Cleared in place rather than replaced so flowerAdapter, which holds this
						// same list, sees the new contents.
						if (!flowerList.isEmpty() && flowerList.size() > 0) {
							flowerList.clear();
						}
						flowerList.addAll(FlowersUtils.addFlowersFlag(purpleNumber,
								blueNumber, redNumber, greenNumber));

						// Width is 25dp per flower, capped at 7; for example 3 flowers give 75dp
						// and 10 flowers give 175dp, converted to pixels by dp2px.
						int size = flowerList.size();
						int dp8 = 0;
						if (size >= 7) {
							dp8 = (int) dp2px(25) * 7;
						} else {
							dp8 = (int) dp2px(25) * size;
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp8, LinearLayout.LayoutParams.WRAP_CONTENT);

						// flowerAdapter receives the sex of the user loaded in initData or
						// onActivityResult.
						flowerAdapter.setSex(userBean.getSex());

						// 签到相关

						signDays = mPointsResponse.getSeriesSignNumber();
						// 今日签到可获得的积分
						bonusPoints = mPointsResponse.getBonusPoints();
						// 明天签到可获得的积分
						tomorrowBonusPoints = mPointsResponse.getNextSignPoints();

						signLayout.setClickable(true);
						// A signed-in-today response leaves isClickSign as it is; only an unsigned
						// response clears it so the row can send a request again.
						if (mPointsResponse.getIsSign() == 1) {
							isSignSuccess = true;
						} else {
							isSignSuccess = false;
							isClickSign = false;
						}

						// 更新当前等级到数据库
						DbManager.getInstance(context).updateUserInfo(userId, String.valueOf(mPointsResponse.getCurrentLevel()), UserParamEnum.level);
						dealSignThing(isSignSuccess, signDays, bonusPoints, tomorrowBonusPoints);
					}
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// On a network failure the row is disabled and the description asks the user to
				// check the network, so no sign request can go out without fresh values.
				signLayout.setClickable(false);
				mSiginTextView.setText("今日签到");
				mSiginTextView.setTextColor(context.getResources().getColor(R.color.username_textcolor));
				Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mSiginTextView.setCompoundDrawables(drawable, null, null, null);
				mLevelDescriptionTextView.setText("请检查网络后进行签到");
			}
		});
	}

	private void getUserSignInfo() {
		// Sends the bonusPoints and signDays taken from the last points response, or the field
		// defaults if none has arrived.
		PointsDataRequestApis.userSign(context, userId, bonusPoints, signDays, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.statusCode == 200) {
					BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
					if (mResponse.getStatus() == 101) {
						SignDialog.showSignDialog(context, bonusPoints + "");
						isSignSuccess = true;
						// The day count is raised locally for immediate display, then
						// getPoints(false) reloads the server's own values and redraws the row.
						signDays += 1;// 签到数加一
						dealSignThing(isSignSuccess, signDays, bonusPoints, tomorrowBonusPoints);

						getPoints(false);
					} else {
						// A non-101 status and a bad HTTP result both clear the guard so the user
						// can tap again.
						isClickSign = false;
						isSignSuccess = false;
						ToastUtil.showToastMessage(context, "签到失败");
					}
				} else {
					isClickSign = false;
					isSignSuccess = false;
					ToastUtil.showToastMessage(context, "签到失败");
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				isSignSuccess = false;
				isClickSign = false;
				ToastUtil.showToastMessage(context, "签到失败");
			}
		});
	}

	/**
	 * The parameters shadow the fields of the same names, so the text shows exactly what the
	 * caller passed.
	 */
	private void dealSignThing(Boolean isSuccess, int signDays, int bonusPoints, int tomorrowBonusPoints) {
		if (isSuccess) {
			mSiginTextView.setText("今日已签");
			mSiginTextView.setTextColor(context.getResources().getColor(R.color.sign_ok));
			// For example signDays 3 and tomorrowBonusPoints 10 give the signed text with 3 days
			// and 10 points; the unsigned branch shows today's bonusPoints instead.
			mLevelDescriptionTextView.setText("您已连续签到" + signDays + "天，明日签到奖励" + tomorrowBonusPoints + "积分");
			Drawable drawable = context.getResources().getDrawable(R.drawable.sign_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mSiginTextView.setCompoundDrawables(drawable, null, null, null);
			// Disabling the row after a successful sign stops further taps; the unsigned branch
			// enables it again.
			signLayout.setClickable(false);
		} else {
			mSiginTextView.setText("今日签到");
			mSiginTextView.setTextColor(context.getResources().getColor(R.color.username_textcolor));
			mLevelDescriptionTextView.setText("您已连续签到" + signDays + "天，今天签到奖励" + bonusPoints + "积分");
			Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mSiginTextView.setCompoundDrawables(drawable, null, null, null);
			signLayout.setClickable(true);
		}
	}

	private void getWonderItemConfig() {
		PersonalApis.getWonderItemConfig(context, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.statusCode == 200) {
					WonderItemConfigResponse mResponse = JSON.parseObject(responseInfo.result, WonderItemConfigResponse.class);
					if (mResponse.getStatus() == 101) {
						// The whole list is replaced and the index reset before searching, so a
						// config without the ticket entry leaves indexTicketBus at -1.
						list = mResponse.getListData();
						indexTicketBus = -1;
						if (!list.isEmpty()) {
							// 查找电子车票app包名
							for (int i = 0; i < list.size(); i++) {
								WonderItemConfigBean mConfigBean = list.get(i);
								if (apkNameTicketBus.equals(mConfigBean.getApkName())) {
									indexTicketBus = i;
									ticketBusapkName = mConfigBean.getApkName();
									ticketBusStartActivity = mConfigBean.getStartPage();
									downApkUrl = mConfigBean.getUrl();
									// 保存数据到本地，方便启动和下载的判断.
									StorageUtil.saveTicketBusApkName(context, ticketBusapkName);
									StorageUtil.saveTicketBusStartActivity(context, ticketBusStartActivity);
									StorageUtil.saveTicketBusDownUrl(context, downApkUrl);

									// 判断是否已安装
									if (!SystemUtil.isAvilible((Activity) context, ticketBusapkName)) {
										mConfigBean.setDownApk(false);
										elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
									} else {
										mConfigBean.setDownApk(true);
										elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
			}
		});
	}

	/**
	 * 判断是否装有指定apk并启动
	 * 
	 * @param apkPackage
	 * @param classPath
	 */
	private void appOpen(String apkPackage, String classPath) {
		// Checks the install state again before launching and shows a not-found dialog when the
		// package is missing.
		if (SystemUtil.isAvilible((Activity) context, apkPackage)) {
			try {
				Intent mIntent = new Intent();
				// An explicit component built from the package and class name targets that one
				// activity directly.
				ComponentName comp = new ComponentName(apkPackage, classPath);
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.MAIN");
				context.startActivity(mIntent);
			} catch (Exception e) {
				MyAlertDialog.showDialogMessage(context, "无法启动程序，请卸载所点击的App后重试！");
				e.printStackTrace();
			}

		} else {
			MyAlertDialog.showDialogMessage(context, "没有找到app！");
		}
	}

	// 如果下载目录有同名文件则删除以覆盖
	public void deleteFile(File file) {
		// Deletes recursively: files are removed directly, directories have their children removed
		// first, and a missing path does nothing.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			// Runs for both kinds, so a directory is deleted only after its contents are gone.
			file.delete();
		}
	}

	// 获取文件地址
	public String getFileInfo(String name) {
		String filePath;
		// For example title T gives the external storage root plus /bashigj/T.apk when external
		// storage is mounted, otherwise the app's internal files directory plus the same suffix.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
			filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
		} else {
			filePath = ((Activity) context).getApplication().getFilesDir().getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
		}
		return filePath;
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK is added because the intent may be started from a download callback.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Uses a file URI with the package-archive MIME type so the system installer opens the
		// downloaded apk.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * The download only starts after the user confirms; title only names the target file, while
	 * the URL always comes from the downApkUrl field.
	 */
	private void downTicketApk(final String title) {
		MyAlertDialog.showDialog(context, "确定", "您确定需要下载吗？", new View.OnClickListener() {
			public void onClick(View v) {
				// Any earlier file or directory at the target path is removed so the new download
				// replaces it.
				deleteFile(new File(getFileInfo(title)));
				File file = new File(getFileInfo(title));

				HttpUtils http = new HttpUtils();
				// The two true flags ask xUtils to resume a partial download and to rename the
				// file from the server response.
				handlerTicketBus = http.download(downApkUrl, file.toString(), true, true,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								super.onStart();
								// Set again at start and in every progress callback so the ticket
								// click offers cancel while bytes are arriving.
								isDownTicketApk = true;
								elecTicketDownExplian.setText("开始下载");
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								super.onLoading(total, current, isUploading);
								isDownTicketApk = true;

								DecimalFormat df = new DecimalFormat("0.00");
								// Percent of bytes received with two decimals; for example 512 of
								// 2048 bytes shows 25.00%.
								float downPercentFloat = ((float) current / total) * 100;
								String downPercent = df.format(downPercentFloat) + "%";
								elecTicketDownExplian.setText(downPercent);
							}

							@Override
							public void onSuccess(ResponseInfo<File> fileInfo) {
								elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
								// Opens the installer on the file xUtils reports, then clears the
								// flag so the next tap checks the install state again.
								openFile(fileInfo.result);
								isDownTicketApk = false;

							}

							@Override
							public void onFailure(HttpException exception, String message) {
								elecTicketDownExplian.setText("下载失败");
								isDownTicketApk = false;
							}
						});
			}
		});
	}

	/**
	 * Only takes effect after the user confirms; the ticket click calls it only while
	 * isDownTicketApk is true, when handlerTicketBus holds the running download.
	 */
	private void CancleDownTicketApk() {
		MyAlertDialog.showDialog(context, "确定", "确定取消下载吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDownTicketApk = false;
				// Stops the transfer held from downTicketApk and resets the label to the
				// not-downloaded text.
				handlerTicketBus.cancel();
				elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
			}
		});

	}

	/************** 单位转换 ***************/
	public float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
