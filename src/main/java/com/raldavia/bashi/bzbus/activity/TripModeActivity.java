/*
 * Lets the user choose one or more travel modes from a list fetched from the server and returns
 * the choice to the caller. onCreate binds an empty list to TripModeAdapter; on success,
 * getTripMode refills that same list and restores the checks passed in the "key" extra. On commit,
 * the adapter's check flags become 1-based IDs, which are matched to mode names. The result
 * returns "mode" (IDs joined by ';') and "modeStr" (names joined by '/').
 */
package com.raldavia.bashi.bzbus.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.TripModeAdapter;
import com.raldavia.bashi.bzbus.bean.TripMode;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TripModeActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView mListView;
    private TripModeAdapter tripModeAdapter;
    List<Integer> listItemID = new ArrayList<Integer>();
    /**
     * The adapter holds this same list, so getTripMode refills it in place with clear and addAll
     * and then notifies the adapter, rather than replacing it.
     */
    private ArrayList<TripMode> mTripModes = new ArrayList<TripMode>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trip_mode_layout);
        findViewById(R.id.title_bar_backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_textview)).setText(getResources().getString(R.string.trip_mode));

        mListView = (ListView) findViewById(R.id.trip_mode_listview);
        tripModeAdapter = new TripModeAdapter(this, mTripModes);
        mListView.setAdapter(tripModeAdapter);
        findViewById(R.id.trip_commit_button).setOnClickListener(this);
        getTripMode();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_bar_backLayout) {
            finish();
        } else if (v.getId() == R.id.trip_commit_button) {

            // Check position i becomes ID i + 1, so checked positions 0 and 2 give IDs 1 and 3. An
            // ID with no mode whose outWayID equals that number adds nothing to modeStr.
            for (int i = 0; i < tripModeAdapter.checkBooleans.size(); i++) {
                if (tripModeAdapter.checkBooleans.get(i)) {
                    listItemID.add(i + 1);
                }

            }
            // With nothing checked, a dialog is shown and the activity stays open so the user can
            // choose again.
            if (listItemID.size() == 0) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("没有选中任何记录");
                builder1.show();
                return;
            } else {
                StringBuffer sb = new StringBuffer();
                String modeStr = "";
                for (int i = 0; i < listItemID.size(); i++) {
                    sb.append(String.valueOf(listItemID.get(i)) + ";");

                    // Each ID scans the full mode list, and matching names are joined with '/'.
                    // IDs 1 and 3 with names A and C give "A/C".
                    for (int j = 0; j < mTripModes.size(); j++) {
                        if (mTripModes.get(j).getOutWayID().equals(String.valueOf(listItemID.get(i)))) {
                            if (modeStr.equals(""))
                                modeStr = mTripModes.get(j).getOutWayName();
                            else
                                modeStr = modeStr + "/" + mTripModes.get(j).getOutWayName();
                        }
                    }
                }

                Intent intent = new Intent();
                // Drops the trailing ';', turning "1;3;" into "1;3".
                intent.putExtra("mode", sb.toString().substring(0, sb.toString().length() - 1));
                intent.putExtra("modeStr", modeStr.toString());
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    private void getTripMode() {
        String url = "http://n1.transit.example/BashiGoService/GetOutWayList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
        params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (result != null && result.statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result.result);
                        // Only a status of 101 counts as success; any other status leaves the list
                        // unchanged and shows no message. A malformed body or a non-numeric status
                        // reaches the catch and shows the failure toast.
                        if (101 == (Integer.valueOf(json.getString("status")))) {
                            mTripModes.clear();
                            ArrayList<TripMode> tripModes =
                                    (ArrayList<TripMode>) JSON.parseArray(json.getString(
                                            "listData"), TripMode.class);
                            mTripModes.addAll(tripModes);

                            // The previously chosen mode string, such as "1;3", is handed to the
                            // adapter after the list has been refreshed. It may be null on a first
                            // visit.
                            String checkedString = getIntent().getStringExtra("key");
                            tripModeAdapter.notifyDataSetChanged();
                            tripModeAdapter.setCheckBoxState(checkedString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastMessage(TripModeActivity.this, "获取出行方式失败");
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any network failure shows the generic no-network string rather than the
                // library's message.
                ToastUtil.showToastMessage(TripModeActivity.this, getResources().getString(R.string.no_net));
            }
        });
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
