/*
 * Shows the details of one transit plan passed in as a serialized TransitRouteLineBean: its title,
 * total time, total walking distance and a step list built by LinePlanAdapter. The start and end
 * labels come from string extras and are also handed to the adapter. The map button forwards the
 * coordinates, labels, route index and policy flag to RouteMapActivity, which runs the transit
 * search again and draws the line at that index.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.search.LinePlanAdapter;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 换乘方案详情页面
 */

public class RoutePlanActivity extends BaseActivity implements View.OnClickListener {
    private ListView mStationListView;
    /**
     * Unit appended to walking distances of 1000 metres or more.
     */
    private String distanceUnitStr = "公里";
    /**
     * Holds this activity; used as the Intent context in onClick.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bus_plan_main);
        initView();
    }

    private void initView() {
        context = this;
        findViewById(R.id.route_plan_backLayout).setOnClickListener(this);
        mStationListView = (ListView) findViewById(R.id.line_deatils_station_listview);
        findViewById(R.id.bus_search_new_line_main_map)
                .setOnClickListener(this);
        TextView startStationTextView = (TextView) findViewById(R.id.route_plan_startAddressTv);
        TextView endStationTextView = (TextView) findViewById(R.id.route_plan_endAddressTv);
        String startStation = getIntent().getStringExtra("start");
        String endStation = getIntent().getStringExtra("end");
        startStationTextView.setText(startStation);
        endStationTextView.setText(endStation);

        // If the bean is absent, only the start and end labels are set, and the title, totals and
        // step list stay empty.
        TransitRouteLineBean transitRouteLineBean = (TransitRouteLineBean) getIntent().getSerializableExtra("routeLine");
        if (transitRouteLineBean != null) {
            ((TextView) findViewById(R.id.huancheng_line_name)).setText(transitRouteLineBean.getTitle());
            int time = transitRouteLineBean.getTime();
            // Minutes below 60, whole hours when divisible by 60, otherwise both: 45 shows 45分钟,
            // 120 shows 2小时, 135 shows 2小时15分钟.
            if (time < 60) {
                ((TextView) findViewById(R.id.route_plan_totaltime_textview)).setText(time + "分钟");
            } else if (time % 60 == 0) {
                ((TextView) findViewById(R.id.route_plan_totaltime_textview)).setText(time / 60 + "小时");
            } else {
                ((TextView) findViewById(R.id.route_plan_totaltime_textview)).setText(time / 60 + "小时" + time % 60 + "分钟");
            }
            int walk = transitRouteLineBean.getWalkDistance();
            // Under 1000 the distance is shown in metres; otherwise in kilometres with one decimal
            // via #.0, so 1260 shows 步行1.3公里.
            if (walk < 1000) {
                ((TextView) findViewById(R.id.route_plan_totalwalk_textview)).setText("步行" + walk + "米");
            } else {
                ((TextView) findViewById(R.id.route_plan_totalwalk_textview)).setText("步行" + new DecimalFormat("#.0").format(walk / 1000.0
                ) + distanceUnitStr);
            }

        }

        if (transitRouteLineBean != null) {
            ArrayList<TransitStepBean> step = transitRouteLineBean.getTransitStepBeans();
            LinePlanAdapter adapter = new LinePlanAdapter(this, step, startStation, endStation);
            mStationListView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.route_plan_backLayout) {
            finish();
        } else if (v.getId() == R.id.bus_search_new_line_main_map) {
            // getExtras() must be non-null here. Missing doubles forward as 0.0, position defaults
            // to 0 and flag to 1, so RouteMapActivity then searches with the time-first policy and
            // draws the first line.
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("start", getIntent().getStringExtra("start"));
            intent.putExtra("end", getIntent().getStringExtra("end"));
            intent.putExtra("locationAddress", getIntent().getStringExtra("locationAddress"));
            intent.putExtra("startLatitude", getIntent().getExtras().getDouble("startLatitude"));
            intent.putExtra("startLontitude", getIntent().getExtras().getDouble("startLontitude"));
            intent.putExtra("endLatitude", getIntent().getExtras().getDouble("endLatitude"));
            intent.putExtra("endLontitude", getIntent().getExtras().getDouble("endLontitude"));
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
            startActivity(intent);
        }
    }

    /**
     * Only analytics session tracking is done on resume and pause here.
     */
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
