/*
 * Shows a bus line's screen, titled with the line name followed by 路, using the LineBean passed in
 * the intent; the back area closes it.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class LineDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout backLayout;
	private TextView showTitleTv;
	private LineBean lineBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_details_main);
		// initData must run first because initView reads lineBean for the title.
		initData();
		initView();
	}

	private void initView() {
		backLayout = (RelativeLayout)findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView)findViewById(R.id.title_bar_textview);

		backLayout.setOnClickListener(this);
		// A line name of 28, for example, gives the title 28路.
		showTitleTv.setText(new StringBuilder(String.valueOf(lineBean.getLineName())).append("路").toString());
		
	}

	private void initData() {
		// The bean comes from the Serializable extra named lineBean.
		lineBean =  (LineBean) getIntent().getExtras().getSerializable("lineBean");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_backLayout) {
			finish();
		} 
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
		super.onDestroy();
	}
	
}
