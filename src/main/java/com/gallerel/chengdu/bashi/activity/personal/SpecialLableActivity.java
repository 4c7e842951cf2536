/*
 * Shows the tags the server offers for the current user, lets the user toggle them, and saves the
 * chosen ones. getUserMarkList fills three structures indexed by the same position: mLableList
 * holds the tag beans, markNameList their names and seletedMap each position's selected flag. The
 * tag view is rebuilt from the last two, with child i styled from position i. A tap flips one flag
 * through bindPositionView, and the title bar's right button sends the selected ids through
 * AddUserMark. On success the joined names go back to the caller under "usermark" and the screen
 * closes.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.SpecialLableResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.SpecialLableTagView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 个人中心专属标签
 *
 */
public class SpecialLableActivity extends BaseActivity implements View.OnClickListener{
	
	private SpecialLableTagView mLableTagView;
	private ArrayList<SpecialLableResponse.SpecialLableBean> mLableList;
	/**
	 * Holds the selected flag for each list position. Once the list loads, every position below
	 * markNameList.size() has an entry, which the unboxing reads in the loops depend on.
	 */
	private HashMap<Integer, Boolean> seletedMap = new HashMap<Integer, Boolean>();
	private ArrayList<String> markNameList = new ArrayList<String>();
	
	private RelativeLayout rightLayout;
	private TextView mSaveTextView;
	/**
	 * The stored token serves as the user id in both requests.
	 */
	private String userId;
	
