/*
 * Provides a search screen: the user types a keyword, it is sent to a remote search API, and the
 * matching stations and lines are listed. Before any search, the screen shows past picks stored in
 * the local database. One adapter feeds both the history list and the result list, and setDatas
 * receives 1 for history or 2 for results. Tapping an entry in either list opens a detail screen
 * chosen by the entry's station type, and only taps in the result list are saved to history.
 * Leaving through the title bar back control or the Back key sets result code
 * FROM_ACTIVTY_ELECTRON_SEARCH before finishing.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.dzzp.ElecSearchAdapter;
import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.SearchData;
import com.gallerel.chengdu.bashi.bean.SearchResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.gallerel.chengdu.bashi.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电子站牌搜索界面
 */

public class ElecSearchActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * History list, bound to the same adapter as mListView, so data given to that adapter reaches
	 * both lists.
	 */
	private MyListView mMyListView;
	private EditText mKeyEditText;
	private Context context;
	/**
	 * Single adapter set on both lists in initView; the data passed in the last setDatas call is
	 * what each list holds.
	 */
	private ElecSearchAdapter mElecSearchAdapter;
	/**
	 * Container of the history list; it is hidden when stored history is empty, after clearing,
	 * and once search results arrive.
	 */
	private LinearLayout mHistoryLayout;
	private ListView mListView;
	/**
	 * Result code handed to setResult whenever this screen is left through a back control; a
	 * non-final static holding 20.
	 */
	public static int FROM_ACTIVTY_ELECTRON_SEARCH = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_search_layout);
		context = this;
		initView();
	}
	
	/**
	 *初始化View
	 */
	private void initView() {
		findViewById(R.id.bus_tool_titleBar_backLayout).setOnClickListener(this);
		
		((TextView)findViewById(R.id.bus_tool_titleBar_textview)).setText(getResources().getString(R.string.search));
		
		mListView = (ListView) findViewById(R.id.elec_search_result_listview);
		mMyListView = (MyListView) findViewById(R.id.elec_history_recoder_mylistview);
		
		mKeyEditText = (EditText) findViewById(R.id.elec_search_edittext);
		// Focus and the soft keyboard are given to the search box so typing can start at once.
		mKeyEditText.requestFocus();
		SystemUtil.showSoftInput(this, mKeyEditText);
		
		mHistoryLayout = (LinearLayout) findViewById(R.id.history_parent);
		findViewById(R.id.elec_clear_histoy_textview).setOnClickListener(this);
		
		findViewById(R.id.elec_search_layout_searchLayout).setOnClickListener(this);
		
		mElecSearchAdapter = new ElecSearchAdapter(context);
		mListView.setAdapter(mElecSearchAdapter);
		mMyListView.setAdapter(mElecSearchAdapter);
		
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchData data = (SearchData) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// Station type picks the target: 0 opens the station's line list, 1 the metro
				// station's lines, 2 the electronic line details with an empty locationStation, 3
				// the metro line map; any other value leaves the intent without a target class.
				if (data.getStationtype() == 0) {
					intent.setClass(context, StationLineListActivity.class);
					intent.putExtra("stationName", data.getBusline());
				} else if (data.getStationtype() == 1) {
					intent.setClass(context, MetroAllLinesActivity.class);
					intent.putExtra("metroStationName", data.getBusline());
				} else if (data.getStationtype() == 2) {
					intent.setClass(context, ElectronLineDetailsActivity.class);
					intent.putExtra("lineName", data.getBusline());
					intent.putExtra("lineType", data.getType());
					intent.putExtra("locationStation", "");
					// The flag comes from the details screen's own constant of the same name, not
					// from this class's field.
					intent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_SEARCH);
				} else if (data.getStationtype() == 3) {
					intent.setClass(context, MetroLineDetailsMapActivity.class);
					intent.putExtra("metroName", data.getBusline());
				}
				startActivity(intent);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchData data = (SearchData) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// Same routing as the history list; the only difference is the history insert
				// after the launch.
				if (data.getStationtype() == 0) {
					intent.setClass(context, StationLineListActivity.class);
					intent.putExtra("stationName", data.getBusline());
				} else if (data.getStationtype() == 1) {
					intent.setClass(context, MetroAllLinesActivity.class);
					intent.putExtra("metroStationName", data.getBusline());
				} else if (data.getStationtype() == 2) {
					intent.setClass(context, ElectronLineDetailsActivity.class);
					intent.putExtra("lineName", data.getBusline());
					intent.putExtra("lineType", data.getType());
					intent.putExtra("locationStation", "");
					intent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_SEARCH);
				} else if (data.getStationtype() == 3) {
					intent.setClass(context, MetroLineDetailsMapActivity.class);
					intent.putExtra("metroName", data.getBusline());
				}
				startActivity(intent);
				
				// Only taps in the result list are recorded, so reopening an entry from the
				// history list adds no new row.
				DbManager.getInstance(context).insertElecHistory(data);
			}
		});
		
		// History is read once during setup; with an empty or null result the layout is hidden and
		// the adapter keeps no data.
		ArrayList<SearchData> datas = DbManager.getInstance(context).queryHistory();
		if (datas !=null && datas.size() != 0) {
			mHistoryLayout.setVisibility(View.VISIBLE);
			mElecSearchAdapter.setDatas(datas, 1);
		} else {
			mHistoryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.elec_clear_histoy_textview) {
			clearHistoryRecoder();
		} else if (v.getId() == R.id.elec_search_layout_searchLayout) {
			search();
		} else if (v.getId() == R.id.bus_tool_titleBar_backLayout) {
			// Set before finish so the calling screen receives this code with its result.
			setResult(FROM_ACTIVTY_ELECTRON_SEARCH);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is reported as handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The keyboard shown in initView is hidden before the screen closes.
			SystemUtil.hideSoftInput(ElecSearchActivity.this, mKeyEditText);
			setResult(FROM_ACTIVTY_ELECTRON_SEARCH);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * 搜索
     */
	void search() {
		String key = mKeyEditText.getText().toString();
		// An empty key shows a prompt toast and sends no request.
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showToastMessage(context, getResources().getString(R.string.input_search_content));
		} else {
			ElectronApis.Research(context, key, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A null response or empty body ends the callback with no toast and no change
					// to the lists.
					if (responseInfo != null) {
						String result = responseInfo.result;
						if ( !TextUtils.isEmpty(result)) {
							SearchResponse searchResponse;
							try {
								searchResponse = JSON.parseObject(result, SearchResponse.class);
							} catch (JSONException e) {
								ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
								return;
							}
							if (searchResponse != null) {
								// 101 is the only status treated as success; any other status
								// shows the server's resultdes text.
								if (searchResponse.getStatus() == 101) {
									mHistoryLayout.setVisibility(View.GONE);									
									mListView.setVisibility(View.VISIBLE);
									// Results replace history in the shared adapter with mode 2,
									// while the history container is hidden and the result list
									// shown.
									ArrayList<SearchData> searchDatas = searchResponse.getList();	
									mElecSearchAdapter.setDatas(searchDatas, 2);
									// The keyboard is hidden so it does not cover the new results.
									SystemUtil.hideSoftInput(ElecSearchActivity.this, mListView);
								} else {
									ToastUtil.showToastMessage(context, searchResponse.getResultdes());
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showToastMessage(context, 
							getResources().getString(R.string.check_network));
				}
			});
		}
	}

	/**
	 * 清除搜索历史记录
	 */
	void clearHistoryRecoder() {
		// Deletion runs only inside the dialog's confirm listener, so dismissing the dialog keeps
		// the history.
		MyAlertDialog.showDialog(context, getResources().getString(R.string.sure), 
				getResources().getString(R.string.clear_history_msg), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DbManager.getInstance(context).deleteElecHistoryAll();
						// Because the adapter is shared, passing null also empties the result list
						// if it is showing.
						mElecSearchAdapter.setDatas(null, 1);
						mHistoryLayout.setVisibility(View.GONE);
					}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
