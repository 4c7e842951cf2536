/*
 * Lets the user pick a start or end place for a transit query and returns the pick to the caller
 * as an activity result. The "flag" extra sets the role: 160 means start point and answers with
 * result code 161, while any other value is treated as a destination and answers with 171. Stored
 * history from DbManager shows until text is typed. After that, each non-empty edit sends a Baidu
 * suggestion request, and onGetSuggestionResult filters the answers and shows them. Choosing a
 * history row, a suggestion or "my position" puts a name and coordinates into the result intent
 * and closes the screen.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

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
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.search.BusSearchChooseAddressHistoryAdapter;
import com.gallerel.chengdu.bashi.adapter.search.BusSearchChooseAddressSuggestAdapter;
import com.gallerel.chengdu.bashi.bean.BusSearchSuggestHistoryRecordBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 公交换乘查询选择输入地点搜索记录展示Activity
 */
public class ChooseSeachRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, OnGetSuggestionResultListener
{
	private ListView mSuggestionSearchListView;
	private RelativeLayout mypositionLayout;
	private MyListView mHistoryListView;
	private TextView clearHistoryRecordTv;
	private TextView cancleTv;
	private TextView historyOrSuggestTitleTv;
	private EditText searchEdt;

	private BusSearchChooseAddressHistoryAdapter mHistoryAdapter;
	private BusSearchChooseAddressSuggestAdapter mSuggestAdapter;

	private DbManager dbManager;
	private ArrayList<BusSearchSuggestHistoryRecordBean> mHistoryList;
	/**
	 * Request code from the caller; it is only ever compared with requestCode_livePlace.
	 */
	private int flag;