	/**
	 * 20 is the request code name; 21 is the result code set after a successful save.
	 */
	public static int SPECIAL_LABLE_REQUEST_CODE = 20;
	public static int SPECIAL_LABLE_RUEST_CODE = 21;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.special_lable_layout);
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		
		rightLayout = (RelativeLayout) findViewById(R.id.personl_center_titleBar_rightLayout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		
		mSaveTextView = (TextView) findViewById(R.id.personl_center_titleBar_rightTextView);
		
		TextView titleTextView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		titleTextView.setText(getResources().getString(R.string.person_info_job));
		mLableTagView = (SpecialLableTagView) findViewById(R.id.lay_special_lable_flowlayouttag);
		mLableTagView.setOnTagClickListener(mTagClickListener);
		
		mLableList = new ArrayList<SpecialLableResponse.SpecialLableBean>();
		
		// The list request starts at once. Until it succeeds the lists stay empty, and the save
		// button requests the list again instead of saving.
		userId = StorageUtil.getToken(this);
		getUserMarkList(userId);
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
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.personl_center_titleBar_backLayout:
			finish();
			break;
		case R.id.personl_center_titleBar_rightLayout:
		if(!SystemUtil.isNetworkEnable(this)){
			ToastUtil.showToastMessage(this, getResources().getString(R.string.no_net));
			return;
		}
			// Joins the selected ids and names with commas in list order; for example, selected
			// ids 3 and 7 give "3,7". With nothing selected, both strings stay empty and are still
			// sent. Before the list loads, markNameList is empty; the list is requested again and nothing is sent.
			if (markNameList.isEmpty()) {
				getUserMarkList(userId);
				return;
			}
			String usermarkName = "";
			String userMarkId = "";
			for(int i = 0;i<markNameList.size();i++){
				if(seletedMap.get(i)){
					if(userMarkId.equals("")){
						userMarkId = mLableList.get(i).id;
						usermarkName = mLableList.get(i).markName;
					}else{
						userMarkId = userMarkId + "," +  mLableList.get(i).id;
						usermarkName = usermarkName + "," + mLableList.get(i).markName;
					}
				}	
			}
			AddUserMark(userId,userMarkId,usermarkName);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the ids go to the server; the names are kept for the result intent. Status 101 counts
	 * as success. Any other status, an empty body or a network failure shows a save-failed toast
	 * and keeps the screen open.
	 */
	private void AddUserMark(final String userId,String userMarkId,final String userMarkName){
		PersonalApis.AddUserMark(this, userId, userMarkId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				SpecialLableResponse mResponse = (arg0 != null && !TextUtils.isEmpty(arg0.result))
						? JSON.parseObject(arg0.result, SpecialLableResponse.class) : null;
				if (mResponse == null || mResponse.getStatus() != 101) {
					ToastUtil.showToastMessage(SpecialLableActivity.this, "保存标签失败");
					return;
				}
				Intent mIntent = new Intent();
				mIntent.putExtra("usermark", userMarkName);
				setResult(SPECIAL_LABLE_RUEST_CODE, mIntent);
				finish();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(SpecialLableActivity.this, "保存标签失败");
			}
		});
	}
	private void getUserMarkList(String userId){
		PersonalApis.GetUserMarkList(this, userId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null && !TextUtils.isEmpty(arg0.result)) {
					SpecialLableResponse mLableResponse = JSON.parseObject(arg0.result, SpecialLableResponse.class);
					// Status 101 counts as success. Any other status leaves the current list and
					// view unchanged without a message.
					if (mLableResponse.getStatus() == 101) {
						if (!mLableList.isEmpty()) {
							mLableList.clear();
						}
						// The list is replaced, not merged. seletedMap is not cleared, but each
						// position from 0 to n-1 is overwritten: isSelected 0 means unselected and
						// any other value means selected.
						mLableList.addAll(mLableResponse.getListData());
						if (!mLableList.isEmpty()) {
							if (!markNameList.isEmpty()) {
								markNameList.clear();
							}
							boolean hasSelect = false;
							for (int i = 0;i<mLableList.size();i++) {
								if (mLableList.get(i).isSelected == 0) {
									seletedMap.put(i, false);
								} else {
									seletedMap.put(i, true);
									hasSelect = true;
								}
								markNameList.add(mLableList.get(i).markName);
							}
							// The save text turns red when at least one tag is selected and grey
							// when none is.
							if (hasSelect) {
								mSaveTextView.setTextColor(getResources().getColor(R.color.text_redlight));
							} else {
								mSaveTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
							}
							mLableTagView.setTagsByPosition(seletedMap, markNameList);
							// Rebuilding the tags resets their look, so selected children get the
							// selected background afterwards. This depends on child i of the tag
							// view being tag i.
							for (int i = 0;i<markNameList.size();i++) {
								if (seletedMap.get(i)) {
									mLableTagView.getChildAt(i).setBackgroundResource(R.drawable.special_lable_style_seleted);
								}
							}
						}
					}
				}
			}			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showToastMessage(SpecialLableActivity.this, "获取标签失败");
			}
		});
	}
	private void bindPositionView(int position) {
		// Flips only the tapped position and writes every other flag back unchanged. For example,
		// flags [true,false,false] with a tap on 1 give [true,true,false].
		for(int i = 0;i<markNameList.size();i++){
			if(i==position){
				if(seletedMap.get(i))seletedMap.put(i, false);
				else seletedMap.put(i, true);
			}else{
				if(seletedMap.get(i))seletedMap.put(i, true);
				else seletedMap.put(i, false);
			}
		}
		boolean hasSelect = false;
		// After the flip the tags are rebuilt and restyled and the save text color is recomputed,
		// the same steps as after a load.
		mLableTagView.setTagsByPosition(seletedMap, markNameList);
		for(int i = 0;i < markNameList.size();i++){
			if(seletedMap.get(i)){
				mLableTagView.getChildAt(i).setBackgroundResource(R.drawable.special_lable_style_seleted);
				hasSelect = true;
			}
		}
		if(hasSelect){
			mSaveTextView.setTextColor(getResources().getColor(R.color.text_redlight));
		}else{
			mSaveTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
		}
	}
/**
 * Tag taps arrive with the tag's list position, which bindPositionView uses as the key into
 * seletedMap.
 */
public SpecialLableTagView.OnTagClickListener mTagClickListener = new SpecialLableTagView.OnTagClickListener() {
		@Override
		public void onTagClick(int position) {
			bindPositionView(position );
		}
	};
}
