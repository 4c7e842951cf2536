/*
 * Shows a simpler points screen: the current points from the launching intent and a RecyclerView
 * whose rows come from PointTaskAdapter, built from the context alone. No request is made in this
 * class. Leaving by the header button or the back key sets the lottery result code only when the
 * caller passed a buttonFlag of 2.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.personal.PointTaskAdapter;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;
import com.umeng.analytics.MobclickAgent;

public class PointTaskActivityUnfinish extends BaseActivity implements View.OnClickListener {
    PointsBeanResponse response;
    /**
     * Overwritten from the intent with -1 when the extra is absent; any value but 2 leaves the
     * result unset.
     */
    private int buttonFlag=0;
     
    //控件
    private TextView mCurrentPointsTextView;
    private RecyclerView mRecyclerView;
    private Context context;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_task_layout__unfinish);
		// Set before initView, because the layout manager is built from this context.
		context = this;
		initView();
		initDatas();
	}
	private void initDatas() {
		Intent intent = getIntent();
		PointsBeanResponse mPointsResponse = (PointsBeanResponse) intent.getSerializableExtra("mPointsBean");
		buttonFlag=intent.getIntExtra("buttonFlag", -1);
		// A missing snapshot shows 0 rather than leaving the label unset.
		int currentPoints = mPointsResponse == null ? 0 : mPointsResponse
				.getCurrentPoints();
		mCurrentPointsTextView.setText(currentPoints + "");

		PointTaskAdapter pointTaskAdapter = new PointTaskAdapter(context);
		mRecyclerView.setAdapter(pointTaskAdapter);
	}
	private void initView() {
		((TextView) findViewById(R.id.personl_center_titleBar_textview))
				.setText(getResources().getString(R.string.points_task));
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		mCurrentPointsTextView = (TextView) findViewById(R.id.pointtask_value_textview);
		mRecyclerView = (RecyclerView) findViewById(R.id.point_task_recyclerview);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personl_center_titleBar_backLayout:
			if (buttonFlag==2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result only for flag 2, then closes.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (buttonFlag==2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
		}
		// Returns true for every key, so no key event reaches the superclass.
		return true;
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
}
