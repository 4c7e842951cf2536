/*
 * Collects a commuter travel-demand survey on one screen and posts it to the server as JSON.
 * Tapping a field either opens a time-list dialog or launches a picker activity with a request
 * code (1 home, 2 office, 3 suggested route, 4 contact, 5 trip mode). onActivityResult copies each
 * returned value into the shared TravelDemandBean and into the matching TextView. On submit,
 * postDemandResult reads the address and time TextViews and checks them along with the bean's trip
 * mode. It then copies the times into the bean, serialises the bean with fastjson and sends it,
 * showing the server's reply text as a toast.
 */
package com.raldavia.bashi.bzbus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.AddressMapBean;
import com.raldavia.bashi.bzbus.bean.TravelDemandBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.interfaces.CallBack;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.DialogUtils;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TravelDemandActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Accumulates every answer for submission. It is created fresh in initView, so a new screen
     * starts empty except for the device IMEI, and the whole object is serialised on submit.
     */
    private TravelDemandBean mTravelDemandBean;
    private Context context;
    private TextView mWorkTimeTextView, mHomeInTextView, mOverTimeTextView;
    private RelativeLayout backLayout;
    private TextView showTitleTv;
    private TextView showBusLine;
    private TextView showContact;
    private TextView showTripMode;
    private RelativeLayout mSuggestionRouteLayout;
    private RelativeLayout mActionMethodLayout;
    private RelativeLayout mPhoneLayout;
    private TextView mHomeOutAddressTextView;
    /**
     * Option lists shown by the work-time and off-work-time dialogs, loaded once from string-array
     * resources in initView.
     */
    String[] workTime;
    String[] overTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_demand_main);
        initView();
    }

    private void initView() {
        context = this;
        // The bean must exist before any click handler reads getOutWayNo, getLineSug or getContact
        // to pass the current value to a picker.
        mTravelDemandBean = new TravelDemandBean();

        backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
        showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
        backLayout.setOnClickListener(this);

        showTripMode = (TextView) findViewById(R.id.travel_demand_main_showTripMode);
        showBusLine = (TextView) findViewById(R.id.travel_demand_main_showBusLine);
        showContact = (TextView) findViewById(R.id.travel_demand_main_showContact);


        showTitleTv.setText(getResources().getString(R.string.travel_demand));
        mHomeOutAddressTextView = (TextView) findViewById(R.id.user_address_textview);
        mWorkTimeTextView = (TextView) findViewById(R.id.work_time_textview);
        mHomeInTextView = (TextView) findViewById(R.id.home_in_textview);
        mOverTimeTextView = (TextView) findViewById(R.id.over_time_textview);
        findViewById(R.id.map_imageview).setOnClickListener(this);
        findViewById(R.id.work_time_imageview).setOnClickListener(this);
        findViewById(R.id.home_in_imageview).setOnClickListener(this);
        findViewById(R.id.over_time_imageview).setOnClickListener(this);
        findViewById(R.id.current_action_method_layout).setOnClickListener(this);
        findViewById(R.id.suggestion_route_layout).setOnClickListener(this);
        findViewById(R.id.touch_method_layout).setOnClickListener(this);

        findViewById(R.id.travel_demand_main_submitBtn).setOnClickListener(this);
        workTime = getResources().getStringArray(R.array.work_time);
        overTime = getResources().getStringArray(R.array.over_time);
        // The IMEI is set once here and is carried in every submitted survey.
        mTravelDemandBean.setImei(SysUtils.getImei(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_backLayout) {
            finish();
        } else if (v.getId() == R.id.map_imageview) {// 选择居住地
            Intent intent = new Intent();
            intent.setClass(context, SelectHomeAddressActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.home_in_imageview) {// 选择办公地
            Intent intent = new Intent();
            intent.setClass(context, SelectHomeAddressActivity.class);
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.work_time_imageview) {// 上班时间
            // The picked time goes only into the TextView; postDemandResult copies it into the
            // bean at submit time.
            DialogUtils.showTimeList(context, SysUtils.getPhoneWidthAndHeight(this).getDisHeight(), "选择上班时间", workTime, new CallBack() {
                @Override
                public void complete(String tag) {
                    mWorkTimeTextView.setText(tag);
                }
            });
        } else if (v.getId() == R.id.over_time_imageview) {
            DialogUtils.showTimeList(context, SysUtils.getPhoneWidthAndHeight(this).getDisHeight(), "选择下班时间", overTime, new CallBack() {
                @Override
                public void complete(String tag) {
                    mOverTimeTextView.setText(tag);
                }
            });
        } else if (v.getId() == R.id.current_action_method_layout) {
            Intent intent = new Intent();
            intent.setClass(context, TripModeActivity.class);
            // Passes the current semicolon-joined mode IDs, for example "1;3", so TripModeActivity
            // can pre-check them; the value is null on a first visit.
            intent.putExtra("key", mTravelDemandBean.getOutWayNo());
            startActivityForResult(intent, 5);

        } else if (v.getId() == R.id.suggestion_route_layout) {
            Intent intent = new Intent();
            intent.setClass(context, SuggestionRouteActivity.class);
            intent.putExtra("key", mTravelDemandBean.getLineSug());
            startActivityForResult(intent, 3);

        } else if (v.getId() == R.id.touch_method_layout) {

            Intent intent = new Intent();
            intent.setClass(context, InputPhoneActivity.class);
            intent.putExtra("key", mTravelDemandBean.getContact());

            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.travel_demand_main_submitBtn) {
            postDemandResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (not RESULT_OK) or a missing result Intent leaves both the bean and
        // the views untouched.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1 :
                    // 居住地
                    mHomeOutAddressTextView.setText(data.getStringExtra("address"));
                    // The picker returns both a display string and a serialised AddressMapBean.
                    // The string is what the submit checks read, and the bean supplies the address
                    // parts and coordinates.
                    AddressMapBean addressMapBean = (AddressMapBean) data
                            .getSerializableExtra("addressBean");
                    toTravelDemand(addressMapBean, 1);
                    break;
                case 2 :
                    // 工作地
                    mHomeInTextView.setText(data.getStringExtra("address"));
                    AddressMapBean addressMapBean2 = (AddressMapBean) data
                            .getSerializableExtra("addressBean");
                    toTravelDemand(addressMapBean2, 2);
                    break;
                case 3 :
                    // 线路建议
                    mTravelDemandBean.setLineSug(data.getStringExtra("str"));
                    showBusLine.setText(data.getStringExtra("str"));
                    break;
                case 4:// 手机
                    mTravelDemandBean.setContact(data.getStringExtra("str"));
                    showContact.setText(data.getStringExtra("str"));
                    break;
                case 5:// 出行方式
                    // Stores the ID string, such as "1;3", for the server, while the view shows
                    // the joined names, such as "A/C".
                    mTravelDemandBean.setOutWayNo(data.getStringExtra("mode"));
                    showTripMode.setText(data.getStringExtra("modeStr"));

                    LogUtils.i("", "msg  mode : " + data.getStringExtra("mode") + "   " + data.getStringExtra("modeStr"));
                    break;
                default :
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For INDEX 1, copies the area, address, street, longitude and latitude of the picked place
     * into the live* fields; for INDEX 2 it copies them into the office* fields. Any other index
     * changes nothing, and addressMapBean must be non-null.
     */
    private void toTravelDemand(AddressMapBean addressMapBean, int INDEX) {
        switch (INDEX) {
            case 1 :
                mTravelDemandBean.setLiveAreaAddr(addressMapBean.getAreaAddr());
                mTravelDemandBean.setLiveAddr(addressMapBean.getAddr());
                mTravelDemandBean.setLiveStreetAddr(addressMapBean.getStreetAddr());
                mTravelDemandBean.setLiveLo(addressMapBean.getLo());
                mTravelDemandBean.setLiveLa(addressMapBean.getLa());
                break;
            case 2 :
                mTravelDemandBean.setOfficeAreaAddr(addressMapBean.getAreaAddr());
                mTravelDemandBean.setOfficeAddr(addressMapBean.getAddr());
                mTravelDemandBean.setOfficeStreetAddr(addressMapBean.getStreetAddr());
                mTravelDemandBean.setOfficeLo(addressMapBean.getLo());
                mTravelDemandBean.setOfficeLa(addressMapBean.getLa());
            default :
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking starts here and is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交出行需求信息
     */
    private void postDemandResult() {
        // Checks run in screen order and stop at the first gap, so the user sees a single toast
        // naming the earliest missing field.
        String homeOutAddress = mHomeOutAddressTextView.getText().toString();
        if (TextUtils.isEmpty(homeOutAddress)) {
            ToastUtil.showToastMessage(this, "请选择居住地");
            return;
        }
        String worktime = mWorkTimeTextView.getText().toString().trim();
        if (TextUtils.isEmpty(worktime)) {
            ToastUtil.showToastMessage(this, "请选择上班时间");
            return;
        }

        String homeInAddress = mHomeInTextView.getText().toString().trim();
        if (TextUtils.isEmpty(homeInAddress)) {
            ToastUtil.showToastMessage(this, "请选择办公地");
            return;
        }

        String overtime = mOverTimeTextView.getText().toString().trim();
        if (TextUtils.isEmpty(overtime)) {
            ToastUtil.showToastMessage(this, "请选择下班时间");
            return;
        }
        // The trip mode is checked on the bean rather than on its TextView, because it is only
        // ever set from the picker result.
        if (TextUtils.isEmpty(mTravelDemandBean.getOutWayNo())) {
            ToastUtil.showToastMessage(this, "请选择出行方式");
            return;
        }
        // Compares only the display strings of the two places, so two different locations that
        // share the same text are also rejected.
        if (homeOutAddress.equals(homeInAddress)) {
            ToastUtil.showToastMessage(this, "居住地和办公地不能一致!");
            return;
        }

        mTravelDemandBean.setLeaveTime(worktime);
        mTravelDemandBean.setOffTime(overtime);
        // Contact is optional. An empty string replaces null so that fastjson, which omits null
        // fields by default, still writes the key.
        if (mTravelDemandBean.getContact() == null)
            mTravelDemandBean.setContact("");


        String url = "http://n1.transit.example/BashiGoService/AddResearchData";
        // The whole bean goes as one JSON string in surveyData: IMEI, both places with
        // coordinates, both times, trip mode, route suggestion and contact. Every parameter value
        // is passed through EncodingHandlerUtil first.
        String surveyData = JSON.toJSONString(mTravelDemandBean);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("surveyData", EncodingHandlerUtil.encodingParamsValue(surveyData));
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // A null result or any non-200 status shows nothing. A 200 body without a readable
                // "resultdes" string falls to the generic result-unknown toast instead.
                if (result != null && result.statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result.result);
                        ToastUtil.showToastMessage(context, json.getString("resultdes"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastMessage(context, "提交结果未知,请稍后查看");
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the HTTP library's message as it is.
                ToastUtil.showToastMessage(context, msg);
            }
        });
    }
}
