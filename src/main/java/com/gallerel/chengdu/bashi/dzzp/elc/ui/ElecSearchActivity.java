/*
 * Search screen for bus lines and stations. On open it shows the locally stored search history in
 * a list. The search button sends the typed keyword to the remote search API and parses the JSON
 * reply into a SearchResponse. A reply with status 101 replaces the history with the results. One
 * adapter backs both the history list and the result list, so each setDatas call changes what both
 * show. Tapping an item opens either a station's line list or a line's details. Only taps on
 * search results are added to the history. Both back paths set result code 20 before finishing.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.ui;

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
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.adapter.ElecSearchAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.apis.ElectronApis;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.SearchData;
import com.gallerel.chengdu.tool.enity.SearchResponse;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.MyAlertDialog;
import com.gallerel.chengdu.tool.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ElecSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Result code returned to the caller by the title-bar back button and the hardware back key.
	 */
	public static int FROM_ACTIVTY_ELECTRON_SEARCH = 20;
	private Context context;
	private EditText mKeyEditText;
	private ListView mListView;
	private MyListView mMyListView;
	private ElecSearchAdapter mElecSearchAdapter;
	private LinearLayout mHistoryLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_search_layout);
		context = this;
		initView();
	}
	
	private void initView(){
		findViewById(R.id.bus_tool_titleBar_backLayout).setOnClickListener(this);
		((TextView)findViewById(R.id.bus_tool_titleBar_textview)).setText(getResources().getString(R.string.search));
		mListView = (ListView)findViewById(R.id.elec_search_result_listview);
		mMyListView =(MyListView) findViewById(R.id.elec_history_recoder_mylistview);
		mKeyEditText = (EditText)findViewById(R.id.elec_search_edittext);
		mKeyEditText.requestFocus();
		SysUtils.showSoftInput(ElecSearchActivity.this, mKeyEditText);
		mHistoryLayout = (LinearLayout)findViewById(R.id.history_parent);
		findViewById(R.id.elec_clear_histoy_textview).setOnClickListener(this);
		findViewById(R.id.elec_search_button).setOnClickListener(this);
		// Shared by both lists; the history view and the result view never hold separate data.
		mElecSearchAdapter = new ElecSearchAdapter(context);
		mListView.setAdapter(mElecSearchAdapter);
		mMyListView.setAdapter(mElecSearchAdapter);
		// History taps navigate the same way as result taps but do not write the item to history
		// again.
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SearchData data = (SearchData)parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// Type 0 marks a station and opens its line list by station name; any other type
				// is taken as a line, and the type is passed on as lineType.
				if(data.getType()==0){
					intent.setClass(context, StationLineListActivity.class);
					intent.putExtra("stationName", data.getBusline());
				}else{
					intent.setClass(context, ElectronLineDetailsActivity.class);
					intent.putExtra("lineName", data.getBusline());
					intent.putExtra("lineType", data.getType());
					intent.putExtra("locationStation", "");
					intent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_SEARCH);
				}
				startActivity(intent);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SearchData data = (SearchData)parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				if(data.getType()==0){
					intent.setClass(context, StationLineListActivity.class);
					intent.putExtra("stationName", data.getBusline());
				}else{
					intent.setClass(context, ElectronLineDetailsActivity.class);
					intent.putExtra("lineName", data.getBusline());
					intent.putExtra("lineType", data.getType());
					intent.putExtra("locationStation", "");
					intent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_SEARCH);
				}
				startActivity(intent);
				// The tapped result is stored in history after the next screen is started.
				DbManager.getInstance(context).insertElecHistory(data);
			}
		});
		
		ArrayList<SearchData> datas = DbManager.getInstance(context).queryHistory();
		// A null or empty history hides the whole history section, including its clear button.
		if(datas==null||datas.size()==0){
			mHistoryLayout.setVisibility(View.GONE);
		}else{
			mHistoryLayout.setVisibility(View.VISIBLE);
			mElecSearchAdapter.setDatas(datas);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.elec_clear_histoy_textview){
			clearHistoryRecoder();
		}else if(v.getId()==R.id.elec_search_button){
			search();
		}else if(v.getId() == R.id.bus_tool_titleBar_backLayout){
			// setResult must come before finish so the caller receives code 20.
			setResult(FROM_ACTIVTY_ELECTRON_SEARCH);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The soft keyboard, shown in initView, is hidden before the screen closes.
			SysUtils.hideSoftInput(ElecSearchActivity.this, mKeyEditText);
			setResult(FROM_ACTIVTY_ELECTRON_SEARCH);
			finish();
			return true;
		}
		// Only back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	void search(){
		String key = mKeyEditText.getText().toString();
		// An empty keyword shows a prompt and sends no request.
		if(TextUtils.isEmpty(key)){
			ToastUtil.showToastMessage(context, getResources().getString(R.string.input_search_content));
		}else{
			 ElectronApis.Research(key, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A null response or an empty body is ignored silently, and the current list
					// stays as it is.
					if(responseInfo!=null){
						String r = responseInfo.result;
						if(!TextUtils.isEmpty(r)){
							SearchResponse sr;
							try {
								// Unparsable JSON is reported with the same check-network message
								// as a failed request, and nothing else changes.
								sr = JSON.parseObject(r, SearchResponse.class);
							} catch (JSONException e) {
								ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
								return;
							}
							if(sr!=null){
								// 101 is the only status treated as success; results then replace
								// the history in the shared adapter and the keyboard is hidden.
								if(sr.getStatus()==101){
									mHistoryLayout.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									ArrayList<SearchData> searchDatas = sr.getList();
									mElecSearchAdapter.setDatas(searchDatas);
									SysUtils.hideSoftInput(ElecSearchActivity.this, mListView);
								}else{
									// Any other status shows the server's own result description.
									ToastUtil.showToastMessage(context, sr.getResultdes());
								}
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Network or HTTP failures leave the list unchanged and only show a message.
					ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
				}
				 
			 });
		}
	}
	
	void clearHistoryRecoder(){
			// History is deleted only when the user confirms in the dialog; the list is then
			// emptied and the history section hidden.
			MyAlertDialog.showDialog(context, getResources().getString(R.string.sure),
				getResources().getString(R.string.clear_history_msg),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DbManager.getInstance(context).deleteElecHistoryAll();
						mElecSearchAdapter.setDatas(null);
						mHistoryLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired for each activity.
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