	/**
	 * The request codes arrive through flag, and the matching result code is sent back through
	 * setResult.
	 */
	private int requestCode_livePlace=160;
	private int resultCode_livePlace=161;
	private int requestCode_purposePlace=170;
	private int resultCode_purposePlace=171;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianfu_new_district_travel_demand_choose_address_main);
		initView();
		// initData needs the views found by initView. The text watcher must come last because it
		// uses mSuggestionSearch, which initData creates.
		initData();
		getEditTextChangedListener();
	}

	private void initView()
	{
		//输入框
		searchEdt=(EditText)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_searchEdt);
		//取消按钮
		cancleTv=(TextView)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_cancleTv);
		cancleTv.setOnClickListener(this);
		//历史记录列表
		mHistoryListView=(MyListView)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_historyRecordListview);
		mHistoryListView.setOnItemClickListener(this);
		//我的位置布局
		mypositionLayout=(RelativeLayout)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_mypositionLayout);
		mypositionLayout.setOnClickListener(this);
		//搜索建议列表
		mSuggestionSearchListView=(ListView)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_suggestSearchListview);
		mSuggestionSearchListView.setOnItemClickListener(mSuggestClickListener);
		//历史记录和搜索结果的公共布局
		clearHistoryRecordTv=(TextView)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_clearHistoryRecordTv);
		clearHistoryRecordTv.setOnClickListener(this);
		historyOrSuggestTitleTv=(TextView)findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_changeHistoryTv);
	}

	private void initData()
	{
		//初始化数据库
		dbManager = DbManager.getInstance(this);
		// The suggest adapter is built on this list object. Later results are cleared and refilled
		// in place, so notifyDataSetChanged reaches the adapter.
		suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
		//获取数据
		flag=getIntent().getExtras().getInt("flag");

		if (flag == requestCode_livePlace)
		{
			// 设置起点编辑框
			searchEdt.setHint("输入起点");
		} else
		{
			// 设置终点编辑框
			searchEdt.setHint("输入终点");
		}

		mHistoryList=dbManager.queryAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand();
		// 默认显示搜索历史列表
		historyOrSuggestTitleTv.setText("搜索历史");
		clearHistoryRecordTv.setVisibility(View.VISIBLE);
		mHistoryAdapter=new BusSearchChooseAddressHistoryAdapter(this,mHistoryList,flag);
		mHistoryListView.setAdapter(mHistoryAdapter);

		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// 建议搜索列表适配器
		mSuggestAdapter = new BusSearchChooseAddressSuggestAdapter(this,suggestionInfos,flag);
		mSuggestionSearchListView.setAdapter(mSuggestAdapter);
	}

	private void getEditTextChangedListener()
	{
		searchEdt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Requests are sent only for non-empty text, limited to the transit-search city;
				// clearing the box sends nothing.
				if (s.length() > 0)
				{
					//建议搜索
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(ConstantData.CITY_TRANSIT_SEARCH));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Visibility follows the text: typing "a" shows suggestions, and deleting back to
				// "" shows history again.
				if(s.toString().length()>0)
				{
					mSuggestionSearchListView.setVisibility(View.VISIBLE);
					mHistoryListView.setVisibility(View.GONE);
				}
				else
				{
					mSuggestionSearchListView.setVisibility(View.GONE);
					mHistoryListView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the suggestion search created in initData before the activity is torn down.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.tianfu_new_district_travel_demand_choose_address_main_cancleTv)
		{
			//关闭当前页面
			finish();
		}
		else if(v.getId()==R.id.tianfu_new_district_travel_demand_choose_address_main_mypositionLayout)
		{
			//我的位置
			//通过Intent设置该选取的地点文字、该地点经纬度值
			Intent data = new Intent();
			data.putExtra("chooseAddressStr", "我的位置");
			// Only this pick also fills "chooseAddressDetails", taken from the shared current
			// location. The other keys, including the spelling "lontitude", match the two
			// list-pick paths.
			data.putExtra("chooseAddressDetails",ConstantData.locationAddressDetailsStr);
			data.putExtra("latitude",ConstantData.currentLatLng.latitude);
			data.putExtra("lontitude", ConstantData.currentLatLng.longitude);
			// Same flag test as in the other pick paths: a flag of 160 returns 161, and any other
			// flag returns 171.
			if(flag==requestCode_livePlace)
			{
				setResult(resultCode_livePlace, data);
			}
			else
			{
				setResult(resultCode_purposePlace, data);
			}
			finish();
		}
		else if(v.getId()==R.id.tianfu_new_district_travel_demand_choose_address_main_clearHistoryRecordTv)
		{
			//点击清空历史记录
			dbManager.deleteAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand();
			// The table and the in-memory list are both emptied, so the adapter and the database
			// stay in step.
			mHistoryList.clear();
			mHistoryAdapter.notifyDataSetChanged();
			mHistoryListView.setVisibility(View.GONE);
			clearHistoryRecordTv.setVisibility(View.GONE);
			historyOrSuggestTitleTv.setText("搜索历史");
		}
	}

	/**
	 * The position indexes mHistoryList directly, because the history adapter was built on that
	 * same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//搜索历史列表
		BusSearchSuggestHistoryRecordBean bean=mHistoryList.get(position);
		//通过Intent设置该选取的地点文字、该地点经纬度值
		Intent data = new Intent();
		data.putExtra("chooseAddressStr", bean.getAddres());
		data.putExtra("latitude", bean.getLatitude());
		data.putExtra("lontitude", bean.getLontitude());
		if(flag==requestCode_livePlace)
		{
			setResult(resultCode_livePlace, data);
		}
		else
		{
			setResult(resultCode_purposePlace, data);
		}
		finish();
	}


	/**
	 * 搜索建议列表
	 * */
	SuggestionSearch mSuggestionSearch = null;
	ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos;
	private SuggestionResult.SuggestionInfo suggestionInfoBean;
	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult)
	{
		// A null result or a null suggestion list shows a "nothing found" toast and leaves the
		// shown list as it was.
		if (suggestionResult == null || suggestionResult.getAllSuggestions() == null)
		{
			ToastUtil.showToastMessage(this, getResources().getString(R.string.toast_nothingFind));
			return;
		}
		suggestionInfos.clear();
		suggestionInfos.addAll(suggestionResult.getAllSuggestions());
		// 删除位置为空的或者不在查询城市的
		for (int i = suggestionInfos.size() - 1; i >= 0; i--)
		{
			// Walks from the end so remove(i) never shifts unchecked entries. For example, of 5
			// suggestions where indices 1 and 3 have no point, 3 goes first and then 1, leaving 3.
			// Entries whose city differs from the search city are also dropped.
			if (suggestionInfos.get(i).pt == null || !suggestionInfos.get(i).city.equals(ConstantData.CITY_TRANSIT_SEARCH))
			{
				suggestionInfos.remove(i);
			}
		}
		// The suggestion list is shown even if filtering left it empty, and the clear-history
		// control is hidden.
		mSuggestionSearchListView.setVisibility(View.VISIBLE);
		mHistoryListView.setVisibility(View.GONE);
		clearHistoryRecordTv.setVisibility(View.GONE);
		mSuggestAdapter.notifyDataSetChanged();
		//修改标题title
		historyOrSuggestTitleTv.setText("搜索结果");
	}

	/**
	 * 建议搜索列表点击事件
	 * */
	private AdapterView.OnItemClickListener mSuggestClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position maps into suggestionInfos as currently shown. pt is non-null here
			// because onGetSuggestionResult removed entries without one.
			suggestionInfoBean = suggestionInfos.get(position);
			//通过Intent设置该选取的地点文字、该地点经纬度值
			Intent data = new Intent();
			data.putExtra("chooseAddressStr",suggestionInfoBean.key);
			data.putExtra("latitude", suggestionInfoBean.pt.latitude);
			data.putExtra("lontitude", suggestionInfoBean.pt.longitude);
			BusSearchSuggestHistoryRecordBean bean=new BusSearchSuggestHistoryRecordBean();
			bean.setAddres(suggestionInfoBean.key);
			bean.setLatitude(suggestionInfoBean.pt.latitude);
			bean.setLontitude(suggestionInfoBean.pt.longitude);
			// The stored record gets type 1 for a start point and type 2 for a destination.
			if(flag==requestCode_livePlace)
			{
				//起点
				setResult(resultCode_livePlace, data);
				bean.setType(1);
			}
			else
			{
				//终点
				bean.setType(2);
				setResult(resultCode_purposePlace, data);
			}
			// finish only schedules closing, so the history insert below still runs. Duplicates
			// are detected by place name alone, so a name already stored is not added again even
			// with other coordinates.
			finish();
			//存入数据库
			if(!dbManager.busSearchSuggestHistoryRecordIsExistOnNewDistrictTravelDemand(suggestionInfoBean.key))
			{
				//如果不存在于数据库中，重新添加
				dbManager.addBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand(bean);
			}
		}
	};
}
