/*
 * Lets the user pick a start or end point for a bus route search and hands it back to the calling
 * screen through setResult. The caller supplies a "flag" (the start or end request code) and the
 * current location as intent extras. onCreate finds the views, loads saved history from DbManager,
 * and registers this activity as the listener for Baidu suggestion searches. Typing sends
 * suggestion requests, and onGetSuggestionResult filters and shows the matches in place of the
 * history list. Choosing "my position", a history row or a suggestion returns a name, "latitude"
 * and "lontitude", then finishes; only suggestion picks are written to history.
 */
package com.gallerel.chengdu.bashi.activity.search;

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
 * 公交线路 -> 选择起点（终点）界面
 */
public class RouteSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetSuggestionResultListener {

    private EditText searchEdt;
    private TextView cancleTv;

    private MyListView mHistoryListView;
    private RelativeLayout mypositionLayout;
    private TextView clearHistoryRecordTv;//清空历史纪录
    private TextView historyOrSuggestTitleTv;

    private ListView mSuggestionSearchListView;//补全搜索结果
    private BusSearchChooseAddressSuggestAdapter mSuggestAdapter;

    /**
     * The same list object passed to mSuggestAdapter; onGetSuggestionResult refills it in place
     * and then notifies the adapter, so it is never reassigned.
     */
    ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos; //补全台提示信息集合

    private DbManager dbManager; //数据保存处理类
    /**
     * Loaded once in initData; onItemClick uses the clicked position as an index into this list.
     */
    private ArrayList<BusSearchSuggestHistoryRecordBean> mHistoryList;  //历史纪录的集合
    private BusSearchChooseAddressHistoryAdapter mHistoryAdapter;


    /**
     * Strings taken from the launching intent; they are parsed to double only when "my position"
     * is chosen.
     */
    private String locationLat = "";
    private String locationLon = "";
    /**
     * Holds the request code the caller passed; any value other than the start code is handled as
     * an end-point request.
     */
    private int flag; //起点终点标识
    private String selectString; //选中地点

    public static final int REQUEST_CODE_BUS_SEARCH_MAIN_START=10005;   //请求码，选择起点
    public static final int RESULT_CODE_BUS_SEARCH_MAIN_START=10006;    //返回码，选择起点
    public static final int REQUEST_CODE_BUS_SEARCH_MAIN_END=10007;   //请求码，选择终点
    public static final int RESULT_CODE_BUS_SEARCH_MAIN_END=10008;    //返回码，选择终点

    private int mEditTextPosition;

