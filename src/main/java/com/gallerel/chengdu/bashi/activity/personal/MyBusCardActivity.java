/*
 * Shows the balance of a stored transit card: the electronic purse amount and the remaining ride
 * counts for three consecutive months. On creation it fills the month labels from the current
 * date. If a card number was saved earlier, it then queries the server and overwrites the labels
 * and counts from the reply. Picking a card in BusCardSearchActivity returns here through
 * onActivityResult, which clears the last reply, queries again and records the search in the local
 * database. The fields searchCardStr, remainMoney and currentMonthBalanceBean hold the latest
 * query, and the recharge and consumption record buttons pass them on.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BusCardBean;
import com.gallerel.chengdu.bashi.bean.CardBalanceResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyBusCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private Context context;
    private LinearLayout searchLayout;
    /**
     * Card number of the latest query, taken from storage or from the search screen; it is sent as
     * search_card once a reply has arrived.
     */
    String searchCardStr;
    TextView electronPackageBalance;
    TextView firstMonth;
    TextView secondMonth;
    TextView thirdMonth;
    TextView firstMonthTimes;
    TextView secondMonthTimes;
    TextView thirdMonthTimes;
    private DbManager dbManager;
    private TextView cardHint;
    EditText idCardEdt;
    /**
     * First entry of the last successful reply's ride-count list, treated as the current month; it
     * is null until then and reset when a new card is chosen, and it decides what the record
     * buttons send.
     */
    CardBalanceResponse.TimesBalanceBean currentMonthBalanceBean;
    private ProgressLoadingDialog mDialogProgress;
    /**
     * Purse balance from the last reply, normalized so that a zero shows as "0.00"; it is null
     * before any reply.
     */
    String remainMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bus_card_main);
        initView();
        initData();
    }

    private void initView() {
        //初始化布局
        context = this;
        findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
        titleView.setText(getResources().getString(R.string.my_bus_card_title));
        searchLayout = (LinearLayout) findViewById(R.id.my_bus_card_main_searchLayout);
        searchLayout.setOnClickListener(this);
        cardHint = (TextView) findViewById(R.id.card_hint);

        findViewById(R.id.my_bus_card_main_searchLayout).setOnClickListener(this);
        electronPackageBalance = (TextView) findViewById(R.id.my_bus_card_main_electronPackageBalance);
        firstMonth = (TextView) findViewById(R.id.my_bus_card_main_firstMonth);
        secondMonth = (TextView) findViewById(R.id.my_bus_card_main_secondMonth);
        thirdMonth = (TextView) findViewById(R.id.my_bus_card_main_thirdMonth);
        firstMonthTimes = (TextView) findViewById(R.id.my_bus_card_main_firstMonthTimes);
        secondMonthTimes = (TextView) findViewById(R.id.my_bus_card_main_secondMonthTimes);
        thirdMonthTimes = (TextView) findViewById(R.id.my_bus_card_main_thirdMonthTimes);
        findViewById(R.id.my_bus_card_main_rechargeShopLayout).setOnClickListener(this);
        findViewById(R.id.my_bus_card_main_rechargeRecordLayout).setOnClickListener(this);
        findViewById(R.id.my_bus_card_main_consumeRecordLayout).setOnClickListener(this);
    }

    private void initData() {
        mDialogProgress = new ProgressLoadingDialog(this, getResources().getString(R.string.loading));
        // The second dash-separated field of the part before the first space is read as the
        // current month number.
        String[] dataAry = SystemUtil.getCurTime().split(" ")[0].split("-");
        firstMonth.setText(Integer.parseInt(dataAry[1]) + "月");
        // Labels wrap past December: for month 11 the labels read 11, 12 and 1 (11 − 10), and for
        // month 12 they read 12, 1 (12 − 11) and 2 (12 − 10).
        if (Integer.parseInt(dataAry[1]) + 1 <= 12) {
            secondMonth.setText((Integer.parseInt(dataAry[1]) + 1) + "月");
        } else {
            secondMonth.setText((Integer.parseInt(dataAry[1]) - 11) + "月");
        }
        if (Integer.parseInt(dataAry[1]) + 2 <= 12) {
            thirdMonth.setText((Integer.parseInt(dataAry[1]) + 2) + "月");
        } else {
            thirdMonth.setText((Integer.parseInt(dataAry[1]) - 10) + "月");
        }
        // A card saved earlier is queried straight away; without one, the counters show zero,
        // drawn through the same styling as real counts.
        searchCardStr = StorageUtil.getBusCard(this);
        if (!TextUtils.isEmpty(searchCardStr)) {
            cardHint.setText(searchCardStr);
            cardHint.setHint("");
            getQueryConsumption(searchCardStr);
        } else {
            electronPackageBalance.setText("0.00");
            setCardTimesTextStyle("0次", firstMonthTimes);
            setCardTimesTextStyle("0次", secondMonthTimes);
            setCardTimesTextStyle("0次", thirdMonthTimes);
        }
        // Created last; only onActivityResult uses it, and that runs after onCreate has finished.
        dbManager = DbManager.getInstance(context);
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
            finish();
        } else if (v.getId() == R.id.my_bus_card_main_searchLayout) {
            Intent mIntent = new Intent(context, BusCardSearchActivity.class);
            startActivityForResult(mIntent, BusCardSearchActivity.REQUEST_BUS_CARD_SERACH);
        } else if (v.getId() == R.id.my_bus_card_main_rechargeShopLayout) {
            Intent mIntent = new Intent(this, RechargeShopActivity.class);
            startActivity(mIntent);
        } else if (v.getId() == R.id.my_bus_card_main_rechargeRecordLayout) {
            // Both record buttons make the same choice. With no network, a toast is shown. With no
            // card number and no reply, the user is asked for a card. With a card but no reply yet
            // (query pending, failed or not status 101), the screen opens with zero rides and
            // "0.00". Otherwise the reply's current-month rides and balance are passed.
            if (!SystemUtil.isNetworkEnable(this)) {
                ToastUtil.showToastMessage(this, getResources().getString(R.string.no_net));
            } else if (TextUtils.isEmpty(cardHint.getText().toString()) && currentMonthBalanceBean == null) {
                ToastUtil.showToastMessage(this, getResources().getString(R.string.my_bus_card_idCard_msg));
            } else if (!TextUtils.isEmpty(cardHint.getText().toString()) && currentMonthBalanceBean == null) {
                Intent mIntent = new Intent(this, RechargeRecordActivity.class);
                mIntent.putExtra("search_card", cardHint.getText().toString());
                mIntent.putExtra("remainTimes", 0);
                mIntent.putExtra("remainMoney", "0.00");
                startActivity(mIntent);
            } else if (currentMonthBalanceBean != null) {
                Intent mIntent = new Intent(this, RechargeRecordActivity.class);
                // Uses searchCardStr rather than the label text; initData and onActivityResult set
                // both together.
                mIntent.putExtra("search_card", searchCardStr);
                mIntent.putExtra("remainTimes", currentMonthBalanceBean.remainTimes);
                mIntent.putExtra("remainMoney", remainMoney);
                startActivity(mIntent);
            }
        } else if (v.getId() == R.id.my_bus_card_main_consumeRecordLayout) {
            // Same branches as the recharge record button, but opening ConsumeRecordActivity.
            if (!SystemUtil.isNetworkEnable(this)) {
                ToastUtil.showToastMessage(this, getResources().getString(R.string.no_net));
            } else if (TextUtils.isEmpty(cardHint.getText().toString()) && currentMonthBalanceBean == null) {
                ToastUtil.showToastMessage(this, getResources().getString(R.string.my_bus_card_idCard_msg));
            } else if (!TextUtils.isEmpty(cardHint.getText().toString()) && currentMonthBalanceBean == null) {
                Intent mIntent = new Intent(this, ConsumeRecordActivity.class);
                mIntent.putExtra("search_card", cardHint.getText().toString());
                mIntent.putExtra("remainTimes", 0);
                mIntent.putExtra("remainMoney", "0.00");
                startActivity(mIntent);
            } else if (currentMonthBalanceBean != null) {
                Intent mIntent = new Intent(this, ConsumeRecordActivity.class);
                mIntent.putExtra("search_card", searchCardStr);
                mIntent.putExtra("remainTimes", currentMonthBalanceBean.remainTimes);
                mIntent.putExtra("remainMoney", remainMoney);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Shows the loading dialog and asks the server for the card's balance; the callback dismisses
     * the dialog on both success and failure.
     */
    private void getQueryConsumption(String cardNo) {
        showDialog();
        PersonalApis.getQueryConsumption(this, cardNo, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                disDialog();
                // An empty body or an HTTP status other than 200 ends quietly, and nothing on
                // screen changes.
                if (TextUtils.isEmpty(responseInfo.result) || responseInfo.statusCode != 200) {
                    return;
                }
                CardBalanceResponse mResponse = JSON.parseObject(responseInfo.result, CardBalanceResponse.class);
                // Only status 101 updates the display; any other status keeps the previous values
                // and shows no message.
                if (mResponse.getStatus() == 101) {
                    // An empty value, "0.0" or "0" is shown as "0.00"; any other string is shown
                    // exactly as received.
                    if (TextUtils.isEmpty(mResponse.getRemainMoney()) || mResponse.getRemainMoney().equals("0.0") || mResponse.getRemainMoney().equals("0")) {
                        electronPackageBalance.setText("0.00");
                        remainMoney = "0.00";
                    } else {
                        electronPackageBalance.setText(mResponse.getRemainMoney());
                        remainMoney = mResponse.getRemainMoney();
                    }
                    ArrayList<CardBalanceResponse.TimesBalanceBean> list = mResponse.getTimesBalance();
                    if (!list.isEmpty()) {
                        // The first entry is kept as the current month for the record buttons, and
                        // the next two fill the second and third columns, so the list is read as
                        // three months in order.
                        currentMonthBalanceBean = list.get(0);
                        firstMonth.setText(list.get(0).month + "月");
                        // A month number above 12 is reduced by 12, so 13 shows as 1 and 14 as 2.
                        if (list.get(1).month <= 12) {
                            secondMonth.setText(list.get(1).month + "月");
                        } else {
                            secondMonth.setText((list.get(1).month - 12) + "月");
                        }
                        if (list.get(2).month <= 12) {
                            thirdMonth.setText(list.get(2).month + "月");
                        } else {
                            thirdMonth.setText((list.get(2).month - 12) + "月");
                        }
                        setCardTimesTextStyle(list.get(0).remainTimes + "次", firstMonthTimes);
                        setCardTimesTextStyle(list.get(1).remainTimes + "次", secondMonthTimes);
                        setCardTimesTextStyle(list.get(2).remainTimes + "次", thirdMonthTimes);
                    } else {
                        // With an empty list the counters get a plain "0", without the styled "次"
                        // suffix used elsewhere.
                        firstMonthTimes.setText("0");
                        secondMonthTimes.setText("0");
                        thirdMonthTimes.setText("0");
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Any request failure is reported with the no-network message.
                ToastUtil.showToastMessage(MyBusCardActivity.this, getResources().getString(R.string.no_net));
                disDialog();
            }
        });
    }

    /**
     * Styles every character but the last with my_bus_card_textStyle1, and the last one, the unit
     * "次", with my_bus_card_textStyle2; for "12次" the spans cover 0–2 and 2–3.
     */
    private void setCardTimesTextStyle(String remainTimesStr, TextView textView) {
        SpannableString styledText = new SpannableString(remainTimesStr);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.my_bus_card_textStyle1), 0, remainTimesStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(this, R.style.my_bus_card_textStyle2), remainTimesStr.length() - 1, remainTimesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    private void showDialog() {
        mDialogProgress.show();
    }

    private void disDialog() {
        mDialogProgress.dissmiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search leaves the current card and figures untouched and skips the super
        // call.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK && requestCode == BusCardSearchActivity.REQUEST_BUS_CARD_SERACH && data != null) {
                String cardNo = data.getStringExtra("cardNo");
                cardHint.setText(cardNo);
                cardHint.setHint("");
                searchCardStr = cardNo;
                // Clearing the previous reply first makes the record buttons use the zero branch
                // until the new card's reply arrives, so the new number is not paired with the old
                // balance.
                currentMonthBalanceBean = null;
                remainMoney = null;
                getQueryConsumption(cardNo);
                // Each card number is stored once: a known card only gets its search time
                // refreshed, and a new one is inserted with the current time.
                boolean isExist = dbManager.busCardIsExist(cardNo);
                if (isExist) {
                    dbManager.updateBusCardInfoByCardNo(Long.parseLong(SystemUtil.getCurrentTimeMillis()), cardNo);
                } else {
                    BusCardBean card = new BusCardBean();
                    card.setBusCardNo(cardNo);
                    card.setSearchTime(Long.parseLong(SystemUtil.getCurrentTimeMillis()));
                    dbManager.addBusCard(card);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
