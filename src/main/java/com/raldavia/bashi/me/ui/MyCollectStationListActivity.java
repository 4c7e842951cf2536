/*
 * Lists the bus lines passing through one collected station, chosen on the previous screen. The
 * station's bean arrives in the intent extras, its content becomes the title, and its GPS number
 * is the query for the remote request. A 101 status with lines fills the adapter. A 101 status
 * with no lines shows an empty message, and any other status shows a toast with the server's
 * description and code. Tapping a line opens line details for it at this station. The progress
 * dialog is shown before the request and dismissed on every callback path.
 */
package com.raldavia.bashi.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.adapter.MyCollectStationAdapter;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.tool.enity.MyCollectStationResponse;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.tool.view.DiyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyCollectStationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //标题
    private TextView showTitle;
    //返回按钮
    private RelativeLayout backLayout;
    //ListView
    private DiyListView mListView;
    //适配器
    private MyCollectStationAdapter mAdapter;
    //收藏数据
    private MyCollectBean mCollectBean;
    private BusProgressDialog mProgressDialog;
    //获取数据为空时显示
    private TextView showMessageView;
    //收藏站点返回集合的结构体
    private ArrayList<LineBean> mList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_main_station_main);
        initViews();
        initDatas();
    }
    
    /**
	 * 初始化View
	 */
	private void initViews() {
	    //返回按钮
		backLayout = (RelativeLayout) findViewById(R.id.personl_center_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		//标题
		showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		//获取LIstView
		mListView = (DiyListView) findViewById(R.id.my_collect_main_station_main_listview);
		//设置监听
		mListView.setOnItemClickListener(this);
		//获取TextView
		showMessageView = (TextView) findViewById(R.id.my_collect_main_station_main_showMessage);
	}
	
	/**
	 * Requires the launching intent to carry a MyCollectBean under "myCollectBean"; with no extras
	 * getExtras returns null and this throws before any view is filled.
	 */
	private void initDatas() {
	    //获取传值
	    mCollectBean = (MyCollectBean) getIntent().getExtras().getSerializable("myCollectBean"); 
	    //设置标题
	    showTitle.setText(mCollectBean.getCollectionContent());
	    //初始化集合
	    mList = new ArrayList<LineBean>();
	    //创建适配器对象
	    mAdapter = new MyCollectStationAdapter(MyCollectStationListActivity.this);
	    //设置适配器
	    mListView.setAdapter(mAdapter);
	    //获取网络数据 
	    showDialog();
	    getStationCollectList();
	}
	
    private void getStationCollectList() {
        
        // The request is built with UTF-8 so the encoded query values are sent in that charset.
        RequestParams params = new RequestParams("utf-8"); // 创建请求参数
		params.addQueryStringParameter("v", EncodingHandlerUtil.encodingParamsValue("1"));// 接口版本
		params.addQueryStringParameter("time", EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));// 时间戳
		// The bean's GPS number is turned into text so it can be encoded like the other
		// parameters.
		params.addQueryStringParameter("gpsnum",EncodingHandlerUtil.encodingParamsValue(mCollectBean.getGPSNum() + ""));// 用户查询的站点编号 
		String url = "http://n1.transit.example/BashiGoService/GetBusLinesByGpsNum";  // 创建请求路径
		
        HttpUtil.post(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A null response or non-200 status ends early after closing the dialog, leaving
                // any earlier rows in place.
                if (arg0 == null || arg0.statusCode != 200) {
					disDialog();
					return ;
				}
				MyCollectStationResponse mResponse = JSON. parseObject(arg0.result, MyCollectStationResponse.class); // 报文结构转换
				// Guards against the parse yielding no object, for example from an empty body,
				// before status is read.
				if (mResponse == null) {
					disDialog();
					return ;
				}
				if (mResponse.getStatus() == 101) {
				    // Clearing first makes a repeated request replace the rows instead of
				    // appending duplicates.
				    if (!mList.isEmpty() && mList.size() > 0) { // 存储数据
				        mList.clear(); 
				    } 
				    // A null or empty line list both lead to the empty message with the list view
				    // hidden.
				    if (mResponse.getLineList() != null && mResponse.getLineList().size() > 0) { 
				        mList.addAll(mResponse.getLineList()); 
				        mAdapter.setDatas(mList); 
				    } else { 
				        showMessageView.setVisibility(View.VISIBLE); 
				        showMessageView.setText("暂无收藏详情数据!");
				        mListView.setVisibility(View.GONE); 
				    } 
				} else {
				    // Appends the numeric status after the description so a non-101 result can be
				    // told apart on screen.
				    ToastUtil.showToastMessage(MyCollectStationListActivity.this, mResponse.getResultdes() + "  结果码为：" + mResponse.getStatus());
				}
				// Reached after both the success and the server-error branches, so the dialog
				// closes either way.
				disDialog();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtil.showToastMessage(MyCollectStationListActivity.this,getResources().getString(R.string.no_net));
                disDialog();
            }
        });
        
        
    }
    
    /**
     * The station name sent is the collected bean's content, the same text used as this screen's
     * title, while name and type come from the tapped line.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		LineBean lineBean = (LineBean) parent.getItemAtPosition(position); // 取出选中的内容
		Intent mIntent = new Intent(MyCollectStationListActivity.this, ElectronLineDetailsActivity.class); 
		Bundle bundle = new Bundle(); 
		mIntent.putExtra("lineName", lineBean.getLineName()); // 线路编号
		mIntent.putExtra("lineType", lineBean.getLineType()); // 上下行类型
		mIntent.putExtra("collectionStation", mCollectBean.getCollectionContent()); // 站名
		mIntent.putExtras(bundle); 
		startActivity(mIntent); 
	}
    
    public void onClick(View v) {
        if (v.getId() == R.id.personl_center_titleBar_backLayout) {
            finish();
        }
    }
    
    /**  ***************** 加载数据动画  ***************** **/ 
    private void showDialog() { 
        if (mProgressDialog == null || !mProgressDialog.isShowing()) { 
            mProgressDialog = BusProgressDialog.showDialog( MyCollectStationListActivity.this, getString(R.string.lanuch_data)); 
        }
    }
   
    private void disDialog() { 
        if (mProgressDialog != null && mProgressDialog.isShowing()) { 
            mProgressDialog.dismiss(); 
        } 
    } 

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * onResume and onPause are paired calls to the analytics agent so this screen's visible time
     * is recorded.
     */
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

	
}
