/*
 * Builds the custom-bus home screen: a fixed-ratio auto-scrolling banner, six tap targets and two
 * four-digit counters. initViews binds the views, sizes the banner and fills it at once from the
 * last cached response. initData then fetches fresh data through GetBeginTimeInfo, whose callback
 * refreshes the banner, sets the isOrder and isClickInTicket flags, highlights icons and writes
 * the counters through countStringLenght. onClick reads those flags and mUserBean, which onResume
 * reloads, to pick the next screen or fall back to login or phone binding. A progress dialog shown
 * before each fetch is closed in both callbacks.
 */
package com.raldavia.bashi.bzbus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.ImagePagerAdapter;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoBean;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoResponse;
import com.gallerel.chengdu.bashi.activity.personal.PersonInfoActivity;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.autoview.AutoScrollViewPager;
import com.gallerel.chengdu.bashi.view.autoview.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BaShiFragment extends Fragment implements View.OnClickListener {

    /**
     * Tap targets; initViews registers this fragment as the click listener of each one, so every
     * tap goes through onClick.
     */
    private RelativeLayout orderLayout, bookLayout, ticketLayout, myOrderLayout, partakeEnlistLayout, submitDemandLayout;
    private ImageView yuYueImg, dingGouImg, ticketImg;
    private TextView yuYueTv, dingGouTv, ticketTv;
    /**
     * Digit cells of the first counter, filled by countStringLenght with the last, second-last,
     * third-last and fourth-last digit of the count.
     */
    private TextView yuYueNumberTv_ge, yuYueNumberTv_ten, yuYueNumberTv_h, yuYueNumberTv_t;
    private TextView dingGouNumberTv_ge, dingGouNumberTv_ten, dingGouNumberTv_h, dingGouNumberTv_t;

    /**
     * Attaches an empty argument bundle, so getArguments() returns non-null even though no keys
     * are set.
     */
    public static BaShiFragment newInstance() {
        BaShiFragment bf = new BaShiFragment();
        Bundle args = new Bundle();
        bf.setArguments(args);
        return bf;
    }

    /**
     * Set from the response's isBespeak value (true for any non-zero value); onClick uses it to
     * choose between BusOrderActivity and BookedActivity.
     */
    private boolean isOrder;
    /**
     * Starts false and only becomes true when a response reports isClickInTicket == 1; until then
     * the ticket tap shows a toast instead of opening tickets.
     */
    private boolean isClickInTicket = false;
    private RelativeLayout headImgParent;
    /**
     * Held from onAttach and used for resources, storage, toasts and intents, so these calls
     * assume the fragment is still attached.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private View view;
    /**
     * Holds the raw isBespeak value after a fetch, but onClick overwrites it with 0 or 1 before
     * passing it on as the "isorder" extra.
     */
    private int mIsOrder;
    /**
     * Kept so showDialog can avoid stacking a second dialog and disDialog can close the one that
     * is showing.
     */
    private BusProgressDialog mProgressDialog;
    /**
     * Loaded from the database in onResume; onClick treats null as logged out even when a token
     * exists.
     */
    private UserBean mUserBean;

    /**
     * initViews must run before initData, because the network callback writes into the views, list
     * and adapter that initViews creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bashi_main, container, false);
        initViews();
        initData();
        return view;
    }

    private void initViews() {
        orderLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_orderLayout);
        bookLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_bookLayout);
        ticketLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_ticketLayout);
        myOrderLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_myOrderLayout);
        partakeEnlistLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_partakeEnlistLayout);
        submitDemandLayout = (RelativeLayout) view.findViewById(R.id.bashi_main_submitDemandLayout);
        yuYueImg = (ImageView) view.findViewById(R.id.bashi_main_orderImg);
        dingGouImg = (ImageView) view.findViewById(R.id.bashi_main_bookImg);
        ticketImg = (ImageView) view.findViewById(R.id.bashi_main_ticketImg);
        yuYueTv = (TextView) view.findViewById(R.id.bashi_main_orderTv);
        dingGouTv = (TextView) view.findViewById(R.id.bashi_main_bookTv);
        ticketTv = (TextView) view.findViewById(R.id.bashi_main_ticketTv);
        yuYueNumberTv_ge = (TextView) view.findViewById(R.id.bashi_main_orderNumberTv_ge);
        yuYueNumberTv_ten = (TextView) view.findViewById(R.id.bashi_main_orderNumberTv_ten);
        yuYueNumberTv_h = (TextView) view.findViewById(R.id.bashi_main_orderNumberTv_h);
        yuYueNumberTv_t = (TextView) view.findViewById(R.id.bashi_main_orderNumberTv_t);
        dingGouNumberTv_ge = (TextView) view.findViewById(R.id.bashi_main_bookNumberTv_ge);
        dingGouNumberTv_ten = (TextView) view.findViewById(R.id.bashi_main_bookNumberTv_ten);
        dingGouNumberTv_h = (TextView) view.findViewById(R.id.bashi_main_bookNumberTv_h);
        dingGouNumberTv_t = (TextView) view.findViewById(R.id.bashi_main_bookNumberTv_t);

        headImgParent = (RelativeLayout) view.findViewById(R.id.bashi_main_banner_lay);
        PhoneInfoBean pBean = SysUtils.getPhoneWidthAndHeight(activity);
        // The cast assumes the banner container sits inside a RelativeLayout; its height is set
        // from the screen width below.
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) headImgParent.getLayoutParams();
        int width = pBean.getDisWidth();
        // Keeps a 160:63 banner ratio, e.g. a 1080-pixel-wide screen gives 1080 * 63 / 160 = 425
        // after integer division.
        int height = width * 63 / 160;
        laParams.height = height;
        headImgParent.setLayoutParams(laParams);

        orderLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        partakeEnlistLayout.setOnClickListener(this);
        submitDemandLayout.setOnClickListener(this);

        mAutoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.bus_autoviewpager);
        mAutoTitleTextView = (TextView) view.findViewById(R.id.title_textview);
        mCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.auto_viewpager_indicator);
        // The adapter receives this same list object, so later clear/addAll calls change what it
        // shows once it is notified.
        imgList = new ArrayList<BeginTimeInfoBean>();
        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imgList);
        mAutoScrollViewPager.setAdapter(mImagePagerAdapter);
        // Pages advance every 3000 ms; onPause stops and onResume restarts the scrolling.
        mAutoScrollViewPager.setInterval(3000);
        mAutoScrollViewPager.startAutoScroll();
        mCirclePageIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
        // mCureentIndex is never assigned in this class, so the indicator starts on page 0.
        mCirclePageIndicator.setViewPager(mAutoScrollViewPager, mCureentIndex);

        // Shows the banner from the last saved response before the network answers, so the header
        // is not blank while loading.
        String result = StorageUtil.getDZGJImageData(activity);
        if (!TextUtils.isEmpty(result)) {
            BeginTimeInfoResponse mResponse = JSON.parseObject(result, BeginTimeInfoResponse.class);
            // Only a cached response with status 101 fills the list; any other status leaves the
            // banner empty until the fetch returns.
            if (mResponse.getStatus() == 101) {
                imgList.clear();
                imgList.addAll(mResponse.getAdData());
                mImagePagerAdapter.notifyDataSetChanged();
                if (!imgList.isEmpty()) {
                    mAutoTitleTextView.setText(imgList.get(mCureentIndex).getTitle());
                }
            }
        }
    }

    /**
     * Shows the loading dialog first; GetBeginTimeInfo's callbacks are what close it.
     */
    private void initData() {
        showDialog();
        GetBeginTimeInfo();
    }

    /**
     * Posts userid, v and time, each passed through EncodingHandlerUtil, and applies the response
     * to banner, flags, icons and counters.
     */
    private void GetBeginTimeInfo() {
        RequestParams params = new RequestParams("utf-8");
        // A logged-out user (empty token) is sent as userid "0", so the request is still made.
        if (!StorageUtil.getToken(activity).equals("")) {
            params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(activity)));
        } else {
            params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue("0"));
        }
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        String url = "https://n1.api.example/BashiGoService/GetBeginTimeInfo";
        // Both callbacks touch views and activity, so they depend on the fragment still being
        // attached when the request finishes.
        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (result != null && result.statusCode == 200) {
                    // The raw body is saved before its status is checked, so the next initViews
                    // reads whatever the server last returned.
                    StorageUtil.saveDZGJImageData(activity, result.result);
                    BeginTimeInfoResponse mResponse = JSON.parseObject(result.result,
                            BeginTimeInfoResponse.class);
                    // Only status 101 updates the screen; any other status shows the server's
                    // description and status code in a toast.
                    if (mResponse.getStatus() == 101) {
                        ArrayList<BeginTimeInfoBean> tempList = mResponse.getAdData();
                        if (!imgList.isEmpty() && imgList != null) {
                            imgList.clear();
                        }
                        imgList.addAll(tempList);
                        // A new adapter is set rather than notifying the old one; it wraps the
                        // same imgList instance.
                        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), imgList);
                        mAutoScrollViewPager.setAdapter(mImagePagerAdapter);
                        if (!imgList.isEmpty()) {
                            // Uses mCureentIndex (always 0 here), so the title matches the first
                            // banner image.
                            mAutoTitleTextView.setText(imgList.get(mCureentIndex).getTitle());
                        }

                        mIsOrder = mResponse.getIsBespeak();
                        if (mResponse.getIsBespeak() == 0) {
                            isOrder = false;
                        } else {
                            isOrder = true;
                        }
                        // These highlights are only switched on; a later response reporting 0 does
                        // not restore the default icons or colours.
                        if (mResponse.getIsShakeByYY() == 1) {
                            yuYueImg.setImageDrawable(activity.getResources().getDrawable(
                                    R.drawable.order_selected));
                            yuYueTv.setTextColor(activity.getResources().getColor(R.color.orange));
                        }
                        if (mResponse.getIsShakeByBuy() == 1) {
                            dingGouImg.setImageDrawable(activity.getResources().getDrawable(
                                    R.drawable.book_selected));
                            dingGouTv.setTextColor(activity.getResources().getColor(R.color.orange));
                        }
                        if (mResponse.getIsClickInTicket() == 1) {
                            ticketImg.setImageDrawable(activity.getResources().getDrawable(
                                    R.drawable.ticket_selected));
                            ticketTv.setTextColor(activity.getResources().getColor(R.color.orange));
                            isClickInTicket = true;
                        }
                        // Counts are turned into decimal strings so countStringLenght can split
                        // them into single digits.
                        String orderCount = String.valueOf(mResponse.getBespeakNum());
                        String bookCount = String.valueOf(mResponse.getOrderNum());
                        countStringLenght(orderCount, 1);
                        countStringLenght(bookCount, 2);
                    } else {
                        ToastUtil.showToastMessage(activity,
                                mResponse.getResultdes() + "  " + "结果码为：" + mResponse.getStatus());
                    }
                }
                // Runs for any non-null result, including non-200 codes and non-101 statuses, so
                // the dialog never stays open after a reply.
                disDialog();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Any transport failure shows the no-network message and leaves the screen as it
                // was.
                ToastUtil.showToastMessage(activity, activity.getResources().getString(R.string.no_net));
                disDialog();
            }
        });
    }

    /**
     * Spreads a count of up to four digits over the four cells of counter 1 (booking) or 2
     * (purchase), filling the left-hand places with "0". Empty input zeroes all four cells;
     * lengths above four and other index values match no case and change nothing.
     */
    private void countStringLenght(String str, int index) {
        if (TextUtils.isEmpty(str)) {
            switch (index) {
                case 1:
                    yuYueNumberTv_ge.setText("0");
                    yuYueNumberTv_ten.setText("0");
                    yuYueNumberTv_h.setText("0");
                    yuYueNumberTv_t.setText("0");
                    break;
                case 2:
                    dingGouNumberTv_ge.setText("0");
                    dingGouNumberTv_ten.setText("0");
                    dingGouNumberTv_h.setText("0");
                    dingGouNumberTv_t.setText("0");
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    // Example: "57" has length 2, so the last cell shows "7", the next "5" and the
                    // two remaining cells "0".
                    switch (str.length()) {
                        case 1:
                            yuYueNumberTv_ge.setText(str);
                            yuYueNumberTv_ten.setText("0");
                            yuYueNumberTv_h.setText("0");
                            yuYueNumberTv_t.setText("0");
                            break;
                        case 2:
                            yuYueNumberTv_ge.setText(str.substring(1, 2));
                            yuYueNumberTv_ten.setText(str.substring(0, 1));
                            yuYueNumberTv_h.setText("0");
                            yuYueNumberTv_t.setText("0");
                            break;
                        case 3:
                            yuYueNumberTv_ge.setText(str.substring(2, 3));
                            yuYueNumberTv_ten.setText(str.substring(1, 2));
                            yuYueNumberTv_h.setText(str.substring(0, 1));
                            yuYueNumberTv_t.setText("0");
                            break;
                        // Example: "1234" puts "4", "3", "2", "1" into the last, second-last,
                        // third-last and fourth-last cells.
                        case 4:
                            yuYueNumberTv_ge.setText(str.substring(3, 4));
                            yuYueNumberTv_ten.setText(str.substring(2, 3));
                            yuYueNumberTv_h.setText(str.substring(1, 2));
                            yuYueNumberTv_t.setText(str.substring(0, 1));
                            break;
                    }
                    break;
                case 2:
                    switch (str.length()) {
                        case 1:
                            dingGouNumberTv_ge.setText(str);
                            dingGouNumberTv_ten.setText("0");
                            dingGouNumberTv_h.setText("0");
                            dingGouNumberTv_t.setText("0");
                            break;
                        case 2:
                            dingGouNumberTv_ge.setText(str.substring(1, 2));
                            dingGouNumberTv_ten.setText(str.substring(0, 1));
                            dingGouNumberTv_h.setText("0");
                            dingGouNumberTv_t.setText("0");
                            break;
                        case 3:
                            dingGouNumberTv_ge.setText(str.substring(2, 3));
                            dingGouNumberTv_ten.setText(str.substring(1, 2));
                            dingGouNumberTv_h.setText(str.substring(0, 1));
                            dingGouNumberTv_t.setText("0");
                            break;
                        case 4:
                            dingGouNumberTv_ge.setText(str.substring(3, 4));
                            dingGouNumberTv_ten.setText(str.substring(2, 3));
                            dingGouNumberTv_h.setText(str.substring(1, 2));
                            dingGouNumberTv_t.setText(str.substring(0, 1));
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 头部自动滚动的图片和标题
     */
    private AutoScrollViewPager mAutoScrollViewPager;
    private TextView mAutoTitleTextView;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * Index of the banner page whose title is shown at load; nothing in this class changes it from
     * 0.
     */
    private int mCureentIndex;
    private ImagePagerAdapter mImagePagerAdapter;
    private ArrayList<BeginTimeInfoBean> imgList;

    /**
     * Keeps the title text in step with the banner; the indicator forwards page changes here.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Reads the title from imgList by page position, so it relies on the adapter showing
            // exactly imgList's items.
            mAutoTitleTextView.setText(imgList.get(position).getTitle());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer while the fragment is not visible.
        mAutoScrollViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user on every resume, so a phone number bound in PersonInfoActivity is seen
        // by the next tap.
        mUserBean = DbManager.getInstance(getActivity()).queryUser();
        mAutoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The booking, purchase and ticket taps need both a token and a loaded user plus a bound
     * phone; my-orders and route collection only need a token; travel demand needs neither.
     * Failing the login check opens LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bashi_main_orderLayout) {
            Intent mIntent;
            if (!StorageUtil.getToken(activity).equals("") && mUserBean != null) {
                // 判断用户手机号码是否绑定
                String phone = mUserBean.getTel();
                if (TextUtils.isEmpty(phone)) {
                    bindPhone();
                    return;
                }
                mIntent = new Intent(activity, OrderOrBookActivity.class);
            } else {
                mIntent = new Intent(activity, LoginActivity.class);
            }
            Bundle mBundle = new Bundle();
            mIntent.putExtras(mBundle);
            // Only this path starts for a result; onActivityResult refreshes the data when it
            // returns with resultCode_Book.
            startActivityForResult(mIntent, requestCode_Book);

        } else if (v.getId() == R.id.bashi_main_bookLayout) {
            Intent mIntent;
            Bundle mBundle = new Bundle();
            if (!StorageUtil.getToken(activity).equals("") && mUserBean != null) {
                // 判断用户手机号码是否绑定
                boolean tel = TextUtils.isEmpty(mUserBean.getTel());
                if (tel) {
                    bindPhone();
                    return;
                }
                // isOrder comes from the last successful fetch; before any fetch it is false, so
                // BusOrderActivity opens with isorder 0.
                if (!isOrder) {
                    mIntent = new Intent(activity, BusOrderActivity.class);
                    mIsOrder = 0;
                } else {
                    mIntent = new Intent(activity, BookedActivity.class);
                    mIsOrder = 1;
                }
                mBundle.putInt("isorder", mIsOrder);
            } else {
                mIntent = new Intent(activity, LoginActivity.class);
            }
            mIntent.putExtras(mBundle);
            startActivity(mIntent);

        } else if (v.getId() == R.id.bashi_main_ticketLayout) {
            Intent mIntent;
            if (!StorageUtil.getToken(activity).equals("") && mUserBean != null) {
                // The ticket check runs before the phone check, so a user without tickets gets the
                // toast even if no phone is bound.
                if (!isClickInTicket) {
                    ToastUtil.showToastMessage(activity, "您没有订购本月定制公交");
                    return;
                }
                // 判断用户手机号码是否绑定
                String phone = mUserBean.getTel();
                if (TextUtils.isEmpty(phone)) {
                    bindPhone();
                    return;
                }
                mIntent = new Intent(activity, BusTicketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", BusTicketActivity.FLAG_BASHI_MAIN);
                mIntent.putExtras(bundle);
            } else {
                mIntent = new Intent(activity, LoginActivity.class);
            }
            startActivity(mIntent);

        } else if (v.getId() == R.id.bashi_main_myOrderLayout) {
            Intent mIntent;
            // This branch and the route-collection branch check only the token, not mUserBean or
            // the phone.
            if (!StorageUtil.getToken(activity).equals("")) {
                mIntent = new Intent(activity, MyOrderActivity.class);
            } else {
                mIntent = new Intent(activity, LoginActivity.class);
            }
            startActivity(mIntent);

        } else if (v.getId() == R.id.bashi_main_partakeEnlistLayout) {
            Intent mIntent;

            if (!StorageUtil.getToken(activity).equals("")) {
                // 路线征集
                mIntent = new Intent(activity, LineEnlistActivity.class);
            } else {
                mIntent = new Intent(activity, LoginActivity.class);
            }
            startActivity(mIntent);

        } else if (v.getId() == R.id.bashi_main_submitDemandLayout) {
            // 出行需求
            Intent mIntent = new Intent(activity, TravelDemandActivity.class);
            // Opens travel demand without any login check.
            startActivity(mIntent);
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindPhone() {
        // Only the button in the dialog opens PersonInfoActivity, passing PersonInfoFlag 1 as an
        // extra.
        MyAlertDialog.showDialog(activity, "好的", "请绑定手机号码", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("PersonInfoFlag", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Request and result codes shared by the booking tap and onActivityResult; both must match for
     * a refresh.
     */
    private static int requestCode_Book = 12;
    private static int resultCode_Book = 13;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a match the dialog is shown again and the whole home data is refetched, updating
        // counters and flags.
        if (requestCode == requestCode_Book && resultCode == resultCode_Book) {
            showDialog();
            GetBeginTimeInfo();
        }
    }

    /**
     * Creates a dialog only when none is showing, so a refetch while one is still open does not
     * stack a second dialog.
     */
    private void showDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = BusProgressDialog.showDialog(activity, activity.getString(R.string.lanuch_data));
        }
    }

    /**
     * Safe to call when no dialog was created or it is already closed; both checks guard it.
     */
    private void disDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
