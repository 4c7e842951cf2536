/*
 * Shows the four transit plans built by RouteSearchHelper in four lists, with one tab per strategy
 * and only one list visible at a time. Each list comes from an intent extra and is wrapped in a
 * RouteResultAdapter. That adapter also receives the start and end points, the current location
 * and the strategy number 1 to 4.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.search.RouteResultAdapter;
import com.gallerel.chengdu.bashi.bean.TransitRouteLineBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *	换乘结果页面：时间短、步行少、换乘少、不坐地铁四个方案列表
 */
public class RouteResultActivity extends BaseActivity implements View.OnClickListener {
	/** 四个标签和列表，顺序即 RouteResultAdapter 的 flag 1~4（RouteMapActivity 按它重新搜索） */
	private static final int[] TAB_IDS = { R.id.bus_search_new_line_main_tab1, R.id.bus_search_new_line_main_tab2,
			R.id.bus_search_new_line_main_tab3, R.id.bus_search_new_line_main_tab4 };
	/**
	 * Index i in TAB_IDS, LIST_IDS and LIST_KEYS must refer to the same strategy. The loops below
	 * assume all three arrays have exactly four entries.
	 */
	private static final int[] LIST_IDS = { R.id.bus_search_new_line_main_listview1, R.id.bus_search_new_line_main_listview2,
			R.id.bus_search_new_line_main_listview3, R.id.bus_search_new_line_main_listview4 };
	/**
	 * These must match the extra names that RouteSearchHelper uses when it starts this activity. A
	 * mismatch gives a null list.
	 */
	private static final String[] LIST_KEYS = { "searchListEbusTimeFirst", "searchListEbusWalkFirst",
			"searchListEtransferFirst", "searchListEnoSubway" };

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_new_line_main);
		findViewById(R.id.bus_search_new_line_main_backLayout).setOnClickListener(this);
		String startAddress = getIntent().getStringExtra("startAddress");
		String endAddress = getIntent().getStringExtra("endAddress");
		((TextView) findViewById(R.id.bus_search_new_line_main_startAddressTv)).setText(startAddress);
		((TextView) findViewById(R.id.bus_search_new_line_main_endAddressTv)).setText(endAddress);
		for (int i = 0; i < 4; i++) {
			findViewById(TAB_IDS[i]).setOnClickListener(this);
			// The unchecked cast relies on the sender having put an ArrayList of
			// TransitRouteLineBean under this key.
			ArrayList<TransitRouteLineBean> list = (ArrayList<TransitRouteLineBean>) getIntent().getSerializableExtra(LIST_KEYS[i]);
			((ListView) findViewById(LIST_IDS[i])).setAdapter(new RouteResultAdapter(this, list, startAddress, endAddress,
					getIntent().getDoubleExtra("startLatitude", 0), getIntent().getDoubleExtra("startLontitude", 0),
					getIntent().getDoubleExtra("endLatitude", 0), getIntent().getDoubleExtra("endLontitude", 0),
					getIntent().getStringExtra("locationLat"), getIntent().getStringExtra("locationLon"),
					getIntent().getStringExtra("locationAddress"), i + 1));
		}
		// The first tab, the shortest-time plans, is shown at start.
		showList(0);
	}

	/** 显示第 index 个方案列表 **/
	private void showList(int index) {
		for (int i = 0; i < 4; i++) {
			// Selecting one tab also deselects and hides the other three, so exactly one list is
			// visible.
			findViewById(TAB_IDS[i]).setSelected(i == index);
			findViewById(LIST_IDS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bus_search_new_line_main_backLayout) {
			finish();
			return;
		}
		for (int i = 0; i < 4; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showList(i);
			}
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
