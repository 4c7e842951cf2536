/*
 * Shows the bus lines that serve one station and keeps their live arrival data current while the
 * screen is visible. Creating the screen fetches the line list, either for the station name or for
 * a GPS number passed in the intent, and each successful fetch shows the list and then asks for
 * real-time data. A repeating timer posts message 1 to the handler. The handler pauses the timer
 * and requests real-time data, and the timer is re-armed once that request finishes. The shared
 * mLines list holds both the fetched lines and the arrival fields merged into them.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.dzzp.StationLinesListAdapter;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.LineDistancesNumResponse;
import com.gallerel.chengdu.bashi.bean.StationLinesResponse;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TimerTaskUtils;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class StationLineListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Pull-to-refresh list; loading more is turned off in initView, so only refresh and the
     * adapter's reload button trigger a new fetch.
     */
    private XListView mListView;
    private StationLinesListAdapter mLinesListAdapter;
    private Context context;
    private TextView titleView;

    /**
     * Station name taken from the intent's "stationName" extra; shown as the title and passed on
     * to the detail screen.
     */
    private String mCurrentStation;
    /**
     * Created in startRefresh during onCreate; onResume, onPause and the request callbacks all use
     * it and rely on it existing by then.
     */
    private TimerTaskUtils taskUtils;

    /**
     * Same list given to the adapter; getRealData writes arrival fields into these objects in
     * place and hands the list back to the adapter.
     */
    private ArrayList<StationLinesResponse.Line> mLines;

    /**
     * Built while the activity is constructed, so it handles messages on the main thread, where
     * the timer's ticks are safe to turn into list updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Pausing before the request keeps ticks from stacking up requests while one
                    // is in flight; the request callbacks restart the cycle with timerReset(1).
                    taskUtils.pauseTimer();
                    getRealData();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_lines_list_layout);
        context = this;
        // initView must run first: initData writes into titleView and the adapter that initView
        // creates.
        initView();
        initData();
        // The timer is created after the first fetch starts. onResume, which follows onCreate,
        // then sets its interval and starts it.
        startRefresh();
    }

    private void startRefresh() {
        //刷新timer
        taskUtils = new TimerTaskUtils(1000);
        taskUtils.timerReset(1);
        taskUtils.setmTimerLisener(new TimerTaskUtils.TimerLisener() {
            @Override
            public void update(int index) {
                // The tick index is forwarded as the message code; the handler acts only on code
                // 1, which matches the timerReset(1) calls.
                mHandler.sendEmptyMessage(index);
            }
        });
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.bus_tool_titleBar_textview);
        (((RelativeLayout) findViewById(R.id.bus_tool_titleBar_backLayout))).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.nearstation_lines_listview);
        mListView.setPullLoadEnable(false);

        mLinesListAdapter = new StationLinesListAdapter(context);
        mLinesListAdapter.notifyFirstLoad();
        int heigth = SystemUtil.computerScreenHeight(context);

        // Half the screen height less 130, for example 1920 / 2 - 130 = 830 on a 1920-pixel
        // screen, handed to the adapter as a top padding.
        int paddingTop = heigth / 2 - 130;

        mLinesListAdapter.setmPaddingTop(paddingTop);

        mListView.setAdapter(mLinesListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int viewType = ((Adapter) parent.getAdapter())
                        .getItemViewType(position);
                //View可点击类型
                if (viewType == 2) {
                    StationLinesResponse.Line bLine = (StationLinesResponse.Line) ((Adapter) parent
                            .getAdapter()).getItem(position);
                    if (bLine != null) {

                        Intent intent = new Intent(context,
                                ElectronLineDetailsActivity.class);
                        intent.putExtra("lineType", bLine.getType());
                        intent.putExtra("lineName", bLine.getBusline());
                        intent.putExtra("flag",
                                ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_STATION);
                        intent.putExtra("locationStation", mCurrentStation);
                        // 从途径线路结果来的
                        if (getIntent().hasExtra("from")) {
                            intent.putExtra("gpsNumber", getIntent()
                                    .getStringExtra("gpsNum"));
                            setResult(
                                    ElectronLineDetailsActivity.RESULT_CODE_STATION_LINE_LIST,
                                    intent);
                            finish();
                        } else {
                            // 传递过来的线路没有gps
                            if (getIntent().hasExtra("gpsNum")) {
                                intent.putExtra("gpsNumber", getIntent()
                                        .getStringExtra("gpsNum"));
                            } else {
                                intent.putExtra("gpsNumber",
                                        bLine.getGpsnumber());
                            }
                            startActivity(intent);
                        }
                    }
                }
            }

        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list, which also triggers a fresh real-time
                // request.
                searchStationLines(mCurrentStation);
            }

            @Override
            public void onLoadMore() {
            }

        });

        mLinesListAdapter.setReloadOnClickListener(new XBaseAdapter.MyOnClickListener() {

            @Override
            public void reLoad() {
                searchStationLines(mCurrentStation);
            }

            @Override
            public <T> void OnClick(T t) {
            }

        });

    }

    /**
     * 查询站点的线路信息
     *
     * @param mCurrentBusStation
     */
    private void searchStationLines(String mCurrentBusStation) {
        // With a "gpsNum" extra the station argument is not used; lines are looked up by that GPS
        // number instead.
        if (getIntent().hasExtra("gpsNum")) {
            ElectronApis.getBusLineByGpsNumber(
                    context,
                    getIntent().getStringExtra("gpsNum"),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // Stop the refresh spinner first, so it ends even when the body is
                            // empty or the status is not 101.
                            mListView.stopRefresh();
                            if (responseInfo != null) {
                                String r = responseInfo.result;
                                if (!TextUtils.isEmpty(r)) {
                                    StationLinesResponse slr = JSON
                                            .parseObject(
                                                    r,
                                                    StationLinesResponse.class);
                                    // Only status 101 replaces the list; any other status or an
                                    // empty body leaves the current rows unchanged.
                                    if (slr != null
                                            && slr.getStatus() == 101) {
                                        // 先显示
                                        mLines = slr.getList();
                                        mLinesListAdapter.setDatas(mLines);

                                        // 再去实时到站
                                        getRealData();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mListView.stopRefresh();
                            // A network failure switches the adapter to its no-network state,
                            // whose reload button calls searchStationLines again.
                            mLinesListAdapter.setNoNet();
                        }
                    });
        } else {
            // Same handling as the GPS branch, except the lookup key is the station name.
            ElectronApis.GetBusLinesByStation(context, mCurrentBusStation,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            mListView.stopRefresh();
                            if (responseInfo != null) {
                                String r = responseInfo.result;
                                LogUtils.i("", "msg  result>>>>>>  "+r);
                                if (!TextUtils.isEmpty(r)) {
                                    StationLinesResponse slr = JSON
                                            .parseObject(
                                                    r,
                                                    StationLinesResponse.class);
                                    if (slr != null
                                            && slr.getStatus() == 101) {
                                        mLines = slr.getList();
                                        mLinesListAdapter.setDatas(mLines);

                                        getRealData();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            mListView.stopRefresh();
                            mLinesListAdapter.setNoNet();
                        }
                    });
        }

    }

    /**
     * 获取线路的实时到站信息
     *
     * @param multstr
     * @param listener
     */
    private void getRealTimeNumber(String multstr,
                                   RequestCallBack<String> listener) {
        // Thin wrapper that sends the packed line string to the real-time endpoint; the caller's
        // callback gets the reply.
        ElectronApis.getRealTime(context, multstr, listener);
    }

    private void initData() {
        mCurrentStation = getIntent().getStringExtra("stationName");
        titleView.setText(mCurrentStation);
        titleView.setTextColor(getResources().getColor(R.color.username_textcolor));
        searchStationLines(mCurrentStation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bus_tool_titleBar_backLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // -1 turns live refresh off; any other value becomes the new timer interval before the
        // timer is re-armed and started if it is not already running.
        int state = StorageUtil.getRefreshTime(context);
        if (state == -1) {
            taskUtils.stopTimer();
        } else {
            taskUtils.setRefreshInterval(state);
            taskUtils.timerReset(1);
            if (!taskUtils.isRun()) {
                taskUtils.setRun(true);
                taskUtils.startTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pausing here stops ticks, and so stops requests, while the screen is hidden; onResume
        // starts them again.
        taskUtils.pauseTimer();
    }

    /**
     * Runs from the handler's timer tick and after each successful list fetch; it needs mLines to
     * have been loaded first.
     */
    void getRealData() {
        if (mLines != null && mLines.size() >= 0) {
            StringBuffer buffer = new StringBuffer();
            // Each line adds "busline,type,gpsnumber;". Two lines A/1/G1 and B/2/G2 give
            // "A,1,G1;B,2,G2;", and the final ";" is cut off below.
            for (StationLinesResponse.Line l : mLines) {
                buffer.append(l.getBusline()).append(",");
                buffer.append(l.getType()).append(",");
                buffer.append(l.getGpsnumber()).append(";");
            }

            String multstr = buffer.toString();
            // An empty list gives an empty string, so no request is sent and the timer is not
            // re-armed on this path.
            if (!TextUtils.isEmpty(multstr) && multstr.length() >= 1) {
                getRealTimeNumber(multstr.substring(0, multstr.length() - 1),
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // After a failure the timer is re-armed, as long as it is still
                                // running, so the next tick tries again.
                                if (taskUtils.isRun()) {
                                    taskUtils.timerReset(1);
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                if (arg0 != null) {
                                    String r = arg0.result;
                                    if (!TextUtils.isEmpty(r)) {
                                        LineDistancesNumResponse response = JSON
                                                .parseObject(
                                                        r,
                                                        LineDistancesNumResponse.class);
                                        if (response != null
                                                && response.getStatus() == 101) {
                                            ArrayList<LineDistancesNumResponse.Distances> numResponses = response
                                                    .getList();
                                            // Reply entries are matched to lines by position, so
                                            // the reply must list results in the same order as the
                                            // request string and have at least as many entries.
                                            for (int i = 0; i < mLines.size(); i++) {
                                                mLines.get(i).setNumber(
                                                        numResponses.get(i)
                                                                .getCount());
                                                mLines.get(i)
                                                        .setBusState(
                                                                numResponses
                                                                        .get(i)
                                                                        .getExtCode());
                                                mLines.get(i)
                                                        .setBusStateMsg(
                                                                numResponses
                                                                        .get(i)
                                                                        .getMessage());
                                                mLines.get(i)
                                                        .setCrowded(
                                                                numResponses
                                                                        .get(i)
                                                                        .getCrowded());
                                            }

                                            mLinesListAdapter.setDatas(mLines);
                                        }
                                    }
                                }
                                // Re-armed after every reply, even an unparsed one, unless
                                // onResume stopped the timer because refresh was set to -1.
                                if (taskUtils.isRun()) {
                                    taskUtils.timerReset(1);
                                }
                            }
                        });
            }
        }
    }
}
