/*
 * Shows a paged, pull-to-refresh list of people fetched with NewDistrictApis.getAppraiseUser,
 * using the longitude and latitude held by the BaiDLocation singleton. initData registers a
 * location callback and starts locating. Each successful fix stores lon and lat as strings and
 * loads page 1, so the first list request waits for a location. Refresh and load-more reuse the
 * stored coordinates, while the adapter's reload action asks for a fresh fix instead. onDestroy
 * clears the callback registered on the singleton.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.os.Bundle;
import android.view.View;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.newdistrict.EvaluatePeopleListAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.EvaluatePeopleResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EvaluatePeopleActivity extends BaseActivity implements View.OnClickListener {
	private XListView mXListView;
	private EvaluatePeopleListAdapter adapter;

	/**
	 * These stay null until the first location callback fires.
	 */
	private String lon, lat;
	private int pageSize = 10;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_peopel_main);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(EvaluatePeopleActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(EvaluatePeopleActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Clearing the callback before destruction stops the shared singleton from calling
		// getListData on this finished activity.
		BaiDLocation.getInstance().setLocationCallback(null);
		super.onDestroy();
	}

	private void initView() {
		new TitleBuilder(this).setTitleText(getResources().getString(R.string.newDistrict_evaluate_peple_title))
				.setLeftOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.evaluate_people_xlistview);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		adapter = new EvaluatePeopleListAdapter(this);
		adapter.setmPaddingTop(SystemUtil.computerScreenHeight(this) / 2 - SystemUtil.dip2px(this, 50));
		adapter.setmCustomView();
		adapter.notifyFirstLoad();
		adapter.setonReloadeListener(new XBaseAdapter.OnReloadeListener() {

			@Override
			public void onReLoad() {
				// Reloading goes through a new location fix, whose callback then requests page 1
				// with updated coordinates.
				BaiDLocation.getInstance().startLocation(EvaluatePeopleActivity.this);
			}
		});
		mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getListData(1);
			}

			@Override
			public void onLoadMore() {
				// Paging stops at a currentPage of 5 or more, capping the list at five pages of
				// pageSize rows.
				if (currentPage > 4) {
					showToast(getResources().getString(R.string.recommend_finish));
					mXListView.setPullLoadEnable(false);
					return;
				}
				getListData(currentPage + 1);
			}
		});
	}

	private void initData() {
		BaiDLocation.getInstance().setLocationCallback(new BaiDLocation.LocationCallback() {
			@Override
			public void locationSccuess() {
				// String concatenation turns the numeric coordinate fields into the text form the
				// request takes.
				lon = BaiDLocation.getInstance().myBDlongitude + "";
				lat = BaiDLocation.getInstance().myBDlatitude + "";
				getListData(1);

			}
		});
		BaiDLocation.getInstance().startLocation(this);
	}

	private void getListData(final int page) {
		// Here the page argument itself is sent to the server, so currentPage + 1 from load-more
		// goes straight into the request.
		NewDistrictApis.getAppraiseUser(this, page, pageSize, lon, lat, new INetworkCallback<EvaluatePeopleResponse>() {

			@Override
			public void success(EvaluatePeopleResponse response) {
				// A null response or any status other than 101 takes the else branch, where a
				// message is shown only if a response object exists.
				if (response != null && response.getStatus() == 101) {
					ArrayList<EvaluatePeopleResponse.AppraiseUser> listData = response.getListAppraiseUser();
					if (listData != null && listData.size() > 0) {
						if (page == 1) {
							adapter.updateDatas(listData);
						} else {
							adapter.addDatas(listData);
						}
						stopRefreshLoadMore();
						// Load-more is enabled here and turned off again below when the page holds
						// fewer than pageSize rows, for example 4.
						mXListView.setPullLoadEnable(true);
						currentPage = page;
						if (listData.size() < pageSize) {
							// 没有更多了
							mXListView.setPullLoadEnable(false);
							adapter.setEmptyDataByToast(getResources().getString(R.string.recommend_finish));
						} else {
							mXListView.setPullLoadEnable(true);
						}
					} else {
						stopRefreshLoadMore();
						mXListView.setPullLoadEnable(false);
						adapter.setEmptyDataByToast(getResources().getString(R.string.recommend_finish));
					}
				} else {
					if (response != null) {
						showToast(response.getResultdes());
					}
					stopRefreshLoadMore();
					adapter.setEmptyDataByToast(getResources().getString(R.string.recommend_finish));
				}
			}

			@Override
			public void failure(String fail) {
				// Load-more is disabled on failure only if the adapter holds no rows yet; rows
				// already loaded stay pageable.
				if (adapter.getmDatas().isEmpty()) {
					mXListView.setPullLoadEnable(false);
				}
				stopRefreshLoadMore();
				adapter.setNoNet();
			}
		});
	}

	private void stopRefreshLoadMore() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// TitleBuilder routes the title bar's left button here, which closes the screen.
			case R.id.common_titlebar_iv_left_layout:
				finish();
				break;
			default:
				break;
		}
	}
}
