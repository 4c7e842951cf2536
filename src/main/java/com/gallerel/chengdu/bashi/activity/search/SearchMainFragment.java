/*
 * Transfer-search home tab. It holds a start and an end place, each as a display name plus
 * latitude and longitude, and hands them to RouteSearchHelper when a search runs. The ends come
 * from RouteSearchActivity results, from a tapped history row, or from the default "my location"
 * start, whose coordinates are read from BaiDLocation only at search time. onResume reloads the
 * history from DbManager each time the page shows, and onCreateView fetches the hot scenic spots
 * through SearchApis into the grid. onCreateView must run first, since it creates the views,
 * adapters and helper the other methods use.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.search.BusSearchHistoryRecordAdapter;
import com.gallerel.chengdu.bashi.adapter.search.HotScenicsAdapter;
import com.gallerel.chengdu.bashi.apis.SearchApis;
import com.gallerel.chengdu.bashi.bean.BusSearchHistoryRecordBean;
import com.gallerel.chengdu.bashi.bean.HotScenicsResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 换乘首页（底部第二个标签）：选择起点和终点（起点默认为我的位置）、换乘搜索、搜索记录、热门景点
 */
public class SearchMainFragment extends Fragment implements View.OnClickListener {

	private TextView startAddressTv;
	private TextView endAddressTv;
	private String startAddress;
	private String endAddress;
	/**
	 * All four start at 0. An end labelled "my location" gets them replaced by the current fix in
	 * search(), so only picked or replayed places keep the stored values.
	 */
	private double startLatitude, startLontitude, endLatitude, endLontitude;
	/**
	 * Shared by reference with mHistoryAdapter, so it is cleared and refilled in place rather than
	 * replaced; both onResume and the clear-history click rely on this.
	 */
	private ArrayList<BusSearchHistoryRecordBean> mHistoryList = new ArrayList<BusSearchHistoryRecordBean>();
	private BusSearchHistoryRecordAdapter mHistoryAdapter;
	private HotScenicsAdapter mHotScenicsAdapter;
	private RouteSearchHelper mRouteSearchHelper;

	public static SearchMainFragment newInstance() {
		return new SearchMainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.bus_search_new_main, container, false);
		startAddressTv = (TextView) parentView.findViewById(R.id.bus_search_new_main_startAddressTv);
		endAddressTv = (TextView) parentView.findViewById(R.id.bus_search_new_main_endAddressTv);
		startAddressTv.setOnClickListener(this);
		endAddressTv.setOnClickListener(this);
		parentView.findViewById(R.id.bus_search_new_main_searchBtn).setOnClickListener(this);
		parentView.findViewById(R.id.bus_search_new_main_clearHistoryTv).setOnClickListener(this);
		// 起点默认为我的位置
		startAddress = getString(R.string.bus_search_new_main_mylocation);
		startAddressTv.setText(startAddress);
		// Positioning starts as the page opens. chooseAddress and search() later read the latest
		// fix from this same singleton.
		BaiDLocation.getInstance().startLocation(getActivity());
		mRouteSearchHelper = new RouteSearchHelper(getActivity());

