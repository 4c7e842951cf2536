/*
 * Lets the user pick a start or end point from a keyword search. initData reads which end is being
 * chosen and the typed text, and initMapSearchInfo runs a Baidu POI search in the city.
 * onGetPoiResult filters the hits and shows them in the list. Tapping a row returns its address,
 * name, city and the same flag to the caller with RESULT_CODE_NEW, then closes the screen.
 * initViews must run first because initData sets the title and the adapter on its views.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.ChangeNoFindResultNewAdapter;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.bashi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeNoFindResultNewActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {

	/**
	 * Codes for the caller's startActivityForResult and for this screen's setResult; only
	 * RESULT_CODE_NEW is used in this class.
	 */
	public static int REQUEST_CODE_NEW = 300;
	public static int RESULT_CODE_NEW = 301;
	private TextView titleView;
	private RelativeLayout backLayout;
	private ListView mListView;
	private List<PoiInfo> mList;
	private ChangeNoFindResultNewAdapter adapter;
	/**
	 * Taken from positionFlag in the intent: 1 means the end point is being chosen and any other
	 * value means the start. It is echoed back in the result.
	 */
	private int flag = 0;
	private String positionStr;
	private PoiSearch mPoiSearch = null;
	private PoiInfo mPoiInfo = null;
	private TextView msgTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nofind_result_new_main);
		initViews();
		initData();
		initMapSearchInfo();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.change_nofind_result_new_main_backLayout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.change_nofind_result_new_main_textview);
		mListView = (ListView) findViewById(R.id.change_nofind_result_new_main_listview);
		mListView.setOnItemClickListener(this);
		msgTextView = (TextView) findViewById(R.id.change_nofind_result_new_main_msgTextview);
	}

	private void initData() {
		flag = getIntent().getExtras().getInt("positionFlag");
		if (flag == 1) {
			titleView.setText("选择终点");
		} else {
			titleView.setText("选择起点");
		}
		positionStr = getIntent().getExtras().getString("positionStr");
		if (positionStr.contains("-")) {
			// Only the text before the first hyphen is searched, so "A-B" searches "A".
			positionStr = positionStr.split("-")[0];
		}
		mList = new ArrayList<PoiInfo>();
		adapter = new ChangeNoFindResultNewAdapter(this);
		mListView.setAdapter(adapter);
	}

	private void initMapSearchInfo() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(ConstantData.CITY_TRANSIT_SEARCH).keyword(positionStr));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result ends here with a toast. Other error codes go on to getAllPoi,
		// and the next check guards its null or empty result.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.showToastMessage(this, getResources().getString(R.string.toast_nothingFind));
			return;
		}
		List<PoiInfo> list = result.getAllPoi();
		if (list == null || list.size() == 0) {
			ToastUtil.showToastMessage(this, getResources().getString(R.string.toast_nothingFind));
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText("暂未搜索到数据，稍后重试！");
			mListView.setVisibility(View.GONE);
		} else {
			// Walks backward so that each removal does not shift entries not yet checked. It drops
			// POIs whose address contains a semicolon or that have no location.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).address.contains(";")) {
					list.remove(i);
				} else if (list.get(i).location == null) {
					list.remove(i);
				}

			}
			// Previous hits are cleared so that a new result replaces the list rather than
			// extending it.
			if (!(mList.isEmpty()) && mList.size() > 0) {
				mList.clear();
			}
			mList.addAll(list);
			adapter.setList(mList);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		// The tapped row's PoiInfo is taken from the list adapter by position.
		mPoiInfo = (PoiInfo) listView.getItemAtPosition(position);
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("address", mPoiInfo.address);
		bundle.putString("name", mPoiInfo.name);
		bundle.putString("city", mPoiInfo.city);
		// The flag tells the caller which end this choice fills.
		bundle.putInt("flag", flag);
		mIntent.putExtras(bundle);
		setResult(RESULT_CODE_NEW, mIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the search object when the screen closes.
		mPoiSearch = null;
	}
}
