/*
 * Shows a pull-to-refresh, paged list of people fetched by NewDistrictApis.getCommandPeople for
 * the token kept by StorageUtil. onCreate sets up the XListView and its adapter, then initData
 * reads the token into uid and requests the first page. Refresh, load-more and the adapter's
 * reload callback all lead into getListData, and they share pageIndex and currentPage with it:
 * pageIndex is the page number sent to the server, and currentPage is the last page that arrived
 * with rows. The success callback decides whether rows replace or extend the list, and whether
 * further loading stays enabled.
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
import com.gallerel.chengdu.bashi.adapter.newdistrict.CommandPeoleListAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.CommandPeopleResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommandPeopleActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<CommandPeopleResponse.CommandPeopleBean> CommandPeopleBeans = new ArrayList<CommandPeopleResponse.CommandPeopleBean>();
	private CommandPeoleListAdapter adapter;
	private XListView mXListView;

	private Context context;
	private String uid;

	/**
	 * pageSize is both the number of rows asked for per request and the threshold used to detect
	 * the last page; currentPage stays 0 until the first page with data arrives.
	 */
	private int pageSize = 10;
	private int currentPage;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = CommandPeopleActivity.this;
		setContentView(R.layout.command_people_main);
		initView();
		initData();

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.word_header_titleTv);
		title.setText(getResources().getString(R.string.newDistrict_command_peple_title));
		findViewById(R.id.word_header_backLayout).setOnClickListener(this);

		mXListView = (XListView) findViewById(R.id.command_people_xlistview);
		// Load-more starts disabled and is only switched on after a full page has arrived.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		adapter = new CommandPeoleListAdapter(context);
		// The top padding handed to the adapter is half the screen height less 50dp, both computed
		// by SystemUtil.
		adapter.setmPaddingTop(SystemUtil.computerScreenHeight(this) / 2 - SystemUtil.dip2px(this, 50));
		adapter.setmCustomView();
		adapter.notifyFirstLoad();
		adapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {

			@Override
			public <T> void OnClick(T data) {

			}

			@Override
			public void reLoad() {
				// pageIndex is reset before fetching because getListData sends pageIndex to the
				// server, not its own argument.
				pageIndex = 1;
				getListData(1);
			}
		});
		mXListView.setAdapter(adapter);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getListData(1);
			}

			@Override
			public void onLoadMore() {
				// Once currentPage is 5 or more, paging stops with a toast, so at most five pages
				// (50 rows at pageSize 10) are shown; after page 3, for example, pageIndex becomes
				// 4 and page 4 is requested.
				pageIndex = currentPage + 1;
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
		// uid must be set before any request, because every getListData call sends it.
		uid = StorageUtil.getToken(context);
		getListData(1);
	}

	/**
	 * page only decides between replacing and appending and is what currentPage becomes; the page
	 * the server sees comes from pageIndex, so callers set pageIndex first.
	 */
	private void getListData(final int page) {
		NewDistrictApis.getCommandPeople(context, uid, pageSize, pageIndex, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				stopRefreshLoadMore();
				// Load-more is switched off only when nothing has been loaded yet, so rows already
				// shown stay in place after a failed later page.
				if (adapter.getCommandPeopleBeans().isEmpty()) {
					mXListView.setPullLoadEnable(false);
				}
				adapter.setNoNet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// An empty body or a null parse result falls through every branch, leaving the
				// list and its indicators as they are.
				String result = info.result;
				if (!TextUtils.isEmpty(result)) {
					CommandPeopleResponse response = JSON.parseObject(result, CommandPeopleResponse.class);
					if (response != null) {
						// Only status 101 is handled as a successful listing; any other status
						// shows the server's resultdes text.
						if (response.getStatus() == 101) {
							if (response.getListData().size() > 0) {
								if (page == 1) {
									adapter.refreshDatas(response);
								} else {
									adapter.setDatas(response);
								}
								stopRefreshLoadMore();
								currentPage = page;
								// A short page marks the end: 7 rows with pageSize 10, for
								// example, disables load-more and shows the finished message.
								if (response.getListData().size() < pageSize) {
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
							showToast(response.getResultdes());
							stopRefreshLoadMore();
							adapter.setEmptyDataByToast(getResources().getString(R.string.recommend_finish));
						}
					}
				}
			}

		});
	}

	/**
	 * Both indicators are stopped because the same request serves both refresh and load-more.
	 */
	private void stopRefreshLoadMore() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen to Umeng analytics; onPause makes the matching call.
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

			case R.id.word_header_backLayout:
				finish();
				break;
			default:
				break;
		}
	}

}
