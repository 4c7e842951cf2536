/*
 * Shows a paged list of voters near the device's location, and loading starts only after a
 * location fix. initData registers a callback on the shared BaiDLocation instance and starts
 * locating, and that callback stores lon and lat before getListData asks for page 1.
 * Pull-to-refresh reloads page 1 and pull-to-load-more asks for the page after currentPage. Each
 * response decides whether the adapter replaces or extends its rows and whether load-more stays
 * enabled. onDestroy detaches the callback that initData registered.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.adapter.newdistrict.VotePeoleListAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.VotePeopleResponse;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class VotePeopleActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private XListView mXListView;
	private VotePeoleListAdapter adapter;
	/**
	 * Rows asked for per page; a reply with fewer voters than this is treated as the last page.
	 */
	private int pageSize = 10;
	/**
	 * Last page that returned voters. It is set only in onSuccess, so failed, empty or non-101
	 * replies leave it unchanged.
	 */
	private int currentPage;
	private String uid;
	private String lon;
	private String lat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.vote_people_main);
		initView();
		initData();
	}
	private void initView(){
		TextView title = (TextView)findViewById(R.id.word_header_titleTv);
		title.setText(getResources().getString(R.string.newDistrict_vote_peple_title));
		findViewById(R.id.word_header_backLayout).setOnClickListener(this);
		mXListView = (XListView)findViewById(R.id.vote_people_xlistview);
		// Load-more stays off until a full page has arrived, while refresh is available from the
		// start.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		adapter = new VotePeoleListAdapter(context);
		adapter.setmPaddingTop(SystemUtil.computerScreenHeight(this) / 2 - SystemUtil.dip2px(this, 50.0F));
		adapter.setmCustomView();
		adapter.notifyFirstLoad();
		adapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {
			
			@Override
			public <T> void OnClick(T result) {
				
			}
			
			@Override
			public void reLoad() {
				// Retrying restarts location instead of calling getListData directly, so the
				// reload runs through the callback set in initData with fresh coordinates.
				BaiDLocation.getInstance().startLocation(VotePeopleActivity.this);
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
				// Caps paging at five pages. With currentPage at 5 the finished toast shows and
				// load-more turns off instead of requesting page 6, so at most 50 rows load with
				// pageSize 10.
				if(currentPage > 4){
					showToast(getResources().getString(R.string.recommend_finish));
					mXListView.setPullLoadEnable(false);
				}else{
					getListData(currentPage + 1);
				}
			}
		});
	}
	private void initData(){
		uid = StorageUtil.getToken(context);
		BaiDLocation.getInstance().setLocationCallback(new BaiDLocation.LocationCallback() {
			@Override
			public void locationSccuess() {
				// Coordinates are turned into strings by concatenation, because getVotePeople
				// takes them as String values.
				lon = BaiDLocation.getInstance().myBDlongitude + "";
				lat = BaiDLocation.getInstance().myBDlatitude + "";
				getListData(1);
			}
		});
		BaiDLocation.getInstance().startLocation(this);
	}
	private void getListData(final int page){
		NewDistrictApis.getVotePeople(context, uid, lon, lat, pageSize, page, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				stopRefreshLoadMore();
				// Load-more is switched off only when no rows have been loaded yet; rows already
				// shown keep their paging state.
				if(adapter.getVotePeopleBeans().isEmpty()){
					mXListView.setPullLoadEnable(false);
				}
				adapter.setNoNet();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					VotePeopleResponse votePeopleResponse = JSON.parseObject(result, VotePeopleResponse.class);
					if (votePeopleResponse != null) {
						// Status 101 is the success code. Any other status shows the server's
						// resultdes text, stops the spinners and sets the finished message.
						if (votePeopleResponse.getStatus() == 101) {
							if (votePeopleResponse.getVoters().size() > 0) {
								// Page 1 replaces the adapter's rows, both on first load and on
								// refresh; later pages go through setDatas instead.
								if (page == 1) {
									adapter.refreshDatas(votePeopleResponse);
								} else {
									adapter.setDatas(votePeopleResponse);
								}
								stopRefreshLoadMore();
								currentPage = page;
								// For example, 7 voters with pageSize 10 marks the end, so
								// load-more turns off and the finished message is set. Exactly 10
								// voters keeps load-more on, even if the next page then comes back
								// empty.
								if (votePeopleResponse.getVoters().size() < pageSize) {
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
							showToast(votePeopleResponse.getResultdes());
							stopRefreshLoadMore();
							adapter.setEmptyDataByToast(getResources().getString(R.string.recommend_finish));
						}
					}
				}
			}
		});
	}
	private void stopRefreshLoadMore() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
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
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// With the callback cleared before teardown, a location fix that arrives later no longer
		// reaches getListData of this closed activity.
		BaiDLocation.getInstance().setLocationCallback(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_header_backLayout:
			finish();
			break;
		}
	}

}
