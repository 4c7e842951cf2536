/*
 * Shows the user's system messages in a paged pull-to-refresh list, opens a message's link in a
 * web view, and deletes messages through the server. Every fetch goes through
 * getSystemMessageList, which reads the shared paging fields pi, ps and isLoadMore. Refresh,
 * load-more, delete and the adapter's reload callback each set those fields first and then call
 * it. The response handler replaces or extends SystmeModelList, hands it to the adapter, and uses
 * the size of the returned page to decide whether load-more stays enabled.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.NoticeMaskWebViewActivity;
import com.gallerel.chengdu.bashi.adapter.personal.SystemMessageAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.SystemMessageBean;
import com.gallerel.chengdu.bashi.bean.SystemMessageResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener{

	private XListView mListView;
	SystemMessageAdapter mSystemMessageAdapter;
	/**
	 * Messages gathered across pages; it is cleared when page 1 arrives and appended to on
	 * load-more, and the whole list is passed to the adapter each time.
	 */
	ArrayList<SystemMessageResponse.SystemMessageModelBean> SystmeModelList;
	/**
	 * One-based page index sent with each request; it is reset to 1 on refresh, delete and reload,
	 * and incremented before each load-more.
	 */
	int pi = 1;
	/**
	 * Page size sent to the server, and also the divisor used to judge whether another page may
	 * exist.
	 */
	int ps = 10;
	/**
	 * Tells the response handler whether to append to SystmeModelList or replace it.
	 */
	boolean isLoadMore = false;
	private TextView titleView;
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_main);
		initView();
		initData();
	}

	private void initView() {
		//返回键
		findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		titleView.setText(getResources().getString(R.string.system_message));
		mListView = (XListView) findViewById(R.id.system_message_main_systemMessageListView);
	}
	
	private void initData() {
		SystmeModelList = new ArrayList<SystemMessageResponse.SystemMessageModelBean>();
		mSystemMessageAdapter = new SystemMessageAdapter(SystemMessageActivity.this);
		mSystemMessageAdapter.notifyFirstLoad();
		mListView.setPullRefreshEnable(true);
		// Load-more starts disabled; only a response carrying a full page turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mSystemMessageAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pi = 1;
				isLoadMore = false;
				// Load-more is switched off while the request is in flight, so no second page
				// request starts until the response decides whether to enable it again.
				mListView.setPullLoadEnable(false);
				getSystemMessageList();
			}

			@Override
			public void onLoadMore() {
				pi++;
				isLoadMore = true;
				mListView.setPullLoadEnable(false);
				getSystemMessageList();
			}
		});
		// The stored token is sent as the user id; an empty one is replaced by "0" so requests
		// still carry a value.
		userId = StorageUtil.getToken(this);
		if(StringUtils.isEmpty(userId)){
			userId = "0";
		}
		mSystemMessageAdapter.setOnSwipeItemClick(new SystemMessageAdapter.OnSwipeItemClick() {
			@Override
			public void onItemClick(int position,SystemMessageBean mSystemMessageBean) {
				// Only messages with a non-empty link open the web view; a tap on any other
				// message does nothing.
				if(mSystemMessageBean.LinkUrl != null && !mSystemMessageBean.LinkUrl.equals("")){
					Intent mIntent = new Intent(SystemMessageActivity.this, NoticeMaskWebViewActivity.class);
					mIntent.putExtra("linkUrl", mSystemMessageBean.LinkUrl);
					startActivity(mIntent);
				}
		
			}

			@Override
			public void onDelete(int position,SystemMessageBean mSystemMessageBean) {//删除系统消息
				String midId = mSystemMessageBean.MID;
				 PersonalApis.deleteSystemMessage(SystemMessageActivity.this, userId,midId,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								ToastUtil.showToastMessage(SystemMessageActivity.this, getResources().getString(R.string.no_net));
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if(responseInfo.statusCode == 200 && 
										!TextUtils.isEmpty(responseInfo.result)){
								BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
								// Status 101 is the success code here, as in the list call;
								// instead of removing the row locally, the list is fetched again
								// from page 1.
								if(mResponse.getStatus() == 101){
								pi = 1;
								isLoadMore = false;
								mListView.setPullLoadEnable(false);
								getSystemMessageList();
								}else{
									ToastUtil.showToastMessage(SystemMessageActivity.this, mResponse.getResultdes());	
								}
							}
						}
		});
			}
		});
		mSystemMessageAdapter.setReloadOnClickListener(new SystemMessageAdapter.MyReloadOnClickListener() {
			@Override
			public void reLoad() {
				pi = 1;
				isLoadMore = false;
				// Unlike refresh, reload empties the list at once, before the request returns.
				SystmeModelList.clear();
				mListView.setPullLoadEnable(false);
				getSystemMessageList();
			}
		});
		getSystemMessageList();
		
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
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electron_header_right_imageview_backLayout:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getSystemMessageList(){
		PersonalApis.getSystemMessageCenterList(SystemMessageActivity.this, userId, pi, ps, new RequestCallBack<String>(){
	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	        	// The refresh indicator is stopped on any HTTP success, even when the body is
	        	// empty or the status is not 101.
	        	mListView.stopRefresh();
	            if (responseInfo.statusCode == 200 
	                    && !TextUtils.isEmpty(responseInfo.result)){
	            	SystemMessageResponse mResponse = JSON.parseObject(responseInfo.result, SystemMessageResponse.class);
                    if(mResponse.getStatus() == 101){
                    	// A refresh or page-1 fetch replaces the list, and a load-more appends to
                    	// it.
                    	if(!isLoadMore){
                    		SystmeModelList.clear();
                    	}
                    	
                    	SystmeModelList.addAll(mResponse.getSysMsgList());
                    	// If the combined list is empty, the adapter gets notifyEmptyData instead
                    	// of setDatas.
                    	if(SystmeModelList.size() > 0){
                    		mSystemMessageAdapter.setDatas(SystmeModelList);
						}else{
							mSystemMessageAdapter.notifyEmptyData();
						}
                    	// A page whose size is a nonzero multiple of ps may have a successor. With
                    	// ps 10, a page of 10 items enables load-more, while 7 or 0 items disable
                    	// it and stop the load-more indicator.
                    	if(mResponse.getSysMsgList().size() != 0 && mResponse.getSysMsgList().size() % ps == 0){
                    		mListView.setPullLoadEnable(true);
						}else{
							mListView.setPullLoadEnable(false);
							mListView.stopLoadMore();
						}
                    } else {
                    	ToastUtil.showToastMessage(SystemMessageActivity.this, mResponse.getResultdes());
                    }
                }
	        }
	        @Override
	        public void onFailure(HttpException arg0, String arg1) {
	        	// On network failure both indicators stop and the adapter is told there is no
	        	// network; the list and the paging fields keep their current values.
	        	mListView.stopRefresh();
	        	mListView.stopLoadMore();
	        		mSystemMessageAdapter.notifyNoNet();
	        }
	    });
	}
}