		ListView historyListView = (ListView) parentView.findViewById(R.id.bus_search_new_main_historyListview);
		mHistoryAdapter = new BusSearchHistoryRecordAdapter(getActivity(), mHistoryList);
		historyListView.setAdapter(mHistoryAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replays a saved search: both ends are restored with their stored coordinates and
				// the search starts at once, passing the same checks as the search button.
				BusSearchHistoryRecordBean bean = mHistoryList.get(position);
				setStart(bean.getStartAddres(), bean.getStartLatitude(), bean.getStartLontitude());
				setEnd(bean.getEndAddres(), bean.getEndLatitude(), bean.getEndLontitude());
				search();
			}
		});

		GridView hotGridView = (GridView) parentView.findViewById(R.id.bus_search_new_main_hotScenicsGridview);
		mHotScenicsAdapter = new HotScenicsAdapter(getActivity());
		hotGridView.setAdapter(mHotScenicsAdapter);
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The spot's coordinates, address, URL and id go to HotScenicSpotsActivity as
				// extras; nothing on this page changes.
				HotScenicsResponse.DPiont piont = (HotScenicsResponse.DPiont) mHotScenicsAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), HotScenicSpotsActivity.class);
				intent.putExtra("spotLa", piont.getPlati());
				intent.putExtra("spotLn", piont.getPLongi());
				intent.putExtra("addr", piont.getDAddr());
				intent.putExtra("url", piont.getCUrl());
				intent.putExtra("pointId", piont.getPointID());
				startActivity(intent);
			}
		});
		// Fetched once for each view creation; the grid stays empty until the request succeeds.
		getHotScenics();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 搜索后回到本页时显示新的搜索记录
		mHistoryList.clear();
		mHistoryList.addAll(DbManager.getInstance(getActivity()).queryAllBusSearchHistoryRecord());
		mHistoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Releases the helper that onCreateView created.
		mRouteSearchHelper.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The start and end labels open the same picker and differ only in the request code;
		// onActivityResult ignores that code and picks the end by the result code instead.
		if (v.getId() == R.id.bus_search_new_main_startAddressTv) {
			chooseAddress(RouteSearchActivity.REQUEST_CODE_BUS_SEARCH_MAIN_START);
		} else if (v.getId() == R.id.bus_search_new_main_endAddressTv) {
			chooseAddress(RouteSearchActivity.REQUEST_CODE_BUS_SEARCH_MAIN_END);
		} else if (v.getId() == R.id.bus_search_new_main_searchBtn) {
			search();
		} else if (v.getId() == R.id.bus_search_new_main_clearHistoryTv) {
			// Deletes the records from the database and empties the shown list in place, so the
			// list clears without waiting for onResume.
			DbManager.getInstance(getActivity()).deleteAllBusSearchHistoryRecord();
			mHistoryList.clear();
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

	/** 选择起点（终点），定位坐标以字符串传入 **/
	private void chooseAddress(int requestCode) {
		Intent intent = new Intent(getActivity(), RouteSearchActivity.class);
		intent.putExtra("flag", requestCode);
		// Concatenating with "" turns the double into text, e.g. 30.5 becomes "30.5"; before any
		// fix it is whatever value the singleton holds.
		intent.putExtra("locationLat", BaiDLocation.getInstance().myBDlatitude + "");
		intent.putExtra("locationLon", BaiDLocation.getInstance().myBDlongitude + "");
		// The same code is sent both as the "flag" extra and as the request code.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a result Intent both ends stay as they were.
		if (data == null) {
			return;
		}
		String address = data.getStringExtra("chooseAddressStr");
		// Missing coordinate extras default to 0.
		double latitude = data.getDoubleExtra("latitude", 0);
		double lontitude = data.getDoubleExtra("lontitude", 0);
		// Any result code other than the two below discards the result.
		if (resultCode == RouteSearchActivity.RESULT_CODE_BUS_SEARCH_MAIN_START) {
			setStart(address, latitude, lontitude);
		} else if (resultCode == RouteSearchActivity.RESULT_CODE_BUS_SEARCH_MAIN_END) {
			setEnd(address, latitude, lontitude);
		}
	}

	private void setStart(String address, double latitude, double lontitude) {
		startAddress = address;
		startLatitude = latitude;
		startLontitude = lontitude;
		startAddressTv.setText(address);
	}

	private void setEnd(String address, double latitude, double lontitude) {
		endAddress = address;
		endLatitude = latitude;
		endLontitude = lontitude;
		endAddressTv.setText(address);
	}

	/** 换乘搜索：“我的位置”取当前定位坐标 **/
	private void search() {
		// A null or empty end stops with a toast. The start is not checked because it begins as
		// "my location".
		if (TextUtils.isEmpty(endAddress)) {
			ToastUtil.showToastMessage(getActivity(), getString(R.string.bus_search_new_main_chooseEnd));
			return;
		}
		if (!SystemUtil.isNetworkEnable(getActivity())) {
			ToastUtil.showToastMessage(getActivity(), getString(R.string.no_net));
			return;
		}
		String myLocation = getString(R.string.bus_search_new_main_mylocation);
		// The match is by display text, so either end labelled "my location" takes the newest fix
		// here, replacing any value stored earlier or restored from history.
		if (myLocation.equals(startAddress)) {
			startLatitude = BaiDLocation.getInstance().myBDlatitude;
			startLontitude = BaiDLocation.getInstance().myBDlongitude;
		}
		if (myLocation.equals(endAddress)) {
			endLatitude = BaiDLocation.getInstance().myBDlatitude;
			endLontitude = BaiDLocation.getInstance().myBDlongitude;
		}
		mRouteSearchHelper.search(startAddress, startLatitude, startLontitude, endAddress, endLatitude, endLontitude);
	}

	/** 热门景点 **/
	private void getHotScenics() {
		SearchApis.getDPoint(getActivity(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					HotScenicsResponse response = JSON.parseObject(responseInfo.result, HotScenicsResponse.class);
					// The list is shown only when status equals 101; any other status, and an
					// empty body, leave the grid unchanged.
					if (response.getStatus() == 101) {
						mHotScenicsAdapter.setDatas(response.getListDPoint());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
