/*
 * Shows a paged, pull-to-refresh list of rated buses. Every load goes through getListData with a
 * page number: page 1 replaces the adapter's rows, later pages append, and currentPage records the
 * last page that returned rows. Load-more is enabled only after a full page arrives, and the
 * header hides while the list is empty. The title bar's left button closes the screen and the
 * right one opens FiveStarsSearchActivity.
 */
package com.gallerel.chengdu.bashi.activity.fivestars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.fivestars.FiveStarsBusListAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.StarBusListResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FiveStarsBusActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private FiveStarsBusListAdapter adapter;
	/** 自定义控件 */
	private XListView mXListView;
	/** headerview */
	private View listHeaderview;
	/** 当前page */
	private int currentPage;
	/** 每页显示数量 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle arg0) {
		context=this;
		super.onCreate(arg0);
		setContentView(R.layout.tianfu_new_district_fivestars_bus_main);
		initViews();
		initData();
	}

	private void initData() {
		getListData(1);
	}

	private void initViews() {
		new TitleBuilder(this).setTitleText(getResources().getString(R.string.fivestars_ranking))
		.setRightImage(R.drawable.fivestar_search).setLeftOnClickListener(this).setRightOnClickListener(this);
		listHeaderview=LayoutInflater.from(this).inflate(R.layout.fivestars_bus_list_header,null);
		mXListView=(XListView) findViewById(R.id.fivestars_bus_xlistview);
		// Load-more starts off and is turned on only once a full page has arrived.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.addHeaderView(listHeaderview);
		adapter=new FiveStarsBusListAdapter(context);
		// Padding is half the screen height minus 120 dp in px; with a 1920 px screen and 120 dp
		// as 360 px, that gives 960 - 360 = 600.
		adapter.setmPaddingTop(SystemUtil.computerScreenHeight(context)/2-SystemUtil.dip2px(context, 120.0F));
		mXListView.setAdapter(adapter);
		// The adapter's reload action and pull-to-refresh both restart from page 1.
		adapter.setonReloadeListener(new XBaseAdapter.OnReloadeListener() {
			@Override
			public void onReLoad() {
				getListData(1);
			}
		});
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getListData(1);
			}
			@Override
			public void onLoadMore() {
				// Asks for the page after the last one that returned rows.
				getListData(currentPage + 1);
			}
		});
	}
	/** 获取评价公交车列表  */
	private void getListData(final int pageIndex) {
		NewDistrictApis.getFiveStarsBusList(context, pageIndex,pageSize, new INetworkCallback<StarBusListResponse>() {
			@Override
			public void success(StarBusListResponse t) {
				if(t!=null){
					if(t.getStatus()==101){
						ArrayList<StarBusListResponse.StarBus> starBuses = t.getListStarBus();
						if(starBuses!=null&&starBuses.size()>0){
							// Page 1, from the first load, a refresh or a reload, replaces the
							// list; any later page appends.
							if(pageIndex==1){
								adapter.updateDatas(starBuses);
							}else{
								adapter.addDatas(starBuses);
							}
							listHeaderview.setVisibility(View.VISIBLE);
							// currentPage advances only when a page has rows, so a failed
							// load-more asks for the same page again.
							currentPage = pageIndex;
							stopRefreshLoadMore();
							// A full page may mean more follow: 10 rows gives 10 % 10 == 0 and
							// enables load-more, while 7 rows disables it.
							if(starBuses.size()%pageSize==0){
								mXListView.setPullLoadEnable(true);
							}else{
								mXListView.setPullLoadEnable(false);
							}
						}else{
							// The header hides only when nothing is listed yet; an empty later
							// page leaves earlier rows and the header visible.
							if(adapter.getmDatas().isEmpty()){
								listHeaderview.setVisibility(View.GONE);
							}
							stopRefreshLoadMore();
							mXListView.setPullLoadEnable(false);
							adapter.setEmptyData();
						}
					}else{
						// Any status other than 101 shows the response's resultdes as a toast.
						showToast(t.getResultdes());
						stopRefreshLoadMore();
						adapter.setEmptyData();
					}
				}
			}
			
			@Override
			public void failure(String fail) {
				// On failure, the header and load-more are turned off only when the list is empty.
				if(adapter.getmDatas().isEmpty()){
					listHeaderview.setVisibility(View.GONE);
					mXListView.setPullLoadEnable(false);
				}
				stopRefreshLoadMore();
				adapter.setNoNet();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_titlebar_iv_left_layout:
			this.finish();
			break;
		case R.id.common_titlebar_iv_right_layout:
			Intent intent=new Intent(this, FiveStarsSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/** 停止刷新和加载更多  */
	private void stopRefreshLoadMore(){
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}
}
