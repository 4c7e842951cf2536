/*
 * Lets the user pick a start or end address for a transit search, from "my position", saved search
 * history, or Baidu place suggestions fetched while typing in the search box. The chosen name and
 * coordinates go back to the caller through setResult, and the result code depends on the "flag"
 * extra. Two lists drive the screen: mHistoryList is loaded from DbManager and backs the history
 * adapter, and suggestionInfos backs the suggestion adapter and is refilled by
 * onGetSuggestionResult. initView must run before initData, which sets hints on those views, and
 * initData must run before the text watcher is attached, because the watcher uses the
 * mSuggestionSearch that initData creates.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.BusSearchChooseAddressHistoryAdapter;
import com.gallerel.chengdu.bashi.adapter.BusSearchChooseAddressSuggestAdapter;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.BusSearchSuggestHistoryRecordBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.MyListView;

import java.util.ArrayList;

public class BusSearchChooseAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		OnGetSuggestionResultListener {
	private TextView historyOrSuggestTitleTv, cancleTv, clearHistoryRecordTv;
	private EditText searchEdt;
	private RelativeLayout mypositionLayout;
	private ListView mSuggestionSearchListView;
	private MyListView mHistoryListView;
	private BusSearchChooseAddressSuggestAdapter mSuggestAdapter;
	private BusSearchChooseAddressHistoryAdapter mHistoryAdapter;
	private ArrayList<BusSearchSuggestHistoryRecordBean> mHistoryList;
	private String locationLat, locationLon;// 我的位置经纬度
	private int mEditTextPosition;
	private DbManager dbManager;
	/**
	 * Taken from the "flag" extra; only REQUEST_CODE_BUS_SEARCH_MAIN_START means a start point,
	 * and any other value is handled as an end point.
	 */
	private int flag;

	/**
	 * The request codes are compared with flag, and each picks the matching RESULT_CODE that is
	 * passed to setResult.
	 */
	public final static int REQUEST_CODE_BUS_SEARCH_MAIN_START = 10005;
	public final static int RESULT_CODE_BUS_SEARCH_MAIN_START = 10006;
	public final static int REQUEST_CODE_BUS_SEARCH_MAIN_END = 10007;
	public final static int RESULT_CODE_BUS_SEARCH_MAIN_END = 10008;

	/**
	 * Created in initData and released and nulled in onDestroy.
	 */
	SuggestionSearch mSuggestionSearch = null;

	/**
	 * The same list instance is given to mSuggestAdapter, so results are copied into it in place
	 * and the adapter is then notified.
	 */
	ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_new_choose_address_main);
		// Views are bound first because initData sets the hint and the history title on them.
		initView();
		initData();
		// Attached last, since typing calls mSuggestionSearch, which initData creates.
		getEditTextChangedListener();
	}

	@Override
	protected void onDestroy() {
		// Releases the Baidu suggestion search before the activity goes away, so no callback is
		// kept alive by the listener registration.
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
			mSuggestionSearch = null;
		}
		super.onDestroy();
	}

	private void initView() {
		searchEdt = (EditText) findViewById(R.id.bus_search_new_choose_address_main_searchEdt);
		cancleTv = (TextView) findViewById(R.id.bus_search_new_choose_address_main_cancleTv);
		cancleTv.setOnClickListener(this);

		mHistoryListView = (MyListView) findViewById(R.id.bus_search_new_choose_address_main_historyRecordListview);
		mHistoryListView.setOnItemClickListener(this);

		mypositionLayout = (RelativeLayout) findViewById(R.id.bus_search_new_choose_address_main_mypositionLayout);
		mypositionLayout.setOnClickListener(this);

		mSuggestionSearchListView = (ListView) findViewById(R.id.bus_search_new_main_suggestSearchListview);
		mSuggestionSearchListView.setOnItemClickListener(mSuggestClickListener);

		clearHistoryRecordTv = (TextView) findViewById(R.id.bus_search_new_choose_address_main_clearHistoryRecordTv);
		clearHistoryRecordTv.setOnClickListener(this);

		historyOrSuggestTitleTv = (TextView) findViewById(R.id.bus_search_new_choose_address_main_changeHistoryTv);

	}

	private void initData() {

		dbManager = DbManager.getInstance(this);
		suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();

		// getExtras() is dereferenced directly, so the caller must always send extras; the lat/lon
		// strings are parsed only when "my position" is tapped.
		flag = getIntent().getExtras().getInt("flag");
		locationLat = getIntent().getExtras().getString("locationLat");
		locationLon = getIntent().getExtras().getString("locationLon");
		if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) {
			searchEdt.setHint("输入起点");
		} else {
			searchEdt.setHint("输入终点");
		}

		// History is read once here, and it changes later only when the clear button is used.
		mHistoryList = dbManager.queryAllBusSearchSuggestHistoryRecord();
		historyOrSuggestTitleTv.setText("搜索历史");
		clearHistoryRecordTv.setVisibility(View.VISIBLE);
		mHistoryAdapter = new BusSearchChooseAddressHistoryAdapter(this,
				mHistoryList, flag);
		mHistoryListView.setAdapter(mHistoryAdapter);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mSuggestAdapter = new BusSearchChooseAddressSuggestAdapter(this,
				suggestionInfos, flag);
		mSuggestionSearchListView.setAdapter(mSuggestAdapter);

	}

	private void getEditTextChangedListener() {
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text sends no request, and every query is limited to the fixed
				// transit-search city.
				if (s.length() > 0)
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(s.toString()).city(
											ConstantData.CITY_TRANSIT_SEARCH));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text shows the suggestion list; clearing the field switches back to the
				// history list and its title.
				if (s.toString().length() > 0) {
					mSuggestionSearchListView.setVisibility(View.VISIBLE);
					mHistoryListView.setVisibility(View.GONE);
				} else {
					mSuggestionSearchListView.setVisibility(View.GONE);
					mHistoryListView.setVisibility(View.VISIBLE);
					clearHistoryRecordTv.setVisibility(View.VISIBLE);
					historyOrSuggestTitleTv.setText("搜索历史");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bus_search_new_choose_address_main_cancleTv) {
			finish();
		} else if (v.getId() == R.id.bus_search_new_choose_address_main_mypositionLayout) {
			// Double.parseDouble throws if the location strings are null or not numeric. The
			// "lontitude" key is spelled this way in all three result paths, so the receiver must
			// use the same spelling.
			Intent data = new Intent();
			data.putExtra("chooseAddressStr", "我的位置");
			data.putExtra("latitude", Double.parseDouble(locationLat));
			data.putExtra("lontitude", Double.parseDouble(locationLon));
			if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) {
				setResult(RESULT_CODE_BUS_SEARCH_MAIN_START, data);
			} else {
				setResult(RESULT_CODE_BUS_SEARCH_MAIN_END, data);
			}
			finish();
		} else if (v.getId() == R.id.bus_search_new_choose_address_main_clearHistoryRecordTv) {
			// Rows are deleted from the database and mHistoryList is emptied to match; the history
			// list view is hidden as well.
			dbManager.deleteAllBusSearchSuggestHistoryRecord();
			// The in-memory list is emptied as well, so the history adapter shows nothing without
			// a new database query.
			mHistoryList.clear();
			mHistoryAdapter.notifyDataSetChanged();
			mHistoryListView.setVisibility(View.GONE);
			clearHistoryRecordTv.setVisibility(View.VISIBLE);
			historyOrSuggestTitleTv.setText("搜索历史");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only mHistoryListView uses this listener, so position indexes mHistoryList.
		BusSearchSuggestHistoryRecordBean bean = mHistoryList.get(position);
		Intent data = new Intent();
		data.putExtra("chooseAddressStr", bean.getAddres());
		data.putExtra("latitude", bean.getLatitude());
		data.putExtra("lontitude", bean.getLontitude());
		if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) {
			setResult(RESULT_CODE_BUS_SEARCH_MAIN_START, data);
		} else {
			setResult(RESULT_CODE_BUS_SEARCH_MAIN_END, data);
		}
		finish();
	}

	/**
	 * Returns the tapped suggestion and saves it to history. Type 1 marks a start point and 2 an
	 * end point, and the entry is skipped when a record with the same key already exists. That
	 * check uses the name alone, so the same place picked as start and then as end is stored once.
	 */
	private AdapterView.OnItemClickListener mSuggestClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Kept in a field because the anonymous listener cannot assign a local of the
			// enclosing method.
			suggestionInfoBean = suggestionInfos.get(position);
			Intent data = new Intent();
			data.putExtra("chooseAddressStr", suggestionInfoBean.key);
			data.putExtra("latitude", suggestionInfoBean.pt.latitude);
			data.putExtra("lontitude", suggestionInfoBean.pt.longitude);

			BusSearchSuggestHistoryRecordBean bean = new BusSearchSuggestHistoryRecordBean();
			bean.setAddres(suggestionInfoBean.key);
			bean.setLatitude(suggestionInfoBean.pt.latitude);
			bean.setLontitude(suggestionInfoBean.pt.longitude);
			if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) {
				setResult(RESULT_CODE_BUS_SEARCH_MAIN_START, data);
				bean.setType(1);
			} else {
				bean.setType(2);
				setResult(RESULT_CODE_BUS_SEARCH_MAIN_END, data);
			}
			// finish() only asks for the activity to close, so the database write below still runs
			// in this call.
			finish();
			if (!dbManager
					.busSearchSuggestHistoryRecordIsExist(suggestionInfoBean.key))
				dbManager.addBusSearchSuggestHistoryRecord(bean);
		}
	};

	private SuggestionResult.SuggestionInfo suggestionInfoBean;

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A reply that arrives after the field was cleared is ignored so the history stays shown.
		if (searchEdt.getText().length() == 0)
			return;
		// On an empty reply the toast appears and the old suggestion list is left unchanged.
		if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
			ToastUtil.showToastMessage(this, getResources().getString(
					R.string.toast_nothingFind));

		} else {
			suggestionInfos.clear();
			suggestionInfos.addAll(suggestionResult.getAllSuggestions());
			// keep only suggestions with coordinates in the transit search city
			for (int i = suggestionInfos.size() - 1; i >= 0; i--) {
				if (suggestionInfos.get(i).pt == null
						|| !suggestionInfos.get(i).city
								.equals(ConstantData.CITY_TRANSIT_SEARCH)) {
					suggestionInfos.remove(i);
				}
			}

			// The lists are switched here as well as in afterTextChanged, because results arrive
			// asynchronously and the clear-history button must be hidden while results are shown.
			mSuggestionSearchListView.setVisibility(View.VISIBLE);
			mHistoryListView.setVisibility(View.GONE);
			clearHistoryRecordTv.setVisibility(View.GONE);
			mSuggestAdapter.notifyDataSetChanged();
			historyOrSuggestTitleTv.setText("搜索结果");

		}
	}
}
