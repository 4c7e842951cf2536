/*
 * Shows the user's personal page: a profile header, a grid of flowers for the user's level, a
 * daily sign-in button, a points lottery entry and an electronic bus ticket entry that downloads
 * or launches a separate app. Each onResume rereads the stored token and rebuilds the grid adapter
 * and the header from the local database, then requests points and the item config from the
 * server; onHiddenChanged repeats both requests when the fragment is shown again. A points
 * response drives the flower grid and the sign button, and a successful sign-in requests points
 * again. The config response fills list and indexTicketBus, which the ticket click reads, and it
 * also saves the ticket values to StorageUtil so the click can use them while list is empty.
 * Results from the login, settings and profile screens refresh the header and send a login-change
 * broadcast.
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
import android.widget.AdapterView;
import android.widget.GridView;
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
 * 我的主页
 */
public class PersonalMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for PointTaskActivity; it is public static and not final, so other code can
     * change it.
     */
    public static int POINTS_TASK_REQUEST_CODE = 6000; // 积分抽奖

    /**
     * Set in onAttach from getActivity(); the casts to Activity further down depend on it being
     * the host activity.
     */
    private Context context;
    private CircularImage mHeadImage;
    private TextView mLoginLevelTextView;
    private TextView mUserNameTextView;
    private GridView mGridView;
    private TextView mSiginTextView;
    private LinearLayout signLayout;
    private TextView mLevelDescriptionTextView;

    private ImageView pointLettoryDot; //积分抽奖红点
    private TextView elecTicketDownExplian;  //电子票

    private UserBean userBean;
    private PointsBeanResponse mPointsResponse;
    /**
     * Config items from the server; initData replaces it with an empty list and
     * getWonderItemConfig replaces it with the server list, and indexTicketBus indexes into it.
     */
    private ArrayList<WonderItemConfigBean> list;
    private FlowerGridAdapter flowerAdapter;
    /**
     * The same list instance is held by flowerAdapter, so getPoints clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<Integer> flowerList;

    private String userId;
    /**
     * Flower counts copied from the latest points response and passed to FlowersUtils in the order
     * purple, blue, red, green.
     */
    private int purpleNumber = 0, blueNumber = 0, redNumber = 0, greenNumber = 0;
    /**
     * Defaults used until the first points response arrives; bonusPoints and signDays are also
     * sent with the sign request.
     */
    private int signDays = 0, bonusPoints = 5, tomorrowBonusPoints = 10;
    /**
     * isClickSign is set when a sign request is sent and cleared on failure or when the server
     * reports the user has not signed; isSignSuccess holds the last known sign state.
     */
    private boolean isClickSign = false; //防止多次点击
    private boolean isSignSuccess = false;

    /**
     * Package name compared with each config item's apk name to find the ticket entry.
     */
    private String apkNameTicketBus = "com.ecloudy.onekiss";  //公交电子票专用
    /**
     * -1 means the latest config had no matching item; in that state the ticket click only shows
     * the no-network toast.
     */
    private int indexTicketBus = -1;
    private String ticketBusapkName;
    private String downApkUrl;
    private String ticketBusStartActivity;
    /**
     * Folder part placed between the storage root and the file name by getFileInfo.
     */
    private String ticketBusDownPathMiddlePart = "/bashigj/";
    /**
     * Handle of the running download, used by CancleDownTicketApk; it is assigned only after the
     * user confirms the download dialog.
     */
    private HttpHandler handlerTicketBus;
    /**
     * True from download start until success, failure or cancel; a ticket click while it is true
     * offers to cancel rather than starting another download.
     */
    private boolean isDownTicketApk = false;

    private ProgressLoadingDialog myDialogProgress;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PersonalMainFragment newInstance() {
        PersonalMainFragment mFragment = new PersonalMainFragment();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myDialogProgress = new ProgressLoadingDialog(context, getResources().getString(R.string.loading));
        mHeadImage = (CircularImage) view.findViewById(R.id.user_header_imageview);
        // Default avatar shown until setUserInformation runs from onResume.
        mHeadImage.setImageResource(R.drawable.unlogin_icon);
        mLoginLevelTextView = (TextView) view.findViewById(R.id.login_note_level_textview);
        mUserNameTextView = (TextView) view.findViewById(R.id.username_textview);
        view.findViewById(R.id.level_linearlayout).setOnClickListener(this);

        mGridView = (GridView) view.findViewById(R.id.user_level_gridview);
        // Opens the level rules screen with the user's sex; the grid becomes visible only after a
        // successful points response, which needs a token.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentLevel = new Intent(context, LevelRuleActivity.class);
                intentLevel.putExtra("sex", userBean.getSex());
                startActivity(intentLevel);
            }
        });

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
        // The token is reread on every resume so a login or logout done on another screen is
        // picked up; an empty token skips the points request.
        userId = StorageUtil.getToken(context);
        // initData runs first because the points callback writes into the flowerList,
        // flowerAdapter and userBean that it creates.
        initData();
        if (!TextUtils.isEmpty(userId)) {
            getPoints(true);
        }
        // The config is requested whether or not the user is logged in, so the ticket entry works
        // for signed-out users too.
        getWonderItemConfig();
        initNFC();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide gets no onResume, so this refreshes on reshow; userId
        // is not reread here and keeps its last value.
        if (!hidden) {
            if (!TextUtils.isEmpty(userId)) {
                getPoints(false);
            }
            getWonderItemConfig();
        }
    }

    //查询用户信息
    private void initData() {
        // Each call drops earlier items; list stays empty until the config response arrives, which
        // sends ticket clicks to the stored fallback.
        list = new ArrayList<>();
        flowerList = new ArrayList<>();
        flowerAdapter = new FlowerGridAdapter(context, flowerList);
        mGridView.setAdapter(flowerAdapter);

        // Null when no user is stored, which selects the signed-out header.
        userBean = DbManager.getInstance(context).queryUser();
        setUserInformation(userBean);
    }

    private NfcAdapter nfcAdapter;
    private boolean isSupportNfc = false, isOpenNfc = false;

    /**
     * isSupportNfc follows whether a default adapter exists, and isOpenNfc follows isEnabled,
     * being set true when there is no adapter; the ticket click reads isSupportNfc.
     */
    private void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            isSupportNfc = false;
        } else {
            isSupportNfc = true;
        }

        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                isOpenNfc = false;
            } else {
                isOpenNfc = true;
            }
        } else {
            isOpenNfc = true;
        }
    }

    /**
     * A null argument selects the signed-out view: default avatar, grid hidden, login prompt and a
     * reset sign button. Otherwise the avatar falls back to the default icon when its URL is
     * empty, and the name is the nickname, or the user name when the nickname is empty.
     */
    void setUserInformation(UserBean mUserBean) {
        if (mUserBean == null) {    //如果是未登录状态
            mHeadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.unlogin_icon));
            mGridView.setVisibility(View.GONE);
            mLoginLevelTextView.setText(context.getResources().getString(R.string.unlogin_note));
            mUserNameTextView.setText(context.getResources().getString(R.string.login_and_register));

            mLevelDescriptionTextView.setText(context.getResources().getString(R.string.sign_explian));
            mSiginTextView.setText("今日签到");
            mSiginTextView.setTextColor(context.getResources().getColor(R.color.sign_ok));
            Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
            // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the
            // drawable's own minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图标的大小
            mSiginTextView.setCompoundDrawables(drawable, null, null, null); //画在左边
        } else {    //如果是登录状态
            if (TextUtils.isEmpty(userBean.getAvatarImg())) {
                mHeadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.unlogin_icon));
            } else {
                ImageLoader.getInstance().displayImage(userBean.getAvatarImg(), mHeadImage);
            }
            mLoginLevelTextView.setText(context.getResources().getString(R.string.level_user));
            mUserNameTextView.setText(TextUtils.isEmpty(userBean.getNicKName()) ? userBean.getUserName() : userBean.getNicKName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_personal_userHeaderLayout:
                // The token is reread at click time: with none the login screen opens, otherwise
                // the profile screen with flag 1; both results are handled in onActivityResult.
                userId = StorageUtil.getToken(context);
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                    startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(context, PersonInfoActivity.class);
                    intent.putExtra("PersonInfoFlag", 1);
                    startActivityForResult(intent, PersonInfoActivity.PERSON_INFO_REQUEST_CODE);
                }
                break;
            case R.id.level_linearlayout:
                userId = StorageUtil.getToken(context);
                // Level rules open only for a logged-in user.
                if (!TextUtils.isEmpty(userId)) {
                    Intent intentLevel = new Intent(context, LevelRuleActivity.class);
                    intentLevel.putExtra("sex", userBean.getSex());
                    startActivity(intentLevel);
                }

                break;
            case R.id.fragment_personal_signLayout: // 签到
                if (!SystemUtil.isNetworkEnable(context)) { //判断网络
                    ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
                } else {
                    // isClickSign blocks repeat taps while a request is pending; it is set right
                    // after the asynchronous call, before any callback can run on the main thread.
                    if (!TextUtils.isEmpty(userId)) {
                        if (!isClickSign) {
                            getUserSignInfo();
                            isClickSign = true;
                        }
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                        startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                    }
                }
                break;
            case R.id.fragment_personal_main_pointLettoryLayout: // 积分抽奖
                if (!SystemUtil.isNetworkEnable(context)) { //判断网络
                    ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
                } else {
                    // Passes the last points response, which is still null if no response has
                    // arrived yet.
                    if (!TextUtils.isEmpty(userId)) {
                        Intent mIntent = new Intent(context, PointTaskActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("mPointsBean", mPointsResponse);
                        mBundle.putInt("buttonFlag", 1);
                        mIntent.putExtras(mBundle);
                        startActivityForResult(mIntent, POINTS_TASK_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra(LoginActivity.REQUEST_KEY, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                        startActivityForResult(intent, LoginActivity.OTHER_LOGIN_REQUEST_CODE);
                    }
                }

                break;

            case R.id.fragment_personal_main_messageCenterLayout:
                Intent intent = new Intent(context, MessageCenterActivity.class);
                startActivity(intent);
                break;

            case R.id.elec_ticket_layout:
                // Needs both network and a matched config index; if either is missing, the same
                // no-network toast is shown.
                if (SystemUtil.isNetworkEnable(context) && indexTicketBus != -1) { //判断网络
                    if (!isSupportNfc) {
                        MyAlertDialog.showDialogMessage(context, "您的手机不支持NFC，无法使用本功能。");
                        return;
                    }

                    // list can be empty here even with a valid index, because initData empties it
                    // on resume without resetting indexTicketBus.
                    if (!list.isEmpty()) {
                        WonderItemConfigBean mConfigBean = list.get(indexTicketBus);
                        // isDownApk holds the install check made when the config was loaded.
                        if (!mConfigBean.isDownApk()) {
                            if (isDownTicketApk) {
                                CancleDownTicketApk();
                            } else {
                                elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
                                downTicketApk(mConfigBean.getTitle());
                            }
                        } else {
                            elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
                            // Launches with the package and start page kept from the config
                            // response.
                            appOpen(ticketBusapkName, ticketBusStartActivity);
                        }
                    } else {
                        // 配置未加载时使用本地保存的电子票信息
                        String tempTicketBusapkName = StorageUtil.getTicketBusApkName(context);
                        String tempTicketBusStartActivity = StorageUtil.getTicketBusStartActivity(context);
                        String tempTicketBusDownUrl = StorageUtil.getTicketBusDownUrl(context);
                        String tempTicketBusDownTitle = StorageUtil.getTicketBusDownTitle(context);
                        if (TextUtils.isEmpty(tempTicketBusapkName) && TextUtils.isEmpty(tempTicketBusStartActivity) && TextUtils.isEmpty(tempTicketBusDownUrl)) {
                            elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
                            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
                        } else {
                            // Installation is checked live here, and the stored title names the
                            // downloaded file.
                            if (!SystemUtil.isAvilible((Activity) context, tempTicketBusapkName)) {
                                if (isDownTicketApk) {
                                    CancleDownTicketApk();
                                } else {
                                    elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
                                    downTicketApk(tempTicketBusDownTitle);
                                }
                            } else {
                                elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
                                appOpen(tempTicketBusapkName, tempTicketBusStartActivity);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
                }
                break;
            case R.id.my_iccard_layout://我的公交卡
                // Reuses the intent variable declared in the message center case; a local declared
                // in one case stays in scope for the rest of the switch block.
                intent = new Intent(context, MyBusCardActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_layout: // 设置界面
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                // Passes the current userBean, which may be null when signed out.
                settingsIntent.putExtra("userBean", userBean);
                startActivityForResult(settingsIntent, SettingsActivity.PERSON_INFO_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login returns the user in the "userInfo" extra; the header is refreshed and
        // the login-change broadcast is sent.
        if (requestCode == LoginActivity.OTHER_LOGIN_REQUEST_CODE && resultCode == LoginActivity.OTHER_LOGIN_RESULT_CODE) {
            userBean = (UserBean) data.getExtras().getSerializable("userInfo");
            setUserInformation(userBean);
            MyBroasdcast myBroasdcast = new MyBroasdcast();
            myBroasdcast.sendBroadcastLoginOrLoginOut(context);
        } else if (requestCode == SettingsActivity.PERSON_INFO_REQUEST_CODE) {
            // The logout result clears the user and shows the signed-out header.
            if (resultCode == SettingsActivity.PERSON_INFO_RESULT_CODE) { //如果退出登录
                userBean = null;
                setUserInformation(userBean);
                MyBroasdcast myBroasdcast = new MyBroasdcast();
                myBroasdcast.sendBroadcastLoginOrLoginOut(context);
            } else if (resultCode == SettingsActivity.SETTINGS_RESULT_CODE) {
                // A settings result replaces the user only when its "setUI" flag is true.
                boolean isSetUI = data.getExtras().getBoolean("setUI");
                if (isSetUI) {
                    userBean = (UserBean) data.getExtras().getSerializable("userBean");
                    setUserInformation(userBean);
                    MyBroasdcast myBroasdcast = new MyBroasdcast();
                    myBroasdcast.sendBroadcastLoginOrLoginOut(context);
                }
            }
        } else if (requestCode == PersonInfoActivity.PERSON_INFO_REQUEST_CODE) {
            // The profile result is handled without checking the result code by rereading the user
            // from the database; a null user leaves the header unchanged.
            UserBean headurlUserBean = DbManager.getInstance(context).queryUser();
            if (headurlUserBean != null) {
                setUserInformation(headurlUserBean);
            }
        }
    }

    /**
     * 获取用户积分，花，签到等信息
     *
     * @param isShowDialog
     */
    private void getPoints(boolean isShowDialog) {
        // Only a 200 response with a body and status 101 updates the page: lottery dot, flowers,
        // sign state and stored level. Any other status leaves the page as it is, and a network
        // failure disables the sign button.
        PointsDataRequestApis.getPointsByUserId(context, userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && arg0.statusCode == 200) {
                    mPointsResponse = JSON.parseObject(arg0.result, PointsBeanResponse.class);
                    if (mPointsResponse.getStatus() == 101) {
                        // The red dot shows when the response flags an available lottery and is
                        // hidden otherwise, keeping its layout space.
                        if (mPointsResponse.getIsHasLottery() == 1) {
                            pointLettoryDot.setVisibility(View.VISIBLE);
                        } else {
                            pointLettoryDot.setVisibility(View.INVISIBLE);
                        }

                        if (mGridView.getVisibility() == View.GONE) {
                            mGridView.setVisibility(View.VISIBLE);
                        }
                        redNumber = mPointsResponse.getRed();
                        purpleNumber = mPointsResponse.getPurple();
                        blueNumber = mPointsResponse.getBlue();
                        greenNumber = mPointsResponse.getGreen();

                        // The shared list is cleared in place so the adapter sees the new
                        // contents.
                        if (!flowerList.isEmpty() && flowerList.size() > 0) {
                            flowerList.clear();
                        }
                        flowerList.addAll(FlowersUtils.addFlowersFlag(purpleNumber, blueNumber, redNumber, greenNumber));
                        int size = flowerList.size();
                        int width;
                        // Each column is 25dp and at most 7 columns are used: 3 flowers give 3
                        // columns and 75dp, 10 flowers give 7 columns and 175dp with a second row,
                        // and 0 flowers give 0 columns and width 0.
                        if (size >= 7) {
                            mGridView.setNumColumns(7);
                            width = (int) dp2px((float) 25) * 7;
                        } else {
                            mGridView.setNumColumns(size);
                            width = (int) dp2px((float) 25) * size;
                        }
                        // Uses LinearLayout params, so the grid's parent must be a LinearLayout.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mGridView.setLayoutParams(lp);
                        flowerAdapter.setSex(userBean.getSex());
                        signDays = mPointsResponse.getSeriesSignNumber();
                        bonusPoints = mPointsResponse.getBonusPoints();
                        tomorrowBonusPoints = mPointsResponse.getNextSignPoints();
                        // Re-enables the sign button in case an earlier failed request disabled
                        // it.
                        signLayout.setClickable(true);
                        // An isSign value of 1 means signed today; any other value clears both
                        // flags so the next tap can send a sign request.
                        if (mPointsResponse.getIsSign() == 1) { // 是否签到成功
                            isSignSuccess = true;
                        } else {
                            isSignSuccess = false;
                            isClickSign = false;
                        }

                        // Stores the current level in the local user record as a string.
                        DbManager.getInstance(context).updateUserInfo(userId, String.valueOf(mPointsResponse.getCurrentLevel()), UserParamEnum.level);
                        dealSignThing(isSignSuccess, signDays, bonusPoints, tomorrowBonusPoints);
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the sign button stays disabled until a later successful points
                // response enables it again.
                signLayout.setClickable(false);
                mSiginTextView.setText("今日签到");
                mSiginTextView.setTextColor(context.getResources().getColor(R.color.username_textcolor));
                Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图标的大小
                mSiginTextView.setCompoundDrawables(drawable, null, null, null); //画在左边
                mLevelDescriptionTextView.setText("请检查网络后进行签到");
            }
        });
    }

    /**
     * 签到
     */
    private void getUserSignInfo() {
        // Sends the current bonusPoints and signDays. On status 101 it shows a dialog with the
        // points, raises signDays by one (4 becomes 5), updates the button at once, then requests
        // points again so the server values replace the local ones. Any other outcome clears both
        // flags and shows a failure toast.
        PointsDataRequestApis.userSign(context, userId, bonusPoints, signDays, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && arg0.statusCode == 200) {
                    BaseResponse mResponse = JSON.parseObject(arg0.result, BaseResponse.class);
                    if (mResponse.getStatus() == 101) {
                        SignDialog.showSignDialog(context, bonusPoints + "");
                        // isClickSign stays true after success, and dealSignThing also makes the
                        // button unclickable.
                        isSignSuccess = true;
                        signDays = signDays + 1;
                        dealSignThing(isSignSuccess, signDays, bonusPoints, tomorrowBonusPoints);
                        getPoints(false);
                    } else {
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
            public void onFailure(HttpException arg0, String arg1) {
                isSignSuccess = false;
                isClickSign = false;
                ToastUtil.showToastMessage(context, "签到失败");
            }
        });
    }

    /**
     * 獲取簽到後設置簽到按鈕
     *
     * @param isSuccess
     * @param mSignDays
     * @param mBonusPoints
     * @param nextBonusPoints
     */
    private void dealSignThing(Boolean isSuccess, int mSignDays, int mBonusPoints, int nextBonusPoints) {
        // When signed, the text reports the streak and tomorrow's points and the button becomes
        // unclickable; otherwise it reports the streak and today's points and stays clickable. For
        // example, 5 days with nextBonusPoints 10 shows a 5-day streak and 10 points for tomorrow.
        if (isSuccess) {
            mSiginTextView.setText("今日已签");
            mSiginTextView.setTextColor(context.getResources().getColor(R.color.sign_ok));
            mLevelDescriptionTextView.setText("您已连续签到" + mSignDays + "天，明日签到奖励" + nextBonusPoints + "积分");
            Drawable drawable = context.getResources().getDrawable(R.drawable.sign_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图标的大小
            mSiginTextView.setCompoundDrawables(drawable, null, null, null); //画在左边
            signLayout.setClickable(false);
        } else {
            mSiginTextView.setText("今日签到");
            mSiginTextView.setTextColor(context.getResources().getColor(R.color.username_textcolor));
            mLevelDescriptionTextView.setText("您已连续签到" + mSignDays + "天，今天签到奖励" + mBonusPoints + "积分");
            Drawable drawable = context.getResources().getDrawable(R.drawable.unsign_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图标的大小
            mSiginTextView.setCompoundDrawables(drawable, null, null, null); //画在左边
            signLayout.setClickable(true);
        }
    }

    //-----为了获取电子票相关信息
    private void getWonderItemConfig() {
        PersonalApis.getWonderItemConfig(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && arg0.statusCode == 200) {
                    WonderItemConfigResponse mResponse = JSON.parseObject(arg0.result, WonderItemConfigResponse.class);
                    if (mResponse.getStatus() == 101) {
                        // The server list replaces list, and the index is reset so a config
                        // without the ticket item clears it; if several items match, the last one
                        // wins.
                        list = mResponse.getListData();
                        indexTicketBus = -1;
                        if (!list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                WonderItemConfigBean mConfigBean = list.get(i);
                                if (apkNameTicketBus.equals(mConfigBean.getApkName())) {
                                    indexTicketBus = i;
                                    ticketBusapkName = mConfigBean.getApkName();
                                    ticketBusStartActivity = mConfigBean.getStartPage();
                                    downApkUrl = mConfigBean.getUrl();
                                    // Saves the ticket values so a click made before the next
                                    // config arrives can still download or launch.
                                    StorageUtil.saveTicketBusApkName(context, ticketBusapkName);
                                    StorageUtil.saveTicketBusStartActivity(context, ticketBusStartActivity);
                                    StorageUtil.saveTicketBusDownUrl(context, downApkUrl);
                                    StorageUtil.saveTicketBusDownTitle(context, mConfigBean.getTitle());
                                    // Marks the item as downloaded according to whether the
                                    // package is installed now, and sets the hint text to match.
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
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * 打开指定apk
     *
     * @param apkName
     * @param startPage
     */
    private void appOpen(String apkName, String startPage) {
        // Checks installation again, then launches the given start page as an explicit component
        // with the MAIN action; any exception, such as an unknown start page, shows an error
        // dialog.
        if (SystemUtil.isAvilible((Activity) context, apkName)) {
            try {
                Intent mIntent = new Intent();
                ComponentName comp = new ComponentName(apkName, startPage);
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

    /**
     * 递归删除文件及文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes depth-first: a directory's children go first so the directory is empty when it
        // is deleted last. For a plain file the trailing delete simply returns false, and a
        // missing path does nothing.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 获取下载文件绝对路径
     *
     * @param name
     * @return
     */
    public String getFileInfo(String name) {
        String TEST_IMAGE = "";
        // Uses the external storage root when it is mounted and exists, otherwise the app's
        // internal files directory; a title T gives <root>/bashigj/T.apk.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().exists()) {
            TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
        } else {
            TEST_IMAGE = ((Activity) context).getApplication().getFilesDir().getAbsolutePath() + ticketBusDownPathMiddlePart + name + ".apk";
        }
        return TEST_IMAGE;
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_VIEW on a file URI with the package-archive MIME type hands the APK to the system
        // installer.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载apk
     */
    private void downTicketApk(final String title) {
        // Asks for confirmation first; on confirm it deletes any earlier file of the same name,
        // then downloads from downApkUrl into the path from getFileInfo, showing progress in the
        // hint text.
        MyAlertDialog.showDialog(context, "确定", "您确定需要下载吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(new File(getFileInfo(title)));
                File file = new File(getFileInfo(title));
                HttpUtils http = new HttpUtils();
                handlerTicketBus = http.download(
                        downApkUrl, file.toString(), true, true, new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                isDownTicketApk = true;
                                elecTicketDownExplian.setText("开始下载");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                isDownTicketApk = true;
                                DecimalFormat df = new DecimalFormat("0.00"); //格式化小数
                                // Shows progress with two decimals: 512 of 2048 bytes gives 0.25 ×
                                // 100, shown as 25.00%.
                                String downPercent = df.format((float) current / total * 100) + "%";
                                elecTicketDownExplian.setText(downPercent);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> fileInfo) {
                                elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_hasDown));
                                // The hint says downloaded before the install finishes; the
                                // config's install state is rechecked only on the next config load
                                // or on a click that uses the stored values.
                                openFile(fileInfo.result);
                                isDownTicketApk = false;
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                elecTicketDownExplian.setText("下载失败");
                                isDownTicketApk = false;
                            }
                        });
            }
        });
    }

    private void CancleDownTicketApk() {
        // Reached only while isDownTicketApk is true; after confirmation it clears the flag,
        // cancels the download through its handle and resets the hint text.
        MyAlertDialog.showDialog(context, "确定", "确定取消下载吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDownTicketApk = false;
                handlerTicketBus.cancel();
                elecTicketDownExplian.setText(context.getResources().getString(R.string.elec_ticket_noDown));
            }
        });
    }

    /**
     * Converts dp to pixels with the display density: 25dp at density 3.0 gives 75px, so 7 columns
     * are 525px wide.
     */
    public float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
