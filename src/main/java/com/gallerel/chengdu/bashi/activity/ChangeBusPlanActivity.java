/*
 * Shows the details of one transit plan. It reads a TransitRouteLineBean from the intent and
 * formats its duration, walking distance and total distance into the header. It then hands the
 * plan's steps, with the start and end names, to LinePlanAdapter. The map icon forwards the same
 * intent extras to ChangeBusPalnMapActivity, which redraws the plan on a map.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.LinePlanAdapter;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChangeBusPlanActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private RelativeLayout backLayout;
	private ListView mStationListView;
	/**
	 * Unit suffix added when a distance of 1000 metres or more is shown in kilometres.
	 */
	private String distanceUnitStr = "公里";
	private String locationAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bus_plan_main);
		initView();
	}

	private void initView() {
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.change_bus_plan_main_backLayout);
		backLayout.setOnClickListener(this);
		mStationListView = (ListView) findViewById(R.id.line_deatils_station_listview);
		findViewById(R.id.enter_map_imageview).setOnClickListener(this);

		// The bean is read as a Serializable extra under routeLine, and the header is filled only
		// when it is present.
		TransitRouteLineBean transitRouteLineBean = (TransitRouteLineBean) getIntent().getSerializableExtra("routeLine");
		if(transitRouteLineBean!=null){
			((TextView) findViewById(R.id.huancheng_line_name)).setText(transitRouteLineBean.getTitle());
			// Time is treated as minutes: 45 shows 45分钟, 120 shows 2小时, and 135 shows 2小时15分钟.
			int time = transitRouteLineBean.getTime();
			if(time<60){
				((TextView) findViewById(R.id.use_time_textview)).setText(new StringBuilder(String.valueOf(time)).append("分钟").toString());
			}else{
				if(time%60 == 0){
					((TextView) findViewById(R.id.use_time_textview)).setText(new StringBuilder(String.valueOf(time/60)).append("小时").toString());
				}else{
					((TextView) findViewById(R.id.use_time_textview)).setText(new StringBuilder(String.valueOf(time/60)).append("小时").append(time%60).append("分钟").toString());
				}
			}
			int walk = transitRouteLineBean.getWalkDistance();
			// Walking distance is shown in metres below 1000. From 1000 upward it is shown in
			// kilometres with one decimal, so 2340 becomes 2.3.
			if(walk<1000){
				((TextView) findViewById(R.id.walk_long_textview)).setText(" / "+"步行"+walk+"米");
			}else{
				((TextView) findViewById(R.id.walk_long_textview)).setText(" / "+"步行"+new DecimalFormat("#.0").format(walk/1000.0)+distanceUnitStr);
			}
			int total = transitRouteLineBean.getTotalDistance();
			// Total distance follows the same metre and kilometre rule as the walking distance.
			if(total<1000){
				((TextView) findViewById(R.id.total_long_textview)).setText("全程"+total+"米");
			}else{
				((TextView) findViewById(R.id.total_long_textview)).setText("全程"+new DecimalFormat("#.0").format(total/1000.0)+distanceUnitStr);
			}
		}
       ArrayList<TransitStepBean> step = transitRouteLineBean.getTransitStepBeans();

		// The start and end names from the intent are passed to the adapter along with the steps.
		LinePlanAdapter adapter = new LinePlanAdapter(this,step,getIntent().getStringExtra("start"),getIntent().getStringExtra("end"));
		mStationListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_bus_plan_main_backLayout) {
			finish();
		} else if (v.getId() == R.id.enter_map_imageview) {
			Intent intent = new Intent(context , ChangeBusPalnMapActivity.class);
			intent.putExtra("start", getIntent().getStringExtra("start"));
			intent.putExtra("end", getIntent().getStringExtra("end"));
			intent.putExtra("locationAddress",getIntent().getStringExtra("locationAddress"));
			intent.putExtra("startLatitude", getIntent().getExtras().getDouble("startLatitude"));
			intent.putExtra("startLontitude", getIntent().getExtras().getDouble("startLontitude"));
			intent.putExtra("endLatitude", getIntent().getExtras().getDouble("endLatitude"));
			intent.putExtra("endLontitude", getIntent().getExtras().getDouble("endLontitude"));
			intent.putExtra("position",getIntent().getIntExtra("position", 0));
			intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
			startActivity(intent);
		}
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
