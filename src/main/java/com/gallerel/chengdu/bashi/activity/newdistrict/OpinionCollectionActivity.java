/*
 * Shows the user's opinion-collection items, opens a plan screen for a tapped item, and marks the
 * matching child entry as voted when that screen returns a plan id. The tapped item's id is kept
 * in mOnItemPosition between the tap and the returned result. Leaving through the header back
 * button or the back key sets a result that asks the caller to reload its summary data.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.newdistrict.ISayYesAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;
import com.gallerel.chengdu.bashi.bean.OpinionCollection.ChildOpinion;
import com.gallerel.chengdu.bashi.bean.OpinionCollection.Opinion;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.DynamicBox;
import com.gallerel.chengdu.bashi.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 投票界面
 */
public class OpinionCollectionActivity extends BaseActivity implements OnClickListener {
    /**
     * 透传上下文
     */
	private Context context;
	/**
	 * 意见征集item对象
	 */
	private ArrayList<Opinion> mOpinions;
	/**
	 * 适配器
	 */
	private ISayYesAdapter mISayYesAdapter;
	/**
	 * 意见列表
	 */
	private XListView mXListView;
	/**
	 * Progress and empty-state box wrapped around the list's parent view; the fetch call receives
	 * it, and it shows the "nodata" view when the server returns a non-success status.
	 */
	private DynamicBox mDynamicBox;
	/**
	 * 存放选择的item的位置信息
	 */
	private int mOnItemPosition;
	/**
	 * Result code sent by back(); the district home screen compares it with its own
	 * resultCode_opinionCollection, so the two values must match.
	 */
	private int resultCode_opinionCollection = 1300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.opinion_collection_layout);
		mXListView = (XListView) findViewById(R.id.ppinion_collection_xlistview);
		findViewById(R.id.word_header_backLayout).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.word_header_titleTv);
		title.setText(context.getResources().getString(R.string.tianfu_newDistrict_suggestionCollect));
		// 进度条初始化
    	mDynamicBox = new DynamicBox(context, findViewById(R.id.opinion_collection_parent));
		mISayYesAdapter = new ISayYesAdapter(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setAdapter(mISayYesAdapter);
		// 设置 item点击事件
		mXListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the adapter's item id rather than the raw list position.
				mOnItemPosition = (int) (((Adapter) parent.getAdapter()).getItemId(position));
				Opinion op = (Opinion) (((Adapter) parent.getAdapter()).getItem(position));
				
				Intent intent = new Intent(context, MapPlanActivity.class);
				intent.putExtra("op", op);
				// Request code 1 is the only code that onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
		
		// The list is fetched once, in onCreate, and is not reloaded on resume.
		NewDistrictApis.getUserVoteList(context, mDynamicBox, new INetworkCallback<OpinionCollection>() {
			
			@Override
			public void success(OpinionCollection op) {
				if (null != op) {
					// Status 101 is the only case that fills the list. Any other status shows the
					// empty view and the server's message. A null response changes nothing.
					if(op.getStatus()==101) {
						mOpinions = op.getListData();
						//加载适配器数据
						mISayYesAdapter.setDatas(mOpinions);
					} else {
			        	mDynamicBox.showCustomView("nodata");
						ToastUtil.showToastMessage(context, op.getResultdes());
			        }
				}
			}
			
			@Override
			public void failure(String fail) {
				// A failure shows a toast only when the device has no network; other failures pass
				// silently.
				if(!SystemUtil.isNetworkEnable(OpinionCollectionActivity.this)){
					ToastUtil.showToastMessage(context, getResources().getString(R.string.check_network));
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.word_header_backLayout:
			back();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Calls back(), which sets the result and finishes, before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("isGetVoteInfoData", true);
		// The boolean extra tells the caller to fetch its summary again on its next resume.
		setResult(resultCode_opinionCollection, intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     // Ignores cancelled returns and returns that arrive before the list has loaded.
     if(requestCode == 1&&resultCode==RESULT_OK){
    	 if(null==mOpinions||null==data){return;}
    	 // Holds the id of the voted plan item, or -1 when the extra is missing, which skips the
    	 // update.
    	 int planItemId = data.getIntExtra("position", -1);
    	 if(planItemId!=-1){
    		 ArrayList<ChildOpinion> child = mOpinions.get(mOnItemPosition).getItemList();
    		 for(ChildOpinion co:child){
    			 //修改对应的状态
    			 if(co.getItemID()==planItemId){
    				 co.setIsVote(1);
    				 break;
    			 }
    			 
    		 }
    		 mISayYesAdapter.setDatas(mOpinions);
    	 }
     }
    }

}
