/*
 * Searches rated bus lines by the typed keyword and lists the matches. Tapping the search layout
 * or the adapter's reload action runs search, which trims the text, rejects an empty key with a
 * toast, and otherwise puts the adapter into its first-load state before calling the API. Results
 * replace the list, while empty results, error statuses and network failure leave the adapter in
 * an empty or no-network state.
 */
package com.gallerel.chengdu.bashi.activity.fivestars;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.fivestars.FiveStarsSearchListAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.StarBusListResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FiveStarsSearchActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private EditText editText;
	private FiveStarsSearchListAdapter adapter;
	/** 自定义控件 */
	private XListView mXListView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context=this;
		setContentView(R.layout.fivestars_search_main);
		initViews();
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

	private void initViews(){
		new TitleBuilder(this)
		.setTitleText(getResources().getString(R.string.search))
		.setDividerVisibility(View.GONE)
		.setLeftOnClickListener(this);
		editText=(EditText) findViewById(R.id.fivestars_search_edittext);
		findViewById(R.id.fivestars_searchLayout).setOnClickListener(this);
		mXListView=(XListView) findViewById(R.id.fivestars_bus_search_xlistview);
		// Refresh and load-more stay off because the search call takes no page number.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		adapter=new FiveStarsSearchListAdapter(context);
		adapter.notifySetDataChange();
		// Same mid-screen offset as the bus list, but with 100 dp subtracted.
		adapter.setmPaddingTop(SystemUtil.computerScreenHeight(context)/2-SystemUtil.dip2px(context, 100.0F));
		adapter.setmCustomView();
		mXListView.setAdapter(adapter);
		adapter.setonReloadeListener(new XBaseAdapter.OnReloadeListener() {
			@Override
			public void onReLoad() {
				search();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_titlebar_iv_left_layout:
			this.finish();
			break;
		case R.id.fivestars_searchLayout:
			search();
			break;
		default:
			break;
		}
	}
	
	/** 搜索  */
	private void search(){
		// Trimming makes a key of only spaces count as empty.
		String key=editText.getText().toString().trim();
		if(TextUtils.isEmpty(key)){
			showToast("搜索线路不能为空");
		}else{
			// Resets the adapter to its first-load state before every request, reloads included.
			adapter.notifyFirstLoad();
			NewDistrictApis.searchAppraiseBusLine(this, key, new INetworkCallback<StarBusListResponse>() {
				
				@Override
				public void success(StarBusListResponse t) {
					if(t!=null&&t.getStatus()==101){
						ArrayList<StarBusListResponse.StarBus> beans = t.getListStarBus();
						if(beans!=null && beans.size()>0){
							adapter.updateDatas(beans);
						} else {
							// An empty result clears the old matches before showing the empty
							// state.
							adapter.clearDatas();
							adapter.setEmptyData();
						}
					}else{
						// A null response skips the toast; in this branch previous matches are not
						// cleared, unlike the empty-result branch.
						if(t!=null){
							showToast(t.getResultdes());
						}
						adapter.setEmptyData();
					}
				}
				
				@Override
				public void failure(String fail) {
					// A network failure drops old matches before showing the no-network state.
					adapter.clearDatas();
					adapter.setNoNet();
				}
			});
		}
	}
}
