/*
 * Shows the signed-in user's saved bus lines and stations as a list fetched once from a remote
 * service when the screen is created. The views and adapter are set up first, then a progress
 * dialog is shown and the request is sent. The callback dismisses the dialog and either fills the
 * adapter or shows an empty-list message. Tapping an entry opens a station list for collection
 * type 3 and line details for any other type. A long press marks one row for deletion in the
 * adapter's position list, and later taps are used to clear that mark.
 */
package com.raldavia.bashi.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.adapter.MyCollectAdapter;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.bean.ResponseData;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	/**标题*/
	private TextView showTitle;
	/**返回按钮*/
	private RelativeLayout backLayout;
	/**listview*/
	private ListView mListView;
	
	private int nowSize = 0;
	/** Adapter对象 */
	private MyCollectAdapter adapter;
	/**数据集合*/
	private ArrayList<MyCollectBean> list;
	private BusProgressDialog mProgressDialog;
	/**收藏为空的时候显示*/
	private TextView showMessage;
	/**缓存*/
	private SharePreferceUtil sUtil;
	public static int MY_COLLECT_REQUEST_CODE = 2000;
	public static int MY_COLLECT_RUEST_CODE = 2001;
	/***是否长按Item*/
	private boolean isLongItem = false;
	private int collectLineNumber = 0;   // 记录收藏线路数量
	private int collectStationNumber = 0;// 记录收藏站点数量

	/**
	 * Order matters: initViews must create the adapter and views before initData starts the
	 * request whose callback writes to them, and the dialog is shown first so the callback has one
	 * to dismiss.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_main);
		initViews();
		showDialog();
		initData();
		
			
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.personl_center_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		showMessage = (TextView) findViewById(R.id.my_collect_main_showMessage);
		mListView = (ListView) findViewById(R.id.my_collect_main_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// The adapter starts empty and only receives rows through setListData in the success
		// callback.
		adapter = new MyCollectAdapter(MyCollectActivity.this, mListView);
		mListView.setAdapter(adapter);
	}

	private void initData() {
		list = new ArrayList<MyCollectBean>();
		showTitle.setText(R.string.my_collect_personal_center);
		getMyCollectList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MyCollectActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyCollectActivity.this);
	}

	public void onClick(View v) {
		// 标题返回
		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			finish();
		}
	}

	/**
	 * 我的收藏列表
	 */
	private void getMyCollectList() {
		String url = "http://n1.transit.example/BashiGoService/GetMyCollectionListNew";
		RequestParams params = new RequestParams();
		// Concatenating with an empty string turns whatever getToken returns into text before it
		// is encoded.
		params.addQueryStringParameter("userid", EncodingHandlerUtil.encodingParamsValue(StorageUtil.getToken(this)+""));
		params.addQueryStringParameter("isline", EncodingHandlerUtil.encodingParamsValue("0"));
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));
		
		HttpUtil.post(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Dismissed first so the dialog also closes on a non-200 status or empty body,
				// cases that otherwise change nothing on screen.
				disDialog();
				ResponseData<ArrayList<MyCollectBean>> myResponseData = null;
				if (arg0.statusCode == 200&& !TextUtils.isEmpty(arg0.result)) {
					myResponseData = JSON.parseObject(arg0.result,new TypeReference<ResponseData<ArrayList<MyCollectBean>>>() {});
					// Only status 101 counts as success; any other status shows the server's
					// description as a toast and leaves the list untouched.
					if (myResponseData.getStatus()== 101) {
						list.addAll(myResponseData.getListData());
						// Results are appended to the existing list, so an empty list here means
						// the server returned no entries and the empty message replaces the list
						// view.
						if (list.size() > 0) {
							adapter.setListData(list);
						} else {
							mListView.setVisibility(View.GONE);
							showMessage.setVisibility(View.VISIBLE);
							showMessage.setText("暂无收藏数据!");
						}

					} else {
						ToastUtil.showToastMessage(MyCollectActivity.this,myResponseData.getResultdes());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any transport failure shows the generic no-network text rather than the
				// exception detail.
				ToastUtil.showToastMessage(MyCollectActivity.this, getResources().getString(R.string.no_net));
				disDialog();
			}
		});
	}

	/**
	 * A tap has three outcomes: it is swallowed if it comes from a long press, it clears a pending
	 * delete mark, or it opens the entry's detail screen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//判断是够是长按Item
		if(isLongItem){
			isLongItem = false;
			
		} else {
			List<Integer> myPosList = adapter.getPosList();
			// The position list holds at most one entry, so removing index 0 clears the mark and
			// the redraw hides the delete image instead of navigating.
			if(myPosList != null && myPosList.size() >0){
				myPosList.remove(0);
				adapter.setPosList(myPosList);
				adapter.notifyDataSetChanged();
			} else {
				
				SharePreferceUtil.getInstance(MyCollectActivity.this,"bashigongjiao_cd").getString(ConstantData.MAP_KEY_SP_LATITUDE);
				SharePreferceUtil.getInstance(MyCollectActivity.this,"bashigongjiao_cd").getString(ConstantData.MAP_KEY_SP_LONGITUDE);
				MyCollectBean bean = (MyCollectBean) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// Type 3 entries pass the whole bean under "myCollectBean", the key
				// MyCollectStationListActivity reads in initDatas.
				if (bean.getCollectionType()==3) {
					bundle.putSerializable("myCollectBean", bean);
					
					Intent tempIntent = new Intent(MyCollectActivity.this, MyCollectStationListActivity.class);
					tempIntent.putExtras(bundle);
					startActivity(tempIntent);
				}else{			
					Intent tempIntent = new Intent(MyCollectActivity.this,ElectronLineDetailsActivity.class);
					tempIntent.putExtra("lineName", bean.getCollectionContent());
					tempIntent.putExtra("lineType", bean.getLineType());
					// The extra is always present, set to an empty string when the bean has no
					// station, so the receiver never sees it missing.
					if (!TextUtils.isEmpty(bean.getCollectionStation())) {
						tempIntent.putExtra("collectionStation", bean.getCollectionStation());
					}else{
						tempIntent.putExtra("collectionStation","");
					}
					startActivity(tempIntent);
				}				
				
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();


	}
	
	/**
	 * Keeps at most one marked position, e.g. [] then long press 2 gives [2], long press 5 gives
	 * [5], long press 5 again gives []. The delete image is set visible in every case and
	 * isLongItem is raised so the following click is ignored.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MyCollectAdapter.ViewHolder mHolder = adapter.getHolder();
		List<Integer> tempList = adapter.getPosList();
		if(tempList == null || tempList.size() == 0){
			// The adapter may hand back null, so a new list is created before the first mark is
			// added.
			if(tempList == null){
				tempList = new ArrayList<Integer>();
			}
			tempList.add(position);
		} else {
			if(tempList.contains(position)){
				tempList.remove(0);
			} else {
				tempList.remove(0);
				tempList.add(position);
			}
		}
		adapter.setPosList(tempList);
		ImageView delImg = mHolder.getDeleteImg();
		delImg.setVisibility(View.VISIBLE);
		mHolder.setDeleteImg(delImg);
		adapter.setHolder(mHolder);
		adapter.notifyDataSetChanged();
		isLongItem = true;
		return false;
	}

	private void showDialog() {
		// A new dialog is created only when none is showing, so repeated calls never stack
		// dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(MyCollectActivity.this, getString(R.string.lanuch_data));
		}
	}
	private void disDialog() {
		// Safe to call on every callback path; it does nothing when no dialog is open.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			}
		}
}