    //建议查询
    SuggestionSearch mSuggestionSearch = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_new_choose_address_main);
        // Order matters: initData sets hints and adapters on views found by initView, and the text
        // watcher uses mSuggestionSearch, which initData creates.
        initView();
        initData();
        getEditTextChangedListener();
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
        historyOrSuggestTitleTv=(TextView)findViewById(R.id.bus_search_new_choose_address_main_changeHistoryTv);
    }


    private void initData() {
        dbManager=DbManager.getInstance(this);
        suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
        // 起点终点判断
        flag = getIntent().getExtras().getInt("flag");

        // getExtras() must be non-null here, so the activity expects to be started with extras
        // holding flag, locationLat and locationLon.
        locationLat = getIntent().getExtras().getString("locationLat");
        locationLon = getIntent().getExtras().getString("locationLon");
        //起点
        if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) {
            searchEdt.setHint("输入起点");
        } else {
            searchEdt.setHint("输入终点");
        }

        // 填充历史搜索集合
        mHistoryList=dbManager.queryAllBusSearchSuggestHistoryRecord();
        // The screen starts in history mode, with the history list showing and the clear button
        // visible.
        historyOrSuggestTitleTv.setText("搜索历史");
        clearHistoryRecordTv.setVisibility(View.VISIBLE);
        mHistoryAdapter = new BusSearchChooseAddressHistoryAdapter(this, mHistoryList, flag);
        mHistoryListView.setAdapter(mHistoryAdapter);

        //实例化补全台实例
        mSuggestionSearch = SuggestionSearch.newInstance();
        //注册建议搜索结果监听器
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        // 构建适配器，并将提示信息填充到补全台上
        mSuggestAdapter = new BusSearchChooseAddressSuggestAdapter(this, suggestionInfos, flag);
        mSuggestionSearchListView.setAdapter(mSuggestAdapter);
    }

    /**
     * 搜索关键字（输入框）获取
     */
    private void getEditTextChangedListener() {
        //监听输入框
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // 构建一个补全台搜索的参数封装实例，并将参数设置进去
                if (s.length() > 0) {
                    // Each non-empty change sends a new request limited to
                    // ConstantData.CITY_TRANSIT_SEARCH. Results arrive later in
                    // onGetSuggestionResult. Emptying the box sends nothing, so the old
                    // suggestions stay in suggestionInfos but are hidden.
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(ConstantData.CITY_TRANSIT_SEARCH));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suggestion list is shown as soon as text exists, so it shows the previous
                // results until the new response arrives.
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The suggestion search is destroyed before super.onDestroy, so no further result
        // callbacks are delivered to this activity.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        //取消按钮
        if (v.getId() == R.id.bus_search_new_choose_address_main_cancleTv) {
            finish();
        }
        // “我的位置” 并传递值
        else if (v.getId() == R.id.bus_search_new_choose_address_main_mypositionLayout) {
            Intent intent2 = new Intent();
            intent2.putExtra("chooseAddressStr", "我的位置");
            // The location extras must be numeric strings; for example, "30.66" becomes the double
            // 30.66.
            intent2.putExtra("latitude", Double.parseDouble(locationLat));
            intent2.putExtra("lontitude", Double.parseDouble(locationLon));
            // 10005, 10006 and 10008 are the same values as REQUEST_CODE_BUS_SEARCH_MAIN_START,
            // RESULT_CODE_BUS_SEARCH_MAIN_START and RESULT_CODE_BUS_SEARCH_MAIN_END.
            if (flag == 10005) {
                RouteSearchActivity.this.setResult(10006, intent2);
            } else {
                RouteSearchActivity.this.setResult(10008, intent2);
            }
            finish();
        }
        //清除历史纪录
        else if(v.getId()==R.id.bus_search_new_choose_address_main_clearHistoryRecordTv){
            // The stored records, mHistoryList and its adapter are cleared together.
            dbManager.deleteAllBusSearchSuggestHistoryRecord();
            mHistoryList.clear();
            mHistoryAdapter.notifyDataSetChanged();
            // The history list stays hidden until afterTextChanged sees the box become empty again
            // and shows it.
            mHistoryListView.setVisibility(View.GONE);
            clearHistoryRecordTv.setVisibility(View.VISIBLE);
            historyOrSuggestTitleTv.setText("搜索历史");

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String str = mHistoryList.get(position).getAddres();
        double latitude = mHistoryList.get(position).getLatitude();
        double lontitude = mHistoryList.get(position).getLontitude();

        Intent intent = new Intent();
        intent.putExtra("chooseAddressStr", str);
        intent.putExtra("latitude", latitude);
        intent.putExtra("lontitude", lontitude);
        if (flag == 10005) {
            RouteSearchActivity.this.setResult(10006, intent);
        } else {
            RouteSearchActivity.this.setResult(10008, intent);
        }
        finish();

    }

    //建议搜索结果点击，区分起点和终点
    private AdapterView.OnItemClickListener mSuggestClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The picked entry is kept in the suggestionInfoBean field. Its pt is non-null because
            // onGetSuggestionResult drops entries that have no coordinates.
            suggestionInfoBean = suggestionInfos.get(position);

            Intent intent2 = new Intent();
            intent2.putExtra("chooseAddressStr", suggestionInfoBean.key);
            intent2.putExtra("latitude", suggestionInfoBean.pt.latitude);
            intent2.putExtra("lontitude", suggestionInfoBean.pt.longitude);

            BusSearchSuggestHistoryRecordBean bean=new BusSearchSuggestHistoryRecordBean();
            bean.setAddres(suggestionInfoBean.key);
            bean.setLatitude(suggestionInfoBean.pt.latitude);
            bean.setLontitude(suggestionInfoBean.pt.longitude);

            if (flag == REQUEST_CODE_BUS_SEARCH_MAIN_START) { //起点
                RouteSearchActivity.this.setResult(RESULT_CODE_BUS_SEARCH_MAIN_START, intent2);
                // The history record is stored with type 1 for a start pick and type 2 for an end
                // pick.
                bean.setType(1);
            } else {
                bean.setType(2);
                RouteSearchActivity.this.setResult(RESULT_CODE_BUS_SEARCH_MAIN_END, intent2);   //终点
            }
            // finish() only schedules the close, so the history write below still runs.
            finish();

            // Duplicates are checked by address text only, so an address that was saved as a start
            // is not saved again as an end.
            if(!dbManager.busSearchSuggestHistoryRecordIsExist(suggestionInfoBean.key)){
                dbManager.addBusSearchSuggestHistoryRecord(bean);
            }

        }
    };

    private SuggestionResult.SuggestionInfo suggestionInfoBean;

    @Override
    public void onGetSuggestionResult(SuggestionResult arg0) {
        // A null result or null list only shows a toast and leaves the previous suggestions in
        // place.
        if (arg0 == null || arg0.getAllSuggestions() == null) {
            ToastUtil.showToastMessage(this,getResources().getString(R.string.toast_nothingFind));
        } else {
            suggestionInfos.clear();
            suggestionInfos.addAll(arg0.getAllSuggestions());

            // 去掉没有坐标或不在本市的结果
            for(int i = suggestionInfos.size()-1;i >= 0;i--){
                if(suggestionInfos.get(i).pt==null
                   || !suggestionInfos.get(i).city.equals(ConstantData.CITY_TRANSIT_SEARCH)){
                   suggestionInfos.remove(i);
                }
            }
            // While the box has text, the suggestion list is shown even when filtering removed every entry.
            if (searchEdt.getText().length() > 0) {
                mSuggestionSearchListView.setVisibility(View.VISIBLE);
                mHistoryListView.setVisibility(View.GONE);
                clearHistoryRecordTv.setVisibility(View.GONE);
                historyOrSuggestTitleTv.setText("搜索结果");
            }
            mSuggestAdapter.notifyDataSetChanged();
        }

    }
}
